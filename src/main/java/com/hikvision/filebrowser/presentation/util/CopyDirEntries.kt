/*
 * Copies a directory tree into destDir by walking the entries of srcDir, handing each regular file
 * to copyFileData and recursing into each subdirectory after creating its target folder with
 * mkdirs. Each file's outcome is ANDed into result, so one failure makes the whole call return
 * false while the remaining entries are still processed. Destination paths of written files
 * accumulate in the shared results list. In move mode the source directory itself is deleted last,
 * once all its entries have been handled.
 */
package com.hikvision.filebrowser.presentation.util

import display.interactive.filebrowser.R
import app.filebrowser.task.FileCopyTask
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * 递归复制目录中的文件和子目录
 * @param scope 协程作用域
 * @param srcDir 源目录
 * @param destDir 目标目录
 * @param move 是否为移动操作
 * @param callback 文件操作回调接口，用于提供进度更新和错误信息
 * @param results 存储复制或移动文件结果的列表
 * @return 文件和目录复制是否成功
 */
suspend fun copyDirEntries(
    scope: CoroutineScope,
    srcDir: File,
    destDir: File,
    move: Boolean,
    callback: FileCopyTask?,
    results: java.util.ArrayList<String>
): Boolean {
    // Starts as true, so an empty directory, or one whose listing returns null, counts as success.
    var result = true
    // 获取源目录中的所有文件和目录
    val files: Array<File>? = srcDir.listFiles()
    // 若源目录存在且不为空
    if (!files.isNullOrEmpty()) {
        for (file in files) {
            // Cancellation stops the walk before the next entry and returns false, so in move mode
            // the source directory is not deleted.
            if (!scope.isActive) {
                return false
            }
            if (file.isFile) {
                // 复制文件到目标目录
                copyFileData(file, Ref.ObjectRef<File>().apply { element = File(destDir, file.name) }, callback, null, scope, move)?.let {
                    // copyFileData returns the source path when the user chose to skip, so skipped
                    // files are not recorded as results.
                    if (it != file.absolutePath) {
                        results.add(it)
                    }
                } ?: run { result = false }
            } else if (file.isDirectory) {
                // 递归复制子目录
                result = result and copyDirEntries(
                    scope,
                    file,
                    File(destDir, file.name).apply { mkdirs() },
                    move,
                    callback,
                    results
                )
            }
        }
    }

    // 如果是移动操作且成功复制，删除源目录
    if (move && result && srcDir.exists()) {
        // File.delete fails on a directory that still holds entries, so this succeeds only if
        // every child was actually removed.
        if (!srcDir.delete()) {
            AppLog.LogPrinter.error("the " + srcDir.name + " delete error")
            callback?.showMessage(
                R.string.error_delete_file_for_move,
                "the " + srcDir.name + " delete error",
                srcDir.name
            )
            // This only removes the destination directory if it is empty, and its return value is
            // ignored.
            destDir.delete()
            result = false
        }
    }
    return result
}
