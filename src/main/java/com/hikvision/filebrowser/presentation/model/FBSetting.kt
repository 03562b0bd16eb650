/*
 * Stores the file browser's display options: which file category to show, whether hidden files
 * appear, grid or list layout, and the sort order. The sort code is read by companion helpers,
 * which map it to a ListItem comparator and classify it as by name or by time and as ascending or
 * descending. The instance methods forward to those helpers with the stored sortType. Parceling is
 * written by hand: writeToParcel writes four ints in field order, and CREATOR reads them back in
 * that same order.
 */
package com.hikvision.filebrowser.presentation.model

import android.os.Parcel
import android.os.Parcelable
import com.wang.baseadapter.model.ListItem
import kotlinx.parcelize.Parcelize
import app.sort.NameComparator
import app.sort.NameDescComparator
import app.sort.TimeComparator
import app.sort.TimeDescComparator

/**
 * 文件浏览器设置选项
 */
@Parcelize
class FBSetting(
    @JvmField var fileType: Int = FILE_TYPE_ALL, // 文件类型
    @JvmField var showHide: Boolean = false, // 是否显示隐藏文件
    @JvmField var grid: Boolean = true, // true为网格显示，false为列表显示
    @JvmField @Sort var sortType: Int = SORT_NAME_ASC // 排序方式
) : Parcelable {

    companion object {
        const val FILE_TYPE_ALL = 0 // 所有文件
        const val FILE_TYPE_PICTURE = 1 // 图片
        const val FILE_TYPE_DOCUMENT = 2 // 文档
        const val FILE_TYPE_AV = 3 // 音视频

        const val SORT_NAME_ASC = 1 // 按名称升序
        const val SORT_NAME_DESC = 2 // 按名称降序
        const val SORT_TIME_ASC = 3 // 按时间升序
        const val SORT_TIME_DESC = 4 // 按时间降序

        @JvmStatic
        fun getComparator(sortType: Int): Comparator<ListItem> {
            // Any value other than 2, 3 or 4 falls back to name ascending, including unknown
            // codes; for example, sortType 0 gives NameComparator.
            return when (sortType) {
                SORT_NAME_DESC -> NameDescComparator()
                SORT_TIME_ASC -> TimeComparator()
                SORT_TIME_DESC -> TimeDescComparator()
                else -> NameComparator()
            }
        }

        @JvmStatic
        fun isSortByName(sortType: Int): Boolean {
            return sortType == SORT_NAME_ASC || sortType == SORT_NAME_DESC
        }

        @JvmStatic
        fun isSortByTime(sortType: Int): Boolean {
            return sortType == SORT_TIME_ASC || sortType == SORT_TIME_DESC
        }

        /**
         * A code outside 1–4 makes all four classifiers return false, so an unknown code is
         * neither ascending nor descending, even though getComparator sorts it by name ascending.
         */
        @JvmStatic
        fun isAscending(sortType: Int): Boolean {
            return sortType == SORT_NAME_ASC || sortType == SORT_TIME_ASC
        }

        @JvmStatic
        fun isDescending(sortType: Int): Boolean {
            return sortType == SORT_NAME_DESC || sortType == SORT_TIME_DESC
        }

        // What the Parcelize plugin would generate; the plugin does not run in this build.
        @JvmField
        val CREATOR = object : Parcelable.Creator<FBSetting> {
            // Arguments are read in exactly the order writeToParcel writes them, and any nonzero
            // int becomes true for the two booleans.
            override fun createFromParcel(parcel: Parcel): FBSetting = FBSetting(
                parcel.readInt(), parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt()
            )

            override fun newArray(size: Int): Array<FBSetting?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Booleans are stored as 1 or 0 ints. Reordering these writes requires the same change in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fileType)
        parcel.writeInt(if (showHide) 1 else 0)
        parcel.writeInt(if (grid) 1 else 0)
        parcel.writeInt(sortType)
    }

    /**
     * Marker annotation placed on sortType; it declares no members.
     */
    annotation class Sort

    fun isSortByName(): Boolean = isSortByName(sortType)

    fun isSortByTime(): Boolean = isSortByTime(sortType)

    fun isAscending(): Boolean = isAscending(sortType)

    fun isDescending(): Boolean = isDescending(sortType)

    fun getComparator(): Comparator<ListItem> = getComparator(sortType)
}
