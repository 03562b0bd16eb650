/*
 * Describes one storage volume: its label, absolute path, mount state, removable and primary
 * flags, and total and available byte counts. The size helpers turn the byte counts into readable
 * strings through Android's Formatter, which needs a Context for its units. Parceling writes the
 * seven fields in declaration order, and CREATOR reads them back in that order.
 */
package com.hikvision.filebrowser.presentation.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.format.Formatter
import kotlinx.parcelize.Parcelize

/**
 * SD卡信息
 */
@Parcelize
class SDCardInfo @JvmOverloads constructor(
        @JvmField var label: String = "", // SD卡名称
        @JvmField var path: String = "", // SD卡绝对路径
        @JvmField var state: String = "", // SD卡状态
        @JvmField var isRemovable: Boolean = false, // SD卡是否可移除
        @JvmField var isPrimary: Boolean = false, // 是否是主存储
        @JvmField var total: Long = 0, // 总存储量（字节）
        @JvmField var available: Long = 0 // 可用存储量（字节）
) : Parcelable {

    fun getTotalSize(context: Context): String = Formatter.formatFileSize(context, total)

    fun getAvailableSize(context: Context): String = Formatter.formatFileSize(context, available)

    /**
     * Used space is derived as total minus available. For example, a total of 32000000000 and an
     * available of 12000000000 give 20000000000 bytes before formatting.
     */
    fun getUsedSize(context: Context): String = Formatter.formatFileSize(context, total - available)

    override fun toString(): String {
        return "SDCardInfo(label='$label', path='$path', state='$state', isRemovable=$isRemovable, isPrimary=$isPrimary, total=$total, available=$available)"
    }

    // What the Parcelize plugin would generate; the plugin does not run in this build.
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(path)
        parcel.writeString(state)
        parcel.writeInt(if (isRemovable) 1 else 0)
        parcel.writeInt(if (isPrimary) 1 else 0)
        parcel.writeLong(total)
        parcel.writeLong(available)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SDCardInfo> {
            // The !! calls expect every string to have been written non-null. writeToParcel only
            // writes the non-null String fields, but a null read here throws NullPointerException.
            override fun createFromParcel(parcel: Parcel): SDCardInfo = SDCardInfo(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readInt() != 0, parcel.readInt() != 0, parcel.readLong(), parcel.readLong()
            )

            override fun newArray(size: Int): Array<SDCardInfo?> = arrayOfNulls(size)
        }
    }

}
