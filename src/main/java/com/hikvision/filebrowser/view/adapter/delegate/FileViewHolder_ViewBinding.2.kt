package com.hikvision.filebrowser.view.adapter.delegate

import android.view.View
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.hikvision.filebrowser.view.widget.SmoothCheckBox
import display.interactive.filebrowser.R

/**
 * FileLinearDelegate$FileViewHolder_ViewBinding
 *
 */
class `FileLinearDelegate$FileViewHolder_ViewBinding`
/**
 * @param target 目标FileViewHolder
 * @param source 根视图
 */
@UiThread constructor(target: FileLinearDelegate.FileViewHolder, source: View) : Unbinder {
    // Set to null on unbind, so a second unbind throws IllegalStateException.
    private var target: FileLinearDelegate.FileViewHolder? = target

    init {
        // Throws if the id is absent or the view has another type. The description string names
        // the field in that error.
        target.mTypeImg = Utils.findRequiredViewAsType(source, R.id.type_img, "field 'mTypeImg'", AppCompatImageView::class.java)
        target.mNameTV = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTV'", AppCompatTextView::class.java)
        target.mSizeTV = Utils.findRequiredViewAsType(source, R.id.size_tv, "field 'mSizeTV'", AppCompatTextView::class.java)
        target.mSelectCB = Utils.findRequiredViewAsType(source, R.id.select_cb, "field 'mSelectCB'", SmoothCheckBox::class.java)
    }

    override fun unbind() {
        // The view fields stay set because lateinit properties cannot be reset to null.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit view fields cannot be set back to null
        this.target = null

    }

}
