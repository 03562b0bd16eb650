package app.filebrowser.menu

import com.hikvision.filebrowser.data.entity.FileItem

/**
 * A placeholder [FileItem] marked with a reserved item type.
 */
class SentinelFileItem : FileItem() {

    /**
     * Every instance carries the same type, Int.MAX_VALUE - 1, set before the object is returned.
     */
    init {
        this.viewType = Int.MAX_VALUE - 1
    }
}
