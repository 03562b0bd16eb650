/*
 * Connects NameInputDialog to Dagger Android: the dialog's class keys a map entry holding its
 * subcomponent builder, and each injection creates a fragment-scoped subcomponent using
 * FragmentPresenterModule.
 */
package app.di2;

import com.hikvision.filebrowser.presentation.dagger2.scopes.FragmentScope;
import com.hikvision.filebrowser.view.dialog.NameInputDialog;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = NameInputDialogModule.NameInputDialogSubcomponent.class)
public abstract class NameInputDialogModule {
    private NameInputDialogModule() {
    }

    @Binds
    @IntoMap
    @ClassKey(NameInputDialog.class)
    abstract AndroidInjector.Factory<?> bindNameInputDialogInjector(
        NameInputDialogSubcomponent.NameInputDialogSubcomponentBuilder builder);

    @FragmentScope
    @Subcomponent(modules = FragmentPresenterModule.class)
    public interface NameInputDialogSubcomponent extends AndroidInjector<NameInputDialog> {
        /**
         * Body stays empty; Dagger generates the concrete builder.
         */
        @Subcomponent.Builder
        abstract class NameInputDialogSubcomponentBuilder
            extends AndroidInjector.Builder<NameInputDialog> {
        }
    }
}
