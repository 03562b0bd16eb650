/*
 * A dialog fragment showing a NumberProgressBar and a status line, which the caller updates
 * through setProgress and showWillComplete after the Builder has created and shown it.
 */
package com.hikvision.filebrowser.view.dialog

import android.content.Context
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import butterknife.BindView
import com.daimajia.numberprogressbar.NumberProgressBar

class ProgressDialog : BaseDialogFragment<ProgressDialog.Builder>() {
	/**
	 * Both views are nullable, so the update methods do nothing while these are null.
	 */
	@BindView(display.interactive.filebrowser.R.id.progress_bar)
	@JvmField
	var mProgressBar: NumberProgressBar? = null

	@BindView(display.interactive.filebrowser.R.id.will_tv)
	@JvmField
	var mWillTV: AppCompatTextView? = null

	override fun getLayoutResId(): Int {
		return display.interactive.filebrowser.R.layout.dialog_process
	}

	override fun setupContext(context: Context) {
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	fun setProgress(progress: Int) {
		mProgressBar?.setProgress(progress)
	}

	/**
	 * Switches to the near-done text, turns off cancelling and disables the negative button, so
	 * the task can no longer be cancelled from this dialog.
	 */
	fun showWillComplete() {
		mWillTV?.setText(display.interactive.filebrowser.R.string.will_completed)
		setCancelable(false)
		mNegativeBtn?.setEnabled(false)
	}

	class Builder : DialogBuilder<Builder>() {
		@UiThread
		fun build(): ProgressDialog {
			val dialog = ProgressDialog()
			dialog.setup(this)
			return dialog
		}

		@JvmOverloads
		@UiThread
		fun showDialogWithDefaultTag(manager: FragmentManager): ProgressDialog {
			// The default tag is the class's simple name, "ProgressDialog".
			return showDialog(manager, ProgressDialog::class.java.simpleName)
		}

		@UiThread
		fun showDialog(manager: FragmentManager, tag: String): ProgressDialog {
			val dialog = build()
			dialog.show(manager, tag)
			return dialog
		}
	}
}
