package com.hikvision.filebrowser.data.compress

import com.hikvision.filebrowser.presentation.util.FileUtil
import com.hikvision.filebrowser.presentation.util.AppLog
import display.interactive.filebrowser.R
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.apache.commons.compress.archivers.ArchiveEntry
import org.apache.commons.compress.archivers.ArchiveInputStream
import org.apache.commons.compress.compressors.CompressorInputStream
import org.apache.commons.compress.utils.IOUtils
import app.filebrowser.task.FileTransferListener

/**
 * Checks the source and destination, and copies single entries with cancellation and handling of
 * files that already exist.
 */
abstract class ArchiveExtractor : ArchiveHandler {
    companion object {
        /** Buffer size for reading/writing entries (8 KB) */
        const val BUFFER_SIZE = 8192
    }

    /**
     * Validates the archive and the destination directory.
     * Returns an empty result list, or null on error.
     */
    public override fun extract(
        archive: File,
        destDir: File,
        compressPassword: String?,
        nameEncode: String?,
        listener: FileTransferListener?,
        coroutineScope: CoroutineScope
    ): List<File>? {
        // Validate source file
        if (!archive.exists() || !archive.isFile()) {
            AppLog.error("zip file is not exists")
            listener?.showResult(R.string.error_zip_file_not_exists, "zip file is not exists")
            return null
        }

        if(!archive.canRead()) {
            AppLog.error("zip file can not read")
            listener?.showResult(R.string.error_zip_can_not_read, "zip file can not read")
            return null
        }

        // Validate/create destination
        // mkdirs also creates any missing parent directories.
        if (!destDir.exists()) {
            if (!destDir.mkdirs()) {
                AppLog.error("the dest dir create error")
                listener?.showResult(R.string.error_dest_dir_create, "the dest dir create error")
                return null
            }
        }

        if (!destDir.isDirectory) {
            AppLog.error("the dest is file")
            listener?.showResult(R.string.error_dest_dir_is_file, "the dest is file")
            return null
        }

        if (!destDir.canWrite()) {
            AppLog.error("${destDir.name} can not write")
            listener?.showResult(
                R.string.error_dest_dir_can_not_write,
                "${destDir.name} can not write"
            )
            return null
        }

        // An empty list rather than null tells the caller that every check passed.
        return mutableListOf()
    }

    /**
     * Extracts one entry from an archive stream into [file].
     *
     * @param file Destination directory.
     * @param archiveInput Stream the entry data is read from.
     * @param entry [ArchiveEntry] to extract.
     * @param listener [FileTransferListener] to report errors and ask about existing files.
     * @param scope Scope whose cancellation stops the copy.
     * @param callback Receives the written file when the copy was not cancelled.
     * @return false on error, true otherwise.
     */
    protected suspend inline fun extractArchiveEntry(
        file: File,
        archiveInput: ArchiveInputStream<*>,
        entry: ArchiveEntry,
        listener: FileTransferListener? = null,
        scope: CoroutineScope,
        callback: (File) -> Unit
    ): Boolean {
        // Ensure destination dir exists
        if (!file.exists()) {
            if (!file.mkdirs()) {
                AppLog.error("the dest dir create error")
                listener?.showResult(R.string.error_dest_dir_create, "the dest dir create error")
                return false
            }
        }

        // The entry name may contain subdirectories; File joins it under the destination as given.
        var writeToFile: File = File(file, entry.name)

        // Reject entries that would resolve outside the destination directory
        val destPath = file.canonicalPath
        val targetPath = writeToFile.canonicalPath
        // Canonical paths resolve "..", "." and symbolic links, so an entry such as "../x" is
        // rejected here. Appending the separator stops a sibling such as "/out2" from passing as a
        // child of "/out"; the equality test lets an entry that resolves to the destination itself
        // through.
        if (targetPath != destPath && !targetPath.startsWith(destPath + File.separator)) {
            AppLog.error("illegal entry name")
            return false
        }

        // An existing directory is reused. An existing regular file with the same name is a
        // conflict.
        if (entry.isDirectory) {
            // Check for name-type conflicts
            if (writeToFile.exists()) {
                if (writeToFile.isFile) {
                    AppLog.error("dest file type error")
                    listener?.showResult(
                        R.string.error_dest_file_type_error,
                        "dest file type error"
                    )
                    return false
                }
            } else {
                if (!writeToFile.mkdirs()) {
                    AppLog.error("the dest dir create error")
                    listener?.showResult(
                        R.string.error_dest_dir_create,
                        "the dest dir create error"
                    )
                    return false
                }
            }
        } else {
            // Disk-space check for files
            if (entry.size >= file.usableSpace) {
                AppLog.error("the space is not enough")
                listener?.showResult(R.string.error_space_is_not_enough, "the space is not enough")
                return false
            }

            // If destination file exists, ask user how to handle
            if (writeToFile.exists()) {
                val confirm = listener?.let {
                    val channel = Channel<Int>(1)
                    it.onFileExists(writeToFile, channel)
                    // The capacity of 1 lets the listener send its choice without waiting for this
                    // receive, and receive suspends until the choice arrives.
                    channel.receive()
                }

                // 4 keeps the existing file and skips the callback, and 3 replaces it. Any other
                // value, including null when there is no listener, writes to a new unique name
                // instead.
                when (confirm) {
                    FileUtil.SAME_SKIP -> {
                        return true // leave the existing file untouched
                    }

                    FileUtil.SAME_REPLACE -> {
                        // overwrite: remove the existing file first
                        if (!writeToFile.delete()) {
                            AppLog.error("onDelete file error")
                            listener?.showResult(R.string.error_delete_file, "onDelete file error")
                            return false
                        }
                    }

                    else -> {
                        // Null means no unique name could be made, and the entry is then aborted.
                        val uniqueFile = FileUtil.getUniqueFile(writeToFile.absolutePath)
                        if (uniqueFile != null) {
                            writeToFile = uniqueFile
                        } else {
                            AppLog.error("create file error")
                            listener?.showResult(R.string.error_create_file, "create file error")
                            return false
                        }
                    }
                }
            }

            // Copy data from archiveInput to output file; the stream is closed even when cancelled
            var output: OutputStream? = null
            try {
                writeToFile.parentFile?.mkdirs() // archives need not list the parent directories
                output = BufferedOutputStream(FileOutputStream(writeToFile))
                val buffer = ByteArray(BUFFER_SIZE)
                var bytesRead = archiveInput.read(buffer)
                // Cancellation is checked before and after each write, so at most one more buffer
                // of 8192 bytes is written once the scope is cancelled.
                while (bytesRead != -1 && scope.isActive) {
                    output.write(buffer, 0, bytesRead)
                    if (!scope.isActive) break
                    bytesRead = archiveInput.read(buffer)
                }
                output.flush()
            } finally {
                // A cancelled coroutine would throw from a plain withContext before the block ran;
                // NonCancellable makes sure the stream is still closed.
                withContext(NonCancellable) {
                    IOUtils.closeQuietly(output)
                }
            }
        }

        // If the scope is still active, we treat that as done.
        if (scope.isActive) {
            callback.invoke(writeToFile)
        } else {
            // If the scope was cancelled mid-copy, delete partial file
            writeToFile.delete()
        }
        // True is also returned after cancellation and when the existing file is kept, so false
        // only ever means an error.
        return true
    }

    /**
     * For single-stream compressors: writes the decompressed content to [childName] under [file].
     */
    protected suspend inline fun extractCompressedEntry(
        file: File, compressedInput: CompressorInputStream, childName: String,
        listener: FileTransferListener? = null, scope: CoroutineScope, callback: (File) -> Unit
    ): Boolean {
        // Ensure dest dir
        if (!file.exists()) {
            if (!file.mkdirs()) {
                AppLog.error("the dest dir create error")
                listener?.showResult(R.string.error_dest_dir_create, "the dest dir create error")
                return false
            }
        }

        var writeToFile: File = File(file, childName)

        // Possibly ask user to overwrite
        if (writeToFile.exists()) {
            val confirm = listener?.let {
                val channel = Channel<Int>(1)
                it.onFileExists(writeToFile, channel)
                channel.receive()
            }

            // The same choices apply here as for archive entries: 4 keeps the file, 3 replaces it,
            // and anything else picks a unique name.
            when (confirm) {
                FileUtil.SAME_SKIP -> {
                    return true // leave the existing file untouched
                }

                FileUtil.SAME_REPLACE -> {
                    // overwrite: remove the existing file first
                    if (!writeToFile.delete()) {
                        AppLog.error("onDelete file error")
                        listener?.showResult(R.string.error_delete_file, "onDelete file error")
                        return false
                    }
                }

                else -> {
                    val uniqueFile = FileUtil.getUniqueFile(writeToFile.absolutePath)
                    if (uniqueFile != null) {
                        writeToFile = uniqueFile
                    } else {
                        AppLog.error("create file error")
                        listener?.showResult(R.string.error_create_file, "create file error")
                        return false
                    }
                }
            }
        }

        // Write out the decompressed content; the stream is closed even when cancelled
        var output: OutputStream? = null
        try {
            output = BufferedOutputStream(FileOutputStream(writeToFile))
            val buffer = ByteArray(BUFFER_SIZE)
            var bytesRead = compressedInput.read(buffer)
            while (bytesRead != -1 && scope.isActive) {
                // The decompressed size is not known in advance, so the same free-space rule as for
                // archive entries is applied to the bytes about to be written.
                if (bytesRead >= file.usableSpace) {
                    AppLog.error("the space is not enough")
                    listener?.showResult(R.string.error_space_is_not_enough, "the space is not enough")
                    return false
                }
                output.write(buffer, 0, bytesRead)
                if (!scope.isActive) break
                bytesRead = compressedInput.read(buffer)
            }
            output.flush()
        } finally {
            withContext(NonCancellable) {
                IOUtils.closeQuietly(output)
            }
        }

        // Like the archive case, a write cut off by cancellation is deleted and true is still
        // returned.
        if (scope.isActive) {
            callback.invoke(writeToFile)
        } else {
            // If the scope was cancelled mid-write, delete partial file
            writeToFile.delete()
        }
        return true
    }
}
