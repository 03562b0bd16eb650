/*
 * Decompresses one bzip2 file into a destination directory, appending the output file to the list
 * the base extractor returns. extract blocks the calling thread in runBlocking while it opens the
 * streams, checks the directory and free space, and settles a name clash through the listener and
 * a channel. It then copies the decompressed bytes until end of stream or until the caller's scope
 * is cancelled. Each early exit returns the same list, so callers see what super added plus at
 * most one new file. Streams are closed in NonCancellable blocks.
 */
package com.hikvision.filebrowser.data.compress

import com.hikvision.filebrowser.presentation.util.FileUtil
import com.hikvision.filebrowser.presentation.util.AppLog.AndroidLogger
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import app.filebrowser.task.FileTransferListener
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream
import org.apache.commons.compress.compressors.bzip2.BZip2Utils
import org.apache.commons.compress.utils.IOUtils

class Bzip2Extractor : ArchiveExtractor() {
    /**
     * BZip2Utils decides this from the file name alone, and the content is never read.
     */
    override fun isSupported(compress: File): Boolean {
        return BZip2Utils.isCompressedFilename(compress.name);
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
        // If super returns null or a List that is not an ArrayList, the as? cast gives null. The
        // method then returns null without opening compress.
        return (super.extract(compress, destFile, password, encoding, listener, coroutineScope) as? ArrayList<File>)?.let { files ->
            runBlocking() {
                var inputStream: BufferedInputStream? = null
                var bzip2InPutStream: BZip2CompressorInputStream? = null
                try {
                    inputStream = BufferedInputStream(FileInputStream(compress))
                    // The constructor reads the stream header, so a file that is not bzip2 throws
                    // IOException here. The outer finally still closes inputStream.
                    bzip2InPutStream = BZip2CompressorInputStream(inputStream)
                    // BZip2Utils derives the name from the file name, for example "data.bz2"
                    // becomes "data".
                    val entryName = BZip2Utils.getUncompressedFilename(compress.name)
                    // A failed mkdirs counts as an error and returns the list unchanged.
                    if (!destFile.exists() && !destFile.mkdirs()) {
                        AndroidLogger.error("the dest dir create error");
                        listener?.showResult(
                            display.interactive.filebrowser.R.string.error_dest_dir_create,
                            "the dest dir create error"
                        )
                        return@runBlocking files
                    }
                    //剩余空间不足以解压文件 (the compressed size is the least the output takes)
                    if (compress.length() >= destFile.usableSpace) {
                        AndroidLogger.error("the space is not enough");
                        listener?.showResult(
                            display.interactive.filebrowser.R.string.error_space_is_not_enough,
                            "the space is not enough"
                        )
                        return@runBlocking files
                    }
                    var newFile = File(destFile, entryName)
                    if (newFile.exists()) {
                        // Capacity 1 lets the listener send its choice without waiting for the
                        // receiver.
                        val channel =
                            if (listener != null) Channel<Int>(1).also {
                                listener.onFileExists(
                                    newFile,
                                    it
                                )
                            } else null
                        // receive suspends the blocked thread until the listener sends one value.
                        // With no listener the result is null, which falls to the last branch and
                        // picks a unique name.
                        val checkReadResult = channel?.receive()
                        // 4：保留已有文件；3：删除后覆盖；其他：另建新文件
                        if (checkReadResult == FileUtil.SAME_SKIP) {
                            return@runBlocking files
                        } else if (checkReadResult == FileUtil.SAME_REPLACE) {
                            // If delete fails, extraction stops before anything is written.
                            newFile.delete().let {
                                if (!it) {
                                    AndroidLogger.error("onDelete file error");
                                    listener?.showResult(
                                        display.interactive.filebrowser.R.string.error_delete_file,
                                        "onDelete file error"
                                    )
                                    return@runBlocking files
                                }
                            }
                        } else {
                            // A null from getUniqueFile aborts before anything is written.
                            newFile = FileUtil.getUniqueFile(newFile.absolutePath) ?: run {
                                AndroidLogger.error("create file error");
                                listener?.showResult(
                                    display.interactive.filebrowser.R.string.error_create_file,
                                    "create file error"
                                )
                                return@runBlocking files
                            }
                        }
                    }
                    var outPutStream: OutputStream? = null
                    try {
                        // FileOutputStream creates newFile or truncates it.
                        outPutStream = BufferedOutputStream(FileOutputStream(newFile))
                        val buffer = ByteArray(BUFFER_SIZE)
                        var len = bzip2InPutStream.read(buffer)
                        // isActive is checked before each write and after it. A cancellation
                        // mid-copy therefore stops within one buffer and leaves a partial file,
                        // which is deleted below.
                        while (len != -1 && coroutineScope.isActive) {
                            outPutStream.write(buffer, 0, len)
                            if (!coroutineScope.isActive) break
                            len = bzip2InPutStream.read(buffer)
                        }
                        outPutStream?.flush()
                    } finally {
                        // NonCancellable makes sure the output is closed even when the coroutine
                        // has been cancelled.
                        withContext(NonCancellable) {
                            IOUtils.closeQuietly(outPutStream)
                        }
                    }
                    // Only a file written while the scope is still active is kept, added to the
                    // result and passed to onFileExtracted.
                    if (coroutineScope.isActive) {
                        files.add(newFile)
                        listener?.onFileExtracted(newFile)
                    } else {
                        //未拷贝完成的删除
                        newFile.delete()
                    }
                } finally {
                    // The buffered stream and its bzip2 wrapper are both closed here, and
                    // closeQuietly swallows any close errors.
                    withContext(NonCancellable) {
                        IOUtils.closeQuietly(inputStream)
                        IOUtils.closeQuietly(bzip2InPutStream)
                    }
                }
                // This is the value of runBlocking and so the method's result.
                files
            }
        }
    }

}
