package app.filebrowser.ui

import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.hikvision.filebrowser.presentation.util.MediaTypes as FileIntentHelper
import com.hikvision.filebrowser.presentation.util.MimeTypes
import java.io.File
import java.util.Locale

/**
 * 获取文件分类类型
 */
val File.fileCategory: Int
    get() {
        // Stays 14 when the path is neither a directory nor a regular file (for example, a missing
        // path), or when no check below matches.
        var category = 14
        if (isDirectory)
            category = 1
        else if (isFile) {
            // The first matching check wins. Reordering these changes the category of any file
            // that more than one check accepts.
            when {
                FileIntentHelper.actions.isBoardFile(this) -> category = 2
                FileIntentHelper.actions.isVideoFile(this) -> category = 6
                FileIntentHelper.actions.isDocumentFile(this) -> category = 7
                FileIntentHelper.actions.isSpreadsheetFile(this) -> category = 10
                FileIntentHelper.actions.isApkFile(this) -> category = 13
                FileIntentHelper.actions.isArchiveFile(this) -> category = 11
                FileIntentHelper.actions.isExecutableFile(this) -> category = 9
                FileIntentHelper.actions.isPresentationFile(this) -> category = 8
                FileIntentHelper.actions.isImageFile(this) -> category = 12
                FileIntentHelper.actions.isWordFile(this) -> category = 3
                FileIntentHelper.actions.isHtmlFile(this) -> category = 4
                FileIntentHelper.actions.isAudioFile(this) -> category = 5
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
