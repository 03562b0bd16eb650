/*
 * Turns file-browser requests from a view into FileRepository calls and routes each result back to
 * a FileView method. Listing, sorting, display-mode changes, folder creation, deletion and
 * renaming give the repository a subscriber. That subscriber forwards success to one view method
 * and sends errors to another, through codeOrDefault with that operation's string resource, and
 * the call returns the Disposable. Copying and extraction return a Job instead. Their listeners
 * read the view through a WeakReference and post each callback to the main thread with
 * GlobalScope. mView and mRepository must be injected before any method runs.
 */
package com.hikvision.filebrowser.presentation.presenter

import android.content.Context
import app.filebrowser.task.FileCopyTask
import app.filebrowser.task.FileTransferListener
import com.hikvision.filebrowser.data.entity.FileDiffRecord
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.data.entity.FileTask
import com.hikvision.filebrowser.data.entity.PositionedFileItem
import com.hikvision.filebrowser.data.repository.BaseSubscriber
import com.hikvision.filebrowser.data.repository.FileListSubscriber
import com.hikvision.filebrowser.data.repository.FileRepository
import com.hikvision.filebrowser.presentation.dagger2.scopes.FragmentScope
import com.hikvision.filebrowser.presentation.model.FBSetting
import com.wang.baseadapter.model.ItemArray
import com.wang.baseadapter.model.ListItem
import display.interactive.filebrowser.R
import io.reactivex.disposables.Disposable
import java.io.File
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * The empty constructor leaves both lateinit fields unset; touching either before field injection
 * fills them throws UninitializedPropertyAccessException.
 */
@FragmentScope
class FilesPresenter @Inject constructor(){
    @Inject lateinit var mView: FileView
    @Inject lateinit var mRepository: FileRepository

    @JvmOverloads
    fun loadFileList(path:String, name:String? = null, start:Int = 0,
                     sort:Boolean = false, hidden:Boolean = true,
                     sortType:Int = FBSetting.SORT_NAME_ASC,
                     asc:Boolean = true, selectedList:List<String>? = null,
                     scrollTop:Boolean = true):Disposable{
        // A null name lists path itself; otherwise the child is joined on, e.g. path "/sdcard" and
        // name "DCIM" list "/sdcard/DCIM".
        val sourcePath = if (name != null)
            path +File.separator + name else path
        // The raw name goes to the view as path and the joined string as sourcePath, so the view
        // gets both the entered child and the full listed directory.
        val subscriber = FileListCallback(name, sourcePath, start, sortType, scrollTop, !asc)
        // Dispose the returned Disposable to stop the listing; the callback calls mView directly,
        // without switching threads.
        return mRepository.listFiles(sourcePath, start,
                sort, hidden, sortType, selectedList, subscriber)
    }


    /**
     * Success goes to showSortedFiles with the caller's sortType and errors go to
     * showRefreshError; position defaults to 1 and is passed to filterByType as given.
     */
    @Deprecated("useless")
    @JvmOverloads
    fun refreshFiles(files:ItemArray<ListItem>,
                     sortType: Int, sort: Boolean = false,
                     position:Int = 1): Disposable {
        val subscriber = object : BaseSubscriber<ItemArray<ListItem>>(){
            override fun onApiError(errorCode: Int, error: String) {
                mView.showRefreshError(codeOrDefault(errorCode, R.string.error_get_file_list), error)
            }

            override fun onSuccess(t: ItemArray<ListItem>) {
                mView.showSortedFiles(t, sortType)
            }
        }
        return mRepository.filterByType(files, sortType, sort, position, subscriber)
    }

    /**
     * The view learns only the grid flag and how many items came back, e.g. grid true with 12
     * items calls onShowTypeChanged(true, 12).
     */
    fun changeShowType(grid:Boolean, items: List<ListItem>):Disposable {
        val subscriber = object :BaseSubscriber<List<ListItem>>(){
            override fun onApiError(errorCode: Int, error: String) {
                mView.showChangeShowTypeError(
                        codeOrDefault(errorCode, R.string.error_change_show_type),
                    error)
            }

            override fun onSuccess(t: List<ListItem>) {
                mView.onShowTypeChanged(grid, t.size)
            }
        }
        return mRepository.setGridMode(grid, items, subscriber)
    }

    /**
     * The sorted array goes to showFileList along with the same sort code that was requested.
     */
    fun sortFiles(sort:Int, items: ItemArray<ListItem>):Disposable {
        val callback = object : BaseSubscriber<ItemArray<ListItem>>(){
            override fun onApiError(errorCode: Int, error: String) {
                mView.showSortError(
                        codeOrDefault(errorCode, R.string.error_sort), error)
            }

            override fun onSuccess(t: ItemArray<ListItem>) {
                mView.showFileList(t, sort)
            }
        }
        return mRepository.sortItems(sort, items, callback)
    }

    fun getSelectedCount(selectAll:Boolean, items:List<ListItem>,
                      selected:List<String>):Int{
        // Synchronous, unlike the other operations: the count comes straight back from the
        // repository with no subscriber.
        return mRepository.selectItems(selectAll, items, selected)
    }

    /**
     * sort defaults to SORT_NAME_ASC, the same default sort type used by loadFileList and renameFile.
     */
    fun createFolder(items: ItemArray<ListItem>, path: String,
                     name:String, sort:Int = FBSetting.SORT_NAME_ASC): Disposable {
        // The repository's PositionedFileItem reaches showFolderCreated unchanged; errors carry
        // both the resolved code and the message text.
        val subscriber = object : BaseSubscriber<PositionedFileItem>(){
            override fun onSuccess(t: PositionedFileItem) {
                mView.showFolderCreated(t)
            }

            override fun onApiError(errorCode: Int, error: String) {
                mView.showCreateFolderError(
                        codeOrDefault(errorCode, R.string.error_create_folder), error)
            }
        }
        return mRepository.createFolder(items, path, name, sort, subscriber)
    }

    // The view is held weakly and always updated on the main thread.
    fun copyFiles(items:ArrayList<FileItem>,
                  dest:String, move:Boolean, forceReplaceFile:Boolean = false):Job{
        // If the view has been collected, weak.get() is null and progress, errors and completion
        // are dropped without notice.
        val weak = WeakReference(mView)
        // move is passed to the repository and echoed to onCopyProgress and onCopyFinished, while
        // forceReplaceFile never reaches the repository and is only handed back in onCopyFinished.
        return mRepository.copyFiles(items, dest, move,
                object : FileCopyTask() {
            override fun onCompleted() {
                // Each update is launched in GlobalScope, so cancelling the returned Job does not
                // cancel updates already posted to the main thread.
                GlobalScope.launch(Dispatchers.Main) { weak.get()?.onFinished() }
            }
            // readCount and total are forwarded untouched and no ratio is computed here, so 512 of
            // 2048 reaches the view as those two numbers.
            override fun onProgress(src: File,
                                    dest: File,
                                    readCount:Long,
                                    total:Long) {
                GlobalScope.launch(Dispatchers.Main) {
                    weak.get()?.onCopyProgress(src, dest, readCount, total, move)
                }
            }
            // Same pattern as onFileExists in unzipFile: the prompt is posted to the main thread
            // and the reply goes through cover.
            override fun onFileExists(dest:File,
                                       cover:Channel<Int>):Boolean {
                GlobalScope.launch(Dispatchers.Main) {
                    weak.get()?.onFileExists(dest, cover)

                }
                return true
            }
            // Nothing is posted per finished file; the view hears of outcomes through onFinished's
            // lists instead.
            override fun onFileDone(src: File) {

            }
            // Null entries are removed from arg before spreading, because showFormattedError takes
            // non-null varargs; arguments ("a", null, 3) reach the view as ("a", 3).
            override fun showMessage(errorCode: Int, error: String, vararg arg: Any?) {
                GlobalScope.launch(Dispatchers.Main){
                    weak.get()?.showFormattedError(errorCode, error, *arg.filterNotNull().toTypedArray())
                }
            }
            // Combines the task's success flag, failed-name list and FileTask results with dest,
            // move, items and forceReplaceFile, all captured when copyFiles was called.
            override fun onFinished(success:Boolean, files: ArrayList<String>,
                                    result: ArrayList<FileTask>){
                GlobalScope.launch(Dispatchers.Main) {
                    weak.get()?.onCopyFinished(dest, success, move,
                            items, files, result,
                            forceReplaceFile)
                }
            }
        })
    }

    /**
     * password and charset default to null and go to extractArchive as given; deleteZip stays in
     * the presenter and is only echoed with each onFileExtracted.
     */
    fun unzipFile(zip:String, dest:String,
                  password:String? = null,
                  charset:String? = null,
                  deleteZip: Boolean = false): Job {
        // Each unzipFile call gets its own flag, which starts true and is shared by all callbacks
        // of that one extraction.
        var success = true
        // Held weakly as in copyFiles; every listener callback is posted to the main thread before
        // touching the view.
        val weak = WeakReference(mView)
        val listener = object : FileTransferListener {
            // failedFile may be null and is forwarded as received, together with the source file
            // and destination directory.
            override fun copyFile(srcFile: File, destDir: File, failedFile: String?) {
                GlobalScope.launch(Dispatchers.Main){
                    weak.get()?.onCopied(srcFile, destDir, failedFile)
                }
            }
            // Same as copyFile but reported through onMoved.
            override fun moveFile(srcFile: File, destDir: File, failedFile: String?) {
                GlobalScope.launch(Dispatchers.Main) {
                    weak.get()?.onMoved(srcFile, destDir, failedFile)
                }
            }
            override fun showResult(errorCode: Int, error: String) {
                // Captured by the listener and never reset, so one error marks the whole
                // extraction as failed for the later onExtractFinished report.
                success = false
                GlobalScope.launch(Dispatchers.Main) {
                    weak.get()?.showExtractError(errorCode, error)
                }
            }
            // Returns true at once without waiting; the view's answer about the existing file
            // travels back through cover, not through this return value.
            override fun onFileExists(dest: File, cover: Channel<Int>): Boolean {
                GlobalScope.launch(Dispatchers.Main) {
                    weak.get()?.onFileExists(dest, cover)
                }
                return true
            }
            // Every extracted file carries the same deleteZip value chosen when unzipFile was
            // called.
            override fun onFileExtracted(file: File) {
                GlobalScope.launch(Dispatchers.Main) {
                    weak.get()?.onFileExtracted(file, deleteZip)
                }
            }
            override fun onExtractFinished(files: List<File>?, path: String, exist: Boolean) {
                GlobalScope.launch(Dispatchers.Main) {
                    // success is read when this main-thread block runs, not when onExtractFinished is
                    // called, so a showResult that came in earlier still turns notRefresh off. Any
                    // reported error or an existing target gives false.
                    weak.get()?.onExtractFinished(success && !exist, files, path)
                }
            }
        }
        return mRepository.extractArchive(zip, dest, password, charset, listener)
    }

    /**
     * The selected paths and adapterIndex, which may be null, go to deleteItems unchanged along
     * with the context.
     */
    fun deleteFiles(context: Context, items: ItemArray<ListItem>,
                    selected:List<String>, adapterIndex:Int?): Disposable {
        // Errors, per-item changes and the final result all reach mView directly from this object,
        // on whatever thread the repository calls it.
        val subscriber = object : FileListSubscriber(){
            // showDeleteError takes only a code, so the error text is not passed on, unlike the
            // other error paths here.
            override fun onApiError(errorCode: Int, error: String) {
                mView.showDeleteError(codeOrDefault(errorCode, R.string.error_delete_file))
            }
            override fun onItemChanged(position: Int, fileItem: FileItem,
                                  items: ItemArray<ListItem>, selected: Boolean) {
                mView.onItemChanged(position, fileItem, items, selected)
            }
            // The result comes as an untyped Array<Any> and is handed to showDeleteResult without
            // inspection.
            override fun onSuccess(t: Array<Any>) {
                mView.showDeleteResult(t)
            }
        }
        return mRepository.deleteItems(context, items, selected, adapterIndex,
                subscriber)
    }

    /**
     * context, items, name, index, checkHidden and sort reach the repository in that order, and
     * success comes back as a FileDiffRecord.
     */
    fun renameFile(context: Context,items: ItemArray<ListItem>, name:String,
                   index:Int, checkHidden: Boolean = false,
                   sort: Int = FBSetting.SORT_NAME_ASC, scroll: Boolean = false): Disposable {
        val subscriber = object : BaseSubscriber<FileDiffRecord>(){
            override fun onSuccess(t: FileDiffRecord) {
                // scroll is not sent to the repository; it is only passed on to the view with the
                // result.
                mView.showFileRenamed(t, scroll)
            }

            override fun onApiError(errorCode: Int, error: String) {
                mView.showRenameError(codeOrDefault(errorCode, R.string.error_file_rename), error)
            }
        }
        return mRepository.renameFile(context, items, name, index,
                checkHidden, sort, subscriber)
    }


    /**
     * Callbacks from the Disposable-returning operations arrive on whatever thread the repository
     * uses; those from copyFiles and unzipFile are posted with Dispatchers.Main.
     */
    interface FileView {
        fun showFileList(it: ItemArray<ListItem>, sort:Int)
        fun showRefreshError(code: Int, msg: String)
        fun showChangeShowTypeError(code: Int, msg: String)
        fun showSortError(code: Int, msg: String)
        fun showCreateFolderError(code: Int, msg: String)
        fun showExtractError(code: Int, msg: String)
        fun showRenameError(code: Int, msg: String)
        fun onShowTypeChanged(grid: Boolean, size: Int)
        /**
         * Called on the main thread with the channel the worker supplied; any reply must go
         * through confirm.
         */
        fun onFileExists(from: File, confirm: Channel<Int>)
        fun onCopied(from: File, to: File, name: String?)
        /**
         * args never contain null, because showMessage filters nulls out before calling.
         */
        fun showFormattedError(errorCode: Int, errorMessage: String, vararg args: Any)
        fun onMoved(from: File, to: File, name: String?)
        fun onCopyProgress(source: File, target: File,
                           readCount: Long, total: Long, move: Boolean)
        /**
         * Called from the copy task's onCompleted, separately from onCopyFinished.
         */
        fun onFinished()
        fun onFileExtracted(file: File, deleteZip: Boolean)
        /**
         * path is the destination given to copyFiles and sourceList the original items;
         * forceReplace echoes the caller's flag.
         */
        fun onCopyFinished(path: String, success: Boolean,
                          move: Boolean, sourceList: ArrayList<FileItem>,
                          failedFiles: ArrayList<String>, tasks: ArrayList<FileTask>,
                          forceReplace: Boolean)
        /**
         * Used for listing errors coming from FileListCallback.
         */
        fun showError(code: Int, msg: String)
        fun showDeleteError(code: Int)
        /**
         * notRefresh is true only when extraction reported no error and the target did not already
         * exist.
         */
        fun onExtractFinished(notRefresh: Boolean, files: List<File>?, dest: String)
        /**
         * Relayed from the deleteFiles subscriber with the array exactly as the repository passes
         * it.
         */
        fun onItemChanged(position: Int, file: FileItem,
                          files: ItemArray<ListItem>, selected: Boolean)
        /**
         * Used only by refreshFiles, with the sortType that caller passed.
         */
        fun showSortedFiles(files: ItemArray<ListItem>, sortType: Int)
        fun showFolderCreated(file: PositionedFileItem)
        fun showDeleteResult(files:Array<Any>)
        fun showFileRenamed(fileDiff: FileDiffRecord, scroll: Boolean)
        /**
         * Receives the values FileListCallback captured: path is the entered child name or null,
         * sourcePath the joined directory, moveOn the start offset.
         */
        fun showRefreshedFiles(path: String?, sourcePath: String, moveOn: Int,
                               files: ItemArray<ListItem>, sort: Int, isScrollTop: Boolean, isDescend:Boolean)

    }

    /**
     * Fixes one request's arguments so the view can match the result to the listing that asked for
     * it.
     */
    private inner class FileListCallback constructor(
            private val path: String?, private val sourcePath: String,
            private val moveOn: Int, private val sort:Int,
            private val isScrollTop: Boolean, private val isDescend: Boolean
    ): BaseSubscriber<ItemArray<ListItem>>(){
        /**
         * Listing errors go to showError, not showRefreshError.
         */
        override fun onApiError(errorCode: Int, error: String) {
            mView.showError(codeOrDefault(errorCode, R.string.error_get_file_list), error)
        }
        /**
         * Every argument except the result was fixed when loadFileList built this callback; e.g.
         * loadFileList("/sdcard", "DCIM", 20) delivers path "DCIM", sourcePath "/sdcard/DCIM" and
         * moveOn 20.
         */
        override fun onSuccess(t: ItemArray<ListItem>) {
            mView.showRefreshedFiles(path, sourcePath, moveOn, t,
                    sort, isScrollTop, isDescend)
        }
    }
}
