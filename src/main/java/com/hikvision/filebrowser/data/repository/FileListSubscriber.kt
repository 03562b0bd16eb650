/*
 * Declares the callback that FileRepository.deleteItems calls on the main thread for each item it
 * removed from the shown list or kept in it.
 */
package com.hikvision.filebrowser.data.repository

import com.hikvision.filebrowser.data.entity.FileItem
import com.wang.baseadapter.model.ItemArray
import com.wang.baseadapter.model.ListItem

/**
 * Subscriber for Array<Any> results; subclasses also hear of each changed file item.
 */
abstract class FileListSubscriber : BaseSubscriber<Array<Any>>() {
    abstract fun onItemChanged(position: Int, item: FileItem, items: ItemArray<ListItem>, selected: Boolean)
}
