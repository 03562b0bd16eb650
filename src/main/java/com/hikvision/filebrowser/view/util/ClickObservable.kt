package com.hikvision.filebrowser.view.util

import android.view.View
import com.hikvision.filebrowser.presentation.util.MainThreadUtils
import io.reactivex.ag_2
import io.reactivex.z_2

/**
 * Each subscription installs its own click listener on view.
 */
class ClickObservable(private val view: View) : z_2<Any>() {
    override fun a(observer: ag_2<in Any>) {
        // If MainThreadUtils.ensureMainThread returns false, no listener is installed.
        if (!MainThreadUtils.ensureMainThread(observer)){
            return
        }
        // Replaces any click listener already set on view.
        val listener = ClickDisposable(view, observer)
        observer.a(listener)
        view.setOnClickListener(listener)
    }


    class ClickDisposable(private val view: View, private val observer: ag_2<in Any>) : bg.a_2(), View.OnClickListener {
        override fun onClick(v: View) {
            if (!j_()) {
                observer.a_(0)
            }
        }

        /**
         * Clears the view's click listener.
         */
        override fun f_() {
            view.setOnClickListener(null)
        }

    }
}
