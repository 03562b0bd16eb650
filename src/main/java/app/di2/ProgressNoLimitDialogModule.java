/*
 * Registers ProgressNoLimitDialog with Dagger Android under its own map entry; its builder creates
 * a fragment-scoped subcomponent with FragmentPresenterModule.
 */
package app.di2;

import com.hikvision.filebrowser.presentation.dagger2.scopes.FragmentScope;
import com.hikvision.filebrowser.view.dialog.ProgressNoLimitDialog;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ProgressNoLimitDialogModule.ProgressNoLimitDialogSubcomponent.class)
public abstract class ProgressNoLimitDialogModule {
    private ProgressNoLimitDialogModule() {
    }

    /**
     * Lookup uses the exact runtime class, so this dialog needs its own entry rather than relying
     * on ProgressDialog's.
     */
    @Binds
    @IntoMap
    @ClassKey(ProgressNoLimitDialog.class)
    abstract AndroidInjector.Factory<?> bindProgressNoLimitDialogInjector(
        ProgressNoLimitDialogSubcomponent.ProgressNoLimitDialogSubcomponentBuilder builder);

    @FragmentScope
    @Subcomponent(modules = FragmentPresenterModule.class)
    public interface ProgressNoLimitDialogSubcomponent
        extends AndroidInjector<ProgressNoLimitDialog> {
        /**
         * Generated by Dagger; create(dialog) seeds the instance and builds the subcomponent.
         */
        @Subcomponent.Builder
        abstract class ProgressNoLimitDialogSubcomponentBuilder
            extends AndroidInjector.Builder<ProgressNoLimitDialog> {
        }
    }
}
