/*
 * Streams a gzip-compressed tar archive entry by entry into a destination directory, reporting
 * progress and errors through an optional FileTransferListener. extract goes on only when the base
 * class returns an ArrayList, which it then fills with each directory and file it completes.
 * Before any bytes are copied, each entry is checked for escaping the destination, for a directory
 * or file type clash, for free space and for a name clash. If the passed coroutine scope stops
 * being active, the loop ends and the entry being written is deleted. Everything runs inside
 * runBlocking, so the calling thread waits until the archive is finished or stopped.
 */
package com.hikvision.filebrowser.data.compress

import com.hikvision.filebrowser.presentation.util.FileUtil
import com.hikvision.filebrowser.presentation.util.AppLog
import display.interactive.filebrowser.R
import app.filebrowser.task.FileTransferListener
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream
import org.apache.commons.compress.utils.IOUtils

/**
 * 解压tar.gz格式压缩包
 */
class TarGzExtractor : ArchiveExtractor() {

    override fun isSupported(compress: File): Boolean {
        // The .tar.gz, .tgz and .taz suffixes are matched here, ignoring case.
        return compress.name.endsWith(".tar.gz", true) || compress.name.endsWith(".tgz", true) || compress.name.endsWith(".taz", true)
    }

    override fun extract(
        compress: File, destFile: File, password: String?,
        encoding: String?, listener: FileTransferListener?,
        coroutineScope: CoroutineScope
    ): List<File>? {
        // Anything other than an ArrayList from the base class, including null, makes this return
        // null without opening the archive; otherwise the same list instance is appended to and
        // returned.
        val files = super.extract(compress, destFile, password, encoding, listener, coroutineScope)
        if (files !is ArrayList<File>) {
            return null
        }
        // runBlocking lets this non-suspending method call the suspending Channel.receive and
        // withContext.
        runBlocking {
            var tarInputStream: TarArchiveInputStream? = null
            var bufferedInputStream: BufferedInputStream? = null
            try {
                bufferedInputStream = BufferedInputStream(FileInputStream(compress))
                tarInputStream = TarArchiveInputStream(GzipCompressorInputStream(bufferedInputStream), encoding)
                var entry = tarInputStream.nextEntry
                while (entry != null) {
                    // Cancellation is checked before each entry; breaking out leaves the list
                    // holding only the entries finished so far.
                    if (!coroutineScope.isActive) {
                        break
                    }
                    // The destination is created inside the loop, so an archive with no entries
                    // creates no directory.
                    if (!destFile.exists()) {
                        if (!destFile.mkdirs()) {
                            AppLog.error("the dest dir create error")
                            listener?.showResult(R.string.error_dest_dir_create, "the dest dir create error")
                            break
                        }
                    }
                    var file = File(destFile, entry.name)
                    // 防止条目路径跳出目标目录
                    val destPath = destFile.canonicalPath
                    val entryPath = file.canonicalPath
                    // For example, with destPath /sdcard/out, an entry named ../x resolves to
                    // /sdcard/x and is skipped silently. Appending the separator also rejects a
                    // sibling such as /sdcard/outer.
                    if (entryPath != destPath && !entryPath.startsWith(destPath + File.separator)) {
                        entry = tarInputStream.nextEntry
                        continue
                    }
                    if (entry.isDirectory) {
                        // 如果是文件夹
                        if (file.exists()) {
                            // A plain file occupying a directory entry's path aborts the whole
                            // extraction, not just this entry.
                            if (file.isFile) {
                                // 已存在同名文件，不能作为文件夹
                                AppLog.error("dest file type error")
                                listener?.showResult(R.string.error_dest_file_type_error, "dest file type error")
                                break
                            }
                        } else if (!file.mkdirs()) {
                            AppLog.error("the dest dir create error")
                            listener?.showResult(R.string.error_dest_dir_create, "the dest dir create error")
                            break
                        }
                        // A directory that already existed is added and reported just like a newly
                        // created one.
                        if (coroutineScope.isActive) {
                            files.add(file)
                            listener?.onFileExtracted(file)
                        } else {
                            file.delete()
                        }
                        entry = tarInputStream.nextEntry
                        continue
                    }
                    // Each entry's size is compared alone against the current free space, and an
                    // entry exactly equal to it is also refused.
                    if (entry.size >= destFile.usableSpace) {
                        // 磁盘空间不足
                        AppLog.error("the space is not enough")
                        listener?.showResult(R.string.error_space_is_not_enough, "the space is not enough")
                        break
                    }

                    // 文件已存在，询问处理方式
                    if (file.exists()) {
                        // A capacity of 1 lets the listener send its choice without suspending,
                        // while receive waits for that answer. With no listener the channel is
                        // null.
                        val receivedChannel =
                            if (listener != null) {
                                Channel<Int>(1).also {
                                    listener.onFileExists(file, it)
                                }
                            } else {
                                null
                            }

                        // A null channel, or any answer other than skip or replace, falls to the
                        // else branch, so without a listener a clashing file is always written
                        // under a unique name.
                        when (receivedChannel?.receive()) {
                            FileUtil.SAME_SKIP -> {
                                // 忽略
                                entry = tarInputStream.nextEntry
                                continue
                            }

                            FileUtil.SAME_REPLACE -> {
                                if (!file.delete()) {
                                    AppLog.error("onDelete file error")
                                    listener?.showResult(R.string.error_delete_file, "onDelete file error")
                                    break
                                }
                            }

                            else -> {
                                val createdFile = FileUtil.getUniqueFile(file.absolutePath)
                                if (createdFile == null) {
                                    AppLog.error("create file error")
                                    listener?.showResult(R.string.error_create_file, "create file error")
                                    break
                                }
                                file = createdFile
                            }
                        }
                    }
                    var bufferedOutputStream: OutputStream? = null
                    try {
                        file.parentFile?.mkdirs() // archives need not list the parent directories
                        bufferedOutputStream = BufferedOutputStream(FileOutputStream(file))
                        val buffer = ByteArray(BUFFER_SIZE)
                        var read = tarInputStream.read(buffer)
                        // isActive is checked before and after each write, so cancellation stops
                        // copying within one buffer.
                        while (read != -1 && coroutineScope.isActive) {
                            bufferedOutputStream.write(buffer, 0, read)
                            if (!coroutineScope.isActive) {
                                break
                            }
                            read = tarInputStream.read(buffer)
                        }
                        bufferedOutputStream.flush()
                    } finally {
                        // NonCancellable keeps the close from being skipped if the surrounding
                        // coroutine is cancelled.
                        withContext(NonCancellable) {
                            IOUtils.closeQuietly(bufferedOutputStream)
                        }
                    }

                    // A file cut short by cancellation is deleted instead of being reported or
                    // added to the result.
                    if (coroutineScope.isActive) {
                        files.add(file)
                        listener?.onFileExtracted(file)
                    } else {
                        file.delete()
                    }

                    entry = tarInputStream.nextEntry
                }
            } finally {
                // Close errors are swallowed, so they cannot replace an exception thrown by the
                // loop.
                withContext(NonCancellable) {
                    IOUtils.closeQuietly(bufferedInputStream)
                    IOUtils.closeQuietly(tarInputStream)
                }
            }
        }
        // The list is returned even when the loop stopped early on an error or on cancellation;
        // errors reach the caller only through showResult. There is no catch, so I/O exceptions
        // from reading or writing propagate out of this method.
        return files
    }
}
