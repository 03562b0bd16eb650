/*
 * Copies or moves a single file. When the target already exists, the conflict is first resolved
 * through the callback: the file is skipped, the old target is replaced, or the copy is renamed to
 * a unique name. dest is a Ref, so a renamed target is visible to the caller. The data is then
 * streamed in 8 KiB chunks with progress reported per chunk, flushed, and synced to the
 * descriptor. In move mode the source is deleted and removed from MediaStore. The result is the
 * destination path on success, the source path on skip, or null on any failure or cancellation.
 */
package com.hikvision.filebrowser.presentation.util

import display.interactive.filebrowser.R
import app.filebrowser.task.FileCopyTask
import com.hikvision.filebrowser.common.HikApplication
import com.hikvision.filebrowser.data.entity.FileTask
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * 复制文件数据的核心逻辑，处理文件复制和移动操作，并管理合并过程中的文件冲突
 * @param src 源文件
 * @param dest 目标文件
 * @param callback 复制任务的回调接口，用于处理进度和错误消息
 * @param task 文件任务对象，用于设置任务状态和目标文件路径
 * @param scope 协程作用域，用于控制协程的生命周期
 * @param move 是否执行移动操作，若为 true 则复制后删除源文件
 * @return 若操作成功，返回目标文件的绝对路径；若选择忽略，返回源文件的绝对路径；若失败，返回 null
 */
suspend fun copyFileData(
    src: File, dest: Ref.ObjectRef<File>, callback: FileCopyTask?,
    task: FileTask?, scope: CoroutineScope, move: Boolean
): String? {
    // 处理目标文件已存在的情况
    if (dest.element.exists()) {
        // The channel has capacity 1, so onFileExists can send its choice without waiting for a
        // receiver; receive then suspends until that choice arrives.
        val channelResult: Channel<Int> = Channel<Int>(1)
        // With no callback, action is null and falls through to the else branch, so the copy is
        // renamed.
        val action = callback?.run {
            onFileExists(dest.element, channelResult)
            channelResult.receive()
        }
        when (action) {
            // 若选择忽略（4），则更新任务目标路径并返回源文件绝对路径
            FileUtil.SAME_SKIP -> {
                task?.dest = dest.element.absolutePath
                // A skipped file still counts toward the total, so onCompleted can fire.
                callback?.run {
                    // The whole source length is credited at once, since no bytes will be copied
                    // for this file.
                    addProgress(src, dest.element, src.length())
                    checkCompletion()
                }
                return src.absolutePath
            }

            // 若选择替换（3），则更新任务状态并删除原目标文件
            FileUtil.SAME_REPLACE -> {
                task?.status = 3
                task?.dest = dest.element.absolutePath
                // The existing target is removed before writing; if that fails, nothing is copied
                // and null is returned.
                if (!dest.element.delete()) {
                    AppLog.LogPrinter.error("onDelete file error")
                    callback?.showMessage(
                        R.string.error_delete_file, "onDelete file error"
                    )
                    return null
                }
            }

            // 其他情况（包括没有回调），生成唯一文件名并更新任务状态
            else -> {
                // A null result from getUniqueFile aborts the copy before any stream is opened.
                val newFile = FileUtil.getUniqueFile(dest.element.absolutePath)
                if (newFile == null) {
                    AppLog.LogPrinter.error("create file error")
                    callback?.showMessage(
                        R.string.error_create_file, "create file error"
                    )
                    return null
                }
                dest.element = newFile
                task?.status = 2
                task?.dest = dest.element.absolutePath
            }
        }
    } else {
        // 若目标文件不存在，更新任务状态
        task?.status = 4
        task?.dest = dest.element.absolutePath
    }

    // 初始化输入输出流
    var `in`: BufferedInputStream? = null
    var out: BufferedOutputStream? = null

    // The descriptor is captured while the stream is created, so the data can later be forced to
    // storage with sync.
    var outFd: FileDescriptor? = null
    // 定义一个局部挂起函数来关闭流并记录错误
    suspend fun closeAll() = withContext(NonCancellable) {
        try {
            `in`?.close()
            out?.close()
        } catch (e: IOException) {
            AppLog.LogPrinter.error(e.toString(), e)
        }
    }
    try {
        // 创建输入输出流
        `in` = BufferedInputStream(FileInputStream(src))
        out = BufferedOutputStream(FileOutputStream(dest.element).also { outFd = it.fd })
        // 设置缓冲区大小
        val bytes = ByteArray(8 * 1024)
        // 循环读取文件内容并写入目标文件
        var count = `in`.read(bytes)
        // read returns -1 at end of stream, which ends the loop; an empty source writes nothing
        // but still produces an empty target file.
        while (count > 0) {
            // 检查协程是否被取消
            if (!scope.isActive) {
                dest.element.delete() // a cut-off copy is not left behind
                return null
            }
            // 更新进度
            callback?.addProgress(src, dest.element, count.toLong())
            out.write(bytes, 0, count)
            count = `in`.read(bytes)
        }
        // 刷新输出流并检查完成状态
        out.flush()
        // Completion is checked after flush but before sync and before the source is deleted.
        callback?.run {
            checkCompletion()
        }
        // Syncing before the move-mode delete makes sure the data is on the device before the only
        // other copy disappears.
        outFd?.sync()
        // 检查协程是否被取消
        if (!scope.isActive) {
            // Cancellation at this point leaves the full copy in place but still reports failure
            // with null.
            return null
        }
        // 获取目标文件的绝对路径
        val path = dest.element.absolutePath
        // 若为移动操作，删除源文件
        if (move) {
            if (src.delete()) {
                // Removing the MediaStore entry keeps media indexes from listing a file that no
                // longer exists.
                FileUtil.deleteFromMediaStore(
                    HikApplication.getInstance().contentResolver,
                    src
                )
                callback?.run { onFileDone(src) }
            } else {
                AppLog.LogPrinter.error("the " + src.name + " delete error")
                callback?.showMessage(
                    R.string.error_delete_file_for_move, "the " + src.name + " delete error",
                    src.name
                )
                // If the source cannot be deleted, the new copy is removed so the file exists only
                // at its original location.
                dest.element.delete()
                return null
            }
        }
        return path
    } catch (e: IOException) {
        AppLog.LogPrinter.error(e.toString(), e)
        // Any I/O error while opening, reading, writing or syncing ends here; the partially
        // written target is not deleted on this path.
        callback?.showMessage(
            R.string.error_copy_file, e.toString(),
            src.name
        )
        return null
    } finally {
        // 关闭输入输出流
        closeAll()
    }
}
