/*
 * Reports every touch as handled, so the view it is attached to consumes all touches.
 */
package com.hikvision.filebrowser.view.util

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

@SuppressLint("ClickableViewAccessibility")
class TouchConsumer : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean = true
}
