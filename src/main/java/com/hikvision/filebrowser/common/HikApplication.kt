/*
 * Sets up process-wide state when the app starts. It skips all setup in the leak-analysis process,
 * and only in the main process it records the static instance, installs the crash handler, makes
 * the Rx main-thread scheduler post asynchronous messages, and starts logging. Dagger builds the
 * injector from the app component, and MultiDex is installed in attachBaseContext before onCreate
 * runs.
 */
package com.hikvision.filebrowser.common

import android.content.Context
import android.os.Looper
import android.os.Process
import androidx.multidex.MultiDex
import com.hikvision.filebrowser.presentation.util.CrashHandler
import com.hikvision.filebrowser.presentation.util.AppLog
import com.hikvision.filebrowser.presentation.util.ProcessUtils
import com.hikvision.filebrowser.view.util.ActivityStack
import com.squareup.leakcanary.LeakCanary
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import dagger.android.AndroidInjector
import dagger.android.support.DaggerApplication
import app.di.DaggerAppComponent

class HikApplication : DaggerApplication() {
    override fun onCreate() {
        super.onCreate()

        // Returning here leaves sInstance unset, so getInstance must not be called in this
        // process.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return
        }

        // Secondary processes get no crash handler, Rx hook or logger.
        if (ProcessUtils.isMainProcess(this)) {
            sInstance = this
            // 全局异常捕获。
            CrashHandler.init(this)

            // 主线程调度器使用异步消息
            RxAndroidPlugins.setInitMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper(), true) }
            initLogger()
        }
    }

    override fun applicationInjector(): AndroidInjector<HikApplication> {
        return DaggerAppComponent.builder()
            .create(this)
    }

    private fun initLogger() {
        AppLog.init(false, "Hik")
    }

    companion object {
        private lateinit var sInstance: HikApplication

        @JvmStatic
        fun getInstance(): HikApplication {
            return sInstance
        }
    }

    fun clearCacheAndRestart() {
        ActivityStack.getInstance().exitApp(applicationContext)
        System.gc()
        // Nothing after this call runs, because the process ends here.
        Process.killProcess(Process.myPid())
    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // This must happen in attachBaseContext, before classes from secondary dex files are
        // loaded.
        MultiDex.install(this);
    }
}
