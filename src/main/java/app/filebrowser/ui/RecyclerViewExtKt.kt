package app.filebrowser.ui

import androidx.recyclerview.widget.RecyclerView
import com.hikvision.filebrowser.data.entity.FileItem
import com.wang.baseadapter.IItemArrayAdapter
import com.wang.baseadapter.model.ItemArray
import com.wang.baseadapter.model.ListItem
import java.util.ArrayList

inline fun <R> RecyclerView.withItems(block: ItemArray<ListItem>.() -> R): R {
    // The adapter must implement IItemArrayAdapter. A null or different adapter throws on the
    // cast.
    return with((adapter as IItemArrayAdapter).items, block)
}

val RecyclerView.items: ItemArray<ListItem>
    get() = (adapter as IItemArrayAdapter).items

fun RecyclerView.prepareFileCopy(dest: String, fileItems: ArrayList<FileItem>) {
    (adapter as IItemArrayAdapter).items.iterator()
}
