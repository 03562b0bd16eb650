/*
 * Root Dagger component for the application that joins the app, Android support injection,
 * activity builder and fragment builder modules and injects HikApplication.
 */
package app.di

import app.di2.ActivityBuilderModule
import app.di2.AppModule
import app.di2.FragmentBuilderModule
import com.hikvision.filebrowser.common.HikApplication
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        AppModule::class,
        AndroidSupportInjectionModule::class,
        ActivityBuilderModule::class,
        FragmentBuilderModule::class
    ]
)
interface AppComponent : AndroidInjector<HikApplication> {

    /**
     * The inherited builder seeds the HikApplication instance into the graph when the component is
     * built.
     */
    @Component.Builder
    abstract class Builder : AndroidInjector.Builder<HikApplication>()
}
