package com.hikvision.filebrowser.view.fragment;

import androidx.fragment.app.Fragment;

import com.hikvision.filebrowser.presentation.presenter.FilesPresenter;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Injects a FilesFragment: the child fragment injector first, then the FilesPresenter into
 * presenter.
 */
public final class FilesFragment_MembersInjector implements MembersInjector<FilesFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<FilesPresenter> presenterProvider;

  public FilesFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<FilesPresenter> presenterProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<FilesFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<FilesPresenter> presenterProvider) {
    return new FilesFragment_MembersInjector(childFragmentInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(FilesFragment instance) {
    dagger.android.support.DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(FilesFragment instance, FilesPresenter presenter) {
    instance.presenter = presenter;
  }
}
