/*
 * Creates an SDCardPresenter with its no-argument constructor and then assigns mView and
 * mRepository directly, taking one value from each provider per get().
 */
package com.hikvision.filebrowser.presentation.presenter;

import com.hikvision.filebrowser.data.repository.FileRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a SDCardPresenter and injects its view and repository fields.
 */
public final class SDCardPresenterFactory implements Factory<SDCardPresenter> {
  /**
   * Supplies the view every time get() runs; any reuse is up to the binding behind it.
   */
  private final Provider<SDCardPresenter.View> mViewProvider;

  private final Provider<FileRepository> mRepositoryProvider;

  public SDCardPresenterFactory(Provider<SDCardPresenter.View> mViewProvider,
      Provider<FileRepository> mRepositoryProvider) {
    this.mViewProvider = mViewProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  @Override
  public SDCardPresenter get() {
    // A new presenter on every call; the component's DoubleCheck keeps one per scope.
    SDCardPresenter instance = new SDCardPresenter();
    // Both writes happen before the presenter is returned, view first, so no caller gets it half
    // filled.
    instance.mView = mViewProvider.get();
    instance.mRepository = mRepositoryProvider.get();
    return instance;
  }

  public static SDCardPresenterFactory create(Provider<SDCardPresenter.View> mViewProvider,
      Provider<FileRepository> mRepositoryProvider) {
    return new SDCardPresenterFactory(mViewProvider, mRepositoryProvider);
  }
}
