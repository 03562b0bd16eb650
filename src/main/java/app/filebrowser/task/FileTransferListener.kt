package app.filebrowser.task

import kotlinx.coroutines.channels.Channel
import java.io.File

/**
 * Callbacks for extraction work; exist in onExtractFinished tells that the target was there before.
 */
interface FileTransferListener {
    fun showResult(what: Int, msg: String)

    fun onFileExtracted(file: File)

    fun onFileExists(file: File, channel: Channel<Int>): Boolean

    fun onExtractFinished(files: List<File>?, dir: String, exist: Boolean)

    fun moveFile(src: File, dst: File, newName: String?)

    fun copyFile(src: File, dst: File, newName: String?)

}
