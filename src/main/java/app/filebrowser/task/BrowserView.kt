/*
 * Contract for the browsing screen: callers push paths, items, storage cards, loading state and
 * view or sort modes into it, and read back its current path, positions, item counts and selection
 * mode.
 */
package app.filebrowser.task

import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.presentation.model.SDCardInfo

interface BrowserView {

    fun showNoResults()

    fun showPath(path: String, showAddressBar: Boolean, scrollToTop: Boolean)

    fun getPosition(backward: Boolean): Int

    fun setCurrentPosition(position: Int?)

    val isSelectionMode: Boolean

    fun countItems(onlyFiles: Boolean): Int

    fun refresh()

    fun setFileItem(item: FileItem?)

    fun setLoading(isLoading: Boolean)

    fun getCurrentPath(): String

    fun setStorageCards(list: MutableList<SDCardInfo?>, isStorage: Boolean)

    fun setViewMode(viewMode: Int)
    fun setSortMode(sortMode: Int)

    fun clearSelection()
}
