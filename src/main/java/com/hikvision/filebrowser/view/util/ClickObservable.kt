/*
 * Turns clicks on one View into an RxJava stream. Subscribing on the main thread installs a
 * ClickDisposable as the view's click listener, which emits 0 for each click until disposal
 * removes the listener.
 */
package com.hikvision.filebrowser.view.util

import android.view.View
import com.hikvision.filebrowser.presentation.util.MainThreadUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class ClickObservable(private val view: View) : Observable<Any>() {
    override fun subscribeActual(observer: Observer<in Any>) {
        if (!MainThreadUtils.ensureMainThread(observer)){
            return
        }
        val listener = ClickDisposable(view, observer)
        // onSubscribe runs before the listener is set, so the observer can dispose before any
        // click can arrive.
        observer.onSubscribe(listener)
        view.setOnClickListener(listener)
    }


    class ClickDisposable(private val view: View, private val observer: Observer<in Any>) : MainThreadDisposable(), View.OnClickListener {
        override fun onClick(v: View) {
            if (!isDisposed) {
                observer.onNext(0)
            }
        }

        override fun onDispose() {
            view.setOnClickListener(null)
        }

    }
}
