/*
 * Watches one directory for create and close-after-write events and reports each finished write to
 * a listener on the main thread. The listener is held weakly, so the watcher does not keep it
 * alive.
 */
package com.hikvision.filebrowser.presentation.util

import android.os.FileObserver
import android.os.Handler
import android.os.Looper
import java.io.File
import java.lang.ref.WeakReference

/**
 * [DirectoryWatcher]用于观察一个特定目录下的文件事件，
 * 文件写入完成后在主线程回调[FileEventListener]
 */
class DirectoryWatcher(
    private val path: String?,
    listener: FileEventListener
) : FileObserver(path, FileObserver.CREATE or FileObserver.CLOSE_WRITE) {

    interface FileEventListener {
        fun onFileEvent(event: Int, fileName: String?)
    }

    private val listenerRef: WeakReference<FileEventListener> = WeakReference(listener)
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Holds names seen with CREATE that have not yet been closed after writing. Entries leave on
     * CLOSE_WRITE and are cleared on stop.
     */
    private val pendingFiles = mutableListOf<String>()

    override fun onEvent(event: Int, fileName: String?) {
        // Events with no name, or whose path is not a regular file (for example a subdirectory),
        // are dropped.
        if (fileName == null || !File(path, fileName).isFile) {
            return
        }
        when (event) {
            CREATE -> {
                pendingFiles.add(fileName)
            }
            // A CLOSE_WRITE is reported even without a prior CREATE, for example when an existing
            // file is rewritten.
            CLOSE_WRITE -> {
                val index = pendingFiles.indexOf(fileName)
                if (index != -1) {
                    pendingFiles.removeAt(index)
                }
                // FileObserver calls onEvent on its own thread, so the callback is posted to the
                // main looper. If the listener has been collected, nothing happens.
                handler.post {
                    listenerRef.get()?.onFileEvent(event, fileName)
                }
            }
        }
    }

    override fun stopWatching() {
        super.stopWatching()
        pendingFiles.clear()
    }
}
