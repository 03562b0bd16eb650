package app.sort

import com.hikvision.filebrowser.data.entity.FileItem
import com.wang.baseadapter.model.ListItem

class NameDescComparator : Comparator<ListItem> {

    override fun compare(o1: ListItem, o2: ListItem): Int {
        val item = o1 as FileItem
        val item1 = o2 as FileItem
        // folders (TYPE_DIR) are placed before all other items
        if (item.type == FileItem.TYPE_DIR && item1.type != FileItem.TYPE_DIR) {
            return -1
        }
        // Same-type pairs order by name descending; folders still lead because only the name
        // comparison is negated.
        return if (item.type == FileItem.TYPE_DIR || item1.type != FileItem.TYPE_DIR)
            -item.name.compareTo(item1.name, ignoreCase = true)
        else 1
    }
}
