// Stand-in: dagger-android-support 2.22.1 as Jetifier would rewrite it for androidx. The served AAR
// is built on android.support (v4 Fragment, v7 AppCompatActivity), which this app does not use.
package dagger.android.support;

import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

/** A {@link dagger.android.DaggerApplication} that also injects androidx fragments. */
public abstract class DaggerApplication extends dagger.android.DaggerApplication
    implements HasSupportFragmentInjector {

  @Inject DispatchingAndroidInjector<Fragment> supportFragmentInjector;

  @Override
  protected abstract AndroidInjector<? extends DaggerApplication> applicationInjector();

  @Override
  public DispatchingAndroidInjector<Fragment> supportFragmentInjector() {
    return supportFragmentInjector;
  }
}
