/*
 * Registers MainActivity with Dagger Android: its class maps to a builder for an activity-scoped
 * subcomponent combining MainActivityProvidesModule and MainActivityPresenterModule.
 */
package app.di2;

import com.hikvision.filebrowser.presentation.dagger2.scopes.ActivityScope;
import com.hikvision.filebrowser.view.activity.MainActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = MainActivityModule.MainActivitySubcomponent.class)
public abstract class MainActivityModule {
    private MainActivityModule() {
    }

    @Binds
    @IntoMap
    @ClassKey(MainActivity.class)
    abstract AndroidInjector.Factory<?> bindMainActivityInjector(
        MainActivitySubcomponent.MainActivitySubcomponentBuilder builder);

    /**
     * Both modules are installed together, so presenter bindings can use what
     * MainActivityProvidesModule supplies, such as FBSetting.
     */
    @ActivityScope
    @Subcomponent(modules = {
        MainActivityProvidesModule.class,
        MainActivityPresenterModule.class
    })
    public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
        // The builder's seed step binds the MainActivity instance, making it available to the
        // modules above.
        @Subcomponent.Builder
        abstract class MainActivitySubcomponentBuilder
            extends AndroidInjector.Builder<MainActivity> {
        }
    }
}
