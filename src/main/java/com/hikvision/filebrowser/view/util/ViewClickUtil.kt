/*
 * Binds click listeners to views in two ways. bindDebounced turns a view's clicks into a
 * ClickObservable and passes only the first click of each millis window to the listener, so with
 * 500 ms, clicks at 0, 300 and 600 ms call it twice. bindClickByField finds a View field by name
 * through reflection.
 */
package com.hikvision.filebrowser.view.util

import android.view.View
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * View 点击事件工具
 */
class ViewClickUtil {
    companion object {

        /**
         * 去抖动绑定点击事件  Debounced click listener
         * @param millis 时间间隔，ms 单位为ms
         */
        @JvmStatic
        fun bindDebounced(view: View?, millis: Long, listener: View.OnClickListener): Disposable? {
            // Returns null for a null view; otherwise the subscription, and disposing it clears
            // the view's click listener.
            return view?.let {
                return ClickObservable(it)
                    .throttleFirst(millis, TimeUnit.MILLISECONDS)
                    .subscribe(ClickAction(it, millis, listener))
            }
        }

        /**
         * 不用一个个的view绑定，
         * @param name 即为view 的属性名，建议在xml里用 id=""，想用什么名字就用什么名字，例：id="abc",名字一致是关键
         */
        @JvmStatic
        fun bindClickByField(any: Any, name: String, listener: View.OnClickListener): Boolean {
            if (name.isNotEmpty()) {
                var cl: Class<*> = any.javaClass
                // Walks from the runtime class up to Any. The first class declaring the trimmed
                // name decides: true if the field holds a View, else false. A missing field moves
                // to the superclass.
                while (cl != Any::class.java) {
                    try {
                        val field = cl.getDeclaredField(name.trim())
                        field.isAccessible = true
                        val ob = field.get(any)
                        if (ob is View) {
                            ob.setOnClickListener(listener)
                            return true
                        }
                        return false
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    cl = cl.superclass
                }
            }
            return false
        }

        private class ClickAction(private val view: View, private val millis: Long, private val listener: View.OnClickListener) : Consumer<Any> {
            override fun accept(t: Any) {
                listener.onClick(view)
            }
        }
    }
}
