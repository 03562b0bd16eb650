/*
 * Gives any InputDialog, whatever its builder type, its child-fragment injector through
 * DaggerAppCompatDialogFragment_MembersInjector; the provider is fixed in the constructor and
 * create only wraps it. No other member is set, so nothing in the dialog depends on this injector
 * beyond that one step.
 */
package com.hikvision.filebrowser.view.dialog;

import androidx.fragment.app.Fragment;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Generic over the dialog's builder type. The injection is the same for every T because only the
 * dispatching injector step is done.
 */
public final class InputDialog_MembersInjector<T extends DialogBuilder<?>> implements MembersInjector<InputDialog<T>> {
  private final Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector;

  public InputDialog_MembersInjector(Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector) {
    this.dispatchingInjector = dispatchingInjector;
  }

  /**
   * T is inferred from the caller's expected type.
   */
  public static <T extends DialogBuilder<?>> MembersInjector<InputDialog<T>> create(
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector) {
    return new InputDialog_MembersInjector<>(dispatchingInjector);
  }

  @Override
  public void injectMembers(InputDialog<T> instance) {
    // get() is called once per injection.
    dagger.android.support.DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, dispatchingInjector.get());
  }
}
