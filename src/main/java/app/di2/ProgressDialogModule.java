/*
 * Lets Dagger Android inject ProgressDialog by binding its subcomponent builder into the
 * class-keyed injector factory map.
 */
package app.di2;

import com.hikvision.filebrowser.presentation.dagger2.scopes.FragmentScope;
import com.hikvision.filebrowser.view.dialog.ProgressDialog;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ProgressDialogModule.ProgressDialogSubcomponent.class)
public abstract class ProgressDialogModule {
    private ProgressDialogModule() {
    }

    /**
     * Map keys must be unique across the graph, so ProgressDialog may have only this one binding;
     * a second would fail at compile time.
     */
    @Binds
    @IntoMap
    @ClassKey(ProgressDialog.class)
    abstract AndroidInjector.Factory<?> bindProgressDialogInjector(
        ProgressDialogSubcomponent.ProgressDialogSubcomponentBuilder builder);

    /**
     * One subcomponent is created per injected dialog.
     */
    @FragmentScope
    @Subcomponent(modules = FragmentPresenterModule.class)
    public interface ProgressDialogSubcomponent extends AndroidInjector<ProgressDialog> {
        @Subcomponent.Builder
        abstract class ProgressDialogSubcomponentBuilder
            extends AndroidInjector.Builder<ProgressDialog> {
        }
    }
}
