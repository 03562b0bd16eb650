/*
 * Carries out the file browser's file operations for the presenters and reports each one either as
 * an Rx stream or through coroutine callbacks. Listing, sizing, filtering, sorting, folder
 * creation, deletion and renaming each build a Flowable with background and add a main-thread map
 * or concatMap stage wherever the caller's ItemArray must change. They return the Disposable from
 * subscribeWith, so the caller can stop delivery. Copy and extraction instead launch on
 * GlobalScope and return the Job, whose cancellation their loops and the extractors poll through
 * isActive. The shared state is the caller's ItemArray and its FileItem objects, which are changed
 * only in main-thread stages or in selectItems, on the caller's thread.
 */
package com.hikvision.filebrowser.data.repository

import android.content.Context
import android.media.MediaScannerConnection
import app.filebrowser.task.FileCopyTask
import app.filebrowser.task.FileTransferListener
import app.filebrowser.ui.filterByFileType
import app.filebrowser.ui.insertSorted
import com.hikvision.filebrowser.data.compress.ArchiveExtractors
import com.hikvision.filebrowser.data.entity.FileDiffRecord
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.data.entity.FileTask
import com.hikvision.filebrowser.data.entity.PositionedFileItem
import com.hikvision.filebrowser.data.exception.ApiException
import com.hikvision.filebrowser.presentation.model.FBSetting
import com.hikvision.filebrowser.presentation.model.SDCardInfo
import com.hikvision.filebrowser.presentation.util.FileUtil
import com.hikvision.filebrowser.presentation.util.StorageVolumes
import com.hikvision.filebrowser.presentation.util.copyDirEntries
import com.hikvision.filebrowser.presentation.util.copyFileData
import com.hikvision.filebrowser.view.adapter.MultiFileAdapter
import com.wang.baseadapter.model.ItemArray
import com.wang.baseadapter.model.ListItem
import display.interactive.filebrowser.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * File work for the presenters. Rx results are computed on the io scheduler and delivered on the
 * main thread; changes to a list the view shows (new folder, rename, delete, view type) are made on
 * the main thread, before the subscriber hears of them. Failures are ApiException(R.string id).
 * Copy and extraction run as coroutines and report through their callbacks.
 */
@Singleton
class FileRepository @Inject constructor() {

    /** Runs work on the io scheduler and hands its result on on the main thread. */
    private fun <T : Any> background(work: () -> T): Flowable<T> =
        Flowable.fromCallable(Callable { work() }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /** Total bytes of the file, or of every file below the folder. */
    fun calculateSize(path: String, subscriber: BaseSubscriber<Long>): Disposable =
        background {
            val file = File(path)
            // A missing path reaches the subscriber as onError; a folder's size comes from
            // FileUtil.getFileSize.
            if (!file.exists()) throw ApiException(R.string.error_get_size, "$path does not exist")
            FileUtil.getFileSize(file)
        }.subscribeWith(subscriber)

    /** Every storage volume that is not removed, the primary one included. */
    fun loadSdCards(context: Context, subscriber: BaseSubscriber<List<SDCardInfo>>): Disposable =
        background<List<SDCardInfo>> {
            // filterNotNull drops any null entries from the volume list.
            StorageVolumes.getSdCardList(context, true).filterNotNull()
        }.subscribeWith(subscriber)

    /**
     * The folder's entries; hidden = true leaves out hidden entries. sort orders them by sortType
     * (folders first). Paths in selectedList come back selected. start is not used here: the
     * presenter hands it to the view.
     */
    fun listFiles(path: String, start: Int = 0, sort: Boolean = true, hidden: Boolean = true,
                  sortType: Int = FBSetting.SORT_NAME_ASC, selectedList: List<String>? = null,
                  subscriber: BaseSubscriber<ItemArray<ListItem>>): Disposable =
        background {
            val dir = File(path)
            // listFiles() gives null for a non-folder or a read failure, and both become the same
            // error; an empty folder gives an empty list, not an error.
            val files = (if (dir.isDirectory) dir.listFiles() else null)
                ?: throw ApiException(R.string.error_get_file_list, "$path can not be listed")
            val items = ItemArray<ListItem>()
            for (file in files) {
                if (hidden && file.isHidden) continue
                val item = FileItem(file, !hidden)
                // Matching is by exact path string; a null selectedList leaves every item
                // unselected.
                item.selected = selectedList?.contains(item.path) == true
                items.add(item)
            }
            if (sort) items.sortWith(FBSetting.getComparator(sortType))
            items
        }.subscribeWith(subscriber)

    /** A new list with the items of file-type tab position (0 = all), sorted when sort is set. */
    fun filterByType(files: ItemArray<ListItem>, sortType: Int, sort: Boolean, position: Int,
                     subscriber: BaseSubscriber<ItemArray<ListItem>>): Disposable =
        background {
            val items = ItemArray<ListItem>()
            // Either way the result is a new ItemArray holding the same item objects, and files
            // itself is not reordered.
            if (position == FBSetting.FILE_TYPE_ALL) items.addAll(files)
            else files.filterByFileType(position) { items.add(it) }
            if (sort) items.sortWith(FBSetting.getComparator(sortType))
            items
        }.subscribeWith(subscriber)

    /** Gives every file item the grid (1) or linear (2) view type of MultiFileAdapter. */
    fun setGridMode(grid: Boolean, items: List<ListItem>, subscriber: BaseSubscriber<List<ListItem>>): Disposable =
        background { items }.map { list ->
            for (item in list) {
                // This map comes after observeOn, so the view types change on the main thread;
                // items other than FileItem keep theirs.
                if (item is FileItem) item.viewType = if (grid) MultiFileAdapter.VIEW_TYPE_GRID else MultiFileAdapter.VIEW_TYPE_LINEAR
            }
            list
        }.subscribeWith(subscriber)

    /** A sorted copy of items. */
    fun sortItems(sort: Int, items: ItemArray<ListItem>, subscriber: BaseSubscriber<ItemArray<ListItem>>): Disposable =
        background {
            val sorted = ItemArray(items)
            // The comparator is chosen by the sort key and the sort runs on the io thread.
            sorted.sortWith(FBSetting.getComparator(sort))
            sorted
        }.subscribeWith(subscriber)

    /** Selects every file item (selectAll) or those whose path is in selected; returns how many. */
    fun selectItems(selectAll: Boolean, items: List<ListItem>, selected: List<String>): Int {
        // Runs on the caller's thread. Items that do not match are deselected: with three
        // FileItems and one matching path, two end up unselected and the result is 1.
        var count = 0
        for (item in items) {
            if (item is FileItem) {
                item.selected = selectAll || selected.contains(item.path)
                if (item.selected) count++
            }
        }
        return count
    }

    /** Makes path/name and inserts it into items at its sorted position. */
    fun createFolder(items: ItemArray<ListItem>, path: String, name: String, sort: Int,
                     subscriber: BaseSubscriber<PositionedFileItem>): Disposable =
        background {
            // mkdir makes only the last folder, so a missing parent path fails with the create
            // error.
            if (name.isBlank()) throw ApiException(R.string.error_name_null, "the name is empty")
            val dir = File(path, name)
            if (dir.exists()) throw ApiException(R.string.error_file_exists, "$name already exists")
            if (!dir.mkdir()) throw ApiException(R.string.error_create_folder, "$name can not be created")
            FileItem(dir, false)
        }.map { item ->
            var position = 0
            // The item is built on the io thread but inserted here on the main thread; position
            // keeps 0 unless the callback sets it.
            items.insertSorted(sort, item) { position = it }
            PositionedFileItem(position, item)
        }.subscribeWith(subscriber)

    /**
     * Copies (or moves) items into dest. Byte progress, name clashes (through the Channel) and
     * errors go to task; task.onFinished(success, written paths, per-item tasks) ends the job.
     */
    fun copyFiles(items: ArrayList<FileItem>, dest: String, move: Boolean, task: FileCopyTask): Job =
        GlobalScope.launch(Dispatchers.IO) {
            val destDir = File(dest)
            val files = ArrayList<String>()
            val tasks = ArrayList<FileTask>()
            var success = true
            // The total is summed before the loop, so it includes items later refused by the
            // checks.
            task.setTotalBytes(items.sumOf { FileUtil.getFileSize(File(it.path)) })
            for (item in items) {
                // Cancellation is checked between items only; work inside an item is stopped by
                // the callees, which receive this scope.
                if (!isActive) break
                val src = File(item.path)
                val target = File(destDir, src.name)
                val fileTask = FileTask(item)
                tasks.add(fileTask)
                // The checks run in order and the first that matches decides; an existing target
                // folder is reused, so its contents are merged.
                val error = when {
                    !src.exists() -> R.string.error_src_file_is_no_exists
                    !destDir.isDirectory || !destDir.canWrite() -> R.string.error_dest_dir_can_not_write
                    FileUtil.isCopyIntoItself(src, destDir) -> R.string.error_src_path_equals_dest_path
                    src.isDirectory && !target.isDirectory && !target.mkdirs() -> R.string.error_dest_dir_create
                    else -> 0
                }
                // A refused item is reported and marks the run as failed, but the loop goes on
                // with the next item.
                if (error != 0) {
                    task.showMessage(error, "${src.name} can not be copied to $dest", src.name)
                    success = false
                } else if (src.isDirectory) {
                    fileTask.dest = target.absolutePath
                    // The call stands before && success so it still runs after an earlier failure;
                    // the reverse order would short-circuit and skip the copy.
                    success = copyDirEntries(this, src, target, move, task, files) && success
                } else {
                    // The target is passed in a Ref.ObjectRef, a mutable holder the callee can
                    // point at a different file.
                    val ref = Ref.ObjectRef<File>()
                    ref.element = target
                    // null counts as a failure; a returned path equal to the source path is not
                    // added to files.
                    val path = copyFileData(src, ref, task, fileTask, this, move)
                    if (path == null) success = false
                    else if (path != src.absolutePath) files.add(path)
                }
            }
            // Also reached after the loop breaks on cancellation, and then success is false.
            task.onFinished(success && isActive, files, tasks)
        }

    /**
     * Extracts zip into dest with ArchiveExtractors, then reports the extracted files and whether
     * dest already existed through listener.onExtractFinished.
     */
    fun extractArchive(zip: String, dest: String, password: String?, charset: String?,
                       listener: FileTransferListener): Job =
        GlobalScope.launch(Dispatchers.IO) {
            val destDir = File(dest)
            // Read before extraction, so the listener can tell whether dest existed beforehand.
            val exist = destDir.exists()
            val files = try {
                // Passing this launch scope lets the extractors' isActive checks follow this Job.
                ArchiveExtractors.extract(File(zip), destDir, password, charset, listener, this)
            } catch (e: CancellationException) {
                null
            } catch (e: Exception) {
                if (isActive) listener.showResult(R.string.error_zip_can_not_read, e.toString())
                null
            }
            // Nothing is reported after cancellation; files is null when extraction failed or
            // threw.
            if (isActive) listener.onExtractFinished(files, dest, exist)
        }

    /**
     * Deletes the item at adapterIndex, or else every item whose path is in selected. On the main
     * thread each handled item is reported, last position first, through
     * subscriber.onItemChanged(position, item, items, selected): a deleted item has already been removed
     * from items (selected = false), one that could not be deleted stays (selected = true). Then
     * the result arrayOf(deleted paths, failed paths) goes to onSuccess; if any delete failed,
     * ApiException(R.string.error_delete_file) follows.
     */
    fun deleteItems(context: Context, items: ItemArray<ListItem>, selected: List<String>, adapterIndex: Int?,
                    subscriber: FileListSubscriber): Disposable {
        // Targets are gathered on the caller's thread, before any background work starts.
        val targets = ArrayList<FileItem>()
        if (adapterIndex != null) {
            (items.getOrNull(adapterIndex) as? FileItem)?.let { targets.add(it) }
        } else {
            items.forEach { if (it is FileItem && selected.contains(it.path)) targets.add(it) }
        }
        // Only the application context's resolver is captured by the background work.
        val resolver = context.applicationContext.contentResolver
        return background {
            val failed = ArrayList<FileItem>()
            for (item in targets) {
                if (!FileUtil.deleteWithMediaStore(resolver, File(item.path), Thread.currentThread())) {
                    failed.add(item)
                }
            }
            // The failed list is handed to concatMap, which runs on the main thread.
            failed
        }.concatMap { failed ->
            val deletedPaths = ArrayList<String>()
            val failedPaths = ArrayList<String>()
            // Highest index first, so each reported position is the item's original index: with
            // items at 2 and 5 deleted, 5 and then 2 are reported, whereas ascending order would
            // report 2 and then 4.
            for (item in targets.sortedByDescending { items.indexOf(it) }) {
                val position = items.indexOf(item)
                // An item no longer in items is passed over without a callback.
                if (position < 0) continue
                if (failed.contains(item)) {
                    failedPaths.add(item.path)
                    subscriber.onItemChanged(position, item, items, true)
                } else {
                    deletedPaths.add(item.path)
                    items.removeAt(position)
                    item.selected = false
                    subscriber.onItemChanged(position, item, items, false)
                }
            }
            val done = Flowable.just(arrayOf<Any>(deletedPaths, failedPaths))
            // The error is concatenated after the result, so the subscriber gets onNext with both
            // lists first, then onError and no completion.
            if (failedPaths.isEmpty()) done
            else done.concatWith(Flowable.error(ApiException(R.string.error_delete_file,
                    failedPaths.joinToString() + " can not be deleted")))
        }.subscribeWith(subscriber)
    }

    /**
     * Renames items[index] to name and moves it to its sorted position in items (or out of items
     * when checkHidden is set and the new name is hidden: newPosition is then -1). The old and new
     * paths are handed to the media scanner and come back in FileDiffRecord.files.
     */
    fun renameFile(context: Context, items: ItemArray<ListItem>, name: String, index: Int, checkHidden: Boolean,
                   sort: Int, subscriber: BaseSubscriber<FileDiffRecord>): Disposable {
        // Looked up on the caller's thread; an index out of range or a non-FileItem gives null and
        // the background step turns that into an error.
        val item = items.getOrNull(index) as? FileItem
        val appContext = context.applicationContext
        return background {
            if (item == null) throw ApiException(R.string.error_file_rename, "no file at $index")
            if (name.isBlank()) throw ApiException(R.string.error_name_null, "the name is empty")
            val oldFile = File(item.path)
            // The new file stays in the same parent folder as the old one.
            val newFile = File(oldFile.parentFile, name)
            if (newFile.exists()) throw ApiException(R.string.error_file_exists, "$name already exists")
            if (!oldFile.renameTo(newFile)) throw ApiException(R.string.error_file_rename, "${oldFile.name} can not be renamed")
            val paths = arrayOf(oldFile.absolutePath, newFile.absolutePath)
            // Both the old and the new path are given to the scanner.
            MediaScannerConnection.scanFile(appContext, paths, null, null)
            // Both positions start as index and are set for real in the main-thread step below.
            FileDiffRecord(index, index, oldFile, newFile, paths)
        }.map { record ->
            val position = items.indexOf(item!!)
            record.olderPosition = position
            if (position >= 0) items.removeAt(position)
            val renamed = FileItem(record.newFile, !checkHidden)
            // A hidden result is left out of items when checkHidden is set, so the view only
            // removes the old row.
            if (checkHidden && record.newFile.isHidden) {
                record.newPosition = -1
            } else {
                // insertSorted reports the index it chose through the callback.
                items.insertSorted(sort, renamed) { record.newPosition = it }
            }
            record
        }.subscribeWith(subscriber)
    }
}
