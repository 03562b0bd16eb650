package app.sort

import com.hikvision.filebrowser.data.entity.FileItem
import com.wang.baseadapter.model.ListItem

class NameComparator : Comparator<ListItem> {

    override fun compare(o1: ListItem, o2: ListItem): Int {
        val item = o1 as FileItem
        val item1 = o2 as FileItem
        // folders (TYPE_DIR) are placed before all other items
        if (item.type == FileItem.TYPE_DIR && item1.type != FileItem.TYPE_DIR) {
            return -1
        }
        // Same-type pairs order by name ignoring case; otherwise only o2 is a folder, so o1 goes
        // after.
        return if (item.type == FileItem.TYPE_DIR || item1.type != FileItem.TYPE_DIR)
            item.name.compareTo(item1.name, ignoreCase = true)
        else 1
    }
}
