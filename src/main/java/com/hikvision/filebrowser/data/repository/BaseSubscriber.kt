/*
 * Base RxJava subscriber that routes items to onSuccess and errors to onApiError, so subclasses
 * only implement those two. Every error is logged first. An ApiException then supplies its own
 * code and message, while any other throwable is reported with NO_CODE and a "debug:"-prefixed
 * text. A NullPointerException or UninitializedPropertyAccessException thrown inside a subclass
 * callback is logged and swallowed, so it never reaches the stream.
 */
package com.hikvision.filebrowser.data.repository

import com.hikvision.filebrowser.data.exception.ApiException
import com.hikvision.filebrowser.presentation.util.AppLog
import io.reactivex.subscribers.DisposableSubscriber
import kotlin.UninitializedPropertyAccessException

abstract class BaseSubscriber<T> : DisposableSubscriber<T>() {
    // Error callback of the subscriber
    override fun onError(e: Throwable) {
        try {
            AppLog.FormattedLogger.error(e, e.toString())
            if (e is ApiException) {
                onApiError(e.errorCode, e.message)
            } else {
                onApiError(NO_CODE, "debug:" + e.toString())
            }
        } catch (ex: NullPointerException) {
            AppLog.FormattedLogger.error(ex, ex.toString())
        } catch (ex: UninitializedPropertyAccessException) {
            AppLog.FormattedLogger.error(ex, ex.toString())
        }

    }

    // Completion callback of the subscriber
    override fun onComplete() {

    }

    // Item callback of the subscriber
    override fun onNext(t: T) {
        try {
            onSuccess(t)
        } catch (ex: NullPointerException) {
            AppLog.FormattedLogger.error(ex, ex.toString())
        } catch (ex: UninitializedPropertyAccessException) {
            AppLog.FormattedLogger.error(ex, ex.toString())
        }

    }

    abstract fun onApiError(code: Int, message: String)

    abstract fun onSuccess(t: T)

    /**
     * Substitutes defaultCode only when the error carried no code. For example, codeOrDefault(-1,
     * 500) gives 500, while codeOrDefault(404, 500) gives 404.
     */
    fun codeOrDefault(code: Int, defaultCode: Int): Int {
        return if (code == NO_CODE) defaultCode else code
    }

    companion object {
        const val NO_CODE = -1
    }
}
