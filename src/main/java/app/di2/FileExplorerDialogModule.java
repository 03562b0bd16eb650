/*
 * Binds a builder for FileExplorerDialog's subcomponent into Dagger Android's class-keyed factory
 * map, so injecting that dialog builds a new subcomponent with FragmentPresenterModule's bindings.
 */
package app.di2;

import com.hikvision.filebrowser.presentation.dagger2.scopes.FragmentScope;
import com.hikvision.filebrowser.view.dialog.FileExplorerDialog;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FileExplorerDialogModule.FileExplorerDialogSubcomponent.class)
public abstract class FileExplorerDialogModule {
    private FileExplorerDialogModule() {
    }

    @Binds
    @IntoMap
    @ClassKey(FileExplorerDialog.class)
    abstract AndroidInjector.Factory<?> bindFileExplorerDialogInjector(
        FileExplorerDialogSubcomponent.FileExplorerDialogSubcomponentBuilder builder);

    /**
     * Scoped objects live as long as this subcomponent, which covers one dialog injection.
     */
    @FragmentScope
    @Subcomponent(modules = FragmentPresenterModule.class)
    public interface FileExplorerDialogSubcomponent extends AndroidInjector<FileExplorerDialog> {
        @Subcomponent.Builder
        abstract class FileExplorerDialogSubcomponentBuilder
            extends AndroidInjector.Builder<FileExplorerDialog> {
        }
    }
}
