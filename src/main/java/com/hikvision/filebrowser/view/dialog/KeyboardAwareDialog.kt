/*
 * A dialog that hides the soft keyboard when the user presses down outside the EditText that holds
 * focus; the three constructors only forward to AppCompatDialog.
 */
package com.hikvision.filebrowser.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatDialog

class KeyboardAwareDialog : AppCompatDialog {
	constructor(context: Context?) : super(context)

	constructor(context: Context?, theme: Int) : super(context, theme)

	constructor(context: Context?, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

	// Hides the soft keyboard when a touch lands outside the focused EditText
	override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
		var handled = false
		if (ev.action == MotionEvent.ACTION_DOWN) {
			val focusedView = currentFocus
			// Only a press on a focused EditText counts. If the keyboard really was hidden, the
			// event is consumed here and never reaches the dialog's views, so that tap does
			// nothing else.
			if (focusedView != null && isTouchOutsideEditText(focusedView, ev)) {
				handled = hideKeyboard(focusedView.windowToken)
			}
		}
		return handled || super.dispatchTouchEvent(ev)
	}

	protected fun isTouchOutsideEditText(focusedView: View?, ev: MotionEvent): Boolean {
		if (focusedView != null && focusedView is EditText) {
			val viewLocation = intArrayOf(0, 0)
			focusedView.getLocationOnScreen(viewLocation)
			val y = viewLocation[1]
			val x = viewLocation[0]
			// Both sides use screen coordinates, and the edges count as outside. An EditText at
			// x=100 with width 200 treats rawX 100 and 300 as outside and 150 as inside.
			return ev.rawX <= x || ev.rawX >= x + focusedView.width ||
					ev.rawY <= y || ev.rawY >= y + focusedView.height
		}
		return false
	}

	private fun hideKeyboard(windowToken: IBinder?): Boolean {
		// A null token skips the call and returns false, so the touch goes on to super.
		if (windowToken != null) {
			val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			return imm.hideSoftInputFromWindow(windowToken, 0)
		}
		return false
	}
}
