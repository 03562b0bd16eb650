package app.sort

import com.hikvision.filebrowser.data.entity.FileItem
import com.wang.baseadapter.model.ListItem

class NameComparator : Comparator<ListItem> {

    override fun compare(o1: ListItem, o2: ListItem): Int {
        val item = o1 as FileItem
        val item1 = o2 as FileItem
        // items of type 1 are placed before all other items
        if (item.type == 1 && item1.type != 1) {
            return -1
        }
        // Same-type pairs order by name ignoring case; otherwise only o2 is type 1, so o1 goes
        // after.
        return if (item.type == 1 || item1.type != 1)
            item.name.compareTo(item1.name, ignoreCase = true)
        else 1
    }
}
