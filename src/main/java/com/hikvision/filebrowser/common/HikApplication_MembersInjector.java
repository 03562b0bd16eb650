/*
 * Sets the injector fields of a HikApplication from six providers, one per Android component kind
 * plus the androidx fragment kind. The constructor and create only store the providers, and
 * nothing is resolved until injectMembers. That method calls get() on each provider once per call
 * and passes the result to a static setter. The five framework injectors go through
 * dagger.android's DaggerApplication_MembersInjector, then injectSetInjected runs, and the
 * androidx fragment injector comes last through the support package.
 */
package com.hikvision.filebrowser.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;

public final class HikApplication_MembersInjector implements MembersInjector<HikApplication> {
  /**
   * Providers are held unresolved so that each injectMembers call reads their current value; the
   * constructor never calls get().
   */
  private final javax.inject.Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;
  private final javax.inject.Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider;
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;
  private final javax.inject.Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider;
  private final javax.inject.Provider<DispatchingAndroidInjector<ContentProvider>> contentProviderInjectorProvider;
  private final javax.inject.Provider<DispatchingAndroidInjector<androidx.fragment.app.Fragment>> supportFragmentInjectorProvider;
  public HikApplication_MembersInjector(javax.inject.Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider, javax.inject.Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider, javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider, javax.inject.Provider<DispatchingAndroidInjector<ContentProvider>> contentProviderInjectorProvider, javax.inject.Provider<DispatchingAndroidInjector<androidx.fragment.app.Fragment>> supportFragmentInjectorProvider)
  {
    this.activityInjectorProvider = activityInjectorProvider;
    this.broadcastReceiverInjectorProvider = broadcastReceiverInjectorProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.serviceInjectorProvider = serviceInjectorProvider;
    this.contentProviderInjectorProvider = contentProviderInjectorProvider;
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
  }

  /**
   * Static equivalent of the constructor, taking the six providers in the same order; swapping two
   * arguments would not compile, since each has a distinct type parameter.
   */
  public static MembersInjector<HikApplication> create(javax.inject.Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider, javax.inject.Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider, javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider, javax.inject.Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider, javax.inject.Provider<DispatchingAndroidInjector<ContentProvider>> contentProviderInjectorProvider, javax.inject.Provider<DispatchingAndroidInjector<androidx.fragment.app.Fragment>> supportFragmentInjectorProvider) {
    return new HikApplication_MembersInjector(activityInjectorProvider, broadcastReceiverInjectorProvider, fragmentInjectorProvider, serviceInjectorProvider, contentProviderInjectorProvider, supportFragmentInjectorProvider);
  }

  @Override
  public void injectMembers(HikApplication instance) {
    // Each provider's get() runs here, so one injectMembers call does six provider lookups, and a
    // provider that returns a new object each time gives each injected instance its own injector.
    DaggerApplication_MembersInjector.injectActivityInjector(instance, activityInjectorProvider.get());
    DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(instance, broadcastReceiverInjectorProvider.get());
    DaggerApplication_MembersInjector.injectFragmentInjector(instance, fragmentInjectorProvider.get());
    DaggerApplication_MembersInjector.injectServiceInjector(instance, serviceInjectorProvider.get());
    DaggerApplication_MembersInjector.injectContentProviderInjector(instance, contentProviderInjectorProvider.get());
    // Takes no provider value and runs only after the five framework setters above, before the
    // support fragment one.
    DaggerApplication_MembersInjector.injectSetInjected(instance);
    // The androidx fragment injector goes through the support package's members injector, apart from the
    // framework ones above.
    dagger.android.support.DaggerApplication_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
  }
}
