/*
 * Binds HikApplication as the singleton Context qualified with ApplicationContext, so injecting
 * that qualified Context yields the application instance.
 */
package app.di2

import android.content.Context
import com.hikvision.filebrowser.common.HikApplication
import com.hikvision.filebrowser.presentation.dagger2.qualifier.ApplicationContext
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class AppModule {

    @Binds
    @ApplicationContext
    @Singleton
    abstract fun bindApplicationContext(app: HikApplication): Context
}
