/*
 * Describes one file or directory for list display. loadFile fills path, name, category, child
 * count or size and modification time from a File, and the icon loaders map the category to grid
 * or list drawables. The MIME type is computed lazily from the path and cached until loadFile
 * clears it. equals and hashCode use the same fields, so two items loaded from an unchanged file
 * compare equal.
 */
package com.hikvision.filebrowser.data.entity

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.Formatter
import com.wang.baseadapter.model.ListItem
import display.interactive.filebrowser.R
import app.filebrowser.ui.fileCategory
import app.filebrowser.ui.mimeType
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

open class FileItem constructor() : ListItem() {
    /**
     * Marks the type field; it carries no values itself and is kept at runtime.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FIELD)
    annotation class FileType;

    constructor(file: File, showHide: Boolean) : this() {
        loadFile(file, showHide)
    }

    @JvmField
    var path: String = ""

    @JvmField
    var name: String = ""

    @JvmField
    @FileType
    var type: Int = TYPE_UNKNOWN

    /**
     * Null means the MIME type has not yet been computed for the current path.
     */
    private var cachedMimeType: String? = null

    val mimeType: String
        get() {
            if (cachedMimeType == null) {
                cachedMimeType = File(path).mimeType
            }
            return cachedMimeType!!
        }

    /**
     * Filled only for directories; size is filled only for other files.
     */
    @JvmField
    var childCount: Int = 0

    @JvmField
    var lastModified: Long = 0

    @JvmField
    var size: Long = 0

    @JvmField
    var selected: Boolean = false

    fun loadFile(file: File, showHide: Boolean) {
        this.path = file.absolutePath
        this.name = file.name
        // Clearing cachedMimeType makes mimeType be recomputed for the new path.
        this.type = file.fileCategory.apply { cachedMimeType = null }
        if (type == TYPE_DIR) {
            // Hidden children count only when showHide is true, and a null listing from an
            // unreadable directory gives 0.
            childCount = file.list { dir, filename -> showHide || File(dir, filename).isHidden.not() }?.size ?: 0
        } else {
            size = file.length()
        }
        lastModified = file.lastModified()
    }

    @SuppressLint("SwitchIntDef")
    fun loadGridIcon(callback: (icon: Int, video: Boolean) -> Unit) {
        // The second argument is true only for video, image and APK types, and unlisted type codes
        // fall back to the unknown icon.
        when (type) {
            TYPE_DIR -> callback.invoke(R.mipmap.ic_dir_grid, false)
            TYPE_BOARD -> callback.invoke(R.mipmap.ic_board_grid, false)
            TYPE_DOC -> callback.invoke(R.mipmap.ic_doc_grid, false)
            TYPE_HTML -> callback.invoke(R.mipmap.ic_html_grid, false)
            TYPE_AUDIO -> callback.invoke(R.mipmap.ic_audio_grid, false)
            TYPE_VIDEO -> callback.invoke(R.mipmap.ic_video_grid, true)
            TYPE_IMG -> callback.invoke(R.mipmap.ic_img_grid, true)
            TYPE_PDF -> callback.invoke(R.mipmap.ic_pdf_grid, false)
            TYPE_PPT -> callback.invoke(R.mipmap.ic_ppt_grid, false)
            TYPE_TXT -> callback.invoke(R.mipmap.ic_txt_grid, false)
            TYPE_XLS -> callback.invoke(R.mipmap.ic_xls_grid, false)
            TYPE_ZIP -> callback.invoke(R.mipmap.ic_zip_grid, false)
            TYPE_APK -> callback.invoke(R.mipmap.ic_apk_grid, true)
            TYPE_UNKNOWN -> callback.invoke(R.mipmap.ic_unknown_grid, false)
            else -> callback.invoke(R.mipmap.ic_unknown_grid, false)
        }
    }

    @SuppressLint("SwitchIntDef")
    fun loadLinerIcon(callback: (icon: Int, video: Boolean) -> Unit) {
        when (type) {
            TYPE_DIR -> callback.invoke(R.mipmap.ic_dir_liner, false)
            TYPE_BOARD -> callback.invoke(R.mipmap.ic_board_liner, false)
            TYPE_DOC -> callback.invoke(R.mipmap.ic_doc_liner, false)
            TYPE_HTML -> callback.invoke(R.mipmap.ic_html_liner, false)
            TYPE_AUDIO -> callback.invoke(R.mipmap.ic_audio_liner, false)
            TYPE_VIDEO -> callback.invoke(R.mipmap.ic_video_liner, true)
            TYPE_IMG -> callback.invoke(R.mipmap.ic_img_liner, true)
            TYPE_PDF -> callback.invoke(R.mipmap.ic_pdf_liner, false)
            TYPE_PPT -> callback.invoke(R.mipmap.ic_ppt_liner, false)
            TYPE_TXT -> callback.invoke(R.mipmap.ic_txt_liner, false)
            TYPE_XLS -> callback.invoke(R.mipmap.ic_xls_liner, false)
            TYPE_ZIP -> callback.invoke(R.mipmap.ic_zip_liner, false)
            TYPE_APK -> callback.invoke(R.mipmap.ic_apk_liner, true)
            TYPE_UNKNOWN -> callback.invoke(R.mipmap.ic_unknown_liner, false)
            else -> callback.invoke(R.mipmap.ic_unknown_liner, false)
        }
    }

    val lastModifiedText: String
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(lastModified)

    /**
     * Gives a human-readable size, so 1536 bytes shows as roughly 1.5 kB.
     */
    fun getSizeText(context: Context): String = Formatter.formatFileSize(context, size)

    /**
     * 1 for images, 2 for documents, 3 for audio and video, 0 for everything else.
     */
    fun getCategory(): Int {
        return when (type) {
            FileItem.TYPE_DOC, FileItem.TYPE_PDF, FileItem.TYPE_PPT, FileItem.TYPE_TXT, FileItem.TYPE_XLS -> 2
            FileItem.TYPE_AUDIO, FileItem.TYPE_VIDEO -> 3
            FileItem.TYPE_IMG -> 1
            else -> 0
        }
    }

    companion object {
        /**
         * type holds one of these values from 1 to 14, and TYPE_UNKNOWN is its default until
         * loadFile runs.
         */
        const val TYPE_DIR = 1
        const val TYPE_BOARD = 2
        const val TYPE_DOC = 3
        const val TYPE_HTML = 4
        const val TYPE_AUDIO = 5
        const val TYPE_VIDEO = 6
        const val TYPE_PDF = 7
        const val TYPE_PPT = 8
        const val TYPE_TXT = 9
        const val TYPE_XLS = 10
        const val TYPE_ZIP = 11
        const val TYPE_IMG = 12
        const val TYPE_APK = 13
        const val TYPE_UNKNOWN = 14
    }

    /**
     * selected is not compared, so toggling selection keeps equality. mimeType is compared,
     * not cachedMimeType, so the result does not depend on whether mimeType has been read.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FileItem) {
            return false
        }
        if (path != other.path) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (lastModified != other.lastModified) {
            return false
        }
        // Reading mimeType here fills the cache of both items as a side effect.
        if (mimeType != other.mimeType) {
            return false
        }
        if (type != other.type) {
            return false
        }
        if (childCount != other.childCount) {
            return false
        }
        if (size != other.size) {
            return false
        }
        return true
    }

    /**
     * Uses the same fields as equals, so equal items hash alike; the Int fields type and
     * childCount are added directly.
     */
    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + lastModified.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + type
        result = 31 * result + childCount
        result = 31 * result + size.hashCode()
        return result
    }
}
