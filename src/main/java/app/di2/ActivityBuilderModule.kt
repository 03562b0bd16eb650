/*
 * Registers MainActivity for Android injection through an activity-scoped subcomponent built from
 * its provides and presenter modules.
 */
package app.di2

import com.hikvision.filebrowser.presentation.dagger2.scopes.ActivityScope
import com.hikvision.filebrowser.view.activity.MainActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ActivityBuilderModule {

    /**
     * Scoped bindings from both listed modules last as long as each MainActivity subcomponent.
     */
    @ActivityScope
    @ContributesAndroidInjector(
        modules = [
            MainActivityProvidesModule::class,
            MainActivityPresenterModule::class
        ]
    )
    abstract fun contributeMainActivity(): MainActivity
}
