/*
 * Makes FilesFragment injectable through Dagger Android by mapping its class to a builder for a
 * fragment-scoped subcomponent that installs FragmentPresenterModule.
 */
package app.di2;

import com.hikvision.filebrowser.presentation.dagger2.scopes.FragmentScope;
import com.hikvision.filebrowser.view.fragment.FilesFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FilesFragmentModule.FilesFragmentSubcomponent.class)
public abstract class FilesFragmentModule {
    private FilesFragmentModule() {
    }

    /**
     * Without this entry, injecting a FilesFragment through the dispatching injector fails because
     * no factory exists for its class.
     */
    @Binds
    @IntoMap
    @ClassKey(FilesFragment.class)
    abstract AndroidInjector.Factory<?> bindFilesFragmentInjector(
        FilesFragmentSubcomponent.FilesFragmentSubcomponentBuilder builder);

    /**
     * Shares FragmentPresenterModule with the dialog subcomponents, but each injection gets its
     * own instance.
     */
    @FragmentScope
    @Subcomponent(modules = FragmentPresenterModule.class)
    public interface FilesFragmentSubcomponent extends AndroidInjector<FilesFragment> {
        @Subcomponent.Builder
        abstract class FilesFragmentSubcomponentBuilder
            extends AndroidInjector.Builder<FilesFragment> {
        }
    }
}
