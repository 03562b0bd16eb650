/*
 * Extracts a 7z archive into a destination directory, one entry at a time, after the base
 * extractor's checks have produced an ArrayList to collect results. extract walks the entries with
 * SevenZFile and hands each to extractEntry, which creates directories, checks space, asks the
 * listener how to resolve name clashes and copies the bytes. extractEntry returns false to stop
 * the whole run and true to move on, including for skipped entries. Files that are fully written
 * are added to the returned list and reported through onFileExtracted. Cancelling the scope stops
 * the loops, and a file cut short by cancellation is deleted.
 */
package com.hikvision.filebrowser.data.compress

import android.os.Build
import app.filebrowser.task.FileTransferListener
import com.hikvision.filebrowser.presentation.util.FileUtil
import com.hikvision.filebrowser.presentation.util.AppLog
import display.interactive.filebrowser.R
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry
import org.apache.commons.compress.archivers.sevenz.SevenZFile
import org.apache.commons.compress.utils.IOUtils

class SevenZipExtractor : ArchiveExtractor() {

    override fun isSupported(compress: File): Boolean =
        compress.name.endsWith(".7z", ignoreCase = true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    override fun extract(
        compress: File,
        destFile: File,
        password: String?,
        encoding: String?,
        listener: FileTransferListener?,
        coroutineScope: CoroutineScope
    ): List<File>? {
        // If the base result is null or not an ArrayList, the safe cast yields null and nothing is
        // extracted. runBlocking is needed because extractEntry suspends while it waits for the
        // listener's answer on the channel.
        return (super.extract(compress, destFile, password, encoding, listener, coroutineScope) as? ArrayList<File>)
            ?.let { outputs ->
                runBlocking {
                    val archiveInputStream = SevenZFile(compress, password?.toCharArray())
                    try {
                        var entry = archiveInputStream.nextEntry
                        var isContinue = true
                        // The loop ends on the first false from extractEntry, at the end of the
                        // entries, or when the scope is cancelled, and it keeps the files already
                        // written.
                        while (isContinue && entry != null && coroutineScope.isActive) {
                            isContinue = extractEntry(destFile, archiveInputStream, entry, listener, coroutineScope) {
                                outputs.add(it)
                                listener?.onFileExtracted(it)
                            }
                            if (isContinue) {
                                entry = archiveInputStream.nextEntry
                            }
                        }
                    } finally {
                        // Running the close under NonCancellable lets it go ahead even when the
                        // coroutine has been cancelled.
                        withContext(context = NonCancellable){
                            IOUtils.closeQuietly(archiveInputStream)
                        }
                    }
                    // These are the same outputs the base returned, with every file added by the
                    // action callback.
                    outputs
                }
            }
    }

    /**
     * Returns false only for errors that should abort the archive. It returns true for success, a
     * skipped clash and entries rejected by the path check.
     */
    private suspend fun extractEntry(
        destFile: File,
        archiveInputStream: SevenZFile,
        entry: SevenZArchiveEntry,
        listener: FileTransferListener?,
        coroutineScope: CoroutineScope,
        action: (File) -> Unit
    ): Boolean {
        if (!destFile.exists() && !destFile.mkdirs()) {
            AppLog.error("the dest dir create error")
            listener?.showResult(
                R.string.error_dest_dir_create,
                "the dest dir create error"
            )
            return false
        }
        var destEntry = File(destFile, entry.name)
        // An entry name such as ../x resolves outside destFile and is skipped with true, so the
        // other entries still get extracted.
        if (!isInsideDir(destFile, destEntry)) {
            AppLog.error("entry is outside of the dest dir, skip it")
            return true
        }
        if (entry.isDirectory) {
            if (destEntry.exists()) {
                // An existing directory is simply reused. Only a plain file in its place is an
                // error.
                if (destEntry.isFile) {
                    AppLog.error("dest file type error")
                    listener?.showResult(
                        R.string.error_dest_file_type_error,
                        "dest file type error"
                    )
                    return false
                }
            } else {
                if (!destEntry.mkdirs()) {
                    AppLog.error("the dest dir create error")
                    listener?.showResult(
                        R.string.error_dest_dir_create,
                        "the dest dir create error"
                    )
                    return false
                }
            }
        } else {
            // 判断空间剩余
            val usableSpace = destFile.usableSpace
            // The check compares only this entry's size with the space that is free now, so an
            // entry exactly as large as the free space is rejected too.
            if (entry.size >= usableSpace) {
                AppLog.error("the space is not enough")
                listener?.showResult(
                    R.string.error_space_is_not_enough,
                    "the space is not enough"
                )
                return false
            }
            if (destEntry.exists()) {
                val channel = if (listener != null) {
                    Channel<Int>(1).also { listener.onFileExists(destEntry, it) }
                } else {
                    null
                }
                // This suspends until the listener sends its choice. Any answer other than 3 or 4,
                // including a missing listener, goes through FileUtil.getUniqueFile, and the file it
                // returns is written in place of destEntry.
                val result = channel?.receive()
                // 4 skips this entry
                if(result == FileUtil.SAME_SKIP){
                    return true
                }
                // 3 replaces the existing file
                if(result == FileUtil.SAME_REPLACE){
                    if(!destEntry.delete()){
                        AppLog.error("onDelete file error")
                        listener?.showResult(
                            R.string.error_delete_file,
                            "onDelete file error"
                        )
                        return false
                    }
                } else{
                    // Outside this branch, destEntry keeps the original path. Here the entry goes
                    // to a different file, which is the one later passed to action.
                    destEntry = FileUtil.getUniqueFile(destEntry.absolutePath)
                        ?: run {
                            AppLog.error("create file error")
                            listener?.showResult(
                                R.string.error_create_file,
                                "create file error"
                            )
                            return false
                        }
                }
            }
            destEntry.parentFile?.mkdirs() // archives need not list the parent directories
            val outputStream = BufferedOutputStream(FileOutputStream(destEntry))
            try {
                val buffer = ByteArray(BUFFER_SIZE)
                var n: Int = archiveInputStream.read(buffer)
                // isActive is checked before each write and again before each read, so
                // cancellation takes effect after at most one buffer.
                while (n != -1 && coroutineScope.isActive) {
                    outputStream.write(buffer, 0, n)
                    if(coroutineScope.isActive){
                        n = archiveInputStream.read(buffer)
                    }else{
                        break
                    }
                }
                outputStream.flush()
            } finally {
                withContext(context = NonCancellable) {
                    IOUtils.closeQuietly(outputStream)
                }
            }
        }
        // Only entries completed while the scope is still active are reported. A cancelled entry's
        // path is deleted instead.
        if (coroutineScope.isActive) {
            action(destEntry)
        } else {
            destEntry.delete()
        }
        return true
    }

    private fun isInsideDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath
        val filePath = file.canonicalPath
        // Canonical paths resolve .. and symlinks. Adding the separator stops a sibling from
        // matching: with dir /data/out, the file /data/out2/a fails because it does not start with
        // /data/out/. The trimEnd step keeps a root dir / from becoming //.
        return filePath == dirPath || filePath.startsWith(dirPath.trimEnd(File.separatorChar) + File.separator)
    }
}
