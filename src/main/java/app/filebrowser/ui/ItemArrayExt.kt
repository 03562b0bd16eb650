/*
 * Extensions over ItemArray for the file list. Each one scans the items once, in order, and either
 * reports selection state, collects selected paths or content Uris, copies matching items into a
 * new ItemArray, filters by the setting's file-type groups, or inserts into a sorted array. The
 * selection helpers test "is FileItem" and skip other items; only checkSelectionState casts. Uris
 * come from FileUtil.getUriForFile with the given context. New arrays hold the same item objects,
 * not copies.
 */
package app.filebrowser.ui

import android.content.Context
import android.net.Uri
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.presentation.model.FBSetting
import com.hikvision.filebrowser.presentation.util.FileUtil
import com.wang.baseadapter.model.ItemArray
import com.wang.baseadapter.model.ListItem
import java.io.File

/**
 * Every item is cast to FileItem, so an array holding any other ListItem throws ClassCastException. On
 * an empty array the callback gets (true, false, 0).
 */
inline fun <T : ListItem> ItemArray<T>.checkSelectionState(callback: (allSelected: Boolean, anySelected: Boolean, selected: Int) -> Unit) {
    // Starts true, so a single unselected item turns it false for good. Selections [true, false,
    // true] give (false, true, 2).
    var allSelected = true
    var anySelected = false
    var selected = 0
    for (i in 0 until this.size) {
        val fileItem = this[i] as FileItem
        allSelected = allSelected and fileItem.selected
        anySelected = anySelected or fileItem.selected
        if (fileItem.selected) selected++
    }
    callback(allSelected, anySelected, selected)
}

/**
 * Folders (TYPE_DIR) only set hasFolder and add no Uri.
 */
inline fun <T : ListItem> ItemArray<T>.notifySelectionState(context: Context, callback: (uris: ArrayList<Uri>, singleType: Boolean, hasFolder: Boolean, firstItem: FileItem?) -> Unit) {
    val uriList = ArrayList<Uri>()
    var firstItem: FileItem? = null
    // Type of the first selected non-folder item. Every later one is compared against it.
    var singleType: Int? = null
    var repeatedType = true
    var hasFolder = false
    forEach {
        if (it is FileItem && it.selected) {
            if (it.type != FileItem.TYPE_DIR) {
                if (singleType == null) {
                    singleType = it.type
                } else {
                    // singleType reports true when all other selected items share one type, and
                    // also when there are none.
                    repeatedType = repeatedType and (it.type == singleType)
                }
                uriList.add(FileUtil.getUriForFile(context, File(it.path)))
                // Ends as the last selected non-folder item in order, or null when there is none.
                firstItem = it
            } else hasFolder = true
        }
    }
    callback(uriList, repeatedType, hasFolder, firstItem)
}

/**
 * Calls action once per item in array order. Each non-null path becomes a Uri, so the result can
 * be shorter than the array.
 */
inline fun <T : ListItem> ItemArray<T>.mapToUris(context: Context, action: (item: T) -> String?): ArrayList<Uri> {
    val list = ArrayList<Uri>()
    forEach {
        // Items for which action returns null are skipped.
        action(it)?.let { path ->
            list += FileUtil.getUriForFile(context, File(path))
        }
    }
    return list
}

/**
 * A selected-FileItem filter fixed in place of an action. An empty result means no FileItem was
 * selected.
 */
fun <T : ListItem> ItemArray<T>.getSelectedUris(context: Context): ArrayList<Uri> {
    val list = ArrayList<Uri>()
    forEach {
        if (it is FileItem && it.selected) {
            list += FileUtil.getUriForFile(context, File(it.path))
        }
    }
    return list
}

inline fun <T : ListItem> ItemArray<T>.mapToStrings(action: (item: T) -> String?): ArrayList<String> {
    val list = ArrayList<String>()
    forEach {
        action(it)?.let { path ->
            list += path
        }
    }
    return list
}

fun <T : ListItem> ItemArray<T>.getSelectedPaths(): ArrayList<String> {
    val list = ArrayList<String>()
    forEach {
        if (it is FileItem && it.selected) {
            list += it.path
        }
    }
    return list
}

/**
 * Builds a new ItemArray of the items the predicate accepts and leaves the receiver unchanged.
 */
inline fun <T : ListItem> ItemArray<T>.filterItems(action: (item: T) -> Boolean): ItemArray<T> {
    val list = ItemArray<T>()
    forEach {
        if (action(it)) {
            list += it
        }
    }
    return list
}

fun <T : ListItem> ItemArray<T>.getSelectedItems(): ItemArray<T> {
    val list = ItemArray<T>()
    forEach {
        if (it is FileItem && it.selected) {
            list += it
        }
    }
    return list
}

/**
 * Items that are not FileItem are skipped, and a fileType outside the three filters matches nothing.
 */
inline fun <T : ListItem> ItemArray<T>.filterByFileType(fileType: Int, callback: (fileItem: FileItem) -> Unit) {
    forEach {
        if (it is FileItem) {
            when (fileType) {
                FBSetting.FILE_TYPE_PICTURE -> {
                    if (it.type == FileItem.TYPE_IMG) callback(it)
                }
                // The document group is word, spreadsheet, presentation, PDF and text. HTML and
                // archive types are not in it.
                FBSetting.FILE_TYPE_DOCUMENT -> {
                    if (it.type == FileItem.TYPE_DOC || it.type == FileItem.TYPE_XLS
                            || it.type == FileItem.TYPE_PPT
                            || it.type == FileItem.TYPE_PDF
                            || it.type == FileItem.TYPE_TXT) {
                        callback(it)
                    }
                }
                // Audio and video form one group. Images match only under FILE_TYPE_PICTURE.
                FBSetting.FILE_TYPE_AV -> {
                    if (it.type == FileItem.TYPE_AUDIO
                            || it.type == FileItem.TYPE_VIDEO) {
                        callback(it)
                    }
                }
            }

        }
    }
}

/**
 * Assumes the array is already ordered by the same comparator. The item goes before the first
 * element comparing >= 0, so it lands ahead of equal ones: [1, 3, 5] plus 3 inserts at index 1.
 */
inline fun <T : ListItem> ItemArray<T>.insertSorted(sortType: Int, item: T, callback: (insertIndex: Int) -> Unit) {
    // Linear scan: the first element that compares >= 0 against item gives the slot, so the cost
    // grows with the array size.
    val c = FBSetting.getComparator(sortType)
    val size = this.size
    for (i in 0 until size) {
        if (c.compare(this[i], item) >= 0) {
            // add(i, item) shifts the element at i and everything after it one place to the right.
            // The callback gets the index the new item now occupies.
            add(i, item)
            callback(i)
            return
        }
    }
    // Larger than every element, so it is appended and the reported index is size - 1.
    add(item)
    // On an empty array the loop never runs, and this reports index 0.
    callback(this.size - 1)
}
