/*
 * Wraps a view's clicks in ClickObservable and applies RxJava's throttleFirst. Only the first
 * click in each time window reaches the listener; later clicks inside the window are dropped, not
 * delayed.
 */
package app.filebrowser.ui

import android.view.View
import com.hikvision.filebrowser.view.util.ClickObservable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * time is read as milliseconds. Dispose the returned Disposable to stop delivering clicks.
 */
fun View.setThrottledClickListener(time: Long, listener: View.OnClickListener): Disposable {
    return ClickObservable(this)
            .throttleFirst(time, TimeUnit.MILLISECONDS)
            .subscribe(object : Consumer<Any> {
                override fun accept(value: Any) {
                    // The listener always receives this view, not the emitted value.
                    listener.onClick(this@setThrottledClickListener)
                }
            })
}
