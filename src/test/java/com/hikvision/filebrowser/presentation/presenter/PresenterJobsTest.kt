package com.hikvision.filebrowser.presentation.presenter

import android.os.Environment
import android.os.Looper
import com.hikvision.filebrowser.data.entity.FileDiffRecord
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.data.entity.FileTask
import com.hikvision.filebrowser.data.entity.PositionedFileItem
import com.hikvision.filebrowser.data.repository.RepositoryFactory
import com.hikvision.filebrowser.presentation.model.FBSetting
import com.hikvision.filebrowser.presentation.model.SDCardInfo
import com.hikvision.filebrowser.view.adapter.MultiFileAdapter
import com.wang.baseadapter.model.ItemArray
import com.wang.baseadapter.model.ListItem
import display.interactive.filebrowser.R
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import testsupport.mountVolume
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
        val calls = CopyOnWriteArrayList<Pair<String, List<Any?>>>()
        fun rec(name: String, vararg args: Any?) { calls += name to args.toList() }
        fun all(name: String) = calls.filter { it.first == name }.map { it.second }

        /** Clears the record, runs action and waits (idling the main looper) for the call name. */
        fun expect(name: String, action: () -> Unit): List<Any?> {
            calls.clear()
            action()
            val end = System.currentTimeMillis() + 10_000
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                all(name).lastOrNull()?.let { return it }
                check(System.currentTimeMillis() < end) { "no $name, got ${calls.map { it.first }}" }
                Thread.sleep(10)
            }
        }
    }

    private class FileViewRecorder(answer: Int = 0) : Recorder(answer), FileListPresenter2.FileView {
        override fun showFileList(it: ItemArray<ListItem>, sort: Int) = rec("showFileList", it, sort)
        override fun showRefreshError(code: Int, msg: String) = rec("showRefreshError", code, msg)
        override fun showChangeShowTypeError(code: Int, msg: String) = rec("showChangeShowTypeError", code, msg)
        override fun showSortError(code: Int, msg: String) = rec("showSortError", code, msg)
        override fun showCreateFolderError(code: Int, msg: String) = rec("showCreateFolderError", code, msg)
        override fun showDownloadError(code: Int, msg: String) = rec("showDownloadError", code, msg)
        override fun showRenameError(code: Int, msg: String) = rec("showRenameError", code, msg)
        override fun onShowTypeChanged(grid: Boolean, size: Int) = rec("onShowTypeChanged", grid, size)
        override fun onFileExists(from: File, confirm: Channel<Int>) {
            rec("onFileExists", from)
            confirm.trySend(answer)
        }
        override fun onCopied(from: File, to: File, name: String?) = rec("onCopied", from, to, name)
        override fun showFormattedError(errorCode: Int, errorMessage: String, vararg args: Any) =
            rec("showFormattedError", errorCode, errorMessage)
        override fun onDownloadFinished(from: File, to: File, name: String?) = rec("onDownloadFinished", from, to, name)
        override fun onCopyProgress(source: File, target: File, readCount: Long, total: Long, move: Boolean) =
            rec("onCopyProgress", source, target, readCount, total, move)
        override fun onFinished() = rec("onFinished")
        override fun onFileSaved(file: File, deleteZip: Boolean) = rec("onFileSaved", file, deleteZip)
        override fun onZipFinished(path: String, success: Boolean, move: Boolean, sourceList: ArrayList<FileItem>,
                                   failedFiles: ArrayList<String>, sysNode: ArrayList<FileTask>, forceReplace: Boolean) =
            rec("onZipFinished", path, success, move, sourceList, failedFiles, sysNode)
        override fun showError(code: Int, msg: String) = rec("showError", code, msg)
        override fun onProgress(deletedCount: Int) = rec("onProgress", deletedCount)
        override fun onFilesListed(notRefresh: Boolean, files: List<File>?, dest: String) = rec("onFilesListed", notRefresh, files, dest)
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

    private fun filePresenter(view: FileListPresenter2.FileView) =
        FileListPresenter2Factory.create(Provider { view }, RepositoryFactory.create()).get()

    private fun tempDir(name: String): File = Files.createTempDirectory(name).toFile()

    @Suppress("UNCHECKED_CAST")
    private fun FileViewRecorder.list(dir: File, sortType: Int = FBSetting.SORT_NAME_ASC, hidden: Boolean = true) =
        expect("showRefreshedFiles") { filePresenter(this).loadFileList(dir.path, null, 0, true, hidden, sortType) }[3]
            as ItemArray<ListItem>

    private fun List<Any?>.without(index: Int) = filterIndexed { i, _ -> i != index }

    private fun names(items: List<ListItem>) = items.map { (it as FileItem).name }

    /** adir, zdir (folders), a.txt, c.txt: the list in name order. */
    private fun folderFixture(): File = tempDir("ops").apply {
        write("a.txt"); write("c.txt"); write("adir/x"); write("zdir/x")
    }

    @Test
    fun storageCardsReachTheView() {
        val inner = mountVolume("inner", primary = true)
        val usb = mountVolume("usb", blocks = 2000, free = 500)
        val view = object : Recorder(), SDCardPresenter.View2 {
            override fun showError(message: String) = rec("showError", message)
            override fun showSdCards(cards: List<SDCardInfo>) = rec("showSdCards", cards)
        }
        val presenter = SDCardPresenterFactory.create(Provider { view }, RepositoryFactory.create()).get()
        @Suppress("UNCHECKED_CAST")
        val cards = view.expect("showSdCards") { presenter.loadSdCards(context) }[0] as List<SDCardInfo>
        val card = cards.single { it.path == usb.path }
        assertEquals("usb", card.label)
        assertEquals(Environment.MEDIA_MOUNTED, card.state)
        assertEquals(2000L * ShadowStatFs.BLOCK_SIZE, card.total)
        assertEquals(500L * ShadowStatFs.BLOCK_SIZE, card.available)
        assertTrue(cards.any { it.path == inner.path && it.label == "inner" })
    }

    @Test
    fun listingPutsFoldersFirstInEachSortOrderShowsHiddenOnlyWhenAskedAndReportsAMissingFolder() {
        val dir = tempDir("list")
        dir.write("b.txt", modified = 3_000_000)
        dir.write("a.txt", modified = 1_000_000)
        dir.write(".hidden")
        dir.write("adir/x").parentFile!!.setLastModified(4_000_000)
        dir.write("zdir/x").parentFile!!.setLastModified(2_000_000)
        val view = FileViewRecorder()
        val expected = mapOf(
            FBSetting.SORT_NAME_ASC to listOf("adir", "zdir", "a.txt", "b.txt"),
            FBSetting.SORT_NAME_DESC to listOf("zdir", "adir", "b.txt", "a.txt"),
            FBSetting.SORT_TIME_ASC to listOf("zdir", "adir", "a.txt", "b.txt"),
            FBSetting.SORT_TIME_DESC to listOf("adir", "zdir", "b.txt", "a.txt"))
        for ((sort, order) in expected) assertEquals("sort $sort", order, names(view.list(dir, sort)))
        // The request's own arguments come back with the list: name, listed path, start, sort, scrollTop, descending.
        val call = view.all("showRefreshedFiles").last()
        assertEquals(listOf(null, dir.path, 0, FBSetting.SORT_TIME_DESC, true, false), call.without(3))
        assertEquals(listOf("adir", "zdir", ".hidden", "a.txt", "b.txt"), names(view.list(dir, hidden = false)))

        val error = view.expect("showError") { filePresenter(view).loadFileList(File(dir, "gone").path) }
        assertEquals(R.string.error_get_file_list, error[0])
    }

    @Test
    fun viewTypeAndSelectionChangeEveryItem() {
        val view = FileViewRecorder()
        val items = view.list(folderFixture())
        val presenter = filePresenter(view)
        assertEquals(listOf(false, 4), view.expect("onShowTypeChanged") { presenter.changeShowType(false, items) })
        assertTrue(items.all { it.viewType == MultiFileAdapter.VIEW_TYPE_LINEAR })
        assertEquals(listOf(true, 4), view.expect("onShowTypeChanged") { presenter.changeShowType(true, items) })
        assertTrue(items.all { it.viewType == MultiFileAdapter.VIEW_TYPE_GRID })

        assertEquals(4, presenter.getSelectedCount(true, items, emptyList()))
        assertTrue(items.all { (it as FileItem).selected })
        val c = items[3] as FileItem
        assertEquals(1, presenter.getSelectedCount(false, items, listOf(c.path)))
        assertEquals(listOf("c.txt"), names(items.filter { (it as FileItem).selected }))
        assertEquals(0, presenter.getSelectedCount(false, items, emptyList()))
    }

    @Test
    fun newFolderGoesToItsSortedPlaceAndAnExistingOrEmptyNameIsRefused() {
        val dir = folderFixture()
        val view = FileViewRecorder()
        val items = view.list(dir)
        val presenter = filePresenter(view)
        val created = view.expect("showFolderCreated") { presenter.createFolder(items, dir.path, "m") }[0] as PositionedFileItem
        assertEquals(1, created.position)
        assertTrue(File(dir, "m").isDirectory)
        assertEquals(listOf("adir", "m", "zdir", "a.txt", "c.txt"), names(items))

        assertEquals(R.string.error_file_exists, view.expect("showCreateFolderError") { presenter.createFolder(items, dir.path, "adir") }[0])
        assertEquals(R.string.error_name_null, view.expect("showCreateFolderError") { presenter.createFolder(items, dir.path, "") }[0])
        assertEquals(5, items.size)
    }

    @Test
    fun renameMovesTheEntryToItsNewSortedPlaceAndAnExistingNameIsRefused() {
        val dir = folderFixture()
        val view = FileViewRecorder()
        val items = view.list(dir)
        val presenter = filePresenter(view)
        val diff = view.expect("showFileRenamed") { presenter.renameFile(context, items, "d.txt", 2) }[0] as FileDiffRecord
        assertEquals(2, diff.olderPosition)
        assertEquals(3, diff.newPosition)
        assertEquals(listOf("adir", "zdir", "c.txt", "d.txt"), names(items))
        assertFalse(File(dir, "a.txt").exists())
        assertEquals("a.txt", File(dir, "d.txt").readText())

        val error = view.expect("showRenameError") { presenter.renameFile(context, items, "d.txt", 2) }
        assertEquals(R.string.error_file_exists, error[0])
        assertTrue(File(dir, "c.txt").exists())
    }

    @Test
    fun deleteRemovesTheSelectedEntriesOrOneEntryFromDiskAndList() {
        val dir = folderFixture()
        val view = FileViewRecorder()
        val items = view.list(dir)
        val presenter = filePresenter(view)
        val chosen = listOf(File(dir, "adir").path, File(dir, "c.txt").path)
        val result = view.expect("showDeleteResult") { presenter.deleteFiles(context, items, chosen, null) }[0] as Array<*>
        assertEquals(chosen.toSet(), (result[0] as List<*>).toSet())
        assertEquals(2, view.all("onItemChanged").size)
        assertEquals(listOf("zdir", "a.txt"), names(items))
        assertFalse(File(dir, "adir").exists() || File(dir, "c.txt").exists())

        view.expect("showDeleteResult") { presenter.deleteFiles(context, items, emptyList(), 0) }
        assertEquals(listOf("a.txt"), names(items))
        assertFalse(File(dir, "zdir").exists())
    }

    @Test
    fun copyAndMoveFilesAndFoldersWithByteProgress() {
        val src = tempDir("src")
        val a = src.write("a.txt", "aaaa")
        src.write("f/sub/b.txt", "bbbbbb")
        val items = arrayListOf(FileItem(a, false), FileItem(File(src, "f"), false))
        val view = FileViewRecorder()
        val presenter = filePresenter(view)
        val copyDest = tempDir("copy")
        val copied = view.expect("onZipFinished") { presenter.copyFiles(items, copyDest.path, false) }
        assertEquals(true, copied[1])
        assertEquals("aaaa", File(copyDest, "a.txt").readText())
        assertEquals("bbbbbb", File(copyDest, "f/sub/b.txt").readText())
        val progress = view.all("onCopyProgress").last()
        assertEquals(listOf(10L, 10L), progress.subList(2, 4))
        assertEquals(1, view.all("onFinished").size)
        assertTrue(a.exists())

        val moveDest = tempDir("move")
        assertEquals(true, view.expect("onZipFinished") { presenter.copyFiles(items, moveDest.path, true) }[1])
        assertEquals("aaaa", File(moveDest, "a.txt").readText())
        assertEquals("bbbbbb", File(moveDest, "f/sub/b.txt").readText())
        assertFalse(a.exists() || File(src, "f").exists())
    }

    @Test
    fun anExistingNameIsAskedAboutAndReplacedSkippedOrKeptBoth() {
        val src = tempDir("src").write("a.txt", "new")
        // answer -> (a.txt, a(1).txt) afterwards
        val expected = mapOf(3 to listOf("new", null), 4 to listOf("old", null), 0 to listOf("old", "new"))
        for ((answer, contents) in expected) {
            val dest = tempDir("dest")
            dest.write("a.txt", "old")
            val view = FileViewRecorder(answer)
            view.expect("onZipFinished") { filePresenter(view).copyFiles(arrayListOf(FileItem(src, false)), dest.path, false) }
            assertEquals(listOf(File(dest, "a.txt")), view.all("onFileExists").map { it[0] })
            val after = listOf("a.txt", "a(1).txt").map { File(dest, it).takeIf { f -> f.exists() }?.readText() }
            assertEquals("answer $answer", contents, after)
        }
    }

    @Test
    fun copyErrorsReachTheViewWithTheirStringIds() {
        val dir = tempDir("errors")
        val a = dir.write("a.txt")
        val gone = FileItem(dir.write("gone.txt"), false).also { File(it.path).delete() }
        val view = FileViewRecorder()
        val presenter = filePresenter(view)
        fun error(item: FileItem, dest: File): Any? {
            assertEquals(false, view.expect("onZipFinished") { presenter.copyFiles(arrayListOf(item), dest.path, false) }[1])
            return view.all("showFormattedError").single()[0]
        }
        assertEquals(R.string.error_src_file_is_no_exists, error(gone, tempDir("dest")))
        assertEquals(R.string.error_dest_dir_can_not_write, error(FileItem(a, false), dir.write("plain.txt")))
        assertEquals(R.string.error_src_path_equals_dest_path, error(FileItem(a, false), dir))
        assertEquals(R.string.error_src_path_equals_dest_path, error(FileItem(dir, false), File(dir, "inside").apply { mkdir() }))
    }

    @Test
    fun folderSizeCountsTheWholeTree() {
        val dir = tempDir("size")
        dir.write("a", "123")
        dir.write("sub/b", "12345")
        dir.write("sub/deeper/c", "1234567")
        val view = object : Recorder(), FileSizePresenter.View2 {
            override fun showError(code: Int, message: String) = rec("showError", code, message)
            override fun showFileSize(size: Long) = rec("showFileSize", size)
        }
        val presenter = FileSizePresenterFactory.create(Provider { view }, RepositoryFactory.create()).get()
        assertEquals(15L, view.expect("showFileSize") { presenter.loadFileSize(dir.path) }[0])
        assertEquals(R.string.error_get_size, view.expect("showError") { presenter.loadFileSize(File(dir, "gone").path) }[0])
    }

    @Test
    fun folderPickerListsTheMountedCardsAboveACardAndTheEntriesInsideOne() {
        val root = tempDir("picker")
        val usb = File(root, "usb").apply { write("music/x"); write("n.txt") }
        val cards = listOf(SDCardInfo("USB", usb.path, Environment.MEDIA_MOUNTED),
            SDCardInfo("Gone", File(root, "gone").path, Environment.MEDIA_UNMOUNTED))
        val view = object : Recorder(), FileListPresenter.View2 {
            override fun showError(code: Int, message: String) = rec("showError", code, message)
            override fun showFileList(path: String, title: String, list: ItemArray<ListItem>, isDir: Boolean) =
                rec("showFileList", path, title, list, isDir)
        }
        val presenter = FileListPresenterFactory.create(Provider { view }, RepositoryFactory.create()).get()
        val above = view.expect("showFileList") { presenter.loadFileList(root.path, sdcardInfos = cards) }
        assertEquals(listOf("/", "", false), above.without(2))
        assertEquals(listOf(usb.path to "USB"), (above[2] as List<*>).map { (it as FileItem).path to it.name })

        val inside = view.expect("showFileList") { presenter.loadFileList(usb.path, sdcardInfos = cards) }
        assertEquals(listOf(usb.path, "usb", true), inside.without(2))
        assertEquals(listOf("music", "n.txt"), names(inside[2] as ItemArray<ListItem>))
    }
}
