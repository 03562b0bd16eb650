/*
 * Holds a storage entry's mount-state type, position and card info, exposed as JvmField fields.
 */
package app.storage

import com.hikvision.filebrowser.presentation.model.SDCardInfo

class StorageItem(@JvmField val type: Int, @JvmField val position: Int, @JvmField val sdCardInfo: SDCardInfo) {

    companion object {
        const val TYPE_MOUNTED = 1
        const val TYPE_UNMOUNTED = 2
    }
}
