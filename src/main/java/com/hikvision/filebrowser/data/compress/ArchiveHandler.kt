/*
 * Contract each archive format implements for ArchiveExtractors. isSupported is asked first;
 * extract then unpacks into the destination, reports through the optional listener and returns the
 * written files. password and encoding may be null.
 */
package com.hikvision.filebrowser.data.compress

import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import app.filebrowser.task.FileTransferListener

/**
 * extract may return null; the coroutineScope lets an implementation stop part way once it is
 * cancelled.
 */
interface ArchiveHandler {
    @Throws(IOException::class, InterruptedException::class)
    fun extract(
        compress: File,
        destFile: File,
        password: String?,
        encoding: String?,
        listener: FileTransferListener?,
        coroutineScope: CoroutineScope
    ): List<File>?

    fun isSupported(compress: File): Boolean
}
