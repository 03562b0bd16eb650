/*
 * Broadcast receiver that turns media mount, unmount and removal intents into listener calls, and
 * keeps a path-keyed volume cache in StorageVolumes. On mount it resolves the StorageVolume from
 * the intent, notifies the listener, and caches the volume under the intent's data path. On
 * removal or unmount it does not resolve the volume again. It reports only what removeCachedVolume
 * returns for that same path, so an unmount is only delivered for a path whose mount this receiver
 * saw first. Intents whose data path is null or empty are ignored entirely.
 */
package com.hikvision.filebrowser.data.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.storage.StorageVolume
import android.text.TextUtils
import com.hikvision.filebrowser.presentation.dagger2.scopes.ActivityScope
import com.hikvision.filebrowser.presentation.util.AppLog
import com.hikvision.filebrowser.presentation.util.StorageVolumes
import javax.inject.Inject

@ActivityScope
class UsbReceiver @Inject constructor(private val listener: UsbVolumeListener) : BroadcastReceiver() {


    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        val volume = findVolume(context, intent)
        val path = intent.data?.path
        AppLog.AndroidLogger.debug(path ?: "path is null")
        // A null or empty path stops everything here, which is also what lets the path!! at the
        // cache step below hold.
        if (!TextUtils.isEmpty(path)) {
            when (action) {
                Intent.ACTION_MEDIA_MOUNTED -> if (volume != null) {
                    AppLog.AndroidLogger.debug("mounted")
                    listener.onMounted(volume)
                    //add to cached
                    StorageVolumes.cacheVolume(path!!, volume)
                }
                // Removal and unmount share one branch, so the listener receives at most one
                // onUnmounted for each cached path.
                Intent.ACTION_MEDIA_REMOVED, Intent.ACTION_MEDIA_UNMOUNTED -> {
                    AppLog.AndroidLogger.debug("unmounted")
                    //check from cached
                    val removedVolume = StorageVolumes.removeCachedVolume(path)
                    if (removedVolume != null) {
                        listener.onUnmounted(removedVolume)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Prefers the StorageVolume parcelled in the "storage_volume" extra and falls back to a lookup
     * by path. It returns null when the intent has no data or no path, or when neither source
     * yields a volume.
     */
    private fun findVolume(context: Context, intent: Intent): StorageVolume? {
        val data = intent.data
        if (data != null) {
            val path = data.path
            if (path != null) {
                val extras = intent.extras
                var volume: StorageVolume? = null
                if (extras != null) {
                    volume = extras.getParcelable<StorageVolume>("storage_volume")
                }
                if (volume == null) {
                    volume = StorageVolumes.findVolumeByPath(context, path)
                }
                return volume
            }
        }
        return null
    }


    /**
     * Callback implemented by the injected listener; it receives the resolved volume on mount and
     * the cached volume on unmount.
     */
    interface UsbVolumeListener {
        fun onMounted(volume: StorageVolume)

        fun onUnmounted(volume: StorageVolume)
    }
}
