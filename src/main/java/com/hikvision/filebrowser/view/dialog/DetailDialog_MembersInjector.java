/*
 * Prepares a DetailDialog, the dialog FilesFragment opens for one item's details, by giving it its
 * child-fragment injector and a FileSizePresenter. Both providers are fixed in the constructor and
 * create only wraps it. injectMembers asks each provider once per call, and the static
 * injectPresenter also lets a caller set the presenter with a ready value.
 */
package com.hikvision.filebrowser.view.dialog;

import androidx.fragment.app.Fragment;

import com.hikvision.filebrowser.presentation.presenter.FileSizePresenter;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Injects a DetailDialog in two steps: the dispatching injector step, then the FileSizePresenter
 * field.
 */
public final class DetailDialog_MembersInjector implements MembersInjector<DetailDialog> {
  private final Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector;

  /**
   * Whether this returns a new instance or a shared one is up to the provider's scope, not this
   * class.
   */
  private final Provider<FileSizePresenter> presenterProvider;

  public DetailDialog_MembersInjector(Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector,
      Provider<FileSizePresenter> presenterProvider) {
    this.dispatchingInjector = dispatchingInjector;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DetailDialog> create(
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector,
      Provider<FileSizePresenter> presenterProvider) {
    // Argument order matters: the dispatching provider comes first and the presenter provider
    // second.
    return new DetailDialog_MembersInjector(dispatchingInjector, presenterProvider);
  }

  @Override
  public void injectMembers(DetailDialog instance) {
    // The injectChildFragmentInjector step runs before the presenter is assigned, and each call
    // asks both providers again.
    dagger.android.support.DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, dispatchingInjector.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * This is static, so the presenter can be assigned without an injector instance. It writes the
   * field directly.
   */
  public static void injectPresenter(DetailDialog instance, FileSizePresenter presenter) {
    instance.mPresenter = presenter;
  }
}
