/*
 * Decompresses one gzip file into a destination directory as a single output file, named by
 * removing the gzip suffix. extract first calls the superclass and appends to the list it returns.
 * Inside runBlocking it checks the destination directory, free space and name clashes, and asks
 * the listener through a one-slot channel how to handle an existing file. It then copies data in
 * BUFFER_SIZE chunks until the given coroutine scope stops being active. A finished file is
 * recorded and reported, a cancelled one is deleted, and streams are closed under NonCancellable.
 */
package com.hikvision.filebrowser.data.compress

import app.filebrowser.task.FileTransferListener
import com.hikvision.filebrowser.presentation.util.AppLog
import com.hikvision.filebrowser.presentation.util.FileUtil
import display.interactive.filebrowser.R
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
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream
import org.apache.commons.compress.compressors.gzip.GzipUtils
import org.apache.commons.compress.utils.IOUtils

/**
 * gz文件解压缩
 */
class GzipExtractor : ArchiveExtractor() {

    /**
     * Decides only by the file name suffix and never reads the file's content.
     */
    override fun isSupported(compress: File): Boolean {
        return GzipUtils.isCompressedFilename(compress.name)
    }

    @Throws(IOException::class, InterruptedException::class)
    override fun extract(
        compress: File,
        destFile: File,
        inputPassword: String?,
        encoding: String?,
        listener: FileTransferListener?,
        coroutineScope: CoroutineScope
    ): List<File>? {
        // The superclass result must be an ArrayList so a file can be added to it; any other
        // result returns null before the archive is opened.
        val files =
            super.extract(compress, destFile, inputPassword, encoding, listener, coroutineScope) as? ArrayList<File>
                ?: return null
        // runBlocking blocks the calling thread so this non-suspending override can use the
        // suspending channel receive and withContext.
        return runBlocking {
            var inFile: BufferedInputStream? = null
            var input: GzipCompressorInputStream? = null

            try {
                inFile = BufferedInputStream(FileInputStream(compress))
                input = GzipCompressorInputStream(inFile)
                // GzipUtils strips the suffix, so "data.txt.gz" gives "data.txt".
                val filename = GzipUtils.getUncompressedFilename(compress.name)
                var file = File(destFile, filename)
                // Each failed check clears this flag, which skips the copy; the streams are still
                // closed and the list is still returned.
                var extract = true


                //检查目标文件夹
                if (!destFile.exists() && !destFile.mkdirs()) {
                    AppLog.AndroidLogger.error("the dest dir create error")
                    listener?.showResult(
                        R.string.error_dest_dir_create,
                        "the dest dir create error"
                    )
                    extract = false
                } else if (compress.length() >= destFile.usableSpace) {
                    //检查空间 (the compressed size is the least the output takes)
                    AppLog.AndroidLogger.error("the space is not enough")
                    listener?.showResult(
                        R.string.error_space_is_not_enough,
                        "the space is not enough"
                    )
                    extract = false
                } else if (file.exists()) {
                    //检查文件存在
                    val r = listener?.let {
                        // With capacity 1 the listener can send its choice without suspending, and
                        // receive waits until that choice arrives.
                        val channel = Channel<Int>(1)
                        it.onFileExists(file, channel)
                        channel.receive()
                    }
                    // With no listener r is null, and any value other than SKIP or REPLACE also
                    // falls through to the unique-name branch.
                    if (r == FileUtil.SAME_SKIP) {
                        //跳过已存在的文件
                        extract = false
                    } else if (r == FileUtil.SAME_REPLACE) {
                        //先删除已存在的文件
                        if (!file.delete()) {
                            AppLog.AndroidLogger.error("onDelete file error")
                            listener?.showResult(
                                R.string.error_delete_file,
                                "onDelete file error"
                            )
                            extract = false
                        }
                    } else {
                        //创建文件
                        val uniqueFile = FileUtil.getUniqueFile(file.absolutePath)
                        //创建失败
                        if (uniqueFile == null) {
                            AppLog.AndroidLogger.error("create file error")
                            listener?.showResult(
                                R.string.error_create_file,
                                "create file error"
                            )
                            extract = false
                        } else {
                            // The File returned by getUniqueFile becomes the write target.
                            file = uniqueFile
                        }
                    }
                }

                if (extract) {
                    //解压
                    var bos: BufferedOutputStream? = null
                    try {
                        bos = BufferedOutputStream(FileOutputStream(file))
                        val buffer = ByteArray(BUFFER_SIZE)
                        // read returns -1 at the end of the decompressed data.
                        var len = input.read(buffer)
                        while (len != -1) {
                            // Checking before and after each write stops a cancelled copy within
                            // one buffer.
                            if (!coroutineScope.isActive) {
                                break
                            }
                            bos.write(buffer, 0, len)
                            if (!coroutineScope.isActive) {
                                break
                            }
                            len = input.read(buffer)
                        }
                        // An exception skips this flush, but the finally block still closes the
                        // stream.
                        bos.flush()
                    } finally {
                        // NonCancellable lets the close run even if the runBlocking coroutine has
                        // been cancelled.
                        withContext(NonCancellable) {
                            IOUtils.closeQuietly(bos)
                        }
                    }

                    //检查是否被取消了
                    if (coroutineScope.isActive) {
                        files.add(file)
                        listener?.onFileExtracted(file)
                    } else {
                        file.delete()
                    }
                }
            } finally {
                withContext(NonCancellable) {
                    // closeQuietly ignores close errors and accepts null, which covers a
                    // constructor that threw before assignment.
                    IOUtils.closeQuietly(inFile)
                    IOUtils.closeQuietly(input)
                }
            }
            // Returns the superclass's list with at most one file added.
            files
        }
    }
}
