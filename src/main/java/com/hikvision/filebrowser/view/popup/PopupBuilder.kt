/*
 * Holds the window options that BasePopupWindow copies in its constructor. Its fluent setters
 * return the builder typed as the concrete subclass, so chained calls keep access to subclass
 * methods.
 */
package com.hikvision.filebrowser.view.popup

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import kotlin.jvm.JvmField

/**
 * T must be the subclass itself, as in Builder : PopupBuilder<Builder>; otherwise the unchecked
 * casts in the setters fail at the caller.
 */
abstract class PopupBuilder<T>(var context: Context) {
    /**
     * Only applied when softInputModeSet is true, so the -1 default never reaches the window.
     */
    @JvmField
    var softInputMode: Int = -1
    // softInputMode是否被设置过
    @JvmField
    var softInputModeSet: Boolean = false
    @JvmField
    var focusable = true
    @JvmField
    var touchable = true
    @JvmField
    var outsideTouchable = true
    // -1表示未设置，1为开启，0为关闭
    @JvmField
    var splitTouchEnabled: Int = -1
    @JvmField
    var clippingEnabled = true
    @JvmField
    var inputMethodMode: Int = 0
    @JvmField
    var touchInterceptor: View.OnTouchListener? = null
    /**
     * BasePopupWindow also writes this when setOnDismissListener is called on the popup, so the
     * last listener set wins, and onDismiss forwards to it.
     */
    @JvmField
    var dismissListener: PopupWindow.OnDismissListener? = null

    fun setFocusable(enabled: Boolean): T {
        this.focusable = enabled
        return this as T
    }

    fun setTouchable(enabled: Boolean): T {
        this.touchable = enabled
        return this as T
    }

    fun setFocusableAndOutsideTouchable(focusable: Boolean): T {
        this.focusable = focusable
        this.outsideTouchable = focusable
        return this as T
    }

    fun setSplitTouchEnabled(enabled: Boolean): T {
        this.splitTouchEnabled = if (enabled) 1 else 0
        return this as T
    }

    fun setClippingEnabled(enabled: Boolean): T {
        this.clippingEnabled = enabled
        return this as T
    }

    fun setInputMethodMode(mode: Int): T {
        this.inputMethodMode = mode
        return this as T
    }

    fun setSoftInputMode(mode: Int): T {
        this.softInputMode = mode
        this.softInputModeSet = true
        return this as T
    }

    fun setTouchInterceptor(touchInterceptor: View.OnTouchListener): T {
        this.touchInterceptor = touchInterceptor
        return this as T
    }

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener): T {
        this.dismissListener = listener
        return this as T
    }
}
