/*
 * Glide data fetcher that resolves a Uri to a filesystem path through FileUtil and hands it on as
 * an Apk model. loadData does nothing once cancel has set the flag or cleanup has cleared context
 * and uri; in those cases no callback fires at all. An empty resolved path is reported as a load
 * failure rather than passed on.
 */
package com.hikvision.filebrowser.presentation.glide

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.hikvision.filebrowser.presentation.model.Apk
import com.hikvision.filebrowser.presentation.util.FileUtil

class ApkFetcher(private var context: Context?, private var uri: Uri?) : DataFetcher<Apk> {
    /**
     * Written by cancel, possibly from another thread, and read at the start of loadData; volatile
     * keeps that write visible.
     */
    @Volatile private var cancelled: Boolean = false

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Apk>) {
        if (cancelled) {
            return
        }
        if (context != null && uri != null) {
            val path = FileUtil.getPathFromUri(context!!, uri!!)
            if (path.isEmpty()) {
                callback.onLoadFailed(Exception("the path is null"))
            } else {
                callback.onDataReady(Apk(path))
            }
        }
    }

    override fun cleanup() {
        context = null
        uri = null
    }

    override fun cancel() {
        cancelled = true
    }

    override fun getDataClass(): Class<Apk> {
        return Apk::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.LOCAL
    }

    companion object {
        private const val TAG = "ApkFetcher"
    }
}
