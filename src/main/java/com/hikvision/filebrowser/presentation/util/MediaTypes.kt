/*
 * Builds the Android intents the browser uses to view or share a file, classifies files by the
 * suffix of their name, tests whether a path lies off the mounted SD cards, and resolves a
 * "filebrowser" cache folder. openFile and getOpenIntentCompat first check that the file exists,
 * then choose an intent builder by FileItem.type and pass it the URI from FileUtil.getUriForFile
 * and the item's mimeType. shareFiles does the same for a list of URIs. Each is*File check
 * compiles a case-insensitive pattern on every call and reads only File.name, so the file need not
 * exist. Every public function carries @JvmStatic, so Java callers reach them as static methods.
 */
package com.hikvision.filebrowser.presentation.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.hikvision.filebrowser.common.HikApplication
import com.hikvision.filebrowser.data.entity.FileItem
import display.interactive.filebrowser.R
import java.io.File
import java.util.regex.Pattern

class MediaTypes : FileUtil() {

    companion object {
        /**
         * Bare suffix with no dot: isHikFile adds the dot and the end anchor, and MimeTypes maps
         * the same key to application/board.
         */
        const val HIK_EXTENSION = "hik"

        @JvmStatic
        @SuppressLint("SwitchIntDef")
        fun openFile(context: Context, fileItem: FileItem): Intent? {
            val file = File(fileItem.path)
            // Checked before any URI is built, so getUriForFile only ever sees a path that exists.
            if (!file.exists()) return null
            // A missing file or TYPE_DIR yields null; every other type gets the same chooser-wrapped
            // ACTION_SEND intent.
            return when (fileItem.type) {
                FileItem.TYPE_DIR -> null
                FileItem.TYPE_BOARD -> createSendIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_DOC -> createSendIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_HTML -> createSendIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_AUDIO -> createSendIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_VIDEO -> createSendIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_PDF -> createSendIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_PPT -> createSendIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_TXT -> createSendIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_XLS -> createSendIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_ZIP -> createSendIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_IMG -> createSendIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_APK -> createSendIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_UNKNOWN -> createSendIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                else -> createSendIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
            }
        }

        @JvmStatic
        fun shareFiles(uris: ArrayList<Uri>, mimeType: String): Intent {
            return createSendMultipleIntent(uris, mimeType)
        }

        @JvmStatic
        @SuppressLint("SwitchIntDef")
        fun getOpenIntentCompat(context: Context, fileItem: FileItem): Intent? {
            val file = File(fileItem.path)
            if (!file.exists()) return null
            // A missing file or TYPE_DIR yields null. Audio and video open with CLEAR_TOP in the
            // caller's task; all other types start a new task.
            return when (fileItem.type) {
                FileItem.TYPE_DIR -> null
                FileItem.TYPE_BOARD -> createViewTaskIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_DOC -> createViewTaskIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_HTML -> createViewTaskIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_AUDIO -> createViewIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_VIDEO -> createViewIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_PDF -> createViewTaskIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_PPT -> createViewTaskIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_TXT -> createViewTaskIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_XLS -> createViewTaskIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_ZIP -> createViewTaskIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_IMG -> createViewTaskIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_APK -> createViewTaskIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                FileItem.TYPE_UNKNOWN -> createViewTaskIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
                else -> createViewTaskIntent(FileUtil.getUriForFile(context, file), fileItem.mimeType)
            }
        }

        @JvmStatic
        fun isHikFile(file: File) : Boolean {
            // The Kotlin template expands HIK_EXTENSION and the trailing $ stays literal, so the
            // regex is \.hik$: "Lesson.HIK" matches, "lesson.hik.bak" does not.
            val pattern = Pattern.compile("\\.$HIK_EXTENSION$", Pattern.CASE_INSENSITIVE)
            return pattern.matcher(file.name).find()
        }

        // True when the path lies on none of the mounted SD cards
        @JvmStatic
        fun isInternalPath(context: Context, path: String) : Boolean {
            // An empty path counts as not internal, while a non-empty path with no mounted cards
            // counts as internal.
            if (TextUtils.isEmpty(path)) return false
            var result = true
            val mountedStorages = StorageVolumes.getSdCardList(context, false)
            for (storage in mountedStorages) {
                // This is a case-sensitive prefix test on the raw string, up to a separator. For
                // example, "/storage/ABCD/x" is on the card "/storage/ABCD", "/storage/ABCD1" is not.
                val isOnStorage = path == storage!!.path || path.startsWith(storage.path.trimEnd(File.separatorChar) + File.separator, false)
                // result only ever flips from true to false, so a single matching card decides it;
                // the loop still visits the rest.
                result = result and !isOnStorage
            }
            return result
        }

        @JvmStatic
        fun isImageFile(file: File) : Boolean {
            // Only the final suffix counts: "photo.JPG" is true, "photo.jpg.txt" is false.
            val pattern = Pattern.compile("\\.jpg$|\\.gif$|\\.png$|\\.jpeg$|\\.webp$|\\.tif$|\\.bmp$|\\.svg$|\\.ico$", Pattern.CASE_INSENSITIVE)
            return pattern.matcher(file.name).find()
        }

        @JvmStatic
        fun isWordFile(file: File) : Boolean {
            val pattern = Pattern.compile("\\.doc$|\\.docx$", Pattern.CASE_INSENSITIVE)
            return pattern.matcher(file.name).find()
        }
        @JvmStatic
        fun isPdfFile(file: File) : Boolean {
            val pattern = Pattern.compile("\\.pdf$", Pattern.CASE_INSENSITIVE)
            return pattern.matcher(file.name).find()
        }
        @JvmStatic
        fun isPptFile(file: File) : Boolean {
            val pattern = Pattern.compile("\\.ppt$|\\.pptx$", Pattern.CASE_INSENSITIVE)
            return pattern.matcher(file.name).find()
        }
        @JvmStatic
        fun isExcelFile(file: File) : Boolean {
            val pattern = Pattern.compile("\\.xls$|\\.xlsx$", Pattern.CASE_INSENSITIVE)
            return pattern.matcher(file.name).find()
        }
        @JvmStatic
        fun isArchiveFile(file: File) : Boolean {
            // Besides the dotted suffixes, "-gz", "-z" and "_z" match with no dot, so "backup-gz"
            // counts as an archive; ".tar.bz2" is already covered by ".bz2".
            val pattern = Pattern.compile("\\.zip$|\\.rar$|\\.gz$|\\.tgz$|\\.taz$|\\.svgz$|\\.cpgz$|\\.wmz$|\\.emz$|\\.z$|\\-gz\$|\\-z$|_z$|\\.tar$|\\.7z$|\\.tar\\.bz2$|\\.tbz2$|\\.tbz$|\\.bz2$|\\.bz$", Pattern.CASE_INSENSITIVE)
            return pattern.matcher(file.name).find()
        }
        @JvmStatic
        fun isAudioFile(file: File) : Boolean {
            // ".3gpp" is listed here and not in isVideoFile, so "clip.3gpp" is classed as audio.
            val pattern = Pattern.compile("\\.mp3$|\\.aac$|\\.wav$|\\.wma$|\\.cda$|\\.flac$|\\.m4a$|\\.mid$|\\.mp2$|\\.mpa$|\\.mpc$|\\.ape$|\\.ofr$|\\.ogg$|\\.ra$|\\.wv$|\\.tta$|\\.ac3$|\\.dts$|\\.3gpp$", Pattern.CASE_INSENSITIVE)
            return pattern.matcher(file.name).find()
        }
        @JvmStatic
        fun isVideoFile(file: File) : Boolean {
            // Anchored alternatives keep short suffixes exact: "film.rm" matches \.rm$, and
            // "film.rmvb" matches \.rmvb$, not \.rm$.
            val pattern = Pattern.compile("\\.mp4$|\\.avi$|\\.rmvb$|\\.rm$|\\.mpg$|\\.mov$|\\.wmv$|\\.flv$|\\.mkv$|\\.swf$|\\.webm$", Pattern.CASE_INSENSITIVE)
            return pattern.matcher(file.name).find()
        }
        @JvmStatic
        fun isTextFile(file: File) : Boolean {
            val pattern = Pattern.compile("\\.txt$", Pattern.CASE_INSENSITIVE)
            return pattern.matcher(file.name).find()
        }
        @JvmStatic
        fun isHtmlFile(file: File) : Boolean {
            // Only ".html" is accepted, so "index.htm" returns false.
            val pattern = Pattern.compile("\\.html$", Pattern.CASE_INSENSITIVE)
            return pattern.matcher(file.name).find()
        }
        @JvmStatic
        fun isApkFile(file: File) : Boolean {
            val pattern = Pattern.compile("\\.apk$", Pattern.CASE_INSENSITIVE)
            return pattern.matcher(file.name).find()
        }
        private fun matchesRegex(file: File, regex: String, onResult: (Boolean) -> Unit) {
            val pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
            onResult(pattern.matcher(file.name).find())
        }

        @JvmStatic
        fun getCacheDirPath(context: Context): String {
            val file = getCacheDir(context)
            // Yields an empty string instead of null when getCacheDir finds no location.
            return file?.absolutePath ?: ""
        }

        // Prefers an existing internal cache folder, then a writable external one
        @JvmStatic
        fun getCacheDir(context: Context): File? {
            val file = createCacheDir(context)
            // The internal folder is returned here only if it already exists on disk; none of
            // these methods create it.
            if (file != null && file.exists()) return file
            val externalCacheDir = context.externalCacheDir
            // If external cache is missing or not writable, the internal File is returned even
            // though it does not exist; the result is null only when cacheDir is null too.
            return if (externalCacheDir != null && externalCacheDir.canWrite()) File(externalCacheDir, "filebrowser") else file
        }

        @JvmStatic
        private fun createCacheDir(context: Context) : File? {
            // Builds the File path only; nothing is created on disk.
            return context.cacheDir?.run{ File(this, "filebrowser") }
        }

        @JvmStatic
        private fun createViewIntent(localUri: Uri, contentType: String): Intent {
            val intent = Intent(Intent.ACTION_VIEW)
            // With no NEW_TASK flag, this must be started from an Activity context, and CLEAR_TOP
            // finishes activities above an existing instance of the target in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The read grant covers the data URI set below, so the receiving app can open it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra("oneshot", 0)
            intent.putExtra("configchange", 0)
            intent.putExtra("bluetooth_enabled", false)
            intent.setDataAndType(localUri, contentType)
            return intent
        }

        @JvmStatic
        private fun createViewTaskIntent(localUri: Uri, contentType: String): Intent {
            val intent = Intent(Intent.ACTION_VIEW)
            // NEW_TASK allows starting from a non-Activity Context and puts the viewer in its own
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra("bluetooth_enabled", false)
            intent.setDataAndType(localUri, contentType)
            return intent
        }

        @JvmStatic
        private fun createSendIntent(localUri: Uri, contentType: String): Intent {
            val intent = Intent(Intent.ACTION_SEND)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Only the type is set on the inner intent; the URI travels in EXTRA_STREAM, not as
            // intent data.
            intent.type = contentType
            intent.putExtra(Intent.EXTRA_STREAM, localUri)
            intent.putExtra("bluetooth_enabled", false)
            // The chooser title is read through HikApplication's instance, not through any context
            // passed in by the caller.
            return Intent.createChooser(intent, HikApplication.getInstance().getString(R.string.share))
        }

        @JvmStatic
        private fun createSendMultipleIntent(localUris: ArrayList<Uri>, contentType: String): Intent {
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.type = contentType
            // EXTRA_STREAM carries the whole list here, in the caller's order.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, localUris)
            intent.putExtra("bluetooth_enabled", false)
            return Intent.createChooser(intent, HikApplication.getInstance().getString(R.string.share))
        }
    }
}
