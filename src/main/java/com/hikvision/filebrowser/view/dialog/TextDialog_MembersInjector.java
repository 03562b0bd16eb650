/*
 * Gives a TextDialog its child-fragment injector and nothing else; create only wraps the
 * constructor. FilesFragment uses this dialog to confirm deletes and to ask what to do when a copy
 * or extraction meets an existing name.
 */
package com.hikvision.filebrowser.view.dialog;

import androidx.fragment.app.Fragment;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Injects a TextDialog using only the dispatching injector step; no fields of its own are set.
 */
public final class TextDialog_MembersInjector implements MembersInjector<TextDialog> {
  /**
   * Fixed at construction; the injector keeps no other state.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector;

  public TextDialog_MembersInjector(Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector) {
    this.dispatchingInjector = dispatchingInjector;
  }

  public static MembersInjector<TextDialog> create(
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector) {
    return new TextDialog_MembersInjector(dispatchingInjector);
  }

  @Override
  public void injectMembers(TextDialog instance) {
    // A fresh get() is made per injection.
    dagger.android.support.DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, dispatchingInjector.get());
  }
}
