/*
 * Drives the file browser's main screen under Robolectric the way a user would. It mounts a
 * primary volume and a small second card on real temporary folders and builds MainActivity. It
 * then clicks buttons, long-presses rows, picks menu entries and answers dialogs, and checks both
 * what the list shows and what is on disk afterwards. File work runs on other threads, so each
 * step idles the main looper and polls a condition through waitFor instead of expecting results at
 * once. A lifecycle callback on the list fragment's child manager records every dialog whose view
 * is created, so tests can count spinners and questions. start must run first in every test,
 * because it sets inner, usb and activity.
 */
package com.hikvision.filebrowser.view.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.storage.StorageManager
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.view.activity.MainActivity
import com.hikvision.filebrowser.view.adapter.MultiFileAdapter
import com.hikvision.filebrowser.view.dialog.BaseDialogFragment
import com.hikvision.filebrowser.view.dialog.DecompressDialog
import com.hikvision.filebrowser.view.dialog.DetailDialog
import com.hikvision.filebrowser.view.dialog.FileExplorerDialog
import com.hikvision.filebrowser.view.dialog.NameInputDialog
import com.hikvision.filebrowser.view.dialog.ProgressDialog
import com.hikvision.filebrowser.view.dialog.TextDialog
import com.hikvision.filebrowser.view.popup.FileMenuPopupWindow
import display.interactive.filebrowser.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import testsupport.mountVolume
import testsupport.write
import java.awt.image.BufferedImage
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

/** Issue 6: the file jobs as a user runs them from MainActivity's screen, on real folders. */
@RunWith(RobolectricTestRunner::class)
class FileOperationsTest {
    /**
     * The Robolectric application, used to grant permissions, to read strings and to reach the
     * latest popup window.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var inner: File
    private lateinit var usb: File
    private lateinit var activity: MainActivity

    /** Class names of the dialogs the list's fragment has shown, in order. */
    private val shown = mutableListOf<String>()

    /**
     * Runs only the tasks already due on the main looper; work posted later from worker threads
     * needs another call, which is why waitFor loops.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls cond for up to 10 seconds and idles the main looper before each check, so results
     * posted from worker threads get delivered. The 10 ms sleep lets those threads progress. On
     * timeout, check throws an IllegalStateException that names what.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** inner (primary): adir/x, zdir/x, a.txt, c.txt; usb: empty. The app starts on inner. */
    private fun start(files: File.() -> Unit = {}) {
        // Permissions are granted before the activity is built, so the first listing can read the
        // volumes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // files runs with the inner folder as receiver after the default entries, so a test can
        // add files or overwrite a default such as a.txt with other content.
        inner = mountVolume("inner", primary = true).apply {
            write("a.txt"); write("c.txt"); write("adir/x"); write("zdir/x"); files()
        }
        // 2000 blocks with 500 free; the copy test later registers new stats for this folder to
        // see the used space change.
        usb = mountVolume("usb", blocks = 2000, free = 500)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The recorder is registered only after the first listing, so dialogs shown before that
        // are not counted; false limits it to direct children of the child manager.
        waitFor("the listing") { names().isNotEmpty() }
        fragment.childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, saved: android.os.Bundle?) {
                shown += f.javaClass.simpleName
            }
        }, false)
    }

    /**
     * Re-read on every access, because the left navigation's current fragment can change.
     */
    private val fragment get() = activity.mLeftNV.currentFragment as FilesFragment
    private val list get() = fragment.view!!.findViewById<RecyclerView>(R.id.files_rv)!!
    /**
     * The adapter's items in list order: folders first, then files, each by name, e.g. adir, bdir,
     * zdir, a.txt, c.txt.
     */
    private fun names() = (list.adapter as MultiFileAdapter).items.map { (it as FileItem).name }

    /**
     * The click's posted work runs before the next step; a missing view fails at once with a
     * null-pointer exception.
     */
    private fun click(v: View?) {
        v!!.performClick()
        idle()
    }

    private fun button(id: Int) = activity.findViewById<View>(id)!!

    /** The shown view of the given row (by its name text) of a list. */
    private fun RecyclerView.row(name: String): View {
        // Only laid-out rows are children of a RecyclerView, so this waits until some child's
        // name_tv matches and returns the first such child. A row scrolled out of view is never
        // found.
        waitFor("row $name") {
            (0 until childCount).any { getChildAt(it).findViewById<TextView>(R.id.name_tv)?.text.toString() == name }
        }
        return (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.name_tv)!!.text.toString() == name }
    }

    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id)!!.text.toString() }

    /** Long-presses the row and taps the menu entry titled entry. */
    private fun menu(name: String, entry: Int) {
        // The long press must be consumed, which opens the row's menu as a popup window.
        assertTrue(list.row(name).performLongClick())
        idle()
        val menu = shadowOf(app).latestPopupWindow as FileMenuPopupWindow
        // The menu has exactly six entries; waiting for six children ensures they are laid out.
        // single then fails if no title, or more than one, matches entry.
        waitFor("the menu") { menu.mRecyclerView.childCount == 6 }
        click((0 until 6).map { menu.mRecyclerView.getChildAt(it) as TextView }.single { it.text == app.getString(entry) })
        // Picking an entry must also close the popup.
        assertFalse(menu.isShowing)
    }

    /**
     * The last child fragment of type T whose dialog is showing, or null. Dismissed fragments
     * still attached don't count. With T = DialogFragment, any open dialog matches.
     */
    private inline fun <reified T : DialogFragment> open(): T? =
        fragment.childFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.dialog?.isShowing == true }

    private inline fun <reified T : DialogFragment> dialog(): T {
        waitFor(T::class.java.simpleName) { open<T>() != null }
        return open<T>()!!
    }

    /**
     * Both helpers go through click, so a null button throws and the button's work is idled.
     */
    private fun BaseDialogFragment<*>.positive() = click(mPositiveBtn)
    private fun BaseDialogFragment<*>.negative() = click(mNegativeBtn)

    /** The name dialog strips a leading space and / \ " * : ?, refuses an empty name, then takes name. */
    private fun NameInputDialog.enter(name: String) {
        // Sets the text, then checks the filtered input, the error text and that OK is enabled
        // only for non-empty input. For "bdir", " bdir" yields "bdir" with the leading-space
        // error, and "b/\"*:?dir" yields "bdir" with error_enter.
        fun type(text: String, expected: String, error: Int?) {
            mContentET.setText(text)
            assertEquals(expected, getInputText())
            assertEquals(error?.let { app.getString(it) }, mContentTIL.error?.toString())
            assertEquals(expected.isNotEmpty(), mPositiveBtn!!.isEnabled)
        }
        type("", "", R.string.error_name_null)
        type(" $name", name, R.string.error_start_spaces_enter)
        type(name.take(1) + "/\\\"*:?" + name.drop(1), name, R.string.error_enter)
        // The clean name must clear the error before it is confirmed.
        type(name, name, null)
        positive()
    }

    /** Enters selection mode and ticks the rows. */
    private fun select(vararg names: String) {
        // edit_img turns on selection mode; each later row click ticks that row.
        click(button(R.id.edit_img))
        for (name in names) click(list.row(name))
    }

    /**
     * Walks the whole navigation tree for the tab labels; each label holds the volume name and its
     * used/total space.
     */
    private fun tabTexts(): List<String> = activity.mLeftNV.allViews().filter { it.id == R.id.navi_name_tv }
        .map { (it as TextView).text.toString() }

    /**
     * Pre-order, depth-first list of the view and all its descendants.
     */
    private fun View.allViews(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).allViews() } else emptyList()

    @Test
    fun newFolderIsNamedThenAppearsAtItsSortedPlace() {
        start()
        click(button(R.id.new_dir_img))
        dialog<NameInputDialog>().enter("bdir")
        // A new folder takes its place among the folders, ahead of every file.
        waitFor("the new folder") { names() == listOf("adir", "bdir", "zdir", "a.txt", "c.txt") }
        assertTrue(File(inner, "bdir").isDirectory)
    }

    @Test
    fun renameFromTheMenuMovesTheEntryToItsNewPlace() {
        start()
        menu("c.txt", R.string.rename)
        val dialog = dialog<NameInputDialog>()
        assertEquals("c.txt", dialog.getInputText())
        // Only the name before the extension is selected.
        assertEquals(0 to 1, dialog.mContentET.selectionStart to dialog.mContentET.selectionEnd)
        // This renames c.txt to 0.txt, which then sorts before a.txt.
        dialog.enter("0.txt")
        // Waits until the renamed row is drawn, so the next long press finds live rows.
        list.row("0.txt")
        menu("zdir", R.string.rename)
        dialog<NameInputDialog>().enter("bdir")
        // The drawn rows, not only the adapter's items, show the new names in their sorted places.
        waitFor("the renamed rows") { list.texts(R.id.name_tv) == listOf("adir", "bdir", "0.txt", "a.txt") }
        assertEquals(listOf("adir", "bdir", "0.txt", "a.txt"), names())
        // The disk listing uses plain string order, so digits come before letters and folders are
        // not grouped first.
        assertEquals(listOf("0.txt", "a.txt", "adir", "bdir"), inner.list()!!.sorted())
    }

    @Test
    fun deleteAsksShowsASpinnerAndRemovesTheSelectionOrOneEntry() {
        start()
        select("a.txt", "zdir")
        click(button(R.id.delete_img))
        dialog<TextDialog>().apply {
            // The confirmation names how many entries go: 2 for the two ticked ones.
            assertEquals(app.getString(R.string.delete_confirm, 2), mContentTV.text.toString())
            positive()
        }
        waitFor("the deletion") { names() == listOf("adir", "c.txt") }
        assertEquals(listOf("adir", "c.txt"), inner.list()!!.sorted())
        menu("c.txt", R.string.delete)
        dialog<TextDialog>().apply {
            assertEquals(app.getString(R.string.delete_confirm, 1), mContentTV.text.toString())
            // Declining leaves the file on disk.
            negative()
        }
        assertTrue(File(inner, "c.txt").exists())
        menu("c.txt", R.string.delete)
        dialog<TextDialog>().positive()
        waitFor("the deletion") { names() == listOf("adir") }
        assertEquals(listOf("adir"), inner.list()!!.sorted())
        // Each confirmed deletion showed one spinner and the declined one none, so there are two.
        assertEquals(2, shown.count { it == "ProgressNoLimitDialog" })
        // No dialog of any kind is left open.
        assertNull(open<DialogFragment>())
    }

    @Test
    fun copyPicksACardThenAFolderCountsUpAndUpdatesUsedSpace() {
        // 200,000 bytes is large enough for the progress bar to pass through several values.
        start { write("big.bin", "x".repeat(200_000)) }
        // The usb card gets one folder with one file, so the picker has something to enter.
        usb.write("dest/old")
        select("big.bin", "adir")
        click(button(R.id.copy_img))
        val picker = dialog<FileExplorerDialog>()
        val rows = picker.mRecyclerView
        // The picker opens on the list of cards. Back is hidden and OK is disabled there, since no
        // folder is chosen yet.
        waitFor("the cards") { rows.texts(R.id.name_tv) == listOf("inner", "usb") }
        assertEquals(View.GONE, picker.mBackImg.visibility)
        assertFalse(picker.mPositiveBtn!!.isEnabled)
        click(rows.row("usb"))
        waitFor("usb's folders") { rows.texts(R.id.name_tv) == listOf("dest") }
        click(rows.row("dest"))
        waitFor("dest's entries") { rows.texts(R.id.name_tv) == listOf("old") }
        // The title names the folder now shown, after the copy_to text.
        assertEquals("${app.getString(R.string.copy_to)} dest", picker.mTitleTV!!.text.toString())
        // Going back from dest returns to usb's root. There, back is shown and OK is enabled, so
        // the copy lands in the card's root, not in dest.
        click(picker.mBackImg)
        waitFor("usb again") { picker.currentPath == usb.path }
        assertEquals(View.VISIBLE, picker.mBackImg.visibility)
        assertTrue(picker.mPositiveBtn!!.isEnabled)
        // The copy fills the card: its used/total follows.
        ShadowStatFs.registerStats(usb, 2000, 100, 100)
        picker.mPositiveBtn!!.performClick() // no idling: the progress is read task by task below
        val progress = mutableListOf<Int>()
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        // One main task runs at a time, so each progress value posted from the copy thread can be
        // sampled before the next one replaces it. The loop ends once big.bin exists, the progress
        // dialog is gone and at least one value was seen.
        while (!File(usb, "big.bin").exists() || open<ProgressDialog>() != null || progress.isEmpty()) {
            // When nothing is queued, sleeping lets the worker thread post more.
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
            // Only changed values are recorded, so repeats don't inflate the count.
            open<ProgressDialog>()?.mProgressBar?.progress?.let { if (progress.lastOrNull() != it) progress += it }
            check(System.currentTimeMillis() < end) { "the copy did not end, progress $progress" }
        }
        idle()
        // More than three distinct values, never falling, ending at 100.
        assertTrue("progress $progress", progress.size > 3 && progress == progress.sorted() && progress.last() == 100)
        assertEquals(200_000L, File(usb, "big.bin").length())
        // The folder is copied with its content, and the source files stay in place.
        assertTrue(File(usb, "adir/x").isFile)
        assertTrue(File(inner, "big.bin").exists())
        // A finished copy leaves selection mode.
        assertFalse(fragment.isSelectionMode)
        // 1900 used blocks, formatted as the tab shows sizes; the usb tab must contain "used/".
        val used = Formatter.formatFileSize(app, 1900L * ShadowStatFs.BLOCK_SIZE)
        assertTrue(tabTexts().toString(), tabTexts().any { it.startsWith("usb") && it.contains("$used/") })
    }

    @Test
    fun pickerBackWorksAfterAFailedLoadAndReturnsToTheCardsWhenItsCardGoes() {
        start()
        usb.write("d1/d2/x")
        menu("a.txt", R.string.copy_to)
        val picker = dialog<FileExplorerDialog>()
        // Each row call waits for that row, so the picker walks usb, then d1, then d2.
        for (name in listOf("usb", "d1", "d2")) click(picker.mRecyclerView.row(name))
        waitFor("d2") { picker.currentPath == File(usb, "d1/d2").path }
        // Removing d1 while d2 is shown makes going back to d1 fail to load.
        File(usb, "d1").deleteRecursively()
        click(picker.mBackImg)
        waitFor("the error") {
            // The toast's text is found by searching its whole view tree.
            ShadowToast.getLatestToast()?.view?.allViews().orEmpty().any { (it as? TextView)?.text == app.getString(R.string.error_get_file_list) }
        }
        // After the failed load, back stays enabled, so the user is not stuck.
        assertTrue(picker.mBackImg.isEnabled)
        val volume = app.getSystemService(StorageManager::class.java)!!.getStorageVolume(usb)!!
        // Unmounting usb while the picker is inside it sends the picker back to the card list,
        // which now holds only inner.
        activity.onUnmounted(volume)
        waitFor("the cards") { picker.currentPath == "/" && picker.mRecyclerView.texts(R.id.name_tv) == listOf("inner") }
    }

    @Test
    fun cutFromTheMenuReplacesAnExistingNameAndRemovesTheSource() {
        // The source a.txt holds "new" and the card's copy holds "old", so the outcome shows which
        // one survived.
        start { write("a.txt", "new") }
        usb.write("a.txt", "old")
        menu("a.txt", R.string.move_to)
        val picker = dialog<FileExplorerDialog>()
        click(picker.mRecyclerView.row("usb"))
        waitFor("usb") { picker.currentPath == usb.path }
        picker.positive()
        dialog<TextDialog>().apply {
            // A name clash asks the question with the clashing name; the positive answer replaces
            // the file.
            assertEquals(app.getString(R.string.file_exists, "a.txt"), mContentTV.text.toString())
            positive()
        }
        // A move removes the source from the list and from disk.
        waitFor("the move") { names() == listOf("adir", "zdir", "c.txt") }
        assertEquals("new", File(usb, "a.txt").readText())
        assertFalse(File(inner, "a.txt").exists())
    }

    @Test
    fun existingNamesAreKeptBothSkippedOrReplacedForAll() {
        // Four sources hold "new" and four same-named card files hold "old".
        start { write("e.txt", "new"); write("f.txt", "new"); write("a.txt", "new"); write("c.txt", "new") }
        for (name in listOf("a.txt", "c.txt", "e.txt", "f.txt")) usb.write(name, "old")
        select("a.txt", "c.txt", "e.txt", "f.txt")
        click(button(R.id.cut_img))
        val picker = dialog<FileExplorerDialog>()
        click(picker.mRecyclerView.row("usb"))
        waitFor("usb") { picker.currentPath == usb.path }
        picker.positive()
        // Waits until a question naming this file is showing, since the questions come one file at
        // a time.
        fun ask(name: String): TextDialog {
            waitFor("the question on $name") {
                open<TextDialog>()?.mContentTV?.text.toString() == app.getString(R.string.file_exists, name)
            }
            return open()!!
        }
        ask("a.txt").negative() // keep both
        ask("c.txt").dialog!!.cancel() // skip
        ask("e.txt").apply { click(mSameView); positive() } // replace, for all
        // f.txt gets no question, because the choice made for e.txt applies to all later clashes.
        waitFor("the move") { open<ProgressDialog>() == null && names() == listOf("adir", "zdir", "c.txt") }
        // Three questions were shown, one each for a, c and e.
        assertEquals(3, shown.count { it == "TextDialog" })
        // Keeping both moves the new a.txt to a(1).txt. Skipping leaves the card's c.txt as "old"
        // and the source c.txt in place with "new". Replacing writes "new" over e.txt and f.txt.
        assertEquals(listOf("old", "new", "old", "new", "new"),
            listOf("a.txt", "a(1).txt", "c.txt", "e.txt", "f.txt").map { File(usb, it).readText() })
        assertEquals("new", File(inner, "c.txt").readText())
    }

    @Test
    fun shareSendsTheSelectedFilesButNoFolder() {
        start()
        // A folder is ticked between two files.
        select("a.txt", "adir", "c.txt")
        click(button(R.id.share_img))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Only the files are sent, in the order they were ticked, as content URIs from the app's
        // file provider.
        assertEquals(listOf("a.txt", "c.txt"), uris.map { it.lastPathSegment })
        assertTrue(uris.all { it.scheme == "content" && it.authority == "display.interactive.filebrowser.fileprovider" })
    }

    @Test
    fun detailShowsNameSizeTimeResolutionAndPath() {
        start {
            // adir now holds two entries, x and y, so the detail view counts 2.
            write("adir/y", "12345")
            ImageIO.write(BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", File(this, "p.png"))
        }
        menu("adir", R.string.detail)
        dialog<DetailDialog>().apply {
            val dir = File(inner, "adir")
            assertEquals("adir", mNameTV.text.toString())
            // The expected size is the sum of the folder's direct entries; it is worked out off
            // the main thread, hence the wait.
            val size = Formatter.formatFileSize(app, dir.listFiles()!!.sumOf { it.length() })
            waitFor("the folder size") { mSizeTV.text.toString() == size }
            // For a folder, the resolution field shows the item count instead.
            assertEquals(app.getString(R.string.include_num_item, 2), mResolutionTV.text.toString())
            // The time matches FileItem's own formatting of the last-modified time.
            assertEquals(FileItem(dir, false).lastModifiedText, mTimeTV.text.toString())
            assertEquals(dir.path, mPathTV.text.toString())
            // The dialog is cancelled so the next menu acts on a clear screen.
            dialog!!.cancel()
        }
        menu("p.png", R.string.detail)
        dialog<DetailDialog>().apply {
            // For an image, the label changes to resolution and the value shows 30 by 20 pixels.
            assertEquals(app.getString(R.string.resolution), mResolutionDescTV.text.toString())
            assertEquals(app.getString(R.string.width_height, 30, 20), mResolutionTV.text.toString())
            assertEquals(Formatter.formatFileSize(app, File(inner, "p.png").length()), mSizeTV.text.toString())
        }
    }

    @Test
    fun tappingAnArchiveOffersItsTargetsAndExtracts() {
        start {
            // The folder name contains a dot and the archive holds one nested entry and one
            // top-level entry.
            File(this, "my.dir").mkdirs()
            ZipOutputStream(File(this, "my.dir/arch.zip").outputStream()).use { zip ->
                zip.putNextEntry(ZipEntry("in/one.txt")); zip.write("1".toByteArray())
                zip.putNextEntry(ZipEntry("two.txt")); zip.write("2".toByteArray())
            }
        }
        // Opening my.dir shows only the archive.
        click(list.row("my.dir"))
        waitFor("my.dir") { names() == listOf("arch.zip") }
        fun offer(): DecompressDialog {
            Thread.sleep(600) // taps on one row closer than 500 ms count once
            click(list.row("arch.zip"))
            return dialog<DecompressDialog>()
        }
        offer().apply {
            // The offer names a target folder from the archive's name without ".zip": "arch".
            assertEquals(app.getString(R.string.decompress_to_current_file, "arch"), mCurrentFileTV.text.toString())
            click(mCurrentFileTV)
        }
        // This extraction goes into my.dir/arch, which appears beside the archive.
        waitFor("the archive's folder") { names() == listOf("arch", "arch.zip") }
        assertEquals("2", File(inner, "my.dir/arch/two.txt").readText())
        // current_tv extracts straight into my.dir, which adds the in folder and two.txt.
        offer().apply { click(view!!.findViewById(R.id.current_tv)) }
        waitFor("the entries here") { names() == listOf("arch", "in", "arch.zip", "two.txt") }
        assertEquals("1", File(inner, "my.dir/in/one.txt").readText())
        // A third extraction here clashes twice, once for in/one.txt and once for two.txt; keeping
        // both each time writes copies with (1).
        offer().apply { click(view!!.findViewById(R.id.current_tv)) }
        waitFor("the question") { open<TextDialog>() != null }
        open<TextDialog>()!!.negative() // keep both
        waitFor("the question") { open<TextDialog>() != null }
        open<TextDialog>()!!.negative()
        waitFor("the copies") { names() == listOf("arch", "in", "arch.zip", "two(1).txt", "two.txt") }
        assertEquals(listOf("one(1).txt", "one.txt"), File(inner, "my.dir/in").list()!!.sorted())
        // Each of the three extractions showed one spinner.
        assertEquals(3, shown.count { it == "ProgressNoLimitDialog" })
    }
}
