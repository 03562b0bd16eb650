/*
 * Extracts a RAR archive into a destination directory one entry at a time and collects the files
 * and directories it creates. extract takes its starting list from the base class, opens a
 * RarArchive with the given charset and walks the file headers inside runBlocking. It stops early
 * once the owner scope is no longer active, and it returns null as soon as one entry fails.
 * extractEntry creates the destination and skips entries whose canonical path leaves it. It then
 * makes directories, checks free space and asks the listener through a one-slot channel how to
 * handle a name clash before streaming the entry out. The archive and output streams are closed
 * under NonCancellable.
 */
package com.hikvision.filebrowser.data.compress

import android.text.format.Formatter
import archive.RarArchive
import com.hikvision.filebrowser.common.HikApplication
import com.hikvision.filebrowser.presentation.util.FileUtil
import com.hikvision.filebrowser.presentation.util.AppLog
import com.github.junrar.rarfile.FileHeader
import display.interactive.filebrowser.R
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.apache.commons.compress.utils.IOUtils
import app.filebrowser.task.FileTransferListener

class RarExtractor : ArchiveExtractor() {

    override fun isSupported(compress: File): Boolean {
        // The match ignores case, so "A.RAR" is accepted.
        return compress.name.endsWith(".rar", true)
    }

    override fun extract(compress: File, destFile: File, password: String?, charset: String?, listener: FileTransferListener?, owner: CoroutineScope): List<File>? {
        // If the base result is null or not an ArrayList, extraction stops before the archive is
        // opened; otherwise every created file is appended to this same list.
        val files = super.extract(compress, destFile, password, charset, listener, owner) as? ArrayList<File> ?: return null
        // runBlocking holds the calling thread while extractEntry suspends waiting for the
        // listener's choice.
        return runBlocking {
            var archive: RarArchive? = null
            try {
                archive = RarArchive(compress, charset)
                for (fh in archive.fileHeaders) {
                    // Cancellation is checked only between entries, and breaking out still returns
                    // the files extracted so far rather than null.
                    if (!owner.isActive) break
                    if (!extractEntry(destFile, archive, fh, listener) { files.add(it) }) {
                        // A failed entry discards the collected list, but files already written
                        // stay on disk.
                        return@runBlocking null
                    }
                }
                files
            } finally {
                // NonCancellable lets the close run even when the surrounding coroutine has been
                // cancelled.
                withContext(NonCancellable) {
                    IOUtils.closeQuietly(archive)
                }
            }
        }
    }

    /**
     * Returns false only to abort the whole extraction; skipped entries return true without
     * calling callback.
     */
    private suspend fun extractEntry(destFile: File, archive: RarArchive, fh: FileHeader, listener: FileTransferListener?, callback: (File) -> Unit): Boolean {
        if (!destFile.exists() && !destFile.mkdirs()) {
            AppLog.error("the dest dir create error")
            listener?.showResult(R.string.error_dest_dir_create, "the dest dir create error")
            return false
        }
        // Backslashes become slashes, so an entry named "a\b.txt" lands in subdirectory a.
        val fileName = (if (fh.isUnicode) fh.fileNameW.trim() else fh.fileNameString.trim()).replace("\\", "/")
        var file = File(destFile, fileName)
        // An entry such as "../x" resolves outside destFile and is skipped with true, so the
        // remaining entries still extract.
        if (!isInsideDir(destFile, file)) {
            AppLog.error("entry path is outside the dest dir: $fileName")
            return true
        }
        if (fh.isDirectory) {
            // An existing directory is reused, but a plain file with the directory's name aborts.
            if (file.exists()) {
                if (file.isFile) {
                    AppLog.error("dest file type error")
                    listener?.showResult(R.string.error_dest_file_type_error, "dest file type error")
                    return false
                }
            } else if (!file.mkdirs()) {
                AppLog.error("the dest dir create error")
                listener?.showResult(R.string.error_dest_dir_create, "the dest dir create error")
                return false
            }
        } else {
            // Uncompressed size is compared with free space, and equality counts as too little: a
            // 100 MB entry with exactly 100 MB free fails.
            if (fh.fullUnpackSize >= destFile.usableSpace) {
                AppLog.error("the space is not enough. pack size: ${Formatter.formatFileSize(HikApplication.getInstance(), fh.fullPackSize)}, unpack size: ${Formatter.formatFileSize(HikApplication.getInstance(), fh.fullUnpackSize)}, usable size: ${Formatter.formatFileSize(HikApplication.getInstance(), destFile.usableSpace)}")
                listener?.showResult(R.string.error_space_is_not_enough, "the space is not enough")
                return false
            }
            if (file.exists()) {
                // Without a listener there is no channel, so the when below sees null and takes
                // the else branch: the entry goes to a new file from FileUtil.getUniqueFile.
                val pickChannel = listener?.run {
                    // receive below suspends until the listener sends a choice into this channel;
                    // capacity 1 lets it send without waiting.
                    Channel<Int>(1).also { onFileExists(file, it) }
                }
                // 4 skips the entry, 3 replaces the existing file, anything else writes to a new file
                when (pickChannel?.receive()) {
                    FileUtil.SAME_SKIP -> return true
                    FileUtil.SAME_REPLACE -> if (!file.delete()) {
                        AppLog.error("onDelete file error")
                        listener?.showResult(R.string.error_delete_file, "onDelete file error")
                        return false
                    }
                    else -> file = FileUtil.getUniqueFile(file.absolutePath) ?: run {
                        AppLog.error("create file error")
                        listener?.showResult(R.string.error_create_file, "create file error")
                        return false
                    }
                }
            }
            var out: OutputStream? = null
            try {
                file.parentFile?.mkdirs() // archives need not list the parent directories
                // At this point the target either did not exist, was deleted or is a new unique
                // path, so nothing is overwritten silently.
                out = BufferedOutputStream(FileOutputStream(file))
                archive.extractFile(fh, out)
                out.flush()
            } finally {
                withContext(NonCancellable) {
                    // closeQuietly ignores errors raised while closing.
                    IOUtils.closeQuietly(out)
                }
            }
        }
        // Directories are reported through callback as well as written files.
        callback(file)
        return true
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the test, and the appended separator
     * stops base "/data/out" from matching "/data/out2/x".
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        val base = dir.canonicalFile
        val target = file.canonicalFile
        // An entry that resolves to the destination itself counts as inside.
        if (target == base) return true
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        return target.path.startsWith(prefix)
    }
}
