/*
 * A dialog fragment that only shows the ProgressWheel from its layout. Unlike ProgressDialog it
 * has no update methods, and its Builder builds and shows it the same way.
 */
package com.hikvision.filebrowser.view.dialog

import android.content.Context
import androidx.annotation.UiThread
import androidx.fragment.app.FragmentManager
import butterknife.BindView
import com.hikvision.filebrowser.view.widget.ProgressWheel

class ProgressNoLimitDialog : BaseDialogFragment<ProgressNoLimitDialog.Builder>() {
	/**
	 * Reading this before the layout is bound throws UninitializedPropertyAccessException.
	 */
	@BindView(display.interactive.filebrowser.R.id.progress_bar)
	lateinit var mProgressBar: ProgressWheel

	override fun getLayoutResId(): Int {
		return display.interactive.filebrowser.R.layout.dialog_progress_no_limit
	}

	override fun setupContext(context: Context) {
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	class Builder : DialogBuilder<Builder>() {
		@UiThread
		fun build(): ProgressNoLimitDialog {
			val dialog = ProgressNoLimitDialog()
			dialog.setup(this)
			return dialog
		}

		@JvmOverloads
		@UiThread
		fun showDialogWithDefaultTag(manager: FragmentManager): ProgressNoLimitDialog {
			// The default tag "ProgressNoLimitDialog" keeps it apart from ProgressDialog's default
			// tag.
			return showDialog(manager, ProgressNoLimitDialog::class.java.simpleName)
		}

		@UiThread
		fun showDialog(manager: FragmentManager, tag: String): ProgressNoLimitDialog {
			val dialog = build()
			dialog.show(manager, tag)
			return dialog
		}
	}
}
