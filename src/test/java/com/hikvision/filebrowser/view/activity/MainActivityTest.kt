/*
 * Starts MainActivity through Robolectric on temp folders mounted as storage volumes. Clicks,
 * intents, broadcasts and bus events drive it, and Screen reads back the tabs, rows, path bar,
 * bottom bar and filters. start grants the permissions, builds the activity and waits for the
 * first listing, keeping every controller for tearDown. Loading runs off the main thread, so
 * checks wait through Screen.waitFor or idle the looper after each click instead of reading at
 * once.
 */
package com.hikvision.filebrowser.view.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import storage.StorageRefreshEvent
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.hikvision.filebrowser.presentation.rxbus.RxBus
import com.hikvision.filebrowser.presentation.util.SettingStore
import display.interactive.filebrowser.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import testsupport.Screen
import testsupport.mountVolume
import testsupport.write
import java.io.File
import java.security.Permission

/** MainActivity's jobs (issue 5), started as Android starts it, on folder trees mounted as volumes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds every started controller so tearDown can end them newest first. runCatching keeps one
     * that is already gone from stopping the rest.
     */
    private val controllers = ArrayList<ActivityController<MainActivity>>()
    /**
     * Set by start. activity reads the latest screen, so a second start moves it to the new
     * activity.
     */
    private lateinit var screen: Screen
    private val activity get() = screen.activity

    @After
    fun tearDown() = controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Grants every permission in PERMISSIONS, the set the activity asks for.
     */
    private fun grant() = shadowOf(app).grantPermissions(*PERMISSIONS)

    /** Launches MainActivity; with the permission held, waits for the current tab's listing. */
    private fun start(intent: Intent? = null, granted: Boolean = true): Screen {
        if (granted) grant()
        // setup runs create, start and resume and makes the activity visible.
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        controllers += controller
        screen = Screen(controller.get())
        // Without the permission no folder is listed, so nothing is awaited.
        if (granted) screen.waitFor("the listing") { screen.fragment?.getCurrentPath()?.isNotEmpty() == true }
        return screen
    }

    private fun click(view: View) {
        // A click's follow-up is often posted, so the looper is idled before anything is checked.
        view.performClick()
        screen.idle()
    }

    private fun click(id: Int) = click(activity.findViewById<View>(id)!!)

    /**
     * Waits for exactly these names, in this order.
     */
    private fun waitForRows(vararg names: String) =
        screen.waitFor("rows ${names.toList()}") { screen.rows().map { it.name } == names.toList() }

    /**
     * A toast with its own layout shows its text in message_tv; a plain toast falls back to its
     * set text. Returns null when no toast was shown.
     */
    private fun toast(): String? = ShadowToast.getLatestToast()?.let { t ->
        t.view?.findViewById<TextView>(R.id.message_tv)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun storagePermissionIsAskedDeniedThenGranted() {
        mountVolume("inner", primary = true, blocks = 1000, free = 400)
        mountVolume("usb", blocks = 2000, free = 1500)
        // With the rationale flag set, the activity shows its explanation before asking the
        // system.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        start(granted = false)

        // The rationale comes first; Allow asks the system.
        val rationale = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(app.getString(R.string.rationale_storage), rationale.contentView!!.text.toString())
        click(rationale.getActionButton(DialogAction.POSITIVE))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(REQUEST_CODE, request.requestCode)
        assertEquals(PERMISSIONS.toList(), request.requestedPermissions.toList())

        val denied = PackageManager.PERMISSION_DENIED
        // With both permissions denied, the app shows a toast and no storage tabs.
        activity.onRequestPermissionsResult(REQUEST_CODE, PERMISSIONS, intArrayOf(denied, denied))
        screen.idle()
        assertEquals(app.getString(R.string.error_storage), toast())
        assertTrue(screen.tabs().isEmpty())

        grant()
        val granted = PackageManager.PERMISSION_GRANTED
        activity.onRequestPermissionsResult(REQUEST_CODE, PERMISSIONS, intArrayOf(granted, granted))
        screen.waitFor("two tabs") { screen.tabs().size == 2 }
        // Each tab reads icon, label, then used/total, where used is total minus free blocks.
        // inner has 600 of 1000 blocks used and shows 2.46 MB/4.10 MB; usb has 500 of 2000 used
        // and shows 2.05 MB/8.19 MB.
        assertEquals(listOf("ic_inner_storage inner 2.46 MB/4.10 MB", "ic_out_storage usb 2.05 MB/8.19 MB"), screen.tabs())
    }

    @Test
    fun theTabListsItsFolderAndTapsMoveThroughIt() {
        val root = mountVolume("inner", primary = true).apply {
            // empty is a folder with nothing in it.
            write("b.txt", "hello"); write("a.jpg", "jpg"); write("docs/x.txt"); write("docs/y.pdf"); File(this, "empty").mkdir()
        }
        start()
        waitForRows("docs", "empty", "a.jpg", "b.txt")
        // Icons load after the rows, the jpg as a thumbnail, so they are waited for.
        screen.waitFor("icons") { screen.rows().all { it.icon != null } }
        // Folders show their item count and files their size in bytes: 3 B for "jpg", 5 B for
        // "hello".
        assertEquals(listOf(
            Screen.Row("ic_dir_grid", "docs", "2 items", null), Screen.Row("ic_dir_grid", "empty", "0 items", null),
            Screen.Row("thumb:a.jpg", "a.jpg", "3 B", null), Screen.Row("ic_txt_grid", "b.txt", "5 B", null)), screen.rows())
        // The path bar has one segment per part of the root path.
        val rootBar = root.path.split('/').filter { it.isNotEmpty() }
        assertEquals(rootBar, screen.pathBar())

        // Into a folder: the path bar follows and back becomes possible.
        click(screen.row("docs"))
        waitForRows("x.txt", "y.pdf")
        assertEquals(rootBar + "docs", screen.pathBar())
        // Opening a folder enables back; forward stays disabled until back is used.
        assertEquals(listOf("undo_img", "redo_img (disabled)"), screen.bottomBar().take(2))

        // A path segment goes there; a second tap within 500 ms only warns.
        screen.waitFor("the path bar") { screen.pathBar().size == rootBar.size + 1 }
        click(screen.pathSegment(root.name))
        // This tap comes within 500 ms of the last, so it only warns and the bar stays at the
        // root.
        click(screen.pathSegment(rootBar[0]))
        assertEquals(app.getString(R.string.fast_click_warming), ShadowToast.getTextOfLatestToast())
        waitForRows("docs", "empty", "a.jpg", "b.txt")
        assertEquals(rootBar, screen.pathBar())

        // Back and forward walk the visited folders: root, docs, root.
        click(R.id.undo_img)
        waitForRows("x.txt", "y.pdf")
        assertEquals(listOf("undo_img", "redo_img"), screen.bottomBar().take(2))
        click(R.id.undo_img)
        waitForRows("docs", "empty", "a.jpg", "b.txt")
        // At the first root, back is disabled.
        assertEquals(listOf("undo_img (disabled)", "redo_img"), screen.bottomBar().take(2))
        click(R.id.redo_img)
        waitForRows("x.txt", "y.pdf")
        assertEquals(rootBar + "docs", screen.pathBar())
    }

    @Test
    fun tappingAFileStartsItsViewerWithAContentUri() {
        mountVolume("inner", primary = true).write("notes.txt", "hi")
        start()
        waitForRows("notes.txt")
        click(screen.row("notes.txt"))
        // The tap starts a viewer activity, read here from the shadow without running it.
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("text/plain", viewer.type)
        // The data is a content URI from the app's file provider, not a file URI, and the read
        // grant flag lets the viewer open it.
        assertEquals("content", viewer.data!!.scheme)
        assertEquals("display.interactive.filebrowser.fileprovider", viewer.data!!.authority)
        assertTrue(viewer.data!!.path!!.endsWith("/notes.txt"))
        assertTrue(viewer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun viewSortAndFilterChangeTheListAndAreKeptForTheNextStart() {
        mountVolume("inner", primary = true).apply {
            // Times in ms: a.jpg is newest (3,000,000), then c.mp3 (2,000,000), then b.txt
            // (1,000,000); d is a folder.
            write("b.txt", modified = 1_000_000); write("a.jpg", modified = 3_000_000)
            write("c.mp3", modified = 2_000_000); File(this, "d").mkdir()
        }
        start()
        // The list starts in grid form, name ascending, with folders first.
        waitForRows("d", "a.jpg", "b.txt", "c.mp3")
        assertTrue(screen.grid)

        click(R.id.show_type_img)
        // In list form, folders use the ic_dir_liner icon.
        screen.waitFor("the list form") { !screen.grid && screen.rows().firstOrNull()?.icon == "ic_dir_liner" }
        // A tap on sort flips name order to descending, with folders still first.
        click(R.id.sort_img)
        waitForRows("d", "c.mp3", "b.txt", "a.jpg")
        assertEquals(listOf("show_type_img (selected)", "sort_img (selected)"), screen.bottomBar().takeLast(2))

        // The sort popup switches to time, keeping the direction (newest first).
        activity.findViewById<View>(R.id.sort_img)!!.performLongClick()
        screen.idle()
        click(shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.time_tv)!!)
        // Time order, newest first: a.jpg, c.mp3, b.txt.
        waitForRows("d", "a.jpg", "c.mp3", "b.txt")

        // The file-type filter; a new folder only under "all".
        click(R.id.pic_btn)
        // Under a type filter, new folder is disabled.
        waitForRows("a.jpg")
        assertTrue(screen.bottomBar().contains("new_dir_img (disabled)"))
        click(R.id.av_btn)
        waitForRows("c.mp3")
        click(R.id.txt_btn)
        waitForRows("b.txt")
        // The text filter is saved as fileType 2 in SettingStore.
        assertEquals(2, SettingStore.load(app).fileType)
        click(R.id.all_btn)
        waitForRows("d", "a.jpg", "c.mp3", "b.txt")
        assertTrue(screen.bottomBar().contains("new_dir_img"))

        // The next start keeps list form and sort.
        controllers.removeAt(0).pause().stop().destroy()
        start()
        waitForRows("d", "a.jpg", "c.mp3", "b.txt")
        assertFalse(screen.grid)
        assertEquals(listOf("show_type_img (selected)", "sort_img (selected)"), screen.bottomBar().takeLast(2))
    }

    @Test
    fun editEntersSelectionModeAndCompleteLeavesIt() {
        val root = mountVolume("inner", primary = true).apply { write("a.txt"); write("b.txt") }
        start()
        waitForRows("a.txt", "b.txt")

        click(R.id.edit_img)
        // In selection mode each row gets an unticked box; null means no box.
        screen.waitFor("check boxes") { screen.rows().all { it.checked == false } }
        assertEquals(listOf("select_all_img", "copy_img (disabled)", "cut_img (disabled)", "delete_img (disabled)",
            "share_img (disabled)", "complete_tv"), screen.bottomBar())
        // The left volume list is disabled while selecting.
        assertFalse(activity.mLeftNV.isEnabled)

        // One ticked row enables the actions.
        click(screen.row("a.txt"))
        screen.waitFor("a ticked") { screen.rows().map { it.checked } == listOf(true, false) }
        assertEquals(listOf("select_all_img", "copy_img", "cut_img", "delete_img", "share_img", "complete_tv"), screen.bottomBar())

        // Select all, then none.
        click(R.id.select_all_img)
        screen.waitFor("all ticked") { screen.rows().all { it.checked == true } }
        assertEquals("select_all_img (selected)", screen.bottomBar()[0])
        // A second tap on select all clears every tick.
        click(R.id.select_all_img)
        screen.waitFor("none ticked") { screen.rows().all { it.checked == false } }
        assertEquals(listOf("select_all_img", "copy_img (disabled)", "cut_img (disabled)", "delete_img (disabled)",
            "share_img (disabled)", "complete_tv"), screen.bottomBar())

        // A folder that can't be written allows copy and share only.
        val away = File(root.path + ".away")
        assertTrue(root.renameTo(away))
        click(R.id.select_all_img)
        assertEquals(listOf("select_all_img (selected)", "copy_img", "cut_img (disabled)", "delete_img (disabled)",
            "share_img", "complete_tv"), screen.bottomBar())
        // Moved back so the rest of the test and tearDown find the folder.
        assertTrue(away.renameTo(root))

        click(R.id.complete_tv)
        screen.waitFor("no check boxes") { screen.rows().all { it.checked == null } }
        // Leaving selection mode restores the normal bar, with back still disabled.
        assertEquals("undo_img (disabled)", screen.bottomBar()[0])
        assertTrue(activity.mLeftNV.isEnabled)
    }

    @Test
    fun aLaunchIntentOpensItsTabFolderAndFilterAlsoWhenRunning() {
        val inner = mountVolume("inner", primary = true).apply { write("docs/r.pdf"); write("docs/s.mp3") }
        val usb = mountVolume("usb").apply { write("pics/p.jpg"); write("pics/n.txt") }
        // The extras are the target path, a type filter index and select_file, which marks the
        // target file selected.
        fun launch(path: File, type: Int) = Intent(app, MainActivity::class.java)
            .putExtra("path", path.path).putExtra("type", type).putExtra("select_file", true)

        start(launch(File(usb, "pics/p.jpg"), 1))
        waitForRows("p.jpg")
        // The usb tab, index 1, is chosen. Filter 1 is shown in brackets, and p.jpg is the only
        // row and is selected.
        assertEquals(1, activity.mLeftNV.currentPosition)
        assertEquals("pics", screen.pathBar().last())
        assertEquals("[${app.getString(R.string.file_type_picture)}]", screen.filters()[1])
        assertTrue(screen.items.single().selected)

        // A new intent to the running activity switches to the inner tab, its docs folder and
        // filter 2, which leaves only r.pdf.
        controllers[0].newIntent(launch(File(inner, "docs"), 2))
        waitForRows("r.pdf")
        assertEquals(0, activity.mLeftNV.currentPosition)
        assertEquals("docs", screen.pathBar().last())
        assertEquals("[${app.getString(R.string.file_type_document)}]", screen.filters()[2])
    }

    @Test
    fun volumesMountedOrUnmountedWhileRunningGainOrLoseTheirTab() {
        mountVolume("inner", primary = true, blocks = 1000, free = 400)
        start()
        assertEquals(1, screen.tabs().size)

        val usb = mountVolume("usb", blocks = 2000, free = 1500)
        // The mount broadcast adds a tab for the new volume, with 500 of 2000 blocks used.
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)))
        screen.waitFor("the usb tab") { screen.tabs().size == 2 }
        assertEquals("ic_out_storage usb 2.05 MB/8.19 MB", screen.tabs()[1])

        // Files changed: used/total is read again.
        ShadowStatFs.registerStats(usb, 2000, 500, 500)
        // After the event, 1500 of 2000 blocks count as used, which shows as 6.14 MB.
        RxBus.instance.post(StorageRefreshEvent())
        screen.waitFor("new sizes") { screen.tabs()[1] == "ic_out_storage usb 6.14 MB/8.19 MB" }

        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(usb)))
        screen.waitFor("the usb tab gone") { screen.tabs().size == 1 }
        // substringBefore(" 2.") cuts off the inner tab's 2.46 MB size, leaving the icon and
        // label.
        assertEquals("ic_inner_storage inner", screen.tabs()[0].substringBefore(" 2."))
    }

    @Test
    fun aboutShowsItsDialogAndExitEndsTheApp() {
        mountVolume("inner", primary = true)
        start()
        click(R.id.about_tv)
        val about = ShadowDialog.getLatestDialog()
        assertTrue(about is AlertDialog && about.isShowing)
        click(about.findViewById<View>(R.id.tvAboutCancel)!!)
        assertFalse(about.isShowing)

        // Exit finishes every activity and ends the process (here the exit is refused and recorded).
        val first = activity
        val second = start().activity
        val exits = ArrayList<Int>()
        val saved = System.getSecurityManager()
        // Lets every other check pass but records and refuses System.exit, so the test JVM
        // outlives the exit.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) {
                exits += status
                throw SecurityException("exit $status")
            }
        })
        try {
            click(R.id.exit_tv)
        } finally {
            // Restored even if the click throws, so later tests run without it.
            System.setSecurityManager(saved)
        }
        assertTrue(first.isFinishing && second.isFinishing)
        // The app exits exactly once, with status 0.
        assertEquals(listOf(0), exits)
    }
}
