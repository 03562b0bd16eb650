/*
 * Gives a ProgressNoLimitDialog its child-fragment injector and nothing else; create only wraps
 * the constructor. FilesFragment shows this dialog, which has no percentage, while a delete or an
 * extraction runs, and dismisses it from the matching result callback.
 */
package com.hikvision.filebrowser.view.dialog;

import androidx.fragment.app.Fragment;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Injects a ProgressNoLimitDialog using only the dispatching injector step; no fields of its own
 * are set.
 */
public final class ProgressNoLimitDialog_MembersInjector implements MembersInjector<ProgressNoLimitDialog> {
  /**
   * Fixed at construction, so one injector can serve every instance.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector;

  public ProgressNoLimitDialog_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector) {
    this.dispatchingInjector = dispatchingInjector;
  }

  public static MembersInjector<ProgressNoLimitDialog> create(
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector) {
    return new ProgressNoLimitDialog_MembersInjector(dispatchingInjector);
  }

  @Override
  public void injectMembers(ProgressNoLimitDialog instance) {
    // The provider is queried on each injection.
    dagger.android.support.DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, dispatchingInjector.get());
  }
}
