/*
 * Checks the shared rules the file jobs depend on. They are how FileUtil picks a free name, how a
 * file's type and mime type follow from its name, and what StorageVolumes reports for volumes that
 * mountVolume sets up with Robolectric's StatFs stats.
 */
package com.hikvision.filebrowser.presentation.util

import app.filebrowser.ui.fileCategory
import com.hikvision.filebrowser.data.entity.FileItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import testsupport.mountVolume
import testsupport.write
import java.io.File
import java.nio.file.Files

/** The rules the jobs rest on: unique names, file types and volume space. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun uniqueNamesCountUpBeforeTheExtension() {
        val dir = Files.createTempDirectory("unique").toFile()
        // A free name comes back unchanged.
        assertEquals("a.txt", FileUtil.getUniqueFile(File(dir, "a.txt").path)!!.name)
        dir.write("a.txt")
        // Each taken name moves the count in parentheses before the extension: a.txt, a(1).txt,
        // a(2).txt. A name with no extension gets the count at its end.
        assertEquals("a(1).txt", FileUtil.getUniqueFile(File(dir, "a.txt").path)!!.name)
        dir.write("a(1).txt")
        assertEquals("a(2).txt", FileUtil.getUniqueFile(File(dir, "a.txt").path)!!.name)
        dir.write("noext")
        assertEquals("noext(1)", FileUtil.getUniqueFile(File(dir, "noext").path)!!.name)
        // null in gives null out.
        assertNull(FileUtil.getUniqueFile(null))
    }

    @Test
    fun fileTypeComesFromTheName() {
        val dir = Files.createTempDirectory("types").toFile()
        // The extension decides, in any letter case: p.JPG is an image, and an unknown extension
        // maps to TYPE_UNKNOWN.
        val expected = mapOf(
            "p.JPG" to FileItem.TYPE_IMG, "s.mp3" to FileItem.TYPE_AUDIO, "v.mp4" to FileItem.TYPE_VIDEO,
            "d.docx" to FileItem.TYPE_DOC, "d.pdf" to FileItem.TYPE_PDF, "x.xls" to FileItem.TYPE_XLS,
            "p.ppt" to FileItem.TYPE_PPT, "t.txt" to FileItem.TYPE_TXT, "z.zip" to FileItem.TYPE_ZIP,
            "a.apk" to FileItem.TYPE_APK, "h.html" to FileItem.TYPE_HTML, "q.qqq" to FileItem.TYPE_UNKNOWN
        )
        for ((name, type) in expected) assertEquals(name, type, dir.write(name).fileCategory)
        // A folder is TYPE_DIR whatever its name.
        assertEquals(FileItem.TYPE_DIR, dir.fileCategory)
        val read = FileItem(File(dir, "p.JPG"), false)
        assertEquals("image/jpeg", read.mimeType)
        // Reading the key changes neither equality nor the hash.
        assertEquals(FileItem(File(dir, "p.JPG"), false), read)
        assertEquals(FileItem(File(dir, "p.JPG"), false).hashCode(), read.hashCode())
        // A folder is no image, though its header can't be read.
        assertFalse(FileTypeDetector.isImage(dir))
    }

    @Test
    fun volumesReportTheirLabelPathAndSpace() {
        val inner = mountVolume("inner", primary = true)
        val usb = mountVolume("usb", blocks = 2000, free = 500)
        // true also lists the primary volume; null entries are dropped.
        val cards = StorageVolumes.getSdCardList(context, true).filterNotNull()
        // single fails unless exactly one card has the usb path.
        val card = cards.single { it.path == usb.path }
        assertEquals("usb", card.label)
        assertTrue(card.isRemovable)
        // Sizes are block counts times the shadow's block size: 2000 blocks in total, 500 free.
        assertEquals(2000L * ShadowStatFs.BLOCK_SIZE, card.total)
        assertEquals(500L * ShadowStatFs.BLOCK_SIZE, card.available)
        assertTrue(cards.any { it.path == inner.path && it.isPrimary })
        // Without the primary volume only the removable one is left.
        assertEquals(listOf(usb.path), StorageVolumes.getSdCardList(context).filterNotNull().map { it.path })
    }
}
