/*
 * Orders FileItems with folders first, then newest first within each group. Files dated 100 and
 * 200 come out as 200, 100, while a folder still precedes any file.
 */
package app.sort

import com.hikvision.filebrowser.data.entity.FileItem
import com.wang.baseadapter.model.ListItem

class TimeDescComparator : Comparator<ListItem> {

    override fun compare(o1: ListItem, o2: ListItem): Int {
        val item = o1 as FileItem
        val item1 = o2 as FileItem
        // folders (TYPE_DIR) are placed before all other items
        if (item.type == FileItem.TYPE_DIR && item1.type != FileItem.TYPE_DIR) return -1
        // Same-type pairs order by descending lastModified; negation leaves folders ahead of
        // the rest.
        return if (item.type == FileItem.TYPE_DIR || item1.type != FileItem.TYPE_DIR) -item.lastModified.compareTo(item1.lastModified) else 1
    }
}
