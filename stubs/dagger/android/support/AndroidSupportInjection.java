// Stand-in: dagger-android-support 2.22.1 as Jetifier would rewrite it for androidx. The served AAR
// is built on android.support (v4 Fragment, v7 AppCompatActivity), which this app does not use.
package dagger.android.support;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import dagger.android.AndroidInjector;

/** Injects androidx fragments from the nearest parent fragment, activity or application. */
public final class AndroidSupportInjection {

  public static void inject(Fragment fragment) {
    if (fragment == null) throw new NullPointerException("fragment");
    // Unlike the library, which logs at debug level where the injector was found, this stub logs
    // nothing.
    HasSupportFragmentInjector hasSupportFragmentInjector = findHasFragmentInjector(fragment);
    AndroidInjector<Fragment> fragmentInjector = hasSupportFragmentInjector.supportFragmentInjector();
    if (fragmentInjector == null) {
      throw new NullPointerException(
          hasSupportFragmentInjector.getClass() + ".supportFragmentInjector() returned null");
    }
    fragmentInjector.inject(fragment);
  }

  private static HasSupportFragmentInjector findHasFragmentInjector(Fragment fragment) {
    Fragment parentFragment = fragment;
    while ((parentFragment = parentFragment.getParentFragment()) != null) {
      if (parentFragment instanceof HasSupportFragmentInjector) {
        return (HasSupportFragmentInjector) parentFragment;
      }
    }
    Activity activity = fragment.getActivity();
    if (activity instanceof HasSupportFragmentInjector) {
      return (HasSupportFragmentInjector) activity;
    }
    if (activity != null && activity.getApplication() instanceof HasSupportFragmentInjector) {
      return (HasSupportFragmentInjector) activity.getApplication();
    }
    throw new IllegalArgumentException(
        String.format("No injector was found for %s", fragment.getClass().getCanonicalName()));
  }

  private AndroidSupportInjection() {}
}
