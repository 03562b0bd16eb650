/*
 * Lets Dagger Android inject DecompressDialog by registering a subcomponent whose builder is bound
 * into the map of injector factories keyed by class.
 */
package app.di2;

import com.hikvision.filebrowser.presentation.dagger2.scopes.FragmentScope;
import com.hikvision.filebrowser.view.dialog.DecompressDialog;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = DecompressDialogModule.DecompressDialogSubcomponent.class)
public abstract class DecompressDialogModule {
    private DecompressDialogModule() {
    }

    /**
     * Lookup uses the injected object's runtime class, so this key has to match DecompressDialog
     * exactly.
     */
    @Binds
    @IntoMap
    @ClassKey(DecompressDialog.class)
    abstract AndroidInjector.Factory<?> bindDecompressDialogInjector(
        DecompressDialogSubcomponent.DecompressDialogSubcomponentBuilder builder);

    @FragmentScope
    @Subcomponent(modules = FragmentPresenterModule.class)
    public interface DecompressDialogSubcomponent extends AndroidInjector<DecompressDialog> {
        @Subcomponent.Builder
        abstract class DecompressDialogSubcomponentBuilder
            extends AndroidInjector.Builder<DecompressDialog> {
        }
    }
}
