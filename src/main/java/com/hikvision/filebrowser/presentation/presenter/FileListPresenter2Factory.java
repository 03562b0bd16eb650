package com.hikvision.filebrowser.presentation.presenter;

import com.hikvision.filebrowser.data.repository.FileRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a FileListPresenter2 and injects its view and repository fields.
 */
public final class FileListPresenter2Factory implements Factory<FileListPresenter2> {
  private final Provider<FileListPresenter2.FileView> mViewProvider;

  private final Provider<FileRepository> mRepositoryProvider;

  public FileListPresenter2Factory(Provider<FileListPresenter2.FileView> mViewProvider,
      Provider<FileRepository> mRepositoryProvider) {
    this.mViewProvider = mViewProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  @Override
  public FileListPresenter2 get() {
    // A new presenter on every call; the component's DoubleCheck keeps one per scope.
    FileListPresenter2 instance = new FileListPresenter2();
    instance.mView = mViewProvider.get();
    instance.mRepository = mRepositoryProvider.get();
    return instance;
  }

  public static FileListPresenter2Factory create(Provider<FileListPresenter2.FileView> mViewProvider,
      Provider<FileRepository> mRepositoryProvider) {
    return new FileListPresenter2Factory(mViewProvider, mRepositoryProvider);
  }
}
