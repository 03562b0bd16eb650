/*
 * Boots the application under Robolectric in a 1280×720 landscape configuration. One folder is
 * mounted as a non-primary storage volume, storage permission is granted, and a text picture of
 * the main screen is printed through Screen. The folder comes from the storage system property, or
 * a new temporary tree when that property is absent or blank. Mounting and permissions come before
 * the activity is built, so its first listing sees the volume.
 */
package run

import android.Manifest
import com.hikvision.filebrowser.view.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.Screen
import testsupport.mountVolume
import testsupport.write
import java.io.File
import java.nio.file.Files

/**
 * Starts the app as Android would (HikApplication, then MainActivity through its lifecycle) with
 * the folder named by -Dstorage (default: a small sample tree) mounted as the device's storage,
 * storage permission granted, and prints what the screen shows. Not a test: `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class ScreenRun {
    @Test
    fun start() {
        // A relative path is made absolute, so the mounted volume and the printed path are full
        // paths.
        val folder = System.getProperty("storage")?.takeIf { it.isNotBlank() }?.let { File(it).absoluteFile }
            ?: sampleTree()
        require(folder.isDirectory) { "-Dstorage=$folder is not a folder" }
        // The volume reports the real disk's size, in StatFs blocks of 4 KiB.
        mountVolume(folder.name, primary = false, blocks = (folder.totalSpace / 4096).toInt(),
            free = (folder.usableSpace / 4096).toInt(), dir = folder)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // The listing is ready once the fragment reports a non-empty current path.
        screen.waitFor("the folder's listing") { screen.fragment?.getCurrentPath()?.isNotEmpty() == true }
        // Icons arrive through Glide; give them a moment.
        runCatching { screen.waitFor("the icons", 3_000) { screen.rows().all { it.icon != null } } }
        println("Application: ${app.javaClass.name}, activity: ${screen.activity.javaClass.simpleName}, storage: $folder")
        print(screen.print())
    }

    /**
     * The entries span several file kinds, so the list shows a range of type icons.
     */
    private fun sampleTree(): File = Files.createTempDirectory("sample").toFile().apply {
        write("Documents/report.pdf", "%PDF-1.4")
        write("Documents/notes.txt", "notes")
        write("Pictures/photo.jpg", "not really a jpeg")
        write("Music/song.mp3", "id3")
        write("readme.txt", "hello, this is the sample tree")
        write("slides.ppt", "ppt")
        write("movie.mp4", "mp4")
        write("archive.zip", "PK")
    }
}
