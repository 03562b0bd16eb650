package app.filebrowser.task

import com.hikvision.filebrowser.data.entity.FileTask
import kotlinx.coroutines.channels.Channel
import java.io.File

/**
 * Accumulates byte progress across all files of one task; processedSize is never reset, so one
 * instance covers one task.
 */
abstract class FileCopyTask {

    private var totalSize: Long = 0
    private var processedSize: Long = 0

    /**
     * 设置总文件大小
     * @param totalSize
     */
    fun setTotalBytes(totalSize: Long) {
        this.totalSize = totalSize
    }

    /**
     * 更新进度
     * @param src
     * @param dest
     * @param processed
     */
    fun addProgress(src: File, dest: File, processed: Long) {
        // Each chunk adds to the running total, e.g. total 300, chunks 100 then 200 report 100/300
        // and 300/300.
        processedSize += processed
        this.onProgress(src, dest, processedSize, totalSize)
    }

    /**
     * 检查是否完成
     */
    fun checkCompletion() {
        // Requires exact equality: a total of zero completes on the first check, and reporting
        // more bytes than the total skips onCompleted.
        if (processedSize == totalSize) {
            this.onCompleted()
        }
    }

    /**
     *
     * 更新单个文件状态
     * @param file
     */
    abstract fun onFileDone(file: File)

    /**
     * 获取当前进度信息
     * @param progress
     * @param total
     */
    abstract fun onProgress(file: File, to: File,progress: Long, total: Long)

    /**
     * 更新完成信息
     */
    abstract fun onCompleted()

    /**
     * 任务复制
     * @param selectedList
     * @param cut
     * @param files
     */
    abstract fun onFinished(cut: Boolean, files: java.util.ArrayList<String>, selectedList: java.util.ArrayList<FileTask>);

    /**
     * 任务处理结果
     * @param what
     * @param file
     * @param msg
     */
    abstract fun showMessage(
        what: Int, msg: String, vararg file: Any?
    )

    /**
     * 判断文件可否复制
     * @param file
     * @param res
     */
    abstract fun onFileExists(
        file: File,
        res: Channel<Int>
    ): Boolean
}
