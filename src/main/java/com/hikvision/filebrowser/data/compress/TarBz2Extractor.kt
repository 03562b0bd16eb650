/*
 * Unpacks bzip2-compressed tar archives by layering Commons Compress streams: the file is read
 * through a bzip2 decompressor and the output is parsed as tar, entry by entry. Each entry is
 * mapped under destFile, checked for destination, space and name clashes, then written through a
 * fixed buffer. Clashes are settled by asking the listener through a channel. The list from the
 * base class's extract carries the result, with each finished file appended and reported. The
 * caller's coroutineScope is polled between entries and buffers, so cancellation ends the run and
 * removes the entry in progress.
 */
package com.hikvision.filebrowser.data.compress

import app.filebrowser.task.FileTransferListener
import com.hikvision.filebrowser.presentation.util.FileUtil
import com.hikvision.filebrowser.presentation.util.AppLog
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import display.interactive.filebrowser.R
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream
import org.apache.commons.compress.utils.IOUtils

class TarBz2Extractor : ArchiveExtractor() {

    /**
     * Matched on the name alone, without case, so "BACKUP.TBZ2" qualifies and the content is never
     * checked.
     */
    override fun isSupported(compress: File): Boolean {
        return compress.name.endsWith(".tar.bz2", ignoreCase = true)
                || compress.name.endsWith(".tbz2", ignoreCase = true)
                || compress.name.endsWith(".tbz", ignoreCase = true)
    }

    @Throws(IOException::class, InterruptedException::class)
    override fun extract(
        compress: File,
        destFile: File,
        password: String?,
        encoding: String?,
        listener: FileTransferListener?,
        coroutineScope: CoroutineScope
    ): List<File>? {
        // The base class's extract runs first, and its list is reused as the accumulator, so
        // anything it already holds stays at the front of the result.
        val fileList = super.extract(compress, destFile, password, encoding, listener, coroutineScope)
        // The entries are appended to the list from super.extract; any other result type returns
        // null.
        if (fileList is ArrayList<File>) {
            // runBlocking holds the calling thread while it waits for the listener's answer on the
            // channel.
            return runBlocking {
                // Both streams start as null so the finally block can close whichever one was
                // opened. A missing file makes FileInputStream throw, and that IOException leaves
                // extract.
                var inputStream: BufferedInputStream? = null
                var cis: TarArchiveInputStream? = null
                try {
                    inputStream = BufferedInputStream(FileInputStream(compress))
                    // Entry names are decoded with the given encoding. Decompression happens while
                    // reading, so no intermediate file is written.
                    cis = TarArchiveInputStream(BZip2CompressorInputStream(inputStream), encoding)
                    var entry = cis.nextEntry
                    // The scope is tested before each entry, so a cancellation seen here ends the
                    // loop without touching the next entry.
                    while (entry != null && coroutineScope.isActive) {
                        // The destination is created on the first entry only, so an empty archive
                        // creates no directory.
                        if (!destFile.exists() && !destFile.mkdirs()) {
                            AppLog.error("the dest dir create error")
                            listener?.showResult(R.string.error_dest_dir_create, "the dest dir create error")
                            break
                        }
                        // Entry names may hold subdirectories, such as "docs/a.txt", resolved
                        // under destFile. It is a var because a name clash can swap it for a
                        // unique sibling further down.
                        var file = File(destFile, entry.name)
                        // An entry that resolves outside the destination, such as "../x", is
                        // skipped and extraction goes on with the next entry.
                        if (!isInsideDir(destFile, file)) {
                            AppLog.error("the entry path is outside the dest dir")
                            entry = cis.nextEntry
                            continue
                        }
                        // For directory entries, an existing directory is reused, while a regular
                        // file of that name or a failed mkdirs ends the whole extraction. File
                        // entries are each weighed alone against the free space at that moment,
                        // which earlier writes have already lowered.
                        if (entry.isDirectory) {
                            if (file.exists()) {
                                if (file.isFile) {
                                    AppLog.error("dest file type error")
                                    listener?.showResult(R.string.error_dest_file_type_error, "dest file type error")
                                    break
                                }
                            } else if (!file.mkdirs()) {
                                AppLog.error("the dest dir create error")
                                listener?.showResult(R.string.error_dest_dir_create, "the dest dir create error")
                                break
                            }
                        } else {
                            // An entry exactly as large as the free space is refused because the
                            // test uses >=.
                            if (entry.size >= destFile.getUsableSpace()) {
                                AppLog.error("the space is not enough")
                                listener?.showResult(R.string.error_space_is_not_enough, "the space is not enough")
                                break
                            }
                            if (file.exists()) {
                                val channel = if (null != listener) {
                                    // The listener sends the user's choice into this one-slot
                                    // channel, and receive suspends until it arrives.
                                    Channel<Int>(1).also { listener.onFileExists(file, it) }
                                } else {
                                    null
                                }
                                // 4 skips this entry, 3 replaces the existing file, anything else writes to a new file
                                val choice = channel?.receive()
                                if (choice == FileUtil.SAME_SKIP) {
                                    entry = cis.nextEntry
                                    continue
                                }
                                // Replacing deletes the old file first. If the delete fails,
                                // extraction stops and the old file is left intact.
                                if (choice == FileUtil.SAME_REPLACE) {
                                    if (!file.delete()) {
                                        AppLog.error("onDelete file error")
                                        listener?.showResult(R.string.error_delete_file, "onDelete file error")
                                        break
                                    }
                                } else {
                                    // This branch also runs with no listener (choice is null), so
                                    // an existing file is never overwritten without an explicit
                                    // choice.
                                    val newFile = FileUtil.getUniqueFile(file.absolutePath)
                                    if (null == newFile) {
                                        AppLog.error("create file error")
                                        listener?.showResult(R.string.error_create_file, "create file error")
                                        break
                                    }
                                    file = newFile
                                }
                            }
                            // Opened per entry and closed in the inner finally, so no handle
                            // outlives its entry, even when a write throws.
                            var outputStream: BufferedOutputStream? = null;
                            try {
                                file.parentFile?.mkdirs() // archives need not list the parent directories
                                outputStream = BufferedOutputStream(FileOutputStream(file))
                                var len: Int
                                val buf = ByteArray(BUFFER_SIZE)
                                // read returns -1 at the end of the current entry, not of the
                                // whole archive, because the tar stream limits reads to the
                                // entry's size.
                                len = cis.read(buf)
                                while (len != -1 && coroutineScope.isActive) {
                                    outputStream.write(buf, 0, len)
                                    // Checking again after the write stops before the next read
                                    // once cancelled.
                                    if (!coroutineScope.isActive) {
                                        break
                                    }
                                    len = cis.read(buf)
                                }
                                // flush runs only when the loop ends without throwing. The close
                                // in the finally block also flushes the buffer.
                                outputStream.flush()
                            } finally {
                                // NonCancellable lets the close run even after the coroutine has
                                // been cancelled.
                                withContext(NonCancellable) {
                                    outputStream?.close()
                                }
                            }
                        }
                        // After a cancellation the partly written file is deleted and left out of
                        // the result; only entries finished while the scope is active are
                        // returned.
                        if (coroutineScope.isActive) {
                            // For a clash that was renamed, the new name is added. Directory
                            // entries are added and reported as well.
                            fileList.add(file)
                            listener?.onFileExtracted(file)
                        } else {
                            // For a directory entry, delete succeeds only when the directory is
                            // empty.
                            file.delete()
                        }
                        entry = cis.nextEntry
                    }
                } finally {
                    // Both streams are closed on every exit path, including break, exceptions and
                    // cancellation.
                    withContext(NonCancellable) {
                        IOUtils.closeQuietly(inputStream)
                        IOUtils.closeQuietly(cis)
                    }
                }
                // The list is returned even after a break, so a partial list together with a
                // showResult message marks a run that stopped. Exceptions thrown inside the block
                // are rethrown by runBlocking to the caller.
                fileList
            }
        } else {
            return null
        }
    }

    /**
     * canonicalPath reads the file system and may throw IOException. With dir "/data/out", the
     * entry "a/b.txt" gives "/data/out/a/b.txt" and passes, while "../x" gives "/data/x" and
     * fails.
     */
    @Throws(IOException::class)
    private fun isInsideDir(dir: File, file: File): Boolean {
        val base = dir.canonicalPath
        val target = file.canonicalPath
        // The separator is appended so a sibling such as base "/data/out" does not accept
        // "/data/out2/x". Equality still admits the destination directory itself, and canonical
        // paths resolve ".." and symbolic links first.
        return target == base || target.startsWith(if (base.endsWith(File.separator)) base else base + File.separator)
    }
}
