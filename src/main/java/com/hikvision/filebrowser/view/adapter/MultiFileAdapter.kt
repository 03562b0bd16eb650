/*
 * Displays files through view-type delegates over a diff-based item list: a grid row and a linear
 * row for file items, plus a loading row. It also supplies Glide preload requests per item. Select
 * mode is held here and copied into both file delegates whenever it changes, so the init block
 * registers them at construction.
 */
package com.hikvision.filebrowser.view.adapter

import adapter.DiffItemAdapter
import android.view.View
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.presentation.glide.GlideRequests
import com.hikvision.filebrowser.view.adapter.delegate.FileGridDelegate
import com.hikvision.filebrowser.view.adapter.delegate.FileLinearDelegate
import com.hikvision.filebrowser.view.adapter.delegate.LoadingDelegate
import com.wang.baseadapter.model.ListItem
import app.filebrowser.diff.FileItemDiffCallback

class MultiFileAdapter(glide: GlideRequests, listener: FileActionListener) :
    DiffItemAdapter(FileItemDiffCallback()), ListPreloader.PreloadModelProvider<ListItem> {

    private var selectMode = false

    fun setSelectMode(enable: Boolean): Int {
        selectMode = enable
        if (enable) {
            // Turning selection on starts with nothing checked, while turning it off keeps each
            // item's selected flag. The loop casts every item, so the list must hold only
            // FileItems at that moment.
            for (item in items) {
                (item as FileItem).selected = false
            }
        }
        (delegatesManager.getDelegate(VIEW_TYPE_GRID) as? FileGridDelegate)?.apply {
            this.selectable = this@MultiFileAdapter.selectMode
        }
        (delegatesManager.getDelegate(VIEW_TYPE_LINEAR) as? FileLinearDelegate)?.apply {
            this.selectMode = this@MultiFileAdapter.selectMode
        }
        // The new mode goes out as the change payload, so delegates see it as a partial update
        // across all rows.
        notifyItemRangeChanged(0, items.size, enable)
        return items.size
    }

    fun isSelectMode(): Boolean {
        return selectMode
    }

    override fun getPreloadItems(position: Int): MutableList<ListItem> {
        // Returns a one-element view at position, so the preloader asks for a single request per
        // adapter position.
        return this.items.subList(position, position + 1)
    }

    override fun getPreloadRequestBuilder(item: ListItem): RequestBuilder<*>? {
        // The delegates manager picks the builder that matches the item's delegate, and a null
        // result means nothing is preloaded for that item.
        return delegatesManager.getPreloadRequestBuilder(item)
    }

    init {
        delegatesManager.addDelegate(VIEW_TYPE_GRID, FileGridDelegate(glide, listener))
        delegatesManager.addDelegate(VIEW_TYPE_LINEAR, FileLinearDelegate(glide, listener))
        delegatesManager.addDelegate(PRIMARY_SPECIAL_TYPE, LoadingDelegate())
    }

    /**
     * The click, child-click and check callbacks each carry the affected FileItem. Child clicks
     * also carry the view and a type code.
     */
    interface FileActionListener {
        fun onItemClick(position: Int, entry: FileItem)
        fun onItemChildClick(view: View, type: Int, position: Int, entry: FileItem)
        fun onItemCheckChanged(isChecked: Boolean, entry: FileItem)
    }

    companion object {
        const val VIEW_TYPE_GRID = 1
        const val VIEW_TYPE_LINEAR = 2
    }
}
