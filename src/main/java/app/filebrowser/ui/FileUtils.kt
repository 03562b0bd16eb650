package app.filebrowser.ui

import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.presentation.util.MediaTypes
import com.hikvision.filebrowser.presentation.util.MimeTypes
import java.io.File
import java.util.Locale

/**
 * 获取文件分类类型
 */
val File.fileCategory: Int
    get() {
        // Stays TYPE_UNKNOWN when the path is neither a directory nor a regular file (for example, a
        // missing path), or when no check below matches.
        var category = FileItem.TYPE_UNKNOWN
        // The directory test comes first, so a directory named like "clip.mp4" is still TYPE_DIR
        // and never reaches the media checks.
        if (isDirectory)
            category = FileItem.TYPE_DIR
        else if (isFile) {
            // The first matching check wins. Reordering these changes the category of any file
            // that more than one check accepts.
            when {
                MediaTypes.isHikFile(this) -> category = FileItem.TYPE_BOARD
                MediaTypes.isVideoFile(this) -> category = FileItem.TYPE_VIDEO
                MediaTypes.isPdfFile(this) -> category = FileItem.TYPE_PDF
                MediaTypes.isExcelFile(this) -> category = FileItem.TYPE_XLS
                MediaTypes.isApkFile(this) -> category = FileItem.TYPE_APK
                MediaTypes.isArchiveFile(this) -> category = FileItem.TYPE_ZIP
                MediaTypes.isTextFile(this) -> category = FileItem.TYPE_TXT
                MediaTypes.isPptFile(this) -> category = FileItem.TYPE_PPT
                MediaTypes.isImageFile(this) -> category = FileItem.TYPE_IMG
                MediaTypes.isWordFile(this) -> category = FileItem.TYPE_DOC
                MediaTypes.isHtmlFile(this) -> category = FileItem.TYPE_HTML
                MediaTypes.isAudioFile(this) -> category = FileItem.TYPE_AUDIO
            }
        }
        return category
    }

/**
 * 获取文件Mime类型
 */
val File.mimeType: String
    get() {
        var type = "*/*"
        if (isFile) {
            val extension = this.extension
            // 获取文件的后缀名
            if (TextUtils.isEmpty(extension))
                return type
            // 在MimeTypeMap中获取文件mimetype
            val map = MimeTypeMap.getSingleton()
            // Lowercased so that "PHOTO.JPG" looks up "jpg". A null from MimeTypeMap becomes "" so
            // the MimeTypes table is tried next.
            type = map.getMimeTypeFromExtension(extension.lowercase(Locale.getDefault())) ?: ""
            if (type.isEmpty()) {
                type = MimeTypes.getMimeType(extension.lowercase(Locale.getDefault())) ?: "*/*"
            }
        }
        return type
    }
