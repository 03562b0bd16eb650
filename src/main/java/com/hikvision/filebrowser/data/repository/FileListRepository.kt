package com.hikvision.filebrowser.data.repository

import com.hikvision.filebrowser.data.entity.FileItem
import com.wang.baseadapter.model.ItemArray
import com.wang.baseadapter.model.ListItem

/**
 * Subscriber for Array<Any> results; subclasses also add file items to an adapter list.
 */
abstract class FileListRepository : BaseSubscriber<Array<Any>>() {
    abstract fun addItems(pid: Int, item: FileItem, itemArray: ItemArray<ListItem>, cached: Boolean)
}
