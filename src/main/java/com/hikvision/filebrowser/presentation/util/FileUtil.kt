/*
 * Static helpers for an Android file browser: finding writable storage, cache and files
 * directories, measuring sizes and disk space, deleting trees along with their MediaStore rows,
 * picking non-clashing names, resolving Uris to paths, saving bytes, and copying or cutting files
 * and folder trees. Directory lookups fall back on each other: getStorageFile falls back to
 * getFilesDir, the external variants fall back to getCacheDir, and each *Path variant turns a null
 * File into an empty string. copyFiles sends a file to copyFile and a folder to copyDir, which
 * recurses and calls copyFile for each file, appending destination paths to a list the caller
 * owns. Errors go to FileCopyTask.showMessage, and copying stops once the passed CoroutineScope is
 * inactive.
 */
package com.hikvision.filebrowser.presentation.util

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.Formatter

import androidx.core.content.FileProvider

import app.filebrowser.task.FileCopyTask

import com.hikvision.filebrowser.data.entity.FileTask
import com.hikvision.filebrowser.data.exception.ApiException
import com.hikvision.filebrowser.presentation.model.SDCardInfo
import com.hikvision.filebrowser.presentation.util.AppLog.LogPrinter

import display.interactive.filebrowser.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking

open class FileUtil : BaseFileUtil() {

    /**
     * Has no members and is kept at runtime, so reflection can see it.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Same

    companion object {

        /**
         * Codes for handling a name clash: ask first, keep both, replace, skip. copyFile and
         * saveBytes settle clashes on their own by keeping both through getUniqueFile; saveBytes
         * replaces only when told to overwrite.
         */
        const val SAME_FIRST = 1
        const val SAME_KEEP_BOTH = 2
        const val SAME_REPLACE = 3
        const val SAME_SKIP = 4

        /**
         * Resolves parent, plus an optional child, under a storage root and returns it as a
         * writable directory, or null. Example: with primary external storage mounted, parent
         * "logs" and child "crash" give <external root>/logs/crash. If that folder cannot be
         * written and a context is given, the result becomes <files dir>/crash instead.
         */
        @JvmStatic
        @JvmOverloads
        fun getStorageFile(context: Context? = null, parent: String, child: String? = null, useCacheDir: Boolean = false,
                           createDirs: Boolean = true, addNoMedia: Boolean = false): File? {
            // With useCacheDir and a context, the root comes from getSdCardPath with a null key.
            // Otherwise it is primary external storage when mounted, else null.
            val rootPath: String? = if (useCacheDir && context != null) {
                getSdCardPath(context, null)
            } else {
                if (isExternalStorageMounted) {
                    externalStoragePath
                } else {
                    null
                }
            }
            if (!TextUtils.isEmpty(rootPath)) {
                var file = File(rootPath, parent)
                if (!TextUtils.isEmpty(child)) {
                    file = File(file, child!!)
                }
                // With createDirs false, makeDirs returns true without checking anything. A folder
                // that does not exist then fails canWrite and takes the fallback or error path.
                if (makeDirs(file, createDirs)) {
                    if (!file.canWrite()) {
                        if (context != null) {
                            // The fallback keeps only child under the app's internal files
                            // directory and drops parent. With an empty child, the files directory
                            // itself is returned.
                            return getFilesDir(context, child, createDirs, addNoMedia)
                        } else {
                            LogPrinter.error(file.name + "is can not write")
                        }
                    } else {
                        if (addNoMedia) {
                            addNoMediaFile(file)
                        }
                        return file
                    }
                } else {
                    LogPrinter.error("mkdirs error")
                }
            } else if (context != null) {
                // When no root is usable (external storage is unmounted or no volume was found),
                // the app's internal files directory is used, again with child only.
                return getFilesDir(context, child, createDirs, addNoMedia)
            } else {
                LogPrinter.error("create file is failure")
            }
            return null
        }

        @JvmStatic
        @JvmOverloads
        fun getStoragePath(context: Context? = null, parent: String, child: String? = null, useCacheDir: Boolean = false,
                           createDirs: Boolean = true, addNoMedia: Boolean = false): String {
            // Uses the same resolution as getStorageFile. Every failure collapses to an empty
            // string, so callers test with isEmpty rather than for null.
            val file = getStorageFile(context, parent, child, useCacheDir, createDirs, addNoMedia)
            return if (file != null) {
                file.absolutePath
            } else ""
        }

        /**
         * 获取文件名称
         * @param path
         * @return 不带/的
         */
        @JvmStatic
        fun getFileName(path: String): String? {
            var fileName: String? = null
            try {
                // lastIndexOf gives -1 when there is no separator, so the start index becomes 0
                // and the whole string is returned. Examples: "/sdcard/a/b.txt" gives "b.txt",
                // "b.txt" stays "b.txt", and "/sdcard/a/" gives an empty string.
                fileName = path.substring(path.lastIndexOf(File.separator) + 1)
            } catch (e: StringIndexOutOfBoundsException) {
                LogPrinter.error(e.toString(), e)
            }
            return fileName
        }

        /**
         * 是否有外置存储卡
         * @return
         */
        @JvmStatic
        val isExternalStorageMounted: Boolean
            get() {
                // Checks only the primary external storage state; removable volumes go through
                // StorageVolumes in getSdCardPath. A read-only mount reports a different state and
                // counts as not mounted.
                return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
            }

        /**
         * 获取外置存储根目录的绝对路径
         * @return
         */
        @JvmStatic
        val externalStoragePath: String
            get() {
                return Environment.getExternalStorageDirectory().absolutePath
            }

        /**
         * 获取自定义外置存储卡路径
         * @param context
         * @param key
         * @return
         */
        @JvmStatic
        fun getSdCardPath(context: Context, key: String?): String? {
            // Picks a mounted storage root in three tiers: the volume stored under key, then any
            // mounted volume in the map, then primary external storage. Returns null when none is
            // mounted. An empty map skips straight to primary external storage.
            val map = StorageVolumes.getSdCardMap(context)
            val size = map.size
            if (size == 0) {
                if (isExternalStorageMounted) {
                    return externalStoragePath
                } else return null
            } else {
                // A key with no entry falls through to the scan below.
                val sdCardInfo = map[key]
                if (sdCardInfo == null) {
                    // The first value whose state is mounted wins, in the map's iteration order.
                    // Null values are passed over by the safe call.
                    for ((_, value) in map) {
                        if (value?.state == Environment.MEDIA_MOUNTED) {
                            return value?.path
                        }
                    }
                    if (isExternalStorageMounted) {
                        return externalStoragePath
                    }
                } else {
                    // A known key whose volume is unmounted does not try the other volumes. It
                    // goes straight to primary external storage.
                    if (sdCardInfo.state == Environment.MEDIA_MOUNTED) {
                        return sdCardInfo.path
                    }
                    if (isExternalStorageMounted) {
                        return externalStoragePath
                    }
                }
            }
            return null
        }

        /**
         * Unlike the files-directory helpers, this defaults addNoMedia to true, so a .nomedia file
         * is written into the cache folder unless disabled.
         */
        @JvmStatic
        @JvmOverloads
        fun getCacheDirPath(context: Context, subDir: String? = null, createDirs: Boolean = true, addNoMedia: Boolean = true): String {
            val cacheDir = getCacheDir(context, subDir, createDirs, addNoMedia)
            return if (cacheDir != null) {
                cacheDir.absolutePath
            } else ""
        }

        /**
         * 格式化文件大小
         * @param context
         * @param file
         * @return
         */
        @JvmStatic
        fun getFormattedSize(context: Context?, file: File?): String {
            // Gets its number from getFileSize, so a folder shows the total of all files under it,
            // formatted for the given context.
            return Formatter.formatFileSize(context, getFileSize(file))
        }

        /**
         * 获取文件大小
         * @param file
         * @return
         */
        @JvmStatic
        fun getFileSize(file: File?): Long {
            // Returns a file's length, or for a folder the recursive sum of the lengths of all
            // files under it. Null, a missing path and a folder whose listing fails all give 0.
            // Example: a folder holding a.txt of 100 bytes and sub/b.txt of 50 bytes gives 150.
            if (file == null) {
                return 0
            }
            return if (file.isFile) {
                file.length()
            } else {
                var totalSize: Long = 0
                val files = file.listFiles()
                if (files != null) {
                    for (sub in files) {
                        totalSize += if (sub.isFile) {
                            sub.length()
                        } else {
                            getFileSize(sub)
                        }
                    }
                    totalSize
                } else {
                    0
                }
            }
        }

        /**
         * 递归，删除文件夹
         * @param dir
         * @param delete 是否删除该文件夹本身
         */
        @JvmStatic
        @JvmOverloads
        fun deleteDir(dir: File, delete: Boolean = true): Boolean {
            // Recursively removes a folder's contents and, when delete is true, the folder itself.
            // A missing path counts as already gone and returns true. The first child that fails
            // stops the walk with false; earlier children stay deleted and later ones are left
            // untouched.
            if (!dir.exists()) {
                return true
            }
            if (dir.isDirectory) {
                val names = dir.list()
                if (names != null) {
                    for (name in names) {
                        if (!deleteDir(File(dir, name), true)) {
                            return false
                        }
                    }
                }
            } else if (dir.isFile && !delete) {
                // A plain file passed with delete false is still removed, and the result of that
                // removal is returned.
                return dir.delete()
            }
            // With delete false, the emptied folder is kept and true is returned. With delete
            // true, the result is whether the folder or file itself was removed.
            return !(delete && !dir.delete())
        }

        /**
         * 删除文件或文件夹，媒体文件同时从媒体库中删除
         * @param resolver
         * @param dir
         * @param thread 线程被中断时停止删除
         * @param delete 是否删除该文件夹本身
         */
        @JvmStatic
        @JvmOverloads
        fun deleteWithMediaStore(resolver: ContentResolver, dir: File, thread: Thread, delete: Boolean = true): Boolean {
            // Works like deleteDir but also removes image, audio and video rows from MediaStore,
            // and it can be stopped through a thread's interrupt flag. Unlike deleteDir, a missing
            // path returns false.
            if (!dir.exists()) {
                return false
            }
            val deleted: Boolean
            if (dir.isDirectory) {
                val names = dir.list()
                if (names != null) {
                    for (name in names) {
                        // Thread.isInterrupted does not clear the flag. Once the given thread is
                        // interrupted, every level of the recursion returns false at its next
                        // child.
                        if (thread.isInterrupted) {
                            return false
                        }
                        if (!deleteWithMediaStore(resolver, File(dir, name), thread, true)) {
                            return false
                        }
                    }
                }
                // A folder is not removed in this branch; the final return deletes it when delete
                // is true.
                deleted = false
            } else {
                if (MediaTypes.isImageFile(dir)) {
                    val count = try {
                        // Removes the MediaStore row whose _data column equals this file's
                        // absolute path. A delete call that throws is logged and counted as 0
                        // rows.
                        resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", arrayOf(dir.absolutePath))
                    } catch (e: Exception) {
                        LogPrinter.debug(null, e)
                        0
                    }
                    // Both a row count and the 0 from the catch pass this check, so the file on
                    // disk is removed either way. A file that is already gone counts as deleted.
                    deleted = count >= 0 && (!dir.exists() || dir.delete())
                } else if (MediaTypes.isAudioFile(dir)) {
                    val count = try {
                        resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", arrayOf(dir.absolutePath))
                    } catch (e: Exception) {
                        LogPrinter.debug(null, e)
                        0
                    }
                    deleted = count >= 0 && (!dir.exists() || dir.delete())
                } else if (MediaTypes.isVideoFile(dir)) {
                    val count = try {
                        resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", arrayOf(dir.absolutePath))
                    } catch (e: Exception) {
                        LogPrinter.debug(null, e)
                        0
                    }
                    deleted = count >= 0 && (!dir.exists() || dir.delete())
                } else {
                    deleted = dir.delete()
                }
                // With delete false, a file that was not removed gets one more delete attempt, and
                // its result is returned directly.
                if (!delete && !deleted) {
                    return dir.delete()
                }
            }
            // With delete false, this returns true. Otherwise a folder, or a file that failed
            // above, gets a last delete attempt.
            return !delete || deleted || dir.delete()
        }

        /**
         * 从媒体库中删除文件记录
         * @param resolver
         * @param file
         */
        fun deleteFromMediaStore(resolver: ContentResolver, file: File): Boolean {
            // Removes only MediaStore rows, never the file on disk. Returns true for an image,
            // audio or video file whose delete call returned without throwing, even if no row
            // matched. Any other file type, or a thrown exception, gives false.
            var deleted = false
            try {
                if (MediaTypes.isImageFile(file)) {
                    if (resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", arrayOf(file.absolutePath)) >= 0) {
                        deleted = true
                    }
                } else if (MediaTypes.isAudioFile(file)) {
                    if (resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", arrayOf(file.absolutePath)) >= 0) {
                        deleted = true
                    }
                } else if (MediaTypes.isVideoFile(file)) {
                    if (resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", arrayOf(file.absolutePath)) >= 0) {
                        deleted = true
                    }
                }
            } catch (e: Exception) {
                LogPrinter.debug(null, e)
            }
            return deleted
        }

        /**
         * 递归收集文件夹下所有文件的绝对路径
         * @param file
         * @param mutableList
         */
        fun collectFilePaths(file: File, mutableList: MutableList<String>) {
            // Appends only regular files to the caller's list, never folder paths, so an empty
            // folder adds nothing. A missing path is ignored. The order follows File.list and is
            // not sorted.
            if (!file.exists()) {
                return
            }
            if (file.isDirectory) {
                val names = file.list()
                if (names != null) {
                    for (name in names) {
                        collectFilePaths(File(file, name), mutableList)
                    }
                }
            } else {
                mutableList.add(file.absolutePath)
            }
        }

        @JvmStatic
        fun getTimestampName(suffix: String): String {
            // The pattern uses dots and an underscore in place of colons and spaces, giving
            // year-month-day_hour.minute.second followed by the suffix. Two calls in the same
            // second return the same name. A new SimpleDateFormat is built on each call, so no
            // instance of that non-thread-safe class is shared.
            val formatter = SimpleDateFormat("yyyy-MM-dd_HH.mm.ss", Locale.getDefault())
            val curDate = Date(System.currentTimeMillis())
            val currentTime = formatter.format(curDate)
            return currentTime + suffix
        }

        @JvmStatic
        fun getAvailableSpace(path: String): Long {
            // Returns the bytes usable by the app on the volume that holds path. A missing path,
            // or a StatFs failure (IllegalArgumentException), gives 0.
            var availableSpace: Long = 0
            val file = File(path)
            if (file.exists()) {
                try {
                    val status = StatFs(path)
                    // API 18 added the byte-based StatFs getters. Older releases multiply the
                    // block size by the block count.
                    availableSpace = if (Build.VERSION.SDK_INT >= 18) {
                        status.availableBytes
                    } else {
                        // blockSize is widened to Long before the product so the result cannot
                        // overflow Int. For example, 4096-byte blocks times 1,000,000 blocks is
                        // 4,096,000,000, which is above Int's maximum of 2,147,483,647.
                        status.blockSize.toLong() * status.availableBlocks
                    }
                } catch (e: IllegalArgumentException) {
                    LogPrinter.debug(null, e)
                }
            }
            return availableSpace
        }

        @JvmStatic
        fun getFreeSpace(path: String): Long {
            var freeSpace: Long = 0
            val f = File(path)
            if (f.exists()) {
                try {
                    val status = StatFs(path)
                    // freeBytes includes blocks reserved for the system, so it can exceed
                    // getAvailableSpace on the same path.
                    freeSpace = if (Build.VERSION.SDK_INT >= 18) {
                        status.freeBytes
                    } else {
                        status.blockSize.toLong() * status.freeBlocks
                    }
                } catch (e: IllegalArgumentException) {
                    LogPrinter.debug(null, e)
                }
            }
            return freeSpace
        }

        /**
         * 查询存储的总空间
         * @param path
         * @return 返回获取的值 字节 byte
         */
        @JvmStatic
        fun getTotalSpace(path: String): Long {
            var totalSpace: Long = 0
            val f = File(path)
            if (f.exists()) {
                try {
                    val stat = StatFs(path)
                    // 新版本的获取size
                    totalSpace = if (Build.VERSION.SDK_INT >= 18) {
                        stat.totalBytes
                    } else {
                        // Uses the same overflow-safe widening as getAvailableSpace, here over the
                        // total block count.
                        stat.blockSize.toLong() * stat.blockCount
                    }
                } catch (e: IllegalArgumentException) {
                    LogPrinter.debug(null, e)
                }
            }
            return totalSpace
        }

        /**
         * 获取缓存目录
         * @param context
         * @param subDir    子目录
         * @param createDirs    是否创建目录
         * @param addNoMedia    是否添加.nomedia文件，默认添加
         */
        @JvmStatic
        @JvmOverloads
        fun getCacheDir(context: Context, subDir: String? = null, createDirs: Boolean = true, addNoMedia: Boolean = true): File? {
            // Returns the app's internal cache folder, or subDir inside it, creating it and a
            // .nomedia file as asked. Returns null when creation fails. Through makeDirs, an
            // existing plain file at the target is replaced by a folder.
            val cacheDir = context.cacheDir ?: return null
            // An empty or null subDir means the cache folder itself. Otherwise subDir is resolved
            // relative to it, so a value like "thumbs/small" gives nested folders.
            if (TextUtils.isEmpty(subDir)) {
                if (makeDirs(cacheDir, createDirs)) {
                    if (addNoMedia) {
                        addNoMediaFile(cacheDir)
                    }
                    return cacheDir
                }
            } else {
                val file = File(cacheDir, subDir!!)
                if (makeDirs(file, createDirs)) {
                    if (addNoMedia) {
                        addNoMediaFile(file)
                    }
                    return file
                }
            }
            return null
        }

        /**
         * 返回数据永久性保留的文件的绝对路径
         * @param context
         * @param subDir 子目录
         * @param createDirs 是否创建目录
         * @param addNoMedia 是否添加.nomedia文件，默认不添加
         * @return
         */
        @JvmStatic
        @JvmOverloads
        fun getFilesDir(context: Context, subDir: String? = null, createDirs: Boolean = true, addNoMedia: Boolean = false): File? {
            // Uses the same resolution as getCacheDir, but under the app's internal files folder
            // and without a .nomedia file by default. getStorageFile uses it as its fallback.
            val filesDir = context.filesDir ?: return null
            if (TextUtils.isEmpty(subDir)) {
                if (makeDirs(filesDir, createDirs)) {
                    if (addNoMedia) {
                        addNoMediaFile(filesDir)
                    }
                    return filesDir
                }
            } else {
                val file = File(filesDir, subDir!!)
                if (makeDirs(file, createDirs)) {
                    if (addNoMedia) {
                        addNoMediaFile(file)
                    }
                    return file
                }
            }
            return null
        }

        /**
         * 获取files文件夹路径
         *
         * @param context
         * @param subDir 子目录
         * @param createDirs 是否创建目录
         * @param addNoMedia 是否添加.nomedia文件, 默认不添加
         */
        @JvmStatic
        @JvmOverloads
        fun getFilesDirPath(context: Context, subDir: String? = null, createDirs: Boolean = true, addNoMedia: Boolean = false): String {
            val filesDir = getFilesDir(context, subDir, createDirs, addNoMedia)
            return if (filesDir != null) {
                filesDir.absolutePath
            } else ""
        }

        /**
         * 创建目录
         * @param file
         * @param create 是否需要创建
         * @return
         */
        @JvmStatic
        protected fun makeDirs(file: File, create: Boolean): Boolean {
            // Ensures that file is a directory. With create false it returns true without touching
            // or checking the path. A missing path is created along with all its parents, and an
            // existing folder returns true.
            if (!create) {
                return true
            }
            if (!file.exists()) {
                return file.mkdirs()
            } else if (!file.isDirectory) {
                // An existing plain file with this name is deleted and replaced by an empty
                // folder, so its contents are lost.
                return file.delete() && file.mkdirs()
            }
            return true
        }

        /**
         * 在目录下创建.nomedia文件
         * @param file
         */
        @JvmStatic
        fun addNoMediaFile(file: File) {
            // A .nomedia file tells the Android media scanner to skip the folder. Creation
            // failures are only printed and not returned. An existing marker is left alone.
            val noMedia = File(file, ".nomedia")
            if (!noMedia.exists()) {
                try {
                    if (!noMedia.createNewFile()) {
                        throw IOException("create .nomedia failed")
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 获取父目录下的指定文件名的文件(如果刚好存在则会默认添加后缀，例如：log(1).txt)
         * @param path
         * @return
         */
        @JvmStatic
        fun getUniqueFile(path: String?): File? {
            // Returns path itself when that name is free. Otherwise it returns the first free
            // sibling with (n) inserted before the extension, counting n from 1. Examples: with
            // log.txt present, log(1).txt; with log(1).txt also present, log(2).txt; README
            // becomes README(1); .nomedia, whose only dot is at index 0, becomes (1).nomedia. A
            // null path gives null.
            var newFile: File? = null
            if (path != null) {
                val file = File(path)
                if (!file.exists()) {
                    return file
                }
                var fileName = file.name
                var ext = ""
                // Splits at the last dot, so archive.tar.gz keeps .gz as its extension and yields
                // archive.tar(1).gz.
                val dot = fileName.lastIndexOf('.')
                if (dot > -1) {
                    ext = fileName.substring(dot)
                    fileName = fileName.substring(0, dot)
                }
                val parentDir = file.parentFile
                val maxFileCount = Integer.MAX_VALUE
                for (i in 1 until maxFileCount) {
                    newFile = File(parentDir, String.format(Locale.getDefault(), "%s(%d)%s", fileName, i, ext))
                    if (!newFile.exists()) {
                        return newFile
                    }
                }
                newFile = File(parentDir, String.format(Locale.getDefault(), "%s%s", fileName, ext))
                if (!newFile.delete()) {
                    newFile = null
                }
            }
            return newFile
        }

        /**
         * 获取文件的Uri，7.0及以上使用FileProvider
         * @param context
         * @param file
         * @return
         */
        @JvmStatic
        fun getUriForFile(context: Context, file: File): Uri {
            return if (Build.VERSION.SDK_INT >= 24) {
                // The authority is the package name plus .fileprovider. It must match a
                // FileProvider declared in the manifest whose paths cover this file; otherwise
                // FileProvider throws IllegalArgumentException.
                FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            } else {
                Uri.fromFile(file)
            }
        }

        /**
         * 获取外置存储卡目录,包含内置、外置的目录,大部分情况下存储路径不唯一, 建议不使用该方法
         * @param context
         * @param subDir
         * @param createDirs
         * @return
         */
        @JvmStatic
        @JvmOverloads
        fun getExternalFilesDir(context: Context, subDir: String? = null, createDirs: Boolean = true, addNoMedia: Boolean = false): File? {
            // Uses the app-specific folder on primary external storage when it is mounted and
            // writable. In every other case it falls back to the internal cache folder with the
            // same subDir, not to the files folder. Example: with storage unmounted, subDir "logs"
            // resolves to <cache dir>/logs.
            if (isExternalStorageMounted) {
                // subDir is passed as the platform's type argument, which names a subfolder. Null
                // gives the root of the app-specific folder.
                val externalFilesDir = context.getExternalFilesDir(subDir)
                if (externalFilesDir != null && externalFilesDir.canWrite()) {
                    return if (!makeDirs(externalFilesDir, createDirs)) {
                        null
                    } else {
                        if (addNoMedia) {
                            addNoMediaFile(externalFilesDir)
                        }
                        externalFilesDir
                    }
                } else {
                    return getCacheDir(context, subDir, createDirs, addNoMedia)
                }
            } else {
                return getCacheDir(context, subDir, createDirs, addNoMedia)
            }
        }

        /**
         * 获取外置存储卡目录,包含内置、外置的目录,大部分情况下存储路径不唯一, 建议不使用该方法
         * @param context
         * @param subDir
         * @param createDirs
         * @return
         */
        @JvmStatic
        @JvmOverloads
        fun getExternalFilesDirPath(context: Context, subDir: String? = null, createDirs: Boolean = true, addNoMedia: Boolean = false): String {
            val file = getExternalFilesDir(context, subDir, createDirs, addNoMedia)
            return if (file != null) {
                file.absolutePath
            } else ""
        }

        /**
         * 获取外置存储卡缓存目录,包含内置、外置的目录,大部分情况下存储路径不唯一, 建议不使用该方法
         * @param context
         * @param subDir
         * @param createDirs
         * @return
         */
        @JvmStatic
        @JvmOverloads
        fun getExternalCacheDir(context: Context, subDir: String? = null, createDirs: Boolean = true, addNoMedia: Boolean = true): File? {
            // Mirrors getExternalFilesDir for the app-specific external cache folder. It falls
            // back to the internal cache folder when external storage is unmounted, absent or not
            // writable.
            return if (isExternalStorageMounted) {
                val externalCacheDir = context.externalCacheDir
                if (externalCacheDir == null || !externalCacheDir.canWrite()) {
                    getCacheDir(context, subDir, createDirs, addNoMedia)
                } else {
                    if (TextUtils.isEmpty(subDir)) {
                        if (makeDirs(externalCacheDir, createDirs)) {
                            if (addNoMedia) {
                                addNoMediaFile(externalCacheDir)
                            }
                            externalCacheDir
                        } else null
                    } else {
                        val file = File(externalCacheDir, subDir!!)
                        if (makeDirs(file, createDirs)) {
                            if (addNoMedia) {
                                addNoMediaFile(file)
                            }
                            file
                        } else null
                    }
                }
            } else {
                getCacheDir(context, subDir, createDirs, addNoMedia)
            }
        }

        /**
         * 获取外置存储卡缓存目录,包含内置、外置的目录,大部分情况下存储路径不唯一, 建议不使用该方法
         * @param context
         * @param subDir
         * @param createDirs
         * @return
         */
        @JvmStatic
        @JvmOverloads
        fun getExternalCacheDirPath(context: Context, subDir: String? = null, createDirs: Boolean = true, addNoMedia: Boolean = true): String {
            val file = getExternalCacheDir(context, subDir, createDirs, addNoMedia)
            return if (file != null) {
                file.absolutePath
            } else ""
        }

        /**
         * 向上取整到 power * multiple 的步长(power 为 1~512 的 2 的幂, multiple 为 1000 的幂)
         * @param num 原始值
         * @return 不小于 num 的最小步长值
         */
        fun roundUpToStep(num: Long): Long {
            // Walks the sequence 1, 2, 4 up to 512, then 1000, 2000 up to 512000, then 1000000 and
            // so on, and returns the first value not below num. Examples: 600 skips past 512 to
            // 1000; 3000 gives 4000; 0 or any negative num gives 1. No value between 512 and 1000
            // is ever returned.
            var power: Long = 1
            var multiple: Long = 1
            while (true) {
                val result = power * multiple
                if (result >= num) {
                    return result
                }
                power = power.shl(1)
                // After 512 the power resets to 1 and the multiple grows a thousandfold, so each
                // band runs from 1 to 512 times a power of 1000.
                if (power > 512) {
                    multiple *= 1000
                    power = 1
                }
            }
        }

        /**
         * Uri to File
         * @param context
         * @param uri
         * @return
         */
        @JvmStatic
        @SuppressLint("NewApi")
        fun getPathFromUri(context: Context, uri: Uri): String {
            // Resolves a Uri to a file-system path, or to an empty string when it cannot. Document
            // Uris are decoded by provider: external storage ids of the form
            // primary:relative/path, numeric Downloads ids, and media ids of the form type:id.
            // Other content Uris are queried for their data column, and file Uris return their
            // path.
            val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageUri(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // Example: the document id "primary:DCIM/a.jpg" splits into "primary" and
                    // "DCIM/a.jpg", giving the external storage root plus /DCIM/a.jpg. Ids of
                    // other volumes reach the empty result at the end.
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val type = split[0]
                    if ("primary".equals(type, ignoreCase = true)) {
                        return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                } else if (isDownloadsDocument(uri)) {
                    // The downloads document id is parsed as a number. Anything else, such as the
                    // "raw:" or "msf:" ids of newer versions, gives the empty result.
                    val id = DocumentsContract.getDocumentId(uri)
                    val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            id.toLongOrNull() ?: return "")
                    return queryDataPath(context, contentUri, null, null)
                } else if (isMediaDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // Example: "image:42" selects the Images table and queries the row whose _id
                    // is 42 for its path.
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val type = split[0]
                    val contentUri: Uri?
                    when (type) {
                        "image" -> {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        }
                        "video" -> {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        }
                        "audio" -> {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        }
                        else -> {
                            contentUri = null
                        }
                    }
                    val selection = "_id=?"
                    val selectionArgs = arrayOf(split[1])
                    return queryDataPath(context, contentUri, selection, selectionArgs)
                }
            } else {
                // A content Uri that is not a document Uri is queried directly for its data
                // column.
                if ("content".equals(uri.scheme, ignoreCase = true)) {
                    return queryDataPath(context, uri, null, null)
                } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                    return uri.path!!
                } else if (!isKitKat) {
                    //作用：将获取图片的真实路径做了处理
                    var filePath = ""
                    if (uri.scheme!!.compareTo("content") == 0) {
                        val projection = arrayOf(MediaStore.Images.Media.DATA)
                        val cursor = context.contentResolver.query(uri, projection,
                                null, null, null)
                        if (cursor != null && cursor.moveToFirst()) {
                            filePath = cursor.getString(0)
                        }
                    } else if (uri.scheme!!.compareTo("file") == 0) {
                        filePath = uri.toString()
                        filePath = filePath.replace("file://", "")
                        if (!filePath.startsWith("/mnt")) {
                            filePath = "/mnt" + filePath
                        }
                    }
                    return filePath
                }
            }
            return ""
        }

        /**
         * 查询路径
         * @param context
         * @param uri
         * @param selection
         * @param selectionArgs
         * @return
         */
        @JvmStatic
        private fun queryDataPath(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String {
            // Reads the data column, which in MediaStore holds a file path, from the first row
            // matching the Uri and selection. No row gives an empty string. Exceptions from the
            // query are not caught here and reach the caller of getPathFromUri, but the cursor is
            // closed in every case.
            var cursor: Cursor? = null
            val column = MediaStore.Images.Media.DATA
            val projection = arrayOf(column)
            try {
                // A media type other than image, video or audio has no table, hence no path.
                cursor = context.contentResolver.query(uri ?: return "", projection, selection, selectionArgs,
                        null)
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the provider's
                    // result lacks the data column.
                    val index = cursor.getColumnIndexOrThrow(column)
                    return cursor.getString(index)
                }
            } finally {
                cursor?.close()
            }
            return ""
        }

        /**
         * Check if the authority of this device has its own external storage provider.
         * @return
         */
        @JvmStatic
        private fun isExternalStorageUri(uri: Uri): Boolean {
            val authority: String? = uri.authority
            // Compares the authority for exact equality, so a Uri with no authority never matches.
            // The two checks below work the same way.
            return "com.android.externalstorage.documents" == authority
        }

        /**
         * 是否为Downloads的文档
         * @return
         */
        @JvmStatic
        private fun isDownloadsDocument(uri: Uri): Boolean {
            val authority = uri.authority
            return "com.android.providers.downloads.documents" == authority
        }

        /**
         * 如果是MediaStore的文件管理
         * @return
         */
        @JvmStatic
        private fun isMediaDocument(uri: Uri): Boolean {
            val authority = uri.authority
            return "com.android.providers.media.documents" == authority
        }

        @JvmStatic
        @JvmOverloads
        fun saveBytes(buffer: ByteArray, path: String?, fileName: String?,
                      overwrite: Boolean = false): File? {
            // An empty or null folder or file name gives null before any File is built.
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) return null
            val file = File(path, fileName!!)
            return saveBytes(buffer, file, overwrite)
        }

        @JvmStatic
        @JvmOverloads
        fun saveBytes(buffer: ByteArray, file: File?, overwrite: Boolean = false): File? {
            // Writes buffer to file and returns the file actually written, or null. With overwrite
            // false, an existing target is kept and the data goes to a unique sibling; for
            // example, data.bin becomes data(1).bin. With overwrite true, the old file is deleted
            // first, and a failed delete gives null.
            var target = file
            if (target == null) {
                LogPrinter.error("the save file is null")
                return null
            } else {
                if (target.exists()) {
                    if (!overwrite) {
                        target = getUniqueFile(target.absolutePath)
                    } else if (!target.delete()) {
                        LogPrinter.error("onDelete file error")
                        return null
                    }
                }
                if (target == null) {
                    LogPrinter.error("create file error")
                    return null
                }
            }

            var fos: FileOutputStream? = null
            var written = false
            try {
                // FileOutputStream does not create missing parent folders. An absent parent raises
                // an IOException here, which is logged and gives null.
                fos = FileOutputStream(target)
                fos.write(buffer)
                fos.flush()
                written = true
            } catch (e: IOException) {
                LogPrinter.error(e.toString(), e)
            } finally {
                try {
                    fos?.close()
                } catch (e: IOException) {
                    LogPrinter.error(e.toString(), e)
                    target = null
                }
            }
            // Success needs a complete write and flush plus a clean close. A failing close sets
            // target to null, so null is returned even though written is true.
            return if (written) target else null
        }

        /**
         * 复制文件或文件夹
         * @param srcPath 源路径
         * @param destPath 目标目录
         * @param isCut 是否为剪切
         * @param task 用于提示错误信息
         * @param files 复制成功的文件路径
         * @param result
         * @param coroutineScope
         * @return 是否复制成功
         */
        @JvmStatic
        @JvmOverloads
        @Throws(Throwable::class)
        fun copyFiles(srcPath: String?, destPath: String?, isCut: Boolean = false, task: FileCopyTask? = null,
                      files: ArrayList<String> = ArrayList(), result: FileTask,
                      coroutineScope: CoroutineScope): Boolean {
            // Copies or cuts one file or folder into destPath. Empty paths and a missing source
            // are reported through task and give false. For a single file, the new path is added
            // to files; for a folder, copyDir adds the path of each copied file. Example: cutting
            // /sdcard/a.txt into /sdcard/Docs adds /sdcard/Docs/a.txt, or /sdcard/Docs/a(1).txt if
            // that name was taken.
            if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
                LogPrinter.error("the src path or dest path is null")
                task?.showMessage(R.string.error_src_path_or_dest_path_is_null, "the src path or dest path is null")
                return false
            }
            val src = File(srcPath)
            if (!src.exists()) {
                LogPrinter.error("the src file is no exists")
                task?.showMessage(R.string.error_src_file_is_no_exists, "the src file is no exists")
                return false
            }
            var success = false
            try {
                if (src.isFile) {
                    val path = copyFile(srcPath, destPath, isCut, task, result, coroutineScope)
                    if (path != null) {
                        if (path != srcPath) {
                            files.add(path)
                        }
                        success = true
                    }
                } else {
                    success = copyDir(srcPath, destPath, isCut, task, files, coroutineScope)
                }
            } catch (e: ApiException) {
                // An ApiException, such as the not-enough-space error from copyFile, is shown with
                // its own error code and ends the copy with false. Files copied before it stay in
                // place and remain in files. Other throwables propagate to the caller.
                LogPrinter.Log.e(e.message)
                task?.showMessage(e.errorCode, e.message)
            }
            return success
        }

        /**
         * True when src would be copied onto itself (destDir is its parent) or into itself or one of
         * its own subfolders. Checked on absolute, not canonical, paths.
         */
        @JvmStatic
        fun isCopyIntoItself(src: File, destDir: File): Boolean =
            File(destDir, src.name).absolutePath == src.absolutePath
                    || (destDir.absolutePath + File.separator).startsWith(src.absolutePath + File.separator)

        /**
         * The string and mixed overloads turn an empty or null path into a null File, so the File
         * overload reports it with the same null-path error.
         */
        @JvmStatic
        @JvmOverloads
        @Throws(InterruptedException::class)
        fun copyDir(srcPath: String?, destPath: String?, isCut: Boolean = false, task: FileCopyTask? = null,
                    files: ArrayList<String>, coroutineScope: CoroutineScope): Boolean {
            return copyDir(if (TextUtils.isEmpty(srcPath)) null else File(srcPath),
                    if (TextUtils.isEmpty(destPath)) null else File(destPath), isCut, task, files, coroutineScope)
        }

        @JvmStatic
        @JvmOverloads
        @Throws(InterruptedException::class)
        fun copyDir(srcPath: String?, destDir: File?, isCut: Boolean = false, task: FileCopyTask? = null,
                    files: ArrayList<String>, coroutineScope: CoroutineScope): Boolean {
            return copyDir(if (TextUtils.isEmpty(srcPath)) null else File(srcPath), destDir, isCut, task, files,
                    coroutineScope)
        }

        @JvmStatic
        @JvmOverloads
        @Throws(InterruptedException::class)
        fun copyDir(srcDir: File?, destPath: String?, isCut: Boolean = false, task: FileCopyTask? = null,
                    files: ArrayList<String>, coroutineScope: CoroutineScope): Boolean {
            return copyDir(srcDir, if (TextUtils.isEmpty(destPath)) null else File(destPath), isCut, task, files,
                    coroutineScope)
        }

        /**
         * 复制文件夹到目标目录下
         * @param srcDir 源文件夹
         * @param destDir 目标目录
         * @param isCut 是否为剪切
         * @param task 用于提示错误信息
         * @param files 复制成功的文件路径
         * @param coroutineScope
         * @return 是否复制成功
         */
        @JvmStatic
        @JvmOverloads
        @Throws(InterruptedException::class)
        fun copyDir(srcDir: File?, destDir: File?, isCut: Boolean = false, task: FileCopyTask? = null,
                    files: ArrayList<String>, coroutineScope: CoroutineScope): Boolean {
            // Copies srcDir as a subfolder of destDir and recurses into subfolders. Checks run in
            // order, and the first failure is logged, shown through task and returns false: null
            // arguments, a missing or non-folder source, an unreadable source, a source not
            // writable when cutting, copying into itself, a plain file in the way, folder creation
            // failure, and a target that cannot be written.
            if (srcDir == null || destDir == null) {
                LogPrinter.error("the src path or dest path is null")
                task?.showMessage(R.string.error_src_path_or_dest_path_is_null, "the src path or dest path is null")
                return false
            }
            if (!srcDir.exists() || srcDir.isFile) {
                LogPrinter.error(srcDir.name + " is no exists or is file")
                task?.showMessage(R.string.error_src_file_is_no_exists_or_is_file, srcDir.name + " is no exists or is file")
                return false
            }
            if (!srcDir.canRead()) {
                LogPrinter.error(srcDir.name + " can not read")
                task?.showMessage(R.string.error_src_file_can_not_read, srcDir.name + " can not read")
                return false
            }
            if (isCut && !srcDir.canWrite()) {
                LogPrinter.error(srcDir.name + " can not write")
                task?.showMessage(R.string.error_src_file_can_not_write, srcDir.name + " can not write")
                return false
            }
            val newDir = File(destDir, srcDir.name)
            // Examples with srcDir /sdcard/A: destDir /sdcard would put A onto itself and is
            // rejected. /sdcard/A/B lies inside A and is rejected. /sdcard/AB is allowed, because
            // the appended separator stops /sdcard/A/ from matching /sdcard/AB/.
            if (isCopyIntoItself(srcDir, destDir)) {
                LogPrinter.error("the src path is equals dest path")
                task?.showMessage(R.string.error_src_path_equals_dest_path, "the src path is equals dest path")
                return false
            }
            // An existing folder with the same name is merged into, not renamed. Only a plain file
            // with that name blocks the copy.
            if (newDir.exists() && newDir.isFile) {
                LogPrinter.error(newDir.name + " is file")
                task?.showMessage(R.string.error_dest_dir_is_file, newDir.name + " is  file")
                return false
            }
            if (!newDir.exists() && !newDir.mkdirs()) {
                LogPrinter.error("the dest dir create error")
                task?.showMessage(R.string.error_dest_dir_create, "the dest dir create error")
                return false
            }
            if (!newDir.canWrite()) {
                LogPrinter.error(newDir.name + " can not write")
                task?.showMessage(R.string.error_dest_dir_can_not_write, newDir.name + " can not write")
                return false
            }
            // runBlocking blocks the calling thread until the whole subtree is done, and each
            // recursive call nests another runBlocking. Cancellation is read from the passed
            // coroutineScope, not from this blocking scope.
            return runBlocking {
                // A folder whose listing fails counts as copied and returns true at once, before
                // the cut step below.
                val children = srcDir.listFiles() ?: return@runBlocking true
                for (child in children) {
                    // Checked before each child: once the passed scope is cancelled, the copy
                    // stops with false and leaves what was copied so far. A scope without a Job
                    // always counts as active.
                    if (!coroutineScope.isActive) {
                        return@runBlocking false
                    }
                    if (child.isDirectory) {
                        if (!copyDir(child, newDir, isCut, task, files, coroutineScope)) {
                            return@runBlocking false
                        }
                    } else {
                        // Files inside go through copyFile with a null result, and a null path
                        // stops the whole copy with false. An ApiException thrown there is not
                        // caught in this method and propagates out of it.
                        val path = copyFile(child, newDir, isCut, task, null, coroutineScope)
                                ?: return@runBlocking false
                        files.add(path)
                    }
                }
                // When cutting, copyFile has deleted the files and the recursive calls have
                // handled the subfolders, so this folder is normally empty. File.delete removes a
                // folder only when it is empty.
                if (isCut) {
                    srcDir.delete()
                }
                true
            }
        }

        /**
         * The path-based overloads map an empty or null path to a null File, so the File overload
         * reports it.
         */
        @JvmStatic
        @JvmOverloads
        @Throws(Throwable::class)
        fun copyFile(srcPath: String?, destPath: String?, isCut: Boolean = false, task: FileCopyTask? = null,
                     result: FileTask?, coroutineScope: CoroutineScope): String? {
            return copyFile(if (TextUtils.isEmpty(srcPath)) null else File(srcPath),
                    if (TextUtils.isEmpty(destPath)) null else File(destPath), isCut, task, result, coroutineScope)
        }

        @JvmStatic
        @JvmOverloads
        @Throws(Throwable::class)
        fun copyFile(srcPath: String?, destDir: File?, isCut: Boolean = false, task: FileCopyTask? = null,
                     result: FileTask?, coroutineScope: CoroutineScope): String? {
            return copyFile(if (TextUtils.isEmpty(srcPath)) null else File(srcPath), destDir, isCut, task, result,
                    coroutineScope)
        }

        @JvmStatic
        @JvmOverloads
        @Throws(Throwable::class)
        fun copyFile(srcFile: File?, destPath: String?, isCut: Boolean = false, task: FileCopyTask? = null,
                     result: FileTask?, coroutineScope: CoroutineScope): String? {
            return copyFile(srcFile, if (TextUtils.isEmpty(destPath)) null else File(destPath), isCut, task, result,
                    coroutineScope)
        }

        /**
         * 复制文件到目标目录下
         * @param srcFile 源文件
         * @param destDir 目标目录
         * @param isCut 是否为剪切
         * @param task 用于提示错误信息
         * @param result
         * @param coroutineScope
         * @return 复制后的文件路径，失败返回null
         */
        @JvmStatic
        @JvmOverloads
        @Throws(ApiException::class, Throwable::class)
        fun copyFile(srcFile: File?, destDir: File?, isCut: Boolean = false, task: FileCopyTask? = null,
                     result: FileTask?, coroutineScope: CoroutineScope): String? {
            // Copies one file into destDir and returns the destination path, or null after
            // reporting through task. Checks run in order: null arguments, a missing source or a
            // folder, an unreadable source, a source not writable when cutting, a destination that
            // cannot be written, and a destination equal to the source. A destDir that does not
            // exist fails the canWrite check, because canWrite is false for missing paths.
            if (srcFile == null || destDir == null) {
                LogPrinter.error("the src path or dest path is null")
                task?.showMessage(R.string.error_src_path_or_dest_path_is_null, "the src path or dest path is null")
                return null
            }
            if (!srcFile.exists() || srcFile.isDirectory) {
                LogPrinter.error(srcFile.name + " is no exists or is directory")
                task?.showMessage(R.string.error_src_file_is_no_exists_or_is_dir,
                        srcFile.name + " is no exists or is directory")
                return null
            }
            if (!srcFile.canRead()) {
                LogPrinter.error(srcFile.name + " can not read")
                task?.showMessage(R.string.error_src_file_can_not_read, srcFile.name + " can not read")
                return null
            }
            if (isCut && !srcFile.canWrite()) {
                LogPrinter.error(srcFile.name + " can not write")
                task?.showMessage(R.string.error_src_file_can_not_write, srcFile.name + " can not write")
                return null
            }
            if (!destDir.canWrite()) {
                LogPrinter.error(destDir.name + " can not write")
                task?.showMessage(R.string.error_dest_dir_can_not_write, destDir.name + " can not write")
                return null
            }
            var destFile = File(destDir, srcFile.name)
            // Copying a file into its own folder is rejected here rather than given a (1) name.
            if (srcFile.absolutePath == destFile.absolutePath) {
                LogPrinter.error("the src path is equals dest path")
                task?.showMessage(R.string.error_src_path_equals_dest_path, "the src path is equals dest path")
                return null
            }
            // Only this file's length is compared with the space usable in destDir. The
            // ApiException carries a string resource id and is caught by copyFiles.
            if (destDir.usableSpace < srcFile.length()) {
                throw ApiException(R.string.error_space_is_not_enough, "the space is not enough")
            }
            return runBlocking {
                if (destFile.exists()) {
                    // An existing target name gets a unique sibling; for example, photo.jpg
                    // becomes photo(1).jpg. If getUniqueFile returns null, null is returned.
                    destFile = getUniqueFile(destFile.absolutePath) ?: return@runBlocking null
                }
                try {
                    // Streams the data in 8192-byte chunks. use closes both streams on every exit,
                    // including the early return on cancellation.
                    srcFile.inputStream().use { input ->
                        destFile.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var read = input.read(buffer)
                            while (read != -1) {
                                // Cancellation is checked before every chunk, so a large file
                                // stops within one chunk of the scope being cancelled, and null is
                                // returned.
                                if (!coroutineScope.isActive) {
                                    return@runBlocking null
                                }
                                output.write(buffer, 0, read)
                                read = input.read(buffer)
                            }
                            output.flush()
                        }
                    }
                } catch (e: IOException) {
                    LogPrinter.error(e.toString(), e)
                    return@runBlocking null
                }
                // The source is deleted only after the whole copy has been written and flushed. An
                // IOException returns earlier and leaves the source in place.
                if (isCut) {
                    srcFile.delete()
                }
                // The returned absolute path may carry a (n) suffix, so callers record this value
                // rather than destDir plus the source name.
                destFile.absolutePath
            }
        }
    }
}
