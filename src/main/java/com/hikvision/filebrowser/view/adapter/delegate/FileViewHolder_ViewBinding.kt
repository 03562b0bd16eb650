/*
 * Binding classes that find a file view holder's four views by id and assign them to its lateinit
 * fields. unbind releases the holder. ButterKnife.bind looks a binding up by the holder's binary
 * class name plus _ViewBinding and calls its (holder, View) constructor, which is why the class
 * names contain $. A second class does the same lookups for FileLinearDelegate's holder.
 */
package com.hikvision.filebrowser.view.adapter.delegate

import android.view.View
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.hikvision.filebrowser.view.widget.SmoothCheckBox
import display.interactive.filebrowser.R

class `FileGridDelegate$FileViewHolder_ViewBinding` @UiThread constructor(holder: FileGridDelegate.FileViewHolder, view: View) :
    Unbinder {
    private var holder: FileGridDelegate.FileViewHolder? = null

    init {
        this.holder = holder
        // findRequiredViewAsType throws an IllegalStateException naming the field if the id is
        // missing or the view has a different type.
        holder.mTypeImg = Utils.findRequiredViewAsType<AppCompatImageView>(
            view,
            R.id.type_img,
            "field 'mTypeImg'",
            AppCompatImageView::class.java
        )
        holder.mNameTV = Utils.findRequiredViewAsType<AppCompatTextView>(
            view,
            R.id.name_tv,
            "field 'mNameTV'",
            AppCompatTextView::class.java
        )
        holder.mSizeTV = Utils.findRequiredViewAsType<AppCompatTextView>(
            view,
            R.id.size_tv,
            "field 'mSizeTV'",
            AppCompatTextView::class.java
        )
        holder.mSelectCB = Utils.findRequiredViewAsType(
            view,
            R.id.select_cb,
            "field 'mSelectCB'",
            SmoothCheckBox::class.java
        )
    }

    override fun unbind() {
        val holder = this.holder
        // A second unbind fails here, because the holder reference was set to null by the first.
        checkNotNull(holder) { "Bindings already cleared." }
        this.holder = null
        // lateinit 属性不能直接赋 null，按字段名清除绑定的控件
        val holderClass = FileGridDelegate.FileViewHolder::class.java
        // getField sees only public fields. Kotlin gives a lateinit property's backing field the
        // property's visibility, so these public properties can be found and set to null
        // reflectively.
        holderClass.getField("mTypeImg").set(holder, null)
        holderClass.getField("mNameTV").set(holder, null)
        holderClass.getField("mSizeTV").set(holder, null)
        holderClass.getField("mSelectCB").set(holder, null)
    }
}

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
    // Kept nullable so that unbind can tell whether the bindings were already released.
    private var target: FileLinearDelegate.FileViewHolder? = target

    init {
        target.mTypeImg = Utils.findRequiredViewAsType(source, R.id.type_img, "field 'mTypeImg'", AppCompatImageView::class.java)
        target.mNameTV = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTV'", AppCompatTextView::class.java)
        target.mSizeTV = Utils.findRequiredViewAsType(source, R.id.size_tv, "field 'mSizeTV'", AppCompatTextView::class.java)
        target.mSelectCB = Utils.findRequiredViewAsType(source, R.id.select_cb, "field 'mSelectCB'", SmoothCheckBox::class.java)
    }

    override fun unbind() {
        this.target ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit view fields cannot be set back to null
        this.target = null

    }

}
