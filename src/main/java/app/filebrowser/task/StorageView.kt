/*
 * Contract for a storage screen covering SD card refresh and lookup, toasts, edit mode and sort
 * dialog state.
 */
package app.filebrowser.task

import com.hikvision.filebrowser.presentation.model.SDCardInfo

interface StorageView {

    fun refreshSdCards()

    fun getSdCards(): MutableList<SDCardInfo?>?

    fun showToast(msg: String)

    fun setEditable(editable: Boolean)

    fun showDialog(sort: Boolean)

    fun updateSort(lastChecked: Boolean, sortByDesc: Boolean, index: Int)
}
