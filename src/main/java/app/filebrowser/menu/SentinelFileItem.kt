package app.filebrowser.menu

import adapter.BaseDelegateAdapter
import com.hikvision.filebrowser.data.entity.FileItem

/**
 * A placeholder [FileItem] marked with a reserved item type.
 */
class SentinelFileItem : FileItem() {

    /**
     * Every instance carries the view type PRIMARY_SPECIAL_TYPE, set before the object is returned.
     */
    init {
        this.viewType = BaseDelegateAdapter.PRIMARY_SPECIAL_TYPE
    }
}
