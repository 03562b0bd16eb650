/*
 * Checks that the caller runs on the Android main looper, and otherwise reports the current thread
 * to an RxJava observer as an error.
 */
package com.hikvision.filebrowser.presentation.util

import android.os.Looper
import io.reactivex.Observer

object MainThreadUtils {

    @JvmStatic
    fun ensureMainThread(observer: Observer<*>): Boolean {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true
        } else {
            // The error message names the offending thread.
            observer.onError(
                IllegalStateException(
                    "Expected to be called on the main thread but was " +
                            Thread.currentThread().name
                )
            )
            return false
        }
    }
}
