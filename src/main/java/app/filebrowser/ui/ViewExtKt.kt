package app.filebrowser.ui

import android.view.View
import com.hikvision.filebrowser.view.util.ClickObservable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * time is read as milliseconds. Dispose the returned Disposable to stop delivering clicks.
 */
fun View.setThrottledClickListener(time: Long, listener: View.OnClickListener): Disposable {
    return ClickObservable(this)
            .m(time, TimeUnit.MILLISECONDS)
            .j(object : bk.g_2<Any> {
                override fun a(value: Any?) {
                    // The listener always receives this view, not the emitted value.
                    listener.onClick(this@setThrottledClickListener)
                }
            })
}
