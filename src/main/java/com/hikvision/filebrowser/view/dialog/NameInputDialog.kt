/*
 * A name-entry dialog built on InputDialog. It adds a select-all option to the builder, checks
 * every edit to show errors and toggle the positive button, and preselects text when the content
 * is first applied.
 */
package com.hikvision.filebrowser.view.dialog

import android.content.Context
import android.text.Editable
import android.view.View
import app.filebrowser.text.NameInputWatcher

class NameInputDialog : InputDialog<NameInputDialog.Builder>() {
	class Builder : InputDialog.Builder<Builder>() {
		private var selectAll = false

		fun getSelectAll(): Boolean {
			return selectAll
		}

		fun setSelectAll(selectAll: Boolean) {
			this.selectAll = selectAll
		}

		fun selectAll(selectAll: Boolean): Builder {
			this.selectAll = selectAll
			return this
		}

		override fun create(): InputDialog<Builder> {
			val dialog = NameInputDialog()
			dialog.setup(this)
			return dialog
		}
	}

	override fun setupView(rootView: View) {
		mContentET.addTextChangedListener(object : NameInputWatcher() {
			// Empty text shows the empty-name error, and showError leaves the button disabled.
			// Otherwise the button is enabled first, NameInputWatcher's own check runs, and a
			// valid result clears the error. A positive maxLength then disables the button again
			// when exceeded, e.g. 6 characters with maxLength 5.
			override fun afterTextChanged(s: Editable) {
				if (s.isEmpty()) {
					showError(display.interactive.filebrowser.R.string.error_name_null)
				} else {
					mPositiveBtn?.isEnabled = true
					super.afterTextChanged(s)
					if (valid) {
						mContentTIL.error = null
					}
					if (builder.maxLength > 0 && s.length > builder.maxLength) {
						mPositiveBtn?.isEnabled = false
					}
				}
			}

			override fun showError(resId: Int) {
				mContentTIL.error = null
				mContentTIL.error = requireContext().getString(resId)
				// The button stays enabled for any non-empty text, even while an error is shown.
				mPositiveBtn?.isEnabled = !mContentET.text.isNullOrEmpty()
			}
		})
	}

	override fun setupContext(context: Context) {
		super.setupContext(context)
		val text: Editable? = mContentET.text
		if (text != null) {
			// Select the whole name, or only the part before the extension
			var selectEnd = if (builder.getSelectAll()) text.length else text.indexOf(".")
			// This runs after super.setupContext. indexOf finds the first dot, so "report.tar.gz"
			// selects "report" and ".hidden" selects nothing. A name without a dot gives -1 and
			// takes the whole-text branch.
			if (selectEnd >= 0) {
				mContentET.setSelection(0, selectEnd)
			} else {
				mContentET.setSelection(0, text.length)
			}
		}
	}

	fun getInputText(): String {
		return mContentET.text.toString()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
