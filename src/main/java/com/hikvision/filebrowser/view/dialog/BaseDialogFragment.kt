/*
 * Base for dialog fragments driven by a DialogBuilder. setup must run before the fragment creates
 * its dialog or view, since onCreateDialog, onCreateView, the click handlers and the dismiss and
 * cancel callbacks all read the lateinit builder. onCreateDialog builds a KeyboardAwareDialog from
 * the builder's listeners and gravity. onCreateView inflates the subclass layout, binds views,
 * applies title and button text, then calls setupView and setupContext in that order. Disposables
 * registered by subclasses are cleared together with the view binding in onDestroyView.
 */
package com.hikvision.filebrowser.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.appcompat.widget.AppCompatButton
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Optional
import butterknife.Unbinder
import dagger.android.support.DaggerAppCompatDialogFragment
import display.interactive.filebrowser.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmField

abstract class BaseDialogFragment<Builder : DialogBuilder<*>> : DaggerAppCompatDialogFragment() {

    /**
     * Read before setup has run, this throws UninitializedPropertyAccessException.
     */
    lateinit var builder: Builder

    private var unbinder: Unbinder? = null

    @BindView(R.id.title_tv)
    @JvmField
    var mTitleTV: androidx.appcompat.widget.AppCompatTextView? = null

    @BindView(R.id.positive_btn)
    @JvmField
    var mPositiveBtn: androidx.appcompat.widget.AppCompatButton? = null

    @BindView(R.id.negative_btn)
    @JvmField
    var mNegativeBtn: androidx.appcompat.widget.AppCompatButton? = null

    /**
     * setStyle takes effect only if it runs before the dialog is created, which is why the builder
     * is applied here and not in onCreateDialog.
     */
    fun setup(builder: Builder) {
        this.builder = builder
        setStyle(builder.style, builder.theme)
        this.isCancelable = builder.cancelable
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = KeyboardAwareDialog(requireContext(), theme).apply {
            setCanceledOnTouchOutside(builder.cancelableOnTouchOutside)
            setOnShowListener(builder.showListener)
            setOnKeyListener(builder.keyListener)
            // The window gravity is left at its default unless gravitySet is true.
            if (builder.gravitySet)
                window?.setGravity(builder.gravity)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(getLayoutResId(), container, false)

        // Binding must come before applyBuilder so that the title and button fields are set when
        // their text is applied.
        unbinder = ButterKnife.bind(this, rootView)

        applyBuilder()
        setupView(rootView)
        setupContext(requireContext())

        (rootView.parent as? ViewGroup)?.removeView(rootView)

        return rootView
    }

    private fun applyBuilder() {
        // Title color
        if (builder.colorSet) {
            mTitleTV?.setTextColor(builder.color)
        }

        // Title
        mTitleTV?.text = builder.title

        // Positive button
        setButtonText(mPositiveBtn, builder.positiveText)

        // Negative button
        setButtonText(mNegativeBtn, builder.negativeText)
    }

    /**
     * Null or empty text hides the button with GONE, so it takes no space. For example,
     * negativeText "" leaves only the positive button showing.
     */
    private fun setButtonText(button: AppCompatButton?, text: CharSequence?) {
        button?.let {
            if (TextUtils.isEmpty(text)) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.text = text
            }
        }
    }


    // -----------------------------------
    // Event handling
    // -----------------------------------

    @Optional
    @OnClick(R.id.negative_btn)
    fun onNegative() {
        // If cancelableOnBack is true, the dialog always dismisses. If it is false, it dismisses
        // only when there is no negative callback, which leaves dismissal to the callback. Either
        // way the callback runs after any dismiss request.
        if (!builder.cancelableOnBack) {
            if (builder.negativeCallback == null) {
                dismiss()
            }
        } else {
            dismiss()
        }

        builder.negativeCallback?.onDialogAction(this, NEGATIVE)
    }

    @Optional
    @OnClick(R.id.positive_btn)
    fun onPositive() {
        // Follows the same rule as onNegative, but for the positive callback and POSITIVE.
        if (!builder.cancelableOnBack) {
            if (builder.positiveCallback == null) {
                dismiss()
            }
        } else {
            dismiss()
        }

        builder.positiveCallback?.onDialogAction(this, POSITIVE)
    }

    override fun dismiss() {
        // Routing every dismiss through dismissAllowingStateLoss keeps a dismiss that comes after
        // the host saved its state from throwing IllegalStateException.
        dismissAllowingStateLoss()
    }

    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable?) {
        // Null disposables are ignored, so callers can pass a result that may be absent without
        // checking it first.
        disposable?.let { disposables.add(it) }
    }

    fun removeDisposable(disposable: Disposable?) {
        // CompositeDisposable.remove also disposes what it removes, so this ends the subscription
        // as well as untracking it.
        disposable?.let { disposables.remove(it) }
    }

    protected abstract fun getLayoutResId(): Int

    protected open fun setupView(rootView: View) {

    }

    protected abstract fun setupContext(ctx: Context)

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        builder.dismissListener?.onDismiss(dialog)
    }

    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        builder.cancelListener?.onCancel(dialog)
    }

    override fun onDestroyView() {
        // clear disposes every tracked subscription but leaves the container usable, so later
        // addDisposable calls still work.
        disposables.clear()

        unbinder?.unbind()

        super.onDestroyView()
    }

    companion object {
        /**
         * The handlers here send only POSITIVE and NEGATIVE.
         */
        const val POSITIVE = 1
        const val NEUTRAL = 2
        const val NEGATIVE = 3
    }

    /**
     * Limits the which argument of onDialogAction to these three constants when it is checked by
     * lint.
     */
    @IntDef(POSITIVE, NEUTRAL, NEGATIVE)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class DialogAction

    interface DialogActionListener {
        fun onDialogAction(dialog: BaseDialogFragment<out DialogBuilder<*>>, @DialogAction which: Int)
    }

}
