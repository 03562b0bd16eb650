/*
 * Unpacks a .zip archive into a destination folder in one forward pass over ZipArchiveInputStream
 * and returns the files and folders it created. All the work sits in extract: for each entry it
 * checks cancellation, the destination folder, the path, the entry kind, free space and any name
 * clash, then copies the bytes. Every stop, whether by error or cancellation, returns the list
 * built so far instead of null. The caller's coroutine scope governs cancellation, and a name
 * clash waits on a one-slot channel that the listener answers.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream
import org.apache.commons.compress.utils.IOUtils.closeQuietly

/**
 * <p>Description:. zip格式解压缩类 <br/>
 *
 */
class ZipExtractor : ArchiveExtractor() {
    /**
     * Matched by file name alone, ignoring case; the content is not inspected.
     */
    override fun isSupported(compress: File): Boolean {
        return compress.name.endsWith(".zip", true)
    }

    override fun extract(
        compress: File,
        destFile: File,
        password: String?,
        encoding: String?,
        listener: FileTransferListener?,
        coroutineScope: CoroutineScope
    ): List<File>? {
        // The base class supplies the list to fill; if its result is null or not an ArrayList,
        // extract returns null before the archive is opened.
        val result = super.extract(compress, destFile, password, encoding, listener, coroutineScope) as? ArrayList<File>
            ?: return null
        // runBlocking keeps the calling thread until the loop ends and lets the channel receive
        // suspend; every return@runBlocking result hands back the partial list.
        return runBlocking {
            var inputStream: BufferedInputStream? = null
            var zipStream: ZipArchiveInputStream? = null
            // I/O errors are not caught here; they leave extract once the finally block has closed
            // the streams.
            try {
                inputStream = BufferedInputStream(FileInputStream(compress))
                // encoding decodes entry names. Entries arrive in stored order from their local
                // headers, one after another.
                val archiveStream = ZipArchiveInputStream(inputStream, encoding)
                zipStream = archiveStream
                var entry = archiveStream.nextZipEntry
                while (entry != null) {
                    // Cancellation is checked once per entry, before any work on it.
                    if (!coroutineScope.isActive) return@runBlocking result
                    // Checked on every entry, so the folder is created on the first one.
                    if (!destFile.exists() && !destFile.mkdirs()) {
                        AppLog.error("the dest dir create error")
                        listener?.showResult(R.string.error_dest_dir_create, "the dest dir create error")
                        return@runBlocking result
                    }
                    var newFile = File(destFile, entry.name)
                    // 跳过路径越出目标目录的条目
                    if (!newFile.canonicalPath.startsWith(destFile.canonicalPath + File.separator)) {
                        // The skipped entry's data is never read; nextZipEntry moves past it.
                        entry = archiveStream.nextZipEntry
                        continue
                    }
                    if (entry.isDirectory) {
                        // An existing folder is reused; an existing plain file of that name ends
                        // extraction.
                        if (newFile.exists()) {
                            if (newFile.isFile) {
                                AppLog.error("dest file type error")
                                listener?.showResult(R.string.error_dest_file_type_error, "dest file type error")
                                return@runBlocking result
                            }
                        } else {
                            if (!newFile.mkdirs()) {
                                AppLog.error("the dest dir create error")
                                listener?.showResult(R.string.error_dest_dir_create, "the dest dir create error")
                                return@runBlocking result
                            }
                        }
                    } else {
                        // When a streamed entry's header gives no size, getSize() is -1 and this
                        // check passes.
                        if (entry.size >= destFile.usableSpace) {
                            AppLog.error("the space is not enough")
                            listener?.showResult(R.string.error_space_is_not_enough, "the space is not enough")
                            return@runBlocking result
                        }
                        // 现存文件：处理
                        if (newFile.exists()) {
                            // With no listener, choice is null and falls to the else branch, which
                            // picks a unique name.
                            val choice = if (listener != null) {
                                val checkResult = Channel<Int>(1)
                                listener.onFileExists(newFile, checkResult)
                                // Suspends until the listener sends one value.
                                checkResult.receive()
                            } else {
                                null
                            }
                            when (choice) {
                                // 跳过
                                FileUtil.SAME_SKIP -> {
                                    // A skip goes straight to the next entry, so nothing is added
                                    // or reported for this one.
                                    entry = archiveStream.nextZipEntry
                                    continue
                                }
                                // 覆盖：先删除已存在的文件
                                FileUtil.SAME_REPLACE -> {
                                    // delete() fails on a non-empty folder of that name, which
                                    // ends extraction.
                                    if (!newFile.delete()) {
                                        AppLog.error("onDelete file error")
                                        listener?.showResult(R.string.error_delete_file, "onDelete file error")
                                        return@runBlocking result
                                    }
                                }
                                // 默认行为
                                else -> {
                                    // A null result ends extraction with the create error.
                                    val uniqueFile = FileUtil.getUniqueFile(newFile.absolutePath)
                                    if (uniqueFile == null) {
                                        AppLog.error("create file error")
                                        listener?.showResult(R.string.error_create_file, "create file error")
                                        return@runBlocking result
                                    } else {
                                        newFile = uniqueFile
                                    }
                                }
                            }
                        }

                        var bos: BufferedOutputStream? = null
                        try {
                            newFile.parentFile?.mkdirs() // archives need not list the parent directories
                            // Creates newFile or truncates it.
                            val bufferStream = BufferedOutputStream(FileOutputStream(newFile))
                            bos = bufferStream
                            val buffer = ByteArray(BUFFER_SIZE)
                            // read returns -1 at the end of the current entry, so only its bytes
                            // are copied.
                            var count = archiveStream.read(buffer)
                            while (count != -1 && coroutineScope.isActive) {
                                bufferStream.write(buffer, 0, count)
                                if (!coroutineScope.isActive) break
                                count = archiveStream.read(buffer)
                            }
                            bufferStream.flush()
                        } finally {
                            // NonCancellable lets the close run even after the scope is cancelled.
                            withContext(NonCancellable) { closeQuietly(bos) }
                        }
                    }
                    // After cancellation the part-written file is deleted; a folder goes only if
                    // it is empty, because delete() fails otherwise.
                    if (coroutineScope.isActive) {
                        // Folder entries are added and reported as well as files.
                        result.add(newFile)
                        listener?.onFileExtracted(newFile)
                    } else {
                        newFile.delete()
                    }
                    entry = archiveStream.nextZipEntry
                }
                result
            } finally {
                // Both streams are closed even after cancellation, and closeQuietly swallows any
                // close error.
                withContext(NonCancellable) {
                    closeQuietly(inputStream)
                    closeQuietly(zipStream)
                }
            }
        }
    }
}
