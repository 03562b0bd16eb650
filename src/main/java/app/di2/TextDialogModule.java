/*
 * Binds TextDialog's subcomponent builder into Dagger Android's injector factory map under the
 * TextDialog class key.
 */
package app.di2;

import com.hikvision.filebrowser.presentation.dagger2.scopes.FragmentScope;
import com.hikvision.filebrowser.view.dialog.TextDialog;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = TextDialogModule.TextDialogSubcomponent.class)
public abstract class TextDialogModule {
    /**
     * Private to block instantiation; the module contributes only an abstract binding.
     */
    private TextDialogModule() {
    }

    @Binds
    @IntoMap
    @ClassKey(TextDialog.class)
    abstract AndroidInjector.Factory<?> bindTextDialogInjector(
        TextDialogSubcomponent.TextDialogSubcomponentBuilder builder);

    @FragmentScope
    @Subcomponent(modules = FragmentPresenterModule.class)
    public interface TextDialogSubcomponent extends AndroidInjector<TextDialog> {
        @Subcomponent.Builder
        abstract class TextDialogSubcomponentBuilder
            extends AndroidInjector.Builder<TextDialog> {
        }
    }
}
