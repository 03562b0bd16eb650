/*
 * An activity base that ties a CompositeDisposable to the activity's life and treats a touch
 * outside the optional activity_parent view as a back press. The composite is created before the
 * base onCreate runs the setup hooks. unregisterActivity clears it and sets it to null. After
 * that, anything added or removed is disposed at once. Empty parseIntent, initViews and initData
 * leave layoutId and initListeners for subclasses to provide.
 */
package com.hikvision.filebrowser.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.annotation.Nullable
import butterknife.BindView
import display.interactive.filebrowser.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmField

abstract class BaseHikActivity : BaseActivity() {

    private var disposables: CompositeDisposable? = null

    @BindView(R.id.activity_parent)
    @Nullable
    @JvmField
    var mActivityParent: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate because that call runs initViews and initData, and these
        // may already call addDisposable.
        disposables = CompositeDisposable()
        super.onCreate(savedInstanceState)
    }

    fun addDisposable(disposable: Disposable?) {
        if (disposable != null) {
            // After unregisterActivity the composite is null, and a disposable passed in then is
            // disposed at once.
            disposables?.run {
                add(disposable)
            } ?: disposable.dispose()
        }
    }

    fun removeDisposable(disposable: Disposable?) {
        if (disposable != null) {
            if (disposables != null) {
                // CompositeDisposable.remove also disposes the item, so both branches dispose it.
                disposables!!.remove(disposable)
            } else {
                disposable.dispose()
            }
        }
    }

    /**
     * onTouchEvent only gets touches that no view consumed. A press outside the parent view acts
     * like the back button and consumes the event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val parent = mActivityParent
        if (parent != null && event.action == MotionEvent.ACTION_DOWN
                && isTouchOutside(parent, event)) {
            onBackPressed()
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun unregisterActivity() {
        super.unregisterActivity()
        // clear disposes every tracked item. Setting null afterwards sends later additions down
        // the dispose-at-once path.
        disposables?.clear()
        disposables = null
    }

    override fun parseIntent(intent: Intent?, savedInstanceState: Bundle?) {

    }

    override fun initViews(intent: Intent?, savedInstanceState: Bundle?) {
        // 初始化视图
    }

    override fun initData(intent: Intent?, savedInstanceState: Bundle?) {
        // 初始化数据
    }
}
