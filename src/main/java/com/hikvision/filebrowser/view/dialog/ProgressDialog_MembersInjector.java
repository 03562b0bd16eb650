/*
 * Gives a ProgressDialog its child-fragment injector and nothing else; create only wraps the
 * constructor. FilesFragment shows this dialog during a copy or move, feeds it percentages from
 * onCopyProgress and dismisses it when the copy finishes.
 */
package com.hikvision.filebrowser.view.dialog;

import androidx.fragment.app.Fragment;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Injects a ProgressDialog using only the dispatching injector step; no fields of its own are set.
 */
public final class ProgressDialog_MembersInjector implements MembersInjector<ProgressDialog> {
  /**
   * Fixed at construction; the injector keeps no other state.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector;

  public ProgressDialog_MembersInjector(Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector) {
    this.dispatchingInjector = dispatchingInjector;
  }

  public static MembersInjector<ProgressDialog> create(
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector) {
    return new ProgressDialog_MembersInjector(dispatchingInjector);
  }

  @Override
  public void injectMembers(ProgressDialog instance) {
    // A fresh get() is made per injection.
    dagger.android.support.DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, dispatchingInjector.get());
  }
}
