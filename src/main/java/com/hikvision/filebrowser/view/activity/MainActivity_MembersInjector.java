/*
 * Fills MainActivity's injected members from four providers fixed at construction; create is a
 * static factory that only calls the constructor. injectMembers passes the support and framework
 * fragment injectors to DaggerAppCompatActivity_MembersInjector's helpers, then sets mPresenter
 * and mFBSetting through the static inject methods, which can also be called alone with ready
 * values. The injector keeps no state beyond the providers, so one instance can serve any number
 * of activities.
 */
package com.hikvision.filebrowser.view.activity;

import androidx.fragment.app.Fragment;

import com.hikvision.filebrowser.presentation.model.FBSetting;
import com.hikvision.filebrowser.presentation.presenter.SDCardPresenter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Supplies MainActivity with the two fragment injectors shared with its base classes, plus its
 * presenter and setting.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Supplies the support-library fragment injector; the next field supplies the one for framework
   * android.app.Fragment, kept apart because the two fragment classes differ.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> fragmentInjectorProvider;

  private final Provider<SDCardPresenter> presenterProvider;

  private final Provider<FBSetting> settingProvider;

  public MainActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> fragmentInjectorProvider,
      Provider<SDCardPresenter> presenterProvider,
      Provider<FBSetting> settingProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.presenterProvider = presenterProvider;
    this.settingProvider = settingProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> fragmentInjectorProvider,
      Provider<SDCardPresenter> presenterProvider,
      Provider<FBSetting> settingProvider) {
    return new MainActivity_MembersInjector(
        supportFragmentInjectorProvider,
        fragmentInjectorProvider,
        presenterProvider,
        settingProvider);
  }

  /**
   * Base-class members are injected first, then presenter and setting. Each provider is asked once
   * per call, and the provider's own scope decides whether a fresh instance comes back.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    // These two fields live in the base class, so its injector's helpers write them.
    dagger.android.support.DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjectorProvider.get());
    dagger.android.support.DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
        instance, fragmentInjectorProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectSetting(instance, settingProvider.get());
  }

  /**
   * Writes the field directly, so presenter must stay visible to this package. The same holds for
   * setting below.
   */
  public static void injectPresenter(MainActivity instance, SDCardPresenter presenter) {
    instance.mPresenter = presenter;
  }

  /**
   * FilesFragment's syncSetting later reads mFBSetting from the activity, so the value set here is
   * what each file tab copies when it is shown.
   */
  public static void injectSetting(MainActivity instance, FBSetting setting) {
    instance.mFBSetting = setting;
  }
}
