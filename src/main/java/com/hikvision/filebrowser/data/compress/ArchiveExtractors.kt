/*
 * Chooses an extractor by walking a fixed list of ArchiveHandler implementations and handing the
 * whole job to the first whose isSupported accepts the file. That handler's return value and
 * exceptions pass straight back. The list is filled once, when the object is first used. A null
 * result covers cancellation, an unsupported file, and any null a handler returns; only the
 * unsupported case sends a message through the listener.
 */
package com.hikvision.filebrowser.data.compress

import app.filebrowser.task.FileTransferListener
import com.github.junrar.exception.RarException
import display.interactive.filebrowser.R
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * 解压缩处理类
 */
object ArchiveExtractors {

    /**
     * Only the first handler whose isSupported accepts the file runs, so list order decides which
     * handler gets a name that several would accept.
     */
    private val HANDLERS = ArrayList<ArchiveHandler>()

    init {
        HANDLERS.add(ZipExtractor())
        HANDLERS.add(RarExtractor())
        HANDLERS.add(SevenZipExtractor())
        HANDLERS.add(TarExtractor())
        HANDLERS.add(TarGzExtractor())
        // TarBz2Extractor, which accepts ".tar.bz2", ".tbz2" and ".tbz", is tried before
        // Bzip2Extractor, so such names reach it first whatever Bzip2Extractor accepts.
        HANDLERS.add(TarBz2Extractor())
        HANDLERS.add(GzipExtractor())
        HANDLERS.add(Bzip2Extractor())
    }

    /**
     * 解压缩
     * @param compressFile 压缩文件
     * @param destDir 解压目录
     * @return 解压得到的文件
     */
    @JvmStatic
    @JvmOverloads
    @Throws(IOException::class, RarException::class, InterruptedException::class)
    fun extract(
        compressFile: File,
        destDir: File,
        password: String? = null,
        encoding: String? = null,
        listener: FileTransferListener? = null,
        coroutineScope: CoroutineScope
    ): List<File>? {
        for (handler in HANDLERS) {
            // Cancellation is checked before each handler test and returns null without a message,
            // the same result as an unsupported file.
            if (!coroutineScope.isActive) {
                return null//取消
            }
            if (handler.isSupported(compressFile)) {
                return handler.extract(
                    compressFile,
                    destDir,
                    password,
                    encoding,
                    listener,
                    coroutineScope
                )
            }
        }
        // The unsupported message is sent only when the scope is still active, so a cancelled run
        // stays silent.
        if (coroutineScope.isActive) {
            listener?.showResult(
                R.string.error_un_support,
                "dont support this file"
            )
        }
        return null
    }
}
