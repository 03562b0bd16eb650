/*
 * Wires DetailDialog into Dagger Android: the builder of a fragment-scoped subcomponent goes into
 * the class-keyed injector factory map.
 */
package app.di2;

import com.hikvision.filebrowser.presentation.dagger2.scopes.FragmentScope;
import com.hikvision.filebrowser.view.dialog.DetailDialog;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = DetailDialogModule.DetailDialogSubcomponent.class)
public abstract class DetailDialogModule {
    private DetailDialogModule() {
    }

    @Binds
    @IntoMap
    @ClassKey(DetailDialog.class)
    abstract AndroidInjector.Factory<?> bindDetailDialogInjector(
        DetailDialogSubcomponent.DetailDialogSubcomponentBuilder builder);

    @FragmentScope
    @Subcomponent(modules = FragmentPresenterModule.class)
    public interface DetailDialogSubcomponent extends AndroidInjector<DetailDialog> {
        /**
         * Dagger generates the implementation; its seed step receives the DetailDialog instance
         * before build().
         */
        @Subcomponent.Builder
        abstract class DetailDialogSubcomponentBuilder
            extends AndroidInjector.Builder<DetailDialog> {
        }
    }
}
