/*
 * Holds the options a dialog fragment is configured from: window style and theme, title text with
 * optional color and gravity, button texts and callbacks, cancel rules, and the four
 * DialogInterface listeners. A subclass passes itself as T. Each setter stores one value and
 * returns the builder as that subclass type, so calls can chain straight into subclass methods
 * such as withContent or build. The setters have no effect beyond writing these fields.
 */
package com.hikvision.filebrowser.view.dialog

import android.content.DialogInterface
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import display.interactive.filebrowser.R

/**
 * T must be the concrete subclass itself, as in TextDialog.Builder : DialogBuilder<Builder>. Every
 * setter's cast is unchecked, so any other T fails with a ClassCastException only where the
 * returned value is used as T.
 */
abstract class DialogBuilder<T> {
	/*==============================================================================================
	* Variables
	*============================================================================================*/
	//root config
	@JvmField
	var style = DialogFragment.STYLE_NO_TITLE
	@JvmField
	@StyleRes
	var theme = R.style.HikDialogStyle

	//title config
	@JvmField
	var title: CharSequence? = null
	@JvmField
	@ColorInt
	var color = 0
	/**
	 * Set only by setColor, because 0 is itself a valid color int and cannot mark the color as
	 * unset.
	 */
	@JvmField
	var colorSet = false
	@JvmField
	var gravity = -1
	/**
	 * Raised only by setGravity; gravity holds -1 until then.
	 */
	@JvmField
	var gravitySet = false

	//content config
	@JvmField
	var positiveText: CharSequence? = null
	@JvmField
	var negativeText: CharSequence? = null

	//footer config
	@JvmField
	var positiveCallback: BaseDialogFragment.DialogActionListener? = null
	@JvmField
	var negativeCallback: BaseDialogFragment.DialogActionListener? = null

	//cancel config
	@JvmField
	var cancelable = true
	@JvmField
	var cancelableOnTouchOutside = true
	@JvmField
	var cancelableOnBack = true

	//listener config
	@JvmField
	var showListener: DialogInterface.OnShowListener? = null
	@JvmField
	var dismissListener: DialogInterface.OnDismissListener? = null
	@JvmField
	var cancelListener: DialogInterface.OnCancelListener? = null
	@JvmField
	var keyListener: DialogInterface.OnKeyListener? = null

	/*==============================================================================================
	* Methods
	*============================================================================================*/
	fun setStyle(style: Int): T {
		this.style = style
		return this as T
	}

	fun setTheme(theme: Int): T {
		this.theme = theme
		return this as T
	}

	fun setTitle(title: CharSequence): T {
		this.title = title
		return this as T
	}

	fun setColor(@ColorInt color: Int): T {
		this.color = color
		colorSet = true
		return this as T
	}

	fun setGravity(gravity: Int): T {
		this.gravity = gravity
		gravitySet = true
		return this as T
	}

	fun setPositiveText(text: CharSequence): T {
		this.positiveText = text
		return this as T
	}

	fun setNegativeText(text: CharSequence): T {
		this.negativeText = text
		return this as T
	}

	fun setPositiveCallback(callback: BaseDialogFragment.DialogActionListener): T {
		positiveCallback = callback
		return this as T
	}

	fun setNegativeCallback(callback: BaseDialogFragment.DialogActionListener): T {
		negativeCallback = callback
		return this as T
	}

	/**
	 * Installs one listener for both buttons, replacing whatever either single setter stored
	 * before.
	 */
	fun setCallbacks(callback: BaseDialogFragment.DialogActionListener): T {
		positiveCallback = callback
		negativeCallback = callback
		return this as T
	}

	/**
	 * Also overwrites cancelableOnTouchOutside but leaves cancelableOnBack untouched. Calling
	 * setCancelable(false) and then setCancelableOnTouchOutside(true) keeps cancelable false while
	 * outside touches stay true; the reverse order leaves both false.
	 */
	fun setCancelable(cancelable: Boolean): T {
		this.cancelable = cancelable
		cancelableOnTouchOutside = cancelable
		return this as T
	}

	fun setCancelableOnTouchOutside(cancelableOnTouchOutside: Boolean): T {
		this.cancelableOnTouchOutside = cancelableOnTouchOutside
		return this as T
	}

	fun setCancelableOnBack(cancelableOnBack: Boolean): T {
		this.cancelableOnBack = cancelableOnBack
		return this as T
	}

	fun setOnShowListener(listener: DialogInterface.OnShowListener): T {
		showListener = listener
		return this as T
	}

	fun setOnDismissListener(listener: DialogInterface.OnDismissListener): T {
		dismissListener = listener
		return this as T
	}

	fun setOnCancelListener(listener: DialogInterface.OnCancelListener): T {
		cancelListener = listener
		return this as T
	}

	fun setOnKeyListener(listener: DialogInterface.OnKeyListener): T {
		keyListener = listener
		return this as T
	}
}
