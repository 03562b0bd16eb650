/*
 * Unpacks a .tar archive into a destination folder, entry by entry, and returns the files and
 * folders it created. extract opens the archive stream and fills the list it gets from the base
 * class by handing each entry to extractEntry. extractEntry checks the entry's path, kind, free
 * space and name clash, then writeEntry copies the entry's bytes. All three methods share the
 * caller's coroutine scope: its isActive flag is polled between entries and between buffer reads,
 * and an entry cut short by cancellation is deleted rather than reported. A name clash waits on a
 * one-slot channel that the listener answers.
 */
package com.hikvision.filebrowser.data.compress

import app.filebrowser.task.FileTransferListener
import com.hikvision.filebrowser.presentation.util.FileUtil
import com.hikvision.filebrowser.presentation.util.AppLog
import display.interactive.filebrowser.R
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.utils.IOUtils

class TarExtractor : ArchiveExtractor() {
    /**
     * Matched by name alone, ignoring case, so "A.TAR" is accepted; the content is not inspected.
     */
    override fun isSupported(compress: File): Boolean {
        return compress.name.endsWith(".tar", true)
    }

    override fun extract(compress: File, destFile: File, password: String?, encoding: String?, listener: FileTransferListener?, coroutineScope: CoroutineScope): List<File>? {
        // The list from the base class is the one filled and returned; if that result is null or
        // not an ArrayList, extract returns null before the archive is opened.
        val files = super.extract(compress, destFile, password, encoding, listener, coroutineScope) as? ArrayList<File> ?: return null
        // runBlocking holds the calling thread until the loop ends and gives extractEntry a
        // coroutine in which to wait on the listener's channel; cancellation is still read from
        // coroutineScope, not from this inner scope.
        return runBlocking {
            var bis: BufferedInputStream? = null
            var tais: TarArchiveInputStream? = null
            // I/O errors from reading or writing are not caught here; they leave extract once the
            // finally block has closed the streams.
            try {
                bis = BufferedInputStream(FileInputStream(compress))
                // encoding decides how entry names in the headers are decoded.
                tais = TarArchiveInputStream(bis, encoding)
                var entry: TarArchiveEntry? = tais.nextTarEntry
                // Cancellation is checked between entries, and the list returned holds only the
                // entries finished so far.
                while (entry != null && coroutineScope.isActive) {
                    // A false result means the error was already reported to the listener, so the
                    // rest of the archive is abandoned.
                    if (!extractEntry(tais, entry, destFile, listener, files, coroutineScope)) {
                        break
                    }
                    entry = tais.nextTarEntry
                }
            } finally {
                // NonCancellable lets the streams close even when the scope is already cancelled;
                // otherwise withContext would throw first.
                withContext(NonCancellable) {
                    IOUtils.closeQuietly(bis)
                    IOUtils.closeQuietly(tais)
                }
            }
            files
        }
    }

    /**
     * Returns true to go on with the next entry, also after a skipped or out-of-bounds entry, and
     * false after an error already reported to the listener.
     */
    private suspend fun extractEntry(tais: TarArchiveInputStream, entry: TarArchiveEntry, destFile: File, listener: FileTransferListener?, files: ArrayList<File>, coroutineScope: CoroutineScope): Boolean {
        // Checked for every entry, so destFile is created on the first one and made again if it
        // disappears midway.
        if (!destFile.exists()) {
            if (!destFile.mkdirs()) {
                AppLog.AndroidLogger.error("the dest dir create error")
                listener?.showResult(R.string.error_dest_dir_create, "the dest dir create error")
                return false
            }
        }

        // destFileTmp can be swapped below for a uniquely named file, and whichever file is final
        // is the one added and reported.
        var destFileTmp = File(destFile, entry.name)
        // Canonical paths resolve ".." and symbolic links, so an entry such as "../x" lands
        // outside destFile and is skipped while the remaining entries still extract.
        if (!isInsideDir(destFile, destFileTmp)) {
            AppLog.AndroidLogger.error("entry outside dest dir: " + entry.name)
            return true
        }
        if (entry.isDirectory) {
            // An existing folder is reused as it is; an existing plain file of that name ends
            // extraction.
            if (destFileTmp.exists()) {
                if (destFileTmp.isFile) {
                    AppLog.AndroidLogger.error( "dest file type error")
                    listener?.showResult(R.string.error_dest_file_type_error, "dest file type error")
                    return false
                }
            } else if (!destFileTmp.mkdirs()) {
                AppLog.AndroidLogger.error( "the dest dir create error")
                listener?.showResult(R.string.error_dest_dir_create, "the dest dir create error")
                return false
            }
        } else {
            // entry.size comes from the tar header, so the check is made before any byte is
            // written.
            val fileSize = entry.size
            // Each entry is checked against space on its own, and a size equal to the usable space
            // is rejected.
            if (fileSize >= destFile.usableSpace) {
                AppLog.AndroidLogger.error( "the space is not enough")
                listener?.showResult(R.string.error_space_is_not_enough, "the space is not enough")
                return false
            }

            if (destFileTmp.exists()) {
                // receive() suspends until the listener answers through the channel; with no
                // listener choice is null and a new file is created.
                val choiceChannel = listener?.run { Channel<Int>(1).also { onFileExists(destFileTmp, it) } }
                val choice = choiceChannel?.receive()
                // 4 skips the entry, 3 replaces the existing file, anything else creates a new file
                if (choice == FileUtil.SAME_SKIP) return true else if (choice == FileUtil.SAME_REPLACE) {
                    // delete() fails on a non-empty folder of the same name, which then ends
                    // extraction with the delete error.
                    val delete = destFileTmp.delete()
                    if (!delete) {
                        AppLog.AndroidLogger.error( "onDelete file error")
                        listener?.showResult(R.string.error_delete_file, "onDelete file error")
                        return false
                    }
                } else {
                    // A null result from getUniqueFile ends extraction with the create error.
                    destFileTmp = FileUtil.getUniqueFile(destFileTmp.absolutePath) ?: kotlin.run {
                        AppLog.AndroidLogger.error( "create file error")
                        listener?.showResult(R.string.error_create_file, "create file error")
                        return false
                    }
                }
            }
            writeEntry(tais, destFileTmp, coroutineScope)
        }

        // After cancellation the partly written file is removed. File.delete() fails on a
        // non-empty directory, so only empty ones go.
        if (coroutineScope.isActive) {
            // Folder entries are added and reported as well as files.
            files.add(destFileTmp)
            listener?.onFileExtracted(destFileTmp)
        } else {
            destFileTmp.delete()
        }

        return true
    }

    /**
     * canonicalPath reads the file system and can throw IOException, which leaves extract. With
     * dir /data/out, entry "a/../b" gives /data/out/b and passes, while "../etc/x" gives
     * /data/etc/x and fails.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath
        val filePath = file.canonicalPath
        // The separator is appended after trimming so that "/out" does not accept "/outside/x",
        // and a root directory of "/" still compares against "/" rather than "//".
        return filePath == dirPath || filePath.startsWith(dirPath.trimEnd(File.separatorChar) + File.separator)
    }

    private suspend fun writeEntry(tais: TarArchiveInputStream, destFile: File, coroutineScope: CoroutineScope) {
        var bos: OutputStream? = null
        try {
            destFile.parentFile?.mkdirs() // archives need not list the parent directories
            // Opening the FileOutputStream creates destFile or truncates it.
            bos = BufferedOutputStream(FileOutputStream(destFile))
            val buffer = ByteArray(BUFFER_SIZE)
            // read returns -1 at the end of the current entry, not of the archive, so only this
            // entry's bytes are copied.
            var len = tais.read(buffer)
            while (len != -1 && coroutineScope.isActive) {
                bos.write(buffer, 0, len)
                // Stops before the next read once cancelled mid-entry.
                if (!coroutineScope.isActive) {
                    break
                }
                len = tais.read(buffer)
            }
            // Flushed inside the try so the buffered bytes reach the file before it is closed; a
            // file stopped by cancellation is flushed too and then deleted by extractEntry.
            bos.flush()
        } finally {
            withContext(NonCancellable) {
                IOUtils.closeQuietly(bos)
            }
        }
    }
}
