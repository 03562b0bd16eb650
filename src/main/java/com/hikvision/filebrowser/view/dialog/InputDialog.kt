/*
 * A dialog with a single text field, configured in setupContext from its Builder's text, hint and
 * maxLength. Builder takes its own subclass type as T, so each with* call returns that subclass
 * through an unchecked cast for chaining.
 */
package com.hikvision.filebrowser.view.dialog

import android.content.Context
import android.text.InputFilter
import androidx.annotation.UiThread
import androidx.fragment.app.FragmentManager
import butterknife.BindView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import display.interactive.filebrowser.R
import kotlin.math.max

/**
 * 输入框弹窗
 */
open class InputDialog<T : DialogBuilder<*>> : BaseDialogFragment<T>() {

    @BindView(R.id.content_et)
    lateinit var mContentET: TextInputEditText

    @BindView(R.id.content_til)
    lateinit var mContentTIL: TextInputLayout

    override fun setupContext(context: Context) {
        // The local val shadows the inherited builder; any builder that is not an
        // InputDialog.Builder fails here with ClassCastException.
        val builder = builder as InputDialog.Builder<*>
        if (!builder.text.isNullOrEmpty()) {
            mContentET.setText(builder.text)
        }

        if (builder.hint.isNullOrEmpty()) {
            if (builder.text.isNullOrEmpty()) {
                // With neither hint nor text, the floating hint is turned off and all input
                // filters are cleared.
                mContentTIL.isHintEnabled = false
                mContentET.filters = arrayOf()
            } else {
                // Without a hint, the preset text also serves as the hint.
                mContentTIL.isHintEnabled = true
                mContentET.hint = builder.text
            }

        } else {
            mContentTIL.isHintEnabled = true
            mContentET.hint = builder.hint
        }

        // A maxLength of 0 means no limit, with no counter; for 20 the counter shows n/20 and the
        // filter cuts input at 20 characters.
        if (builder.maxLength == 0) {
            mContentTIL.isCounterEnabled = false
        } else {
            mContentTIL.isCounterEnabled = true
            mContentTIL.counterMaxLength = builder.maxLength

            mContentET.filters = arrayOf(InputFilter.LengthFilter(builder.maxLength))
        }
    }

    override fun getLayoutResId(): Int =
        R.layout.dialog_input

    override fun onDestroyView() {
        super.onDestroyView()
    }


    abstract class Builder<T : DialogBuilder<*>> : DialogBuilder<T>() {

        var text: CharSequence? = null

        var hint: CharSequence? = null

        /**
         * 最大长度
         */
        var maxLength: Int = 0

        fun withText(text: CharSequence?): T {
            this.text = text
            // The cast only holds when T is the concrete builder class that extends this one.
            return  this as T
        }

        fun withHint(hint: CharSequence?): T {
            this.hint = hint
            return this as T
        }

        fun withMaxLength(maxLength: Int): T {
            // Negative lengths are clamped, so -5 becomes 0, which means no limit.
            this.maxLength = max(0, maxLength)
            return this as T
        }

        @UiThread
        open fun create(): InputDialog<T> {
            val dialog: InputDialog<T> =
                InputDialog()
            dialog.setup(this as T)
            return dialog
        }

        @UiThread
        @JvmOverloads
        open fun show(
            manager: FragmentManager,
            tag: String = InputDialog::class.java.simpleName
        ): InputDialog<T> {
            val dialog =
                create()
            dialog.show(manager, tag)
            return dialog
        }

    }
}
