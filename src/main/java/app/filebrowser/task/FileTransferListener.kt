package app.filebrowser.task

import kotlinx.coroutines.channels.Channel
import java.io.File

/**
 * Callbacks for transfer work; isCut in moveFiles separates cut from copy.
 */
interface FileTransferListener {
    fun showResult(what: Int, msg: String)

    fun deleteFile(file: File)

    fun checkReadable(file: File, channel: Channel<Int>): Boolean

    fun moveFiles(files: List<File>?, dir: String, isCut: Boolean)

    fun moveFile(src: File, dst: File, newName: String?)

    fun copyFile(src: File, dst: File, newName: String?)

}
