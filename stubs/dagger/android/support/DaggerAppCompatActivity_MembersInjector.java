// Stand-in: dagger-android-support 2.22.1 as Jetifier would rewrite it for androidx. The served AAR
// is built on android.support (v4 Fragment, v7 AppCompatActivity), which this app does not use.
package dagger.android.support;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

/**
 * Unlike the library's class, this stub does not implement MembersInjector.
 */
public final class DaggerAppCompatActivity_MembersInjector {
  private DaggerAppCompatActivity_MembersInjector() {}

  public static void injectSupportFragmentInjector(
      DaggerAppCompatActivity instance, DispatchingAndroidInjector<Fragment> supportFragmentInjector) {
    instance.supportFragmentInjector = supportFragmentInjector;
  }

  public static void injectFrameworkFragmentInjector(
      DaggerAppCompatActivity instance,
      DispatchingAndroidInjector<android.app.Fragment> frameworkFragmentInjector) {
    instance.frameworkFragmentInjector = frameworkFragmentInjector;
  }
}
