/*
 * Injects an activity's two fragment injectors after the activity has been created. The
 * constructor or create() keeps the providers, and injectMembers pulls one injector from each and
 * writes it through DaggerAppCompatActivity's injection helpers, so BaseActivity must extend that
 * class.
 */
package com.hikvision.filebrowser.view.activity;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Supplies BaseActivity with two fragment injectors, one for support-library fragments and one for
 * framework fragments.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Source for the androidx fragment injector; its Fragment type comes from the import, while the
   * framework type is written fully qualified.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> fragmentInjectorProvider;

  public BaseActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> fragmentInjectorProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  /**
   * Equivalent to the constructor; it returns a new injector on every call, typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<BaseActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> fragmentInjectorProvider) {
    return new BaseActivity_MembersInjector(
        supportFragmentInjectorProvider, fragmentInjectorProvider);
  }

  /**
   * Each provider's get() runs once per call. The support-library injector is passed before the
   * framework one.
   */
  @Override
  public void injectMembers(BaseActivity instance) {
    // The helper takes the activity as a DaggerAppCompatActivity, which is why this injector only
    // compiles for subclasses of it.
    dagger.android.support.DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjectorProvider.get());
    dagger.android.support.DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
        instance, fragmentInjectorProvider.get());
  }
}
