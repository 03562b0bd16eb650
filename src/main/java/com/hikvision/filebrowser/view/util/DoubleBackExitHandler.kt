/*
 * Turns the back key into a two-press exit: the first press shows a hint toast and sets a flag
 * that a main-thread runnable clears after 2000 ms, and a second press while the flag is set
 * finishes every tracked activity and kills the process.
 */
package com.hikvision.filebrowser.view.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.KeyEvent
import android.widget.Toast
import app.toast.Toaster
import display.interactive.filebrowser.R

class DoubleBackExitHandler(private val context: Context) {
    private var isTaped = false
    private var toast: Toast? = null
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val resetTaped = Runnable {
        isTaped = false
    }

    fun handleBackKey(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        // On the second press in time, the pending reset and the hint are dropped before exiting.
        if (isTaped) {
            handler.removeCallbacks(resetTaped)
            toast?.cancel()
            ActivityStack.getInstance().exitApp(context)
            System.gc()
            Process.killProcess(Process.myPid())
            return true
        }
        isTaped = true
        val msg = context.getString(R.string.tip_double_click_exit)
        toast = Toaster.showToast(context, msg).also { it?.show() }
        handler.removeCallbacks(resetTaped)
        handler.postDelayed(resetTaped, 2000)
        return true
    }
}
