// Stand-in: dagger-android-support 2.22.1 as Jetifier would rewrite it for androidx. The served AAR
// is built on android.support (v4 Fragment, v7 AppCompatActivity), which this app does not use.
package dagger.android.support;

import dagger.Module;
import dagger.android.AndroidInjectionModule;

/** Installs the multibinding maps the dispatching injectors read. */
@Module(includes = AndroidInjectionModule.class)
public abstract class AndroidSupportInjectionModule {
  private AndroidSupportInjectionModule() {}
}
