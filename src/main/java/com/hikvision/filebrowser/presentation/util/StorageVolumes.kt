/*
 * Lists the device's storage volumes through StorageManager, turning each into an SDCardInfo with
 * path, display label, state, removable and primary flags and total and available space, and
 * remembers each volume in a path-keyed cache. Each entry point splits on API level 24. At 24 and
 * above it iterates the public storageVolumes list and reaches only getPath and getUserLabel by
 * reflection; below 24 it reaches getVolumeList and every StorageVolume accessor by reflection.
 * getSdCardMap, getSdCardList and forEachSdCard share one filter that drops removed volumes and,
 * unless showPrimary is set, the primary one; they differ only in where each SDCardInfo goes.
 * describeVolume builds the same record for one given volume without filtering, and all four call
 * cacheVolume, so removeCachedVolume can later hand back the StorageVolume for a path that was
 * listed or described.
 */
package com.hikvision.filebrowser.presentation.util

import android.content.Context
import android.os.Environment
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import androidx.annotation.RequiresApi
import com.hikvision.filebrowser.presentation.model.SDCardInfo
import com.hikvision.filebrowser.view.util.SpannableUtil
import java.io.File
import java.lang.reflect.InvocationTargetException

/** Helpers for StorageManager volume inspection and a path-to-volume cache. */
object StorageVolumes {
    /**
     * Path-to-volume cache, filled by cacheVolume from every listing and describeVolume call and
     * emptied only by removeCachedVolume. Because it lives in an object, entries persist across
     * calls until they are removed, and listing the same path again replaces the earlier volume.
     */
    private val volumeCache: MutableMap<String, StorageVolume> = HashMap()

    @JvmStatic
    @JvmOverloads
    fun getSdCardMap(
        context: Context,
        showPrimary: Boolean = false
    ): HashMap<String?, SDCardInfo?> {
        val sdCardMap = HashMap<String?, SDCardInfo?>()
        // The safe cast plus elvis returns the empty map instead of throwing when the service is
        // absent or is not a StorageManager.
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as? StorageManager ?: return sdCardMap
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            try {
                val storageVolumes = storageManager.storageVolumes
                // Both hidden accessors are looked up once, before the loop. If either lookup
                // fails, no volume is visited and the map comes back empty.
                val getPath = StorageVolume::class.java.getMethod("getPath")
                val getUserLabel = StorageVolume::class.java.getMethod("getUserLabel")
                // The dump string is built on every call, before the log call runs, because Kotlin
                // evaluates the argument first.
                AppLog.DebugLog.debug(dumpVolumes(storageVolumes))
                for (storageVolume in storageVolumes) {
                    // Only MEDIA_REMOVED volumes are skipped. Volumes in other states, unmounted
                    // ones included, are still listed, with their state copied into the record.
                    if (storageVolume.state == Environment.MEDIA_REMOVED) {
                        continue
                    }
                    if (!showPrimary && storageVolume.isPrimary) {
                        continue
                    }
                    val info = SDCardInfo()
                    info.path = getPath.invoke(storageVolume) as String
                    // The label falls back from the user label to the system description and then
                    // to the last path segment. For example, a volume at /storage/usb1 with
                    // neither label gets "usb1". An empty label is kept as is on this branch.
                    var label = getUserLabel.invoke(storageVolume) as? String
                    if (label == null) {
                        label = storageVolume.getDescription(context)
                    }
                    if (label == null) {
                        label = File(info.path).name
                    }
                    // The assertion cannot fail here, since File.name never returns null and the
                    // step above replaces any null label.
                    info.label = label!!
                    info.state = storageVolume.state
                    info.isRemovable = storageVolume.isRemovable
                    info.isPrimary = storageVolume.isPrimary
                    info.total = FileUtil.getTotalSpace(info.path)
                    info.available = FileUtil.getAvailableSpace(info.path)
                    // The volume is cached under its path before it is stored in the map, so
                    // removeCachedVolume can return this exact StorageVolume later.
                    cacheVolume(info.path, storageVolume)
                    sdCardMap.put(info.label, info)
                }
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        } else {
            try {
                // Below 24, getVolumeList is not public, so it is fetched by name from the
                // manager's runtime class.
                val storageManagerClazz = storageManager.javaClass
                val getVolumeList = storageManagerClazz.getMethod("getVolumeList")
                // The safe cast leaves result null if the call returns anything that is not an
                // array. The null check below then lists nothing and the map stays empty.
                val result = getVolumeList.invoke(storageManager) as? Array<StorageVolume>
                val storageVolumeClazz = Class.forName("android.os.storage.StorageVolume") //通过反射，得到相关的函数
                val getPath = storageVolumeClazz.getMethod("getPath")
                val isRemovable = storageVolumeClazz.getMethod("isRemovable")
                val isPrimary = storageVolumeClazz.getMethod("isPrimary")
                val getState = storageVolumeClazz.getMethod("getState")
                // getDescription takes a Context, so its parameter type must be passed to
                // getMethod for the lookup to match.
                val getDescription = storageVolumeClazz.getMethod("getDescription", Context::class.java)
                val getUserLabel = storageVolumeClazz.getMethod("getUserLabel")

                // Debug print
                AppLog.DebugLog.debug(describeVolumes(result))
                // A null or empty volume array skips the loop and returns an empty map.
                if (result != null && result.isNotEmpty()) {
                    for (storageVolume in result) {
                        // 获取属性(这里通过反射，获取类中的属性) State, Removable, isPrimary etc.
                        val isPrimaryVal = isPrimary.invoke(storageVolume) as Boolean
                        val isRemovableVal = isRemovable.invoke(storageVolume) as Boolean
                        // All three values are read before the filter because the filter needs the
                        // state and the primary flag. A volume that is filtered out still costs
                        // these reflective calls.
                        val storageState = getState.invoke(storageVolume) as String

                        //如果处于已卸载状态，则跳过此步骤
                        if (storageState == Environment.MEDIA_REMOVED) {
                            continue
                        }
                        if (!showPrimary && isPrimaryVal) {
                            continue
                        }
                        val info = SDCardInfo() //通过反射得到内存卡的路径

                        info.path = getPath.invoke(storageVolume) as String
                        var label = getUserLabel.invoke(storageVolume) as? String
                        if (label == null) {
                            label = getDescription.invoke(storageVolume, context) as? String
                        }
                        // This branch also swaps an empty label, or one
                        // SpannableUtil.containsSpecialChar flags, for the folder name. The API 24
                        // branch swaps only a null label.
                        if (label.isNullOrEmpty() || SpannableUtil.containsSpecialChar(label)) {
                            // For example, an empty label on a volume at /storage/sdcard1 becomes
                            // "sdcard1".
                            info.label = File(info.path).name
                        } else {
                            info.label = label
                        }
                        info.state = storageState
                        info.isRemovable = isRemovableVal
                        info.isPrimary = isPrimaryVal
                        info.total = FileUtil.getTotalSpace(info.path)
                        info.available = FileUtil.getAvailableSpace(info.path)
                        cacheVolume(info.path, storageVolume)
                        sdCardMap.put(info.label, info)
                    }
                }
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        }
        return sdCardMap
    }

    // get volume list
    @JvmStatic
    @JvmOverloads
    fun getSdCardList(context: Context, showPrimary: Boolean= false): ArrayList<SDCardInfo?> {
        val sdCardList = ArrayList<SDCardInfo?>()
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as? StorageManager
            ?: return sdCardList
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            try {
                val storageVolumes = storageManager.storageVolumes
                val getPath = StorageVolume::class.java.getMethod("getPath")
                val getUserLabel = StorageVolume::class.java.getMethod("getUserLabel")

                // Debug print
                AppLog.DebugLog.debug(dumpVolumes(storageVolumes))
                // Iteration order follows storageVolumes, so the list order is the order the
                // system reports.
                for (storageVolume in storageVolumes) {
                    if (storageVolume.state == Environment.MEDIA_REMOVED) {
                        continue
                    }
                    if (!showPrimary && storageVolume.isPrimary) {
                        continue
                    }
                    val info = SDCardInfo()
                    info.path = getPath.invoke(storageVolume) as String
                    var label = getUserLabel.invoke(storageVolume) as? String
                    if (label == null) {
                        label = storageVolume.getDescription(context)
                    }
                    if (label == null) {
                        label = File(info.path).name
                    }
                    info.label = label!!
                    info.state = storageVolume.state
                    info.isRemovable = storageVolume.isRemovable
                    info.isPrimary = storageVolume.isPrimary
                    info.total = FileUtil.getTotalSpace(info.path)
                    info.available = FileUtil.getAvailableSpace(info.path)
                    cacheVolume(info.path, storageVolume)
                    sdCardList.add(info)
                }
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        } else {
            try {
                val storageManagerClazz = storageManager.javaClass
                //noinspection JavaReflectionMemberAccess
                val getVolumeList = storageManagerClazz.getMethod("getVolumeList")
                // A non-array result becomes null here, and the check below then leaves the list
                // empty.
                val result = getVolumeList.invoke(storageManager) as? Array<StorageVolume>
                val storageVolumeClazz = Class.forName("android.os.storage.StorageVolume") //通过反射，得到相关的函数
                val getPath = storageVolumeClazz.getMethod("getPath")
                val isRemovable = storageVolumeClazz.getMethod("isRemovable")
                val isPrimary = storageVolumeClazz.getMethod("isPrimary")
                val getState = storageVolumeClazz.getMethod("getState")
                val getDescription = storageVolumeClazz.getMethod("getDescription", Context::class.java)
                val getUserLabel = storageVolumeClazz.getMethod("getUserLabel")

                // Debug print
                AppLog.DebugLog.debug(describeVolumes(result))
                if (result != null && result.isNotEmpty()) {
                    for (storageVolume in result) {
                        // 获取属性(这里通过反射，获取类中的属性) State, Removable, isPrimary etc.
                        val isPrimaryVal = isPrimary.invoke(storageVolume) as Boolean
                        val isRemovableVal = isRemovable.invoke(storageVolume) as Boolean
                        val storageState = getState.invoke(storageVolume) as String

                        //如果处于已卸载状态，则跳过此步骤
                        if (storageState == Environment.MEDIA_REMOVED) {
                            continue
                        }
                        if (!showPrimary && isPrimaryVal) {
                            continue
                        }
                        val info = SDCardInfo() //通过反射得到内存卡的路径

                        info.path = getPath.invoke(storageVolume) as String
                        var label = getUserLabel.invoke(storageVolume) as? String
                        if (label == null) {
                            label = getDescription.invoke(storageVolume, context) as? String
                        }
                        // The same empty-or-flagged rule as in the map variant, so an empty label
                        // on /storage/sdcard1 becomes "sdcard1".
                        if (label.isNullOrEmpty() || SpannableUtil.containsSpecialChar(label)) {
                            info.label = File(info.path).name
                        } else {
                            info.label = label
                        }
                        info.state = storageState
                        info.isRemovable = isRemovableVal
                        info.isPrimary = isPrimaryVal
                        info.total = FileUtil.getTotalSpace(info.path)
                        info.available = FileUtil.getAvailableSpace(info.path)
                        cacheVolume(info.path, storageVolume)
                        // Duplicate labels are appended side by side; nothing is deduplicated.
                        sdCardList.add(info)
                    }
                }
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        }
        return sdCardList
    }

    /**
     * Hands each record to callback as soon as it is built instead of collecting them. The
     * callback runs after cacheVolume, so the cache already holds the volume when the callback
     * sees it. A reflection failure stops the walk: callbacks already made stand, and the
     * remaining volumes are not reported.
     */
    @JvmStatic
    private fun forEachSdCard(
        context: Context,
        showPrimary: Boolean = false,
        callback: (SDCardInfo) -> Unit
    ) {
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as? StorageManager ?: return
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            try {
                val storageVolumes = storageManager.storageVolumes
                val getPath = StorageVolume::class.java.getMethod("getPath")
                val getUserLabel = StorageVolume::class.java.getMethod("getUserLabel")

                // Debug print
                AppLog.DebugLog.debug(dumpVolumes(storageVolumes))
                // The callback is invoked inside this loop, so its work runs between reflective
                // calls for successive volumes.
                for (storageVolume in storageVolumes) {
                    if (storageVolume.state == Environment.MEDIA_REMOVED) {
                        continue
                    }
                    if (!showPrimary && storageVolume.isPrimary) {
                        continue
                    }
                    val info = SDCardInfo()
                    info.path = getPath.invoke(storageVolume) as String
                    var label = getUserLabel.invoke(storageVolume) as? String
                    if (label == null) {
                        label = storageVolume.getDescription(context)
                    }
                    if (label == null) {
                        label = File(info.path).name
                    }
                    info.label = label!!
                    info.state = storageVolume.state
                    info.isRemovable = storageVolume.isRemovable
                    info.isPrimary = storageVolume.isPrimary
                    info.total = FileUtil.getTotalSpace(info.path)
                    info.available = FileUtil.getAvailableSpace(info.path)
                    cacheVolume(info.path, storageVolume)
                    callback.invoke(info)
                }
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        } else {
            try {
                val storageManagerClazz = storageManager.javaClass
                //noinspection JavaReflectionMemberAccess
                val getVolumeList = storageManagerClazz.getMethod("getVolumeList")
                // A non-array result becomes null, so no callback is made.
                val result = getVolumeList.invoke(storageManager) as? Array<StorageVolume>
                val storageVolumeClazz = Class.forName("android.os.storage.StorageVolume") //通过反射，得到相关的函数
                val getPath = storageVolumeClazz.getMethod("getPath")
                val isRemovable = storageVolumeClazz.getMethod("isRemovable")
                val isPrimary = storageVolumeClazz.getMethod("isPrimary")
                val getState = storageVolumeClazz.getMethod("getState")
                val getDescription = storageVolumeClazz.getMethod("getDescription", Context::class.java)
                val getUserLabel = storageVolumeClazz.getMethod("getUserLabel")

                // Debug print
                AppLog.DebugLog.debug(describeVolumes(result))
                if (result != null && result.isNotEmpty()) {
                    for (storageVolume in result) {
                        // 获取属性(这里通过反射，获取类中的属性) State, Removable, isPrimary etc.
                        val isPrimaryVal = isPrimary.invoke(storageVolume) as Boolean
                        val isRemovableVal = isRemovable.invoke(storageVolume) as Boolean
                        val storageState = getState.invoke(storageVolume) as String

                        //如果处于已卸载状态，则跳过此步骤
                        if (storageState == Environment.MEDIA_REMOVED) {
                            continue
                        }
                        if (!showPrimary && isPrimaryVal) {
                            continue
                        }
                        val info = SDCardInfo() //通过反射得到内存卡的路径

                        info.path = getPath.invoke(storageVolume) as String
                        var label = getUserLabel.invoke(storageVolume) as? String
                        if (label == null) {
                            label = getDescription.invoke(storageVolume, context) as? String
                        }
                        // The label rule matches the pre-24 branches of the list and map variants.
                        if (label.isNullOrEmpty() || SpannableUtil.containsSpecialChar(label)) {
                            info.label = File(info.path).name
                        } else {
                            info.label = label
                        }
                        info.state = storageState
                        info.isRemovable = isRemovableVal
                        info.isPrimary = isPrimaryVal
                        info.total = FileUtil.getTotalSpace(info.path)
                        info.available = FileUtil.getAvailableSpace(info.path)
                        cacheVolume(info.path, storageVolume)
                        callback.invoke(info)
                    }
                }
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Joins each volume's toString output with line breaks inside brackets. For example, two
     * volumes A and B give "[A", a line break, then "B]". A null or empty array gives "[]".
     */
    private fun describeVolumes(volumes: Array<StorageVolume>?): String {
        if (volumes == null) {
            return "[]"
        }
        val iterator = volumes.iterator()
        if (!iterator.hasNext()) {
            return "[]"
        }
        val sb = StringBuilder()
        sb.append('[')
        // The loop exits only through the return once the iterator is exhausted, so the line break
        // is added between items and never after the last one.
        while (true) {
            sb.append(iterator.next().toString())
            if (!iterator.hasNext()) {
                return sb.append(']').toString()
            }
            sb.append("\n")
        }
    }

    @RequiresApi(api = 24)
    private fun dumpVolumes(volumes: List<StorageVolume>): String {
        try {
            // If the lookup or an invoke fails, control goes to the catches, and the method
            // returns the list's default toString form.
            val mDump = StorageVolume::class.java.getMethod("dump")
            val iterator = volumes.iterator()
            if (!iterator.hasNext()) {
                return "[]"
            }
            val sb = StringBuilder()
            sb.append('[')
            while (true) {
                sb.append(mDump.invoke(iterator.next()) as String)
                if (!iterator.hasNext()) {
                    return sb.append(']').toString()
                }
                sb.append("\n")
            }
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        // This line is reached only after a caught reflection error, since the loop otherwise
        // returns.
        return volumes.toString()
    }

    /**
     * Builds the SDCardInfo for a single volume, caches it and passes it to callback once. Unlike
     * the listing methods, it does not skip removed or primary volumes. On a reflection failure
     * the error is printed and callback is never invoked, so the caller may get no result at all.
     */
    fun describeVolume(
        context: Context,
        volume: StorageVolume,
        callback: (SDCardInfo) -> Unit
    ) {
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            try {
                val getPath = StorageVolume::class.java.getMethod("getPath")
                val getUserLabel = StorageVolume::class.java.getMethod("getUserLabel")
                val info = SDCardInfo()
                // getPath is hidden, so even on API 24 the path comes through reflection.
                info.path = getPath.invoke(volume) as String
                var label = getUserLabel.invoke(volume) as? String
                if (label == null) {
                    label = volume.getDescription(context)
                }
                if (label == null) {
                    label = File(info.path).name
                }
                // The label cannot be null here because of the two fallbacks above, so the
                // assertion holds.
                info.label = label!!
                info.state = volume.state
                info.isRemovable = volume.isRemovable
                info.isPrimary = volume.isPrimary
                info.total = FileUtil.getTotalSpace(info.path)
                info.available = FileUtil.getAvailableSpace(info.path)
                // The volume is cached before the callback runs, so the callback can already find
                // it by path.
                cacheVolume(info.path, volume)
                callback.invoke(info)
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        } else {
            // This branch falls back only on a null label, so an empty label is kept as is. That
            // differs from the pre-24 branches of the listing methods.
            try {
                val storageVolumeClazz = Class.forName("android.os.storage.StorageVolume") //通过反射，得到相关的函数
                val getPath = storageVolumeClazz.getMethod("getPath")
                val isRemovable = storageVolumeClazz.getMethod("isRemovable")
                val isPrimary = storageVolumeClazz.getMethod("isPrimary")
                val getState = storageVolumeClazz.getMethod("getState")
                val getDescription = storageVolumeClazz.getMethod("getDescription", Context::class.java)
                val getUserLabel = storageVolumeClazz.getMethod("getUserLabel")

                // 获取属性(这里通过反射，获取类中的属性) State, Removable, isPrimary etc.
                val isPrimaryVal = isPrimary.invoke(volume) as Boolean
                val isRemovableVal = isRemovable.invoke(volume) as Boolean
                // The state is copied into the record unchecked; a removed volume is described
                // like any other.
                val storageState = getState.invoke(volume) as String
                val info = SDCardInfo() //通过反射得到内存卡的路径

                info.path = getPath.invoke(volume) as String
                var label = getUserLabel.invoke(volume) as? String
                if (label == null) {
                    label = getDescription.invoke(volume, context) as? String
                }
                if (label == null) {
                    label = File(info.path).name
                }
                info.label = label!!
                info.state = storageState
                info.isRemovable = isRemovableVal
                info.isPrimary = isPrimaryVal
                info.total = FileUtil.getTotalSpace(info.path)
                info.available = FileUtil.getAvailableSpace(info.path)
                cacheVolume(info.path, volume)
                callback.invoke(info)
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    //获得各个分区的状态
    //如果state是mounted，说明可用
    @Deprecated("")
    @JvmStatic
    fun isVolumeMounted(context: Context, volumePath: String?): Boolean {
        if (volumePath == null) {
            return false
        }
        val status: Boolean
        // This hard cast sits outside the try, so a missing service or one of another type throws
        // to the caller instead of returning false.
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        try {
            val getVolumeState = storageManager.javaClass.getMethod("getVolumeState", String::class.java)
            val state = getVolumeState.invoke(storageManager, volumePath) as String
            status = Environment.MEDIA_MOUNTED == state
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return status
    }

    /**
     * Returns the first volume whose getPath string equals path, or null if none does. Because the
     * comparison is plain String equality, "/storage/usb1/" does not match a volume at
     * "/storage/usb1". The method neither reads nor fills volumeCache, and reflection exceptions
     * are not caught here, so they reach the caller.
     */
    fun findVolumeByPath(context: Context, path: String): StorageVolume? {
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            val storageVolumes = storageManager.storageVolumes
            for (s in storageVolumes) {
                // getDeclaredMethod is called on each volume's runtime class, once per iteration,
                // and finds only methods declared on that exact class, not inherited ones.
                val getPath = s.javaClass.getDeclaredMethod("getPath")
                val volumePath = getPath.invoke(s) as String
                if (volumePath == path) {
                    return s
                }
            }
        } else {
            val storageManagerClazz = storageManager.javaClass
            val getVolumeList = storageManagerClazz.getMethod("getVolumeList")
            // A null or empty result skips the search and the method returns null.
            val result = getVolumeList.invoke(storageManager) as? Array<StorageVolume>
            val storageVolumeClazz = Class.forName("android.os.storage.StorageVolume") //通过反射，得到相关的函数
            val getPath = storageVolumeClazz.getMethod("getPath")

            if (result != null && result.isNotEmpty()) {
                for (storageVolume in result) {
                    val volumePath = getPath.invoke(storageVolume) as String
                    if (volumePath == path) {
                        return storageVolume
                    }
                }
            }
        }
        return null
    }

    /**
     * A HashMap put replaces any volume already stored under the same path, so the most recent
     * listing or description wins.
     */
    fun cacheVolume(path: String, volume: StorageVolume) {
        volumeCache.put(path, volume)
    }

    /**
     * Removes and returns the cached volume for path. A null path or a path that was never cached
     * returns null, and so does a second call for the same path, because the first call removed
     * the entry.
     */
    fun removeCachedVolume(path: String?): StorageVolume? {
        return if (path != null) volumeCache.remove(path) else null
    }
}
