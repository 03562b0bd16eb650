/*
 * Prepares a FileExplorerDialog, the folder picker FilesFragment uses for copy, move and extract
 * targets, by giving it its child-fragment injector and a FileListPresenter. Both providers are
 * fixed in the constructor, create only wraps it, and each injectMembers call asks both of them
 * once. injectPresenter may also be called alone with a ready presenter.
 */
package com.hikvision.filebrowser.view.dialog;

import androidx.fragment.app.Fragment;

import com.hikvision.filebrowser.presentation.presenter.FileListPresenter;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Injects a FileExplorerDialog: the dispatching injector step first, then the FileListPresenter
 * into mPresenter.
 */
public final class FileExplorerDialog_MembersInjector implements MembersInjector<FileExplorerDialog> {
  private final Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector;

  /**
   * Its scope decides whether each dialog gets a new presenter or shares one.
   */
  private final Provider<FileListPresenter> presenterProvider;

  public FileExplorerDialog_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector,
      Provider<FileListPresenter> presenterProvider) {
    this.dispatchingInjector = dispatchingInjector;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<FileExplorerDialog> create(
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector,
      Provider<FileListPresenter> presenterProvider) {
    // The dispatching provider comes first and the presenter provider second, matching the
    // constructor.
    return new FileExplorerDialog_MembersInjector(dispatchingInjector, presenterProvider);
  }

  @Override
  public void injectMembers(FileExplorerDialog instance) {
    // This order is kept, so mPresenter is still unset while injectChildFragmentInjector runs.
    dagger.android.support.DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, dispatchingInjector.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * This is static, so it can be used without an injector instance. It assigns mPresenter
   * directly.
   */
  public static void injectPresenter(FileExplorerDialog instance, FileListPresenter presenter) {
    instance.mPresenter = presenter;
  }
}
