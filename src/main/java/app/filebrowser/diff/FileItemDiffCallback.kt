/*
 * Compares FileItem rows for list diffing: a row's identity is its path, and content equality also
 * compares the displayed fields. Both methods cast with as, so any non-FileItem ListItem in the
 * list throws ClassCastException.
 */
package app.filebrowser.diff

import app.filebrowser.adapter.BaseDiffCallback
import com.hikvision.filebrowser.data.entity.FileItem
import com.wang.baseadapter.model.ListItem

class FileItemDiffCallback : BaseDiffCallback() {
    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        oldItem as FileItem
        newItem as FileItem
        // Same path means same row even if other fields changed; areContentsTheSame then decides
        // whether the row rebinds.
        return oldItem.path == newItem.path
    }

    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        oldItem as FileItem
        newItem as FileItem
        // Includes selected so that toggling selection alone still rebinds the row.
        return oldItem.path == newItem.path
                && oldItem.name == newItem.name
                && oldItem.lastModified == newItem.lastModified
                && oldItem.type == newItem.type
                && oldItem.childCount == newItem.childCount
                && oldItem.size == newItem.size
                && oldItem.selected == newItem.selected
    }

}
