/*
 * A message dialog with an optional "same" row, a checkbox and its label, under the text. Builder
 * collects the content, the row text and the checkbox listener, and setupContext copies them into
 * the bound views. Because the class and the Builder's methods are open, a subclass can override
 * build.
 */
package com.hikvision.filebrowser.view.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import butterknife.BindView
import butterknife.OnClick
import com.hikvision.filebrowser.view.widget.SmoothCheckBox

open class TextDialog : BaseDialogFragment<TextDialog.Builder>() {
	@BindView(display.interactive.filebrowser.R.id.content_tv)
	lateinit var mContentTV: AppCompatTextView
	@BindView(display.interactive.filebrowser.R.id.same_cb)
	lateinit var mSameCB: SmoothCheckBox
	@BindView(display.interactive.filebrowser.R.id.same_tv)
	lateinit var mSameTV: AppCompatTextView
	@BindView(display.interactive.filebrowser.R.id.same_view)
	lateinit var mSameView: LinearLayout

	override fun getLayoutResId(): Int {
		return display.interactive.filebrowser.R.layout.dialog_text
	}

	override fun setupContext(context: Context) {
		// Null content leaves the text view empty, since TextView treats null text as empty.
		mContentTV.setText(builder.content)
		val sameText = builder.sameText
		// The row is shown only for non-empty sameText; otherwise GONE hides it and it takes no
		// space.
		if (sameText.isNullOrEmpty()) {
			mSameView.visibility = View.GONE
		} else {
			mSameTV.setText(builder.sameText)
			mSameView.visibility = View.VISIBLE
		}
		// The listener is attached whether or not the row is shown.
		mSameCB.setOnCheckedChangeListener(builder.sameListener)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	@OnClick(display.interactive.filebrowser.R.id.same_view)
	fun onSame() {
		// Tapping the row flips the box as well, so the text behaves as part of the checkbox.
		mSameCB.setChecked(!mSameCB.isChecked, true)
	}

	open class Builder : DialogBuilder<Builder>() {
		/**
		 * Plain properties that setupContext reads; all three may stay null.
		 */
		var content: CharSequence? = null
		var sameText: CharSequence? = null
		var sameListener: SmoothCheckBox.OnCheckedChangeListener? = null

		/**
		 * Hears the "same" checkbox; the buttons keep their own callbacks.
		 */
		fun withSameListener(sameListener: SmoothCheckBox.OnCheckedChangeListener?): Builder {
			this.sameListener = sameListener
			return this
		}

		fun withContent(textString: CharSequence?): Builder {
			this.content = textString
			return this
		}

		fun withSameText(textString: CharSequence?): Builder {
			this.sameText = textString
			return this
		}

		@UiThread
		open fun build(): TextDialog {
			val dialog = TextDialog()
			dialog.setup(this)
			return dialog
		}

		@JvmOverloads
		@UiThread
		open fun showDialogWithDefaultTag(manager: FragmentManager): TextDialog {
			return showDialog(manager, TextDialog::class.java.simpleName)
		}

		@UiThread
		open fun showDialog(manager: FragmentManager, tag: String): TextDialog {
			// This calls the overridable build, so a subclass that overrides build is shown
			// through this same path.
			val dialog: TextDialog = build()
			dialog.show(manager, tag)
			return dialog
		}
	}
}
