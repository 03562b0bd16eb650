/*
 * Injects the generic BaseDialogFragment, the base of the file browser's dialogs, by handing it a
 * fragment dispatching injector through DaggerAppCompatDialogFragment_MembersInjector. The
 * provider is fixed at construction, and create is only a static wrapper around the constructor.
 */
package com.hikvision.filebrowser.view.dialog;

import androidx.fragment.app.Fragment;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Member injector for the generic base dialog. Each instance is passed with the dispatching
 * injector to injectChildFragmentInjector, and no other members are set.
 */
public final class BaseDialogFragment_MembersInjector<Builder extends DialogBuilder<?>> implements MembersInjector<BaseDialogFragment<Builder>> {
  private final Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector;

  public BaseDialogFragment_MembersInjector(Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector) {
    this.dispatchingInjector = dispatchingInjector;
  }

  /**
   * The Builder type is inferred at the call site, and the injector's work does not depend on it.
   */
  public static <Builder extends DialogBuilder<?>> MembersInjector<BaseDialogFragment<Builder>> create(
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector) {
    return new BaseDialogFragment_MembersInjector<>(dispatchingInjector);
  }

  @Override
  public void injectMembers(BaseDialogFragment<Builder> instance) {
    // get() is called on every injection; the result is not cached here.
    dagger.android.support.DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, dispatchingInjector.get());
  }
}
