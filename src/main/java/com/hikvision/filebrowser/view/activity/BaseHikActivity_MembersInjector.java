/*
 * Fills an activity's androidx and framework fragment injectors from two providers, using
 * DaggerAppCompatActivity's static helpers, which requires the activity to extend
 * DaggerAppCompatActivity. The injector is built once by create() or the constructor and can then
 * be applied to many instances.
 */
package com.hikvision.filebrowser.view.activity;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Supplies BaseHikActivity with the support-library and framework fragment injectors, taken from
 * separate providers.
 */
public final class BaseHikActivity_MembersInjector implements MembersInjector<BaseHikActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  /**
   * Holds the provider for android.app.Fragment injectors, written fully qualified to keep it
   * apart from the androidx Fragment import.
   */
  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> fragmentInjectorProvider;

  public BaseHikActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> fragmentInjectorProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  /**
   * Returns a new injector on every call, typed as the MembersInjector interface.
   */
  public static MembersInjector<BaseHikActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> fragmentInjectorProvider) {
    return new BaseHikActivity_MembersInjector(
        supportFragmentInjectorProvider, fragmentInjectorProvider);
  }

  /**
   * Both providers are queried on every call. Whether the same injector instance comes back
   * depends on the provider behind it.
   */
  @Override
  public void injectMembers(BaseHikActivity instance) {
    // Support-library injector first, then the framework one; each helper writes one field of the
    // instance.
    dagger.android.support.DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjectorProvider.get());
    dagger.android.support.DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
        instance, fragmentInjectorProvider.get());
  }
}
