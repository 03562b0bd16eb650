/*
 * Drives the file, size and folder-picker presenters against temp folders and checks what reaches
 * their views. Each presenter is built by its factory on the real repository. Recorder notes each
 * view call with its arguments. expect clears that record, starts a job and polls the main looper
 * until the named call comes, then returns its arguments. FileViewRecorder fills in the whole
 * FileView this way, and the tests read results by argument position, so the order rec stores
 * matters.
 */
package com.hikvision.filebrowser.presentation.presenter

import android.os.Environment
import android.os.Looper
import com.hikvision.filebrowser.data.entity.FileDiffRecord
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.data.entity.FileTask
import com.hikvision.filebrowser.data.entity.PositionedFileItem
import com.hikvision.filebrowser.data.repository.FileRepositoryFactory
import com.hikvision.filebrowser.presentation.model.FBSetting
import com.hikvision.filebrowser.presentation.model.SDCardInfo
import com.wang.baseadapter.model.ItemArray
import com.wang.baseadapter.model.ListItem
import display.interactive.filebrowser.R
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.write
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Provider

/** The file jobs through the presenters as DaggerAppComponent wires them, on real files. */
@RunWith(RobolectricTestRunner::class)
class PresenterJobsTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Records every view call by name; answer is the reply to a name clash. */
    private open class Recorder(val answer: Int = 0) {
        // Copy-on-write, so calls recorded from worker threads can be added while the test thread
        // filters the list.
        val calls = CopyOnWriteArrayList<Pair<String, List<Any?>>>()
        fun rec(name: String, vararg args: Any?) { calls += name to args.toList() }
        // Returns the argument lists of every recorded call with that name, oldest first.
        fun all(name: String) = calls.filter { it.first == name }.map { it.second }

        /** Clears the record, runs action and waits (idling the main looper) for the call name. */
        fun expect(name: String, action: () -> Unit): List<Any?> {
            // Cleared first, so a call left from an earlier job can't satisfy this wait.
            calls.clear()
            action()
            val end = System.currentTimeMillis() + 10_000
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                // Returns the newest matching call as soon as one is there.
                all(name).lastOrNull()?.let { return it }
                // After 10 s the check throws and names every call seen, which shows where the job
                // stopped.
                check(System.currentTimeMillis() < end) { "no $name, got ${calls.map { it.first }}" }
                Thread.sleep(10)
            }
        }
    }

    /**
     * Some overrides keep fewer arguments than they get. showFormattedError drops its varargs,
     * onItemChanged drops the list and onCopyFinished drops forceReplace, so the indexes read
     * later follow what rec stores.
     */
    private class FileViewRecorder(answer: Int = 0) : Recorder(answer), FilesPresenter.FileView {
        override fun showFileList(it: ItemArray<ListItem>, sort: Int) = rec("showFileList", it, sort)
        override fun showRefreshError(code: Int, msg: String) = rec("showRefreshError", code, msg)
        override fun showChangeShowTypeError(code: Int, msg: String) = rec("showChangeShowTypeError", code, msg)
        override fun showSortError(code: Int, msg: String) = rec("showSortError", code, msg)
        override fun showCreateFolderError(code: Int, msg: String) = rec("showCreateFolderError", code, msg)
        override fun showExtractError(code: Int, msg: String) = rec("showExtractError", code, msg)
        override fun showRenameError(code: Int, msg: String) = rec("showRenameError", code, msg)
        override fun onShowTypeChanged(grid: Boolean, size: Int) = rec("onShowTypeChanged", grid, size)
        /**
         * Replies at once with the fixed answer; trySend doesn't wait for a receiver.
         */
        override fun onFileExists(from: File, confirm: Channel<Int>) {
            rec("onFileExists", from)
            confirm.trySend(answer)
        }
        override fun onCopied(from: File, to: File, name: String?) = rec("onCopied", from, to, name)
        override fun showFormattedError(errorCode: Int, errorMessage: String, vararg args: Any) =
            rec("showFormattedError", errorCode, errorMessage)
        override fun onMoved(from: File, to: File, name: String?) = rec("onMoved", from, to, name)
        override fun onCopyProgress(source: File, target: File, readCount: Long, total: Long, move: Boolean) =
            rec("onCopyProgress", source, target, readCount, total, move)
        override fun onFinished() = rec("onFinished")
        override fun onFileExtracted(file: File, deleteZip: Boolean) = rec("onFileExtracted", file, deleteZip)
        override fun onCopyFinished(path: String, success: Boolean, move: Boolean, sourceList: ArrayList<FileItem>,
                                   failedFiles: ArrayList<String>, sysNode: ArrayList<FileTask>, forceReplace: Boolean) =
            rec("onCopyFinished", path, success, move, sourceList, failedFiles, sysNode)
        override fun showError(code: Int, msg: String) = rec("showError", code, msg)
        override fun showDeleteError(deletedCount: Int) = rec("showDeleteError", deletedCount)
        override fun onExtractFinished(notRefresh: Boolean, files: List<File>?, dest: String) = rec("onExtractFinished", notRefresh, files, dest)
        override fun onItemChanged(position: Int, file: FileItem, files: ItemArray<ListItem>, selected: Boolean) =
            rec("onItemChanged", position, file, selected)
        override fun showSortedFiles(files: ItemArray<ListItem>, sortType: Int) = rec("showSortedFiles", files, sortType)
        override fun showFolderCreated(file: PositionedFileItem) = rec("showFolderCreated", file)
        override fun showDeleteResult(files: Array<Any>) = rec("showDeleteResult", files)
        override fun showFileRenamed(fileDiff: FileDiffRecord, scroll: Boolean) = rec("showFileRenamed", fileDiff, scroll)
        override fun showRefreshedFiles(path: String?, sourcePath: String, moveOn: Int, files: ItemArray<ListItem>,
                                        sort: Int, isScrollTop: Boolean, isDescend: Boolean) =
            rec("showRefreshedFiles", path, sourcePath, moveOn, files, sort, isScrollTop, isDescend)
    }

    /**
     * Makes a new presenter for each call, all sharing the one view.
     */
    private fun filePresenter(view: FilesPresenter.FileView) =
        FilesPresenterFactory.create(Provider { view }, FileRepositoryFactory.create()).get()

    private fun tempDir(name: String): File = Files.createTempDirectory(name).toFile()

    /**
     * Lists dir and returns argument 3 of showRefreshedFiles, the items. With hidden true
     * dot-files are left out. The fixed null, 0 and true come back in the call as the listing test
     * checks.
     */
    @Suppress("UNCHECKED_CAST")
    private fun FileViewRecorder.list(dir: File, sortType: Int = FBSetting.SORT_NAME_ASC, hidden: Boolean = true) =
        expect("showRefreshedFiles") { filePresenter(this).loadFileList(dir.path, null, 0, true, hidden, sortType) }[3]
            as ItemArray<ListItem>

    /**
     * Removes one argument, the item list where used, so the rest compares as a plain list.
     */
    private fun List<Any?>.without(index: Int) = filterIndexed { i, _ -> i != index }

    /**
     * Every item must be a FileItem or the cast throws.
     */
    private fun names(items: List<ListItem>) = items.map { (it as FileItem).name }

    /** adir, zdir (folders), a.txt, c.txt: the list in name order. */
    private fun folderFixture(): File = tempDir("ops").apply {
        // Writing adir/x and zdir/x creates the two folders, each with one file.
        write("a.txt"); write("c.txt"); write("adir/x"); write("zdir/x")
    }

    @Test
    fun listingPutsFoldersFirstInEachSortOrderShowsHiddenOnlyWhenAskedAndReportsAMissingFolder() {
        val dir = tempDir("list")
        dir.write("b.txt", modified = 3_000_000)
        dir.write("a.txt", modified = 1_000_000)
        dir.write(".hidden")
        // The folder time is set after x is written, since adding a file changes the folder's own
        // time. Times in ms: adir 4,000,000, b 3,000,000, zdir 2,000,000, a 1,000,000.
        dir.write("adir/x").parentFile!!.setLastModified(4_000_000)
        dir.write("zdir/x").parentFile!!.setLastModified(2_000_000)
        val view = FileViewRecorder()
        // Folders lead in all four orders, and within each group the sort applies. For example,
        // time ascending puts zdir (2,000,000) before adir (4,000,000) and a.txt (1,000,000)
        // before b.txt.
        val expected = mapOf(
            FBSetting.SORT_NAME_ASC to listOf("adir", "zdir", "a.txt", "b.txt"),
            FBSetting.SORT_NAME_DESC to listOf("zdir", "adir", "b.txt", "a.txt"),
            FBSetting.SORT_TIME_ASC to listOf("zdir", "adir", "a.txt", "b.txt"),
            FBSetting.SORT_TIME_DESC to listOf("adir", "zdir", "b.txt", "a.txt"))
        // mapOf keeps insertion order, so the last listing is SORT_TIME_DESC, which the next check
        // reads.
        for ((sort, order) in expected) assertEquals("sort $sort", order, names(view.list(dir, sort)))
        // The request's own arguments come back with the list: name, listed path, start, sort, scrollTop, descending.
        val call = view.all("showRefreshedFiles").last()
        assertEquals(listOf(null, dir.path, 0, FBSetting.SORT_TIME_DESC, true, false), call.without(3))
        // hidden false lets .hidden in, and in name order it comes before a.txt among the files.
        assertEquals(listOf("adir", "zdir", ".hidden", "a.txt", "b.txt"), names(view.list(dir, hidden = false)))

        // A folder that doesn't exist gives showError instead of a listing.
        val error = view.expect("showError") { filePresenter(view).loadFileList(File(dir, "gone").path) }
        assertEquals(R.string.error_get_file_list, error[0])
    }

    @Test
    fun newFolderRenameAndDeleteRefuseATakenOrEmptyNameOrAMissingFile() {
        val dir = folderFixture()
        val view = FileViewRecorder()
        // items is adir, zdir, a.txt, c.txt, so index 2 is a.txt and index 3 is c.txt.
        val items = view.list(dir)
        val presenter = filePresenter(view)
        assertEquals(R.string.error_file_exists, view.expect("showCreateFolderError") { presenter.createFolder(items, dir.path, "adir") }[0])
        assertEquals(R.string.error_name_null, view.expect("showCreateFolderError") { presenter.createFolder(items, dir.path, "") }[0])
        // Renaming a.txt to c.txt clashes with a file already listed.
        assertEquals(R.string.error_file_exists, view.expect("showRenameError") { presenter.renameFile(context, items, "c.txt", 2) }[0])
        // A name of only a space is refused like an empty one.
        assertEquals(R.string.error_name_null, view.expect("showRenameError") { presenter.renameFile(context, items, " ", 2) }[0])
        // Refused requests leave both the list and the folder unchanged.
        assertEquals(listOf("adir", "zdir", "a.txt", "c.txt"), names(items))
        assertEquals(listOf("a.txt", "adir", "c.txt", "zdir"), dir.list()!!.sorted())
        // A delete that fails goes to showDeleteError, which takes the spinner down and lists the folder again.
        File(dir, "c.txt").delete()
        // c.txt at index 3 is already gone from disk, so its delete fails. The one value
        // showDeleteError records is compared with the string id.
        assertEquals(R.string.error_delete_file, view.expect("showDeleteError") { presenter.deleteFiles(context, items, emptyList(), 3) }[0])
    }

    @Test
    fun copyErrorsReachTheViewWithTheirStringIds() {
        val dir = tempDir("errors")
        val a = dir.write("a.txt")
        // Made from a real file that is then deleted, so the item stands for a missing source.
        val gone = FileItem(dir.write("gone.txt"), false).also { File(it.path).delete() }
        val view = FileViewRecorder()
        val presenter = filePresenter(view)
        // Copies one item and needs onCopyFinished with success false, then exactly one
        // showFormattedError. That error must come before the finish, since expect cleared the
        // record. Returns its string id.
        fun error(item: FileItem, dest: File): Any? {
            assertEquals(false, view.expect("onCopyFinished") { presenter.copyFiles(arrayListOf(item), dest.path, false) }[1])
            return view.all("showFormattedError").single()[0]
        }
        assertEquals(R.string.error_src_file_is_no_exists, error(gone, tempDir("dest")))
        // The destination is a regular file, so nothing can be written into it.
        assertEquals(R.string.error_dest_dir_can_not_write, error(FileItem(a, false), dir.write("plain.txt")))
        // Copying a.txt into the folder it already sits in counts as the same path.
        assertEquals(R.string.error_src_path_equals_dest_path, error(FileItem(a, false), dir))
        // A folder copied into its own subfolder gets the same error.
        assertEquals(R.string.error_src_path_equals_dest_path, error(FileItem(dir, false), File(dir, "inside").apply { mkdir() }))
    }

    @Test
    fun folderSizeCountsTheWholeTree() {
        val dir = tempDir("size")
        // The files hold 3 + 5 + 7 bytes over three levels, 15 in all, with folders adding
        // nothing.
        dir.write("a", "123")
        dir.write("sub/b", "12345")
        dir.write("sub/deeper/c", "1234567")
        val view = object : Recorder(), FileSizePresenter.View {
            override fun showError(code: Int, message: String) = rec("showError", code, message)
            override fun showFileSize(size: Long) = rec("showFileSize", size)
        }
        val presenter = FileSizePresenterFactory.create(Provider { view }, FileRepositoryFactory.create()).get()
        assertEquals(15L, view.expect("showFileSize") { presenter.loadFileSize(dir.path) }[0])
        // A missing path reports error_get_size instead of a size.
        assertEquals(R.string.error_get_size, view.expect("showError") { presenter.loadFileSize(File(dir, "gone").path) }[0])
    }

    @Test
    fun folderPickerListsTheMountedCardsAboveACardAndTheEntriesInsideOne() {
        val root = tempDir("picker")
        val usb = File(root, "usb").apply { write("music/x"); write("n.txt") }
        // One mounted card and one unmounted card whose folder doesn't exist.
        val cards = listOf(SDCardInfo("USB", usb.path, Environment.MEDIA_MOUNTED),
            SDCardInfo("Gone", File(root, "gone").path, Environment.MEDIA_UNMOUNTED))
        val view = object : Recorder(), FileListPresenter.View {
            override fun showError(code: Int, message: String) = rec("showError", code, message)
            override fun showFileList(path: String, title: String, list: ItemArray<ListItem>, isDir: Boolean) =
                rec("showFileList", path, title, list, isDir)
        }
        val presenter = FileListPresenterFactory.create(Provider { view }, FileRepositoryFactory.create()).get()
        // Above every card the picker shows path "/", an empty title and isDir false. It lists
        // only the mounted card, named by its label.
        val above = view.expect("showFileList") { presenter.loadFileList(root.path, sdcardInfos = cards) }
        assertEquals(listOf("/", "", false), above.without(2))
        assertEquals(listOf(usb.path to "USB"), (above[2] as List<*>).map { (it as FileItem).path to it.name })

        // Inside a card the title is the folder's own name, usb, not the label USB, and the
        // entries come folders first.
        val inside = view.expect("showFileList") { presenter.loadFileList(usb.path, sdcardInfos = cards) }
        assertEquals(listOf(usb.path, "usb", true), inside.without(2))
        assertEquals(listOf("music", "n.txt"), names(inside[2] as ItemArray<ListItem>))
    }
}
