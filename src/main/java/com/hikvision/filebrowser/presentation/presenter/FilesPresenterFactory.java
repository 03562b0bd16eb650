/*
 * Creates a FilesPresenter through its empty constructor and then fills the two lateinit
 * properties. Java can assign instance.mView and instance.mRepository directly because a lateinit
 * property exposes its backing field with the property's visibility.
 */
package com.hikvision.filebrowser.presentation.presenter;

import com.hikvision.filebrowser.data.repository.FileRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a FilesPresenter and injects its view and repository fields.
 */
public final class FilesPresenterFactory implements Factory<FilesPresenter> {
  private final Provider<FilesPresenter.FileView> mViewProvider;

  /**
   * Queried on every get(), so whether presenters share one repository depends on this provider's
   * binding.
   */
  private final Provider<FileRepository> mRepositoryProvider;

  public FilesPresenterFactory(Provider<FilesPresenter.FileView> mViewProvider,
      Provider<FileRepository> mRepositoryProvider) {
    this.mViewProvider = mViewProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  @Override
  public FilesPresenter get() {
    // A new presenter on every call; the component's DoubleCheck keeps one per scope.
    FilesPresenter instance = new FilesPresenter();
    instance.mView = mViewProvider.get();
    instance.mRepository = mRepositoryProvider.get();
    // Returning only after both writes means callers never see the presenter with an unset
    // lateinit field.
    return instance;
  }

  public static FilesPresenterFactory create(Provider<FilesPresenter.FileView> mViewProvider,
      Provider<FileRepository> mRepositoryProvider) {
    return new FilesPresenterFactory(mViewProvider, mRepositoryProvider);
  }
}
