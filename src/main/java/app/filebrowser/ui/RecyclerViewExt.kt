/*
 * RecyclerView extensions that reach the adapter's ItemArray through ItemArrayProvider. withItems
 * runs a block with that array as receiver and returns the block's result, and items exposes the
 * array as a property.
 */
package app.filebrowser.ui

import androidx.recyclerview.widget.RecyclerView
import com.hikvision.filebrowser.data.entity.FileItem
import adapter.ItemArrayProvider
import com.wang.baseadapter.model.ItemArray
import com.wang.baseadapter.model.ListItem
import java.util.ArrayList

inline fun <R> RecyclerView.withItems(block: ItemArray<ListItem>.() -> R): R {
    // The adapter must implement ItemArrayProvider. A null or different adapter throws on the
    // cast.
    return with((adapter as ItemArrayProvider).items, block)
}

val RecyclerView.items: ItemArray<ListItem>
    get() = (adapter as ItemArrayProvider).items

fun RecyclerView.prepareFileCopy(dest: String, fileItems: ArrayList<FileItem>) {
    (adapter as ItemArrayProvider).items.iterator()
}
