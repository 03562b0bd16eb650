/*
 * Wires a PathViewHolder to its item views. The constructor looks up the name text view and the
 * arrow image in the source view and stores them in the holder's fields. It also sends debounced
 * clicks on the name view to onPathClick. unbind undoes this by nulling those fields and the click
 * listener, and it may run only once.
 */
package com.hikvision.filebrowser.view.widget

import android.view.View
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import display.interactive.filebrowser.R

// ButterKnife finds this class by the holder's binary name plus "_ViewBinding"
class `PathLayout$PathAdapter$PathViewHolder_ViewBinding` @UiThread constructor(
    target: PathLayout.PathAdapter.PathViewHolder, source: View
) : Unbinder {
    /**
     * Non-null from construction until unbind, then null to mark the bindings as cleared.
     */
    private var target: PathLayout.PathAdapter.PathViewHolder?

    private var nameView: View? = null

    init {
        this.target = target
        var view = Utils.findRequiredView(source, R.id.name_tv, "field 'mNameTV' and method 'onPathClick'")
        target.mNameTV = Utils.castView(view, R.id.name_tv, "field 'mNameTV'", AppCompatTextView::class.java)
        // Kept so unbind can detach the click listener.
        nameView = view
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View?) {
                target.onPathClick()
            }
        })
        target.mArrowImg = Utils.findRequiredViewAsType(source,
            R.id.arrow_img, "field 'mArrowImg'", AppCompatImageView::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.mNameTV = null
        target.mArrowImg = null

        nameView?.setOnClickListener(null)
        nameView = null
    }
}
