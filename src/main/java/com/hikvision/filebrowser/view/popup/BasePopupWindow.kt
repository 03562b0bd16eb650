/*
 * A PopupWindow base that takes all its window options from a PopupBuilder and inflates the
 * subclass layout as its content. Views are bound lazily: each show call binds the ButterKnife
 * fields on the content view and then calls setupContent. The dismiss callback clears the tracked
 * Rx disposables, unbinds the views and forwards to the listener kept in the builder. Subclasses
 * supply getLayoutId and setupContent, and can size themselves in their own init using the
 * background padding captured here.
 */
package com.hikvision.filebrowser.view.popup

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.PopupWindow
import androidx.annotation.RequiresApi
import butterknife.ButterKnife
import butterknife.Unbinder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmField

abstract class BasePopupWindow<Builder : PopupBuilder<*>>(builder: Builder) : PopupWindow(builder.context), PopupWindow.OnDismissListener {
    @JvmField
    var builder: Builder
    /**
     * Set on each show and released again in onDismiss.
     */
    private var unbinder: Unbinder? = null
    private val contentPadding = Rect()
    private val disposables = CompositeDisposable()

    init {
        this.builder = builder
        // Registers the popup itself with the platform, bypassing the override below. Without
        // this, onDismiss would never run, so bindings and subscriptions would outlive the
        // dismissal.
        super.setOnDismissListener(this)
        // getLayoutId is called while the base constructor runs, before any subclass fields are
        // initialized, so implementations must not depend on them.
        contentView = View.inflate(this.builder.context, getLayoutId(), null)
        // 背景的padding用于计算弹窗尺寸与偏移
        background?.getPadding(contentPadding)
        isFocusable = this.builder.focusable
        isTouchable = this.builder.touchable
        isOutsideTouchable = this.builder.outsideTouchable
        // Leaves the platform default untouched unless the builder chose a value.
        if (this.builder.splitTouchEnabled != -1) {
            isSplitTouchEnabled = this.builder.splitTouchEnabled == 1
        }
        inputMethodMode = this.builder.inputMethodMode
        if (this.builder.softInputModeSet) {
            softInputMode = this.builder.softInputMode
        }
        setTouchInterceptor(this.builder.touchInterceptor)
    }

    fun getPaddingLeft(): Int {
        return contentPadding.left
    }

    fun getPaddingTop(): Int {
        return contentPadding.top
    }

    fun getPaddingRight(): Int {
        return contentPadding.right
    }

    fun getPaddingBottom(): Int {
        return contentPadding.bottom
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        // Binding happens after the window is shown and before setupContent, because subclasses
        // read the bound fields there.
        unbinder = ButterKnife.bind(this, contentView)
        onContentBound()
        setupContent(builder.context, builder)
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        unbinder = ButterKnife.bind(this, contentView)
        onContentBound()
        setupContent(builder.context, builder)
    }

    protected abstract fun setupContent(context: Context, builder: Builder)

    protected fun onContentBound() {}
    fun addDisposable(disposable: Disposable?) {
        if (disposable != null) {
            disposables.add(disposable)
        }
    }

    /**
     * Either way the disposable ends up disposed: CompositeDisposable.remove disposes what it
     * removes, and one it does not hold is disposed directly.
     */
    fun removeDisposable(disposable: Disposable?) {
        if (disposable != null && !disposables.remove(disposable)) {
            disposable.dispose()
        }
    }

    // 弹窗自身作为系统的dismiss监听，外部监听保存在builder中，由onDismiss转发
    override fun setOnDismissListener(onDismissListener: PopupWindow.OnDismissListener) {
        builder.dismissListener = onDismissListener
    }

    override fun onDismiss() {
        disposables.clear()
        unbinder?.unbind()
        builder.dismissListener?.onDismiss()
    }

    protected abstract fun getLayoutId(): Int
}
