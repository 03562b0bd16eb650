/*
 * Creates a FileSizePresenter with the no-argument constructor and assigns mView and mRepository
 * directly afterwards, so the presenter is only usable once get() has returned.
 */
package com.hikvision.filebrowser.presentation.presenter;

import com.hikvision.filebrowser.data.repository.FileRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a FileSizePresenter and injects its view and repository fields.
 */
public final class FileSizePresenterFactory implements Factory<FileSizePresenter> {
  private final Provider<FileSizePresenter.View> mViewProvider;

  /**
   * Queried on every get(), so whether presenters share one repository depends on how this
   * provider is bound.
   */
  private final Provider<FileRepository> mRepositoryProvider;

  public FileSizePresenterFactory(Provider<FileSizePresenter.View> mViewProvider,
      Provider<FileRepository> mRepositoryProvider) {
    this.mViewProvider = mViewProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  @Override
  public FileSizePresenter get() {
    // A new presenter on every call; the component's DoubleCheck keeps one per scope.
    FileSizePresenter instance = new FileSizePresenter();
    instance.mView = mViewProvider.get();
    instance.mRepository = mRepositoryProvider.get();
    return instance;
  }

  /**
   * Static equivalent of the constructor; it returns a new factory on every call.
   */
  public static FileSizePresenterFactory create(Provider<FileSizePresenter.View> mViewProvider,
      Provider<FileRepository> mRepositoryProvider) {
    return new FileSizePresenterFactory(mViewProvider, mRepositoryProvider);
  }
}
