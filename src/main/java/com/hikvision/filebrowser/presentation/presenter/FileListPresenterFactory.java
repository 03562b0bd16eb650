/*
 * Creates a FileListPresenter with its no-argument constructor and then writes mView and
 * mRepository straight onto it, so both fields must be reachable from this package.
 */
package com.hikvision.filebrowser.presentation.presenter;

import com.hikvision.filebrowser.data.repository.FileRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a FileListPresenter and injects its view and repository fields.
 */
public final class FileListPresenterFactory implements Factory<FileListPresenter> {
  /**
   * Asked once per get(); any caching of the view is up to this provider.
   */
  private final Provider<FileListPresenter.View> mViewProvider;

  private final Provider<FileRepository> mRepositoryProvider;

  public FileListPresenterFactory(Provider<FileListPresenter.View> mViewProvider,
      Provider<FileRepository> mRepositoryProvider) {
    this.mViewProvider = mViewProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  @Override
  public FileListPresenter get() {
    // A new presenter on every call; the component's DoubleCheck keeps one per scope.
    FileListPresenter instance = new FileListPresenter();
    // The view is assigned before the repository; nothing runs between construction and these
    // writes.
    instance.mView = mViewProvider.get();
    instance.mRepository = mRepositoryProvider.get();
    return instance;
  }

  public static FileListPresenterFactory create(Provider<FileListPresenter.View> mViewProvider,
      Provider<FileRepository> mRepositoryProvider) {
    return new FileListPresenterFactory(mViewProvider, mRepositoryProvider);
  }
}
