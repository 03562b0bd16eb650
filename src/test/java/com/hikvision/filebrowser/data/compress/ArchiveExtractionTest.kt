/*
 * Builds one small archive per format from a temp folder, runs it through a FilesPresenter from
 * its factory, and compares the extracted tree, bytes included, with the source. unzip stands in a
 * proxy view that records error ids, clash questions and the final onExtractFinished flag, and
 * answers each clash with one fixed choice. The tests then check faithful extraction, the three
 * clash answers and three reported failures.
 */
package com.hikvision.filebrowser.data.compress

import android.os.Looper
import com.hikvision.filebrowser.data.repository.FileRepositoryFactory
import com.hikvision.filebrowser.presentation.presenter.FilesPresenter.FileView
import com.hikvision.filebrowser.presentation.presenter.FilesPresenterFactory
import display.interactive.filebrowser.R
import kotlinx.coroutines.channels.Channel
import org.apache.commons.compress.archivers.ArchiveEntry
import org.apache.commons.compress.archivers.ArchiveOutputStream
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.write
import java.io.File
import java.io.OutputStream
import java.lang.reflect.Proxy
import java.nio.file.Files
import javax.inject.Provider

/** Issue 4: archives extracted through FilesPresenter.unzipFile, as DaggerAppComponent builds it. */
@RunWith(RobolectricTestRunner::class)
class ArchiveExtractionTest {
    /**
     * All eight run in every test. gz and bz2 are single compressed streams; the others hold the
     * a.txt plus sub/b.bin tree.
     */
    private val types = listOf("zip", "rar", "7z", "tar", "tar.gz", "tar.bz2", "gz", "bz2")
    /**
     * Each value is i*7 cut to a byte, so the values wrap and the content is no text. The rar tree
     * compare only passes if the shipped sample holds these same 300 bytes.
     */
    private val bin = ByteArray(300) { (it * 7).toByte() } // sample.rar holds a.txt ("hello a") and sub/b.bin

    /** What the view heard of one run. */
    private class Run(val errors: MutableList<Int> = ArrayList(), val asked: MutableList<File> = ArrayList()) {
        /**
         * Null until onExtractFinished arrives. It is Volatile because the proxy may be called off
         * the test thread while unzip polls it.
         */
        @Volatile var listed: Boolean? = null
    }

    /**
     * Runs one extraction and blocks until the view hears onExtractFinished, failing after 20 s.
     * answer goes back for every name clash, so one run never mixes replies.
     */
    private fun unzip(archive: File, dest: File, answer: Int = 0): Run {
        val run = Run()
        // Only the three calls the tests read are handled, and the clash reply goes out through
        // trySend without waiting. Every other FileView method returns null, which suits methods
        // with no result.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FileView::class.java)) { _, m, args ->
            @Suppress("UNCHECKED_CAST")
            when (m.name) {
                "showExtractError" -> run.errors.add(args[0] as Int)
                "onFileExists" -> { run.asked.add(args[0] as File); (args[1] as Channel<Int>).trySend(answer) }
                "onExtractFinished" -> run.listed = args[0] as Boolean
            }
            null
        } as FileView
        FilesPresenterFactory.create(Provider { view }, FileRepositoryFactory.create()).get()
            .unzipFile(archive.path, dest.path)
        val end = System.currentTimeMillis() + 20_000
        while (run.listed == null) {
            assertTrue("extraction of ${archive.name} timed out", System.currentTimeMillis() < end)
            // Work posted to the Robolectric main looper runs only when it is idled, so without
            // this a callback posted there would never come.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return run
    }

    /** The source files of [type] and the archive made from them, with or without [folders] entries (rar: the shipped sample). */
    private fun archive(type: String, folders: Boolean = true): Pair<File, File> {
        // A fresh temp folder per call keeps each format's src, archive and out apart.
        val dir = Files.createTempDirectory(type).toFile()
        val src = File(dir, "src")
        src.write("a.txt", "hello a")
        // gz and bz2 hold one stream with no entry names, so only a.txt goes in and the file is
        // named a.txt.gz. The tree compare then needs the extracted file to be called a.txt, the
        // archive name without its suffix.
        val single = type == "gz" || type == "bz2"
        val out = File(dir, if (single) "a.txt.$type" else "a.$type")
        if (single) {
            (if (type == "gz") GzipCompressorOutputStream(out.outputStream()) else BZip2CompressorOutputStream(out.outputStream()))
                .use { it.write(File(src, "a.txt").readBytes()) }
            return src to out
        }
        src.write("sub/b.bin").writeBytes(bin)
        // drop(1) leaves out src itself, and walkTopDown lists sub before sub/b.bin. With folders
        // false only the two files remain, so extraction must create sub from the entry path
        // alone.
        val entries = src.walkTopDown().drop(1).filter { folders || it.isFile }.toList()
        // Gives a relative path with forward slashes and a trailing slash for folders, e.g. sub/
        // and sub/b.bin.
        fun name(f: File) = f.relativeTo(src).invariantSeparatorsPath + if (f.isDirectory) "/" else ""
        // use closes the stream, which finishes the archive. pack is generic because each
        // ArchiveOutputStream is typed by its entry class.
        fun <E : ArchiveEntry> pack(s: ArchiveOutputStream<E>) = s.use {
            for (f in entries) { s.putArchiveEntry(s.createArchiveEntry(f, name(f))); if (f.isFile) s.write(f.readBytes()); s.closeArchiveEntry() }
        }
        // Closing the tar stream also closes the gzip or bzip2 stream under it, which writes its
        // trailer.
        fun tar(o: OutputStream) = pack(TarArchiveOutputStream(o))
        // rar is copied from the test resource, so folders has no effect for it. 7z goes through
        // SevenZOutputFile with the same entry loop as pack.
        when (type) {
            "rar" -> out.writeBytes(javaClass.getResourceAsStream("sample.rar")!!.readBytes())
            "zip" -> pack(ZipArchiveOutputStream(out))
            "tar" -> tar(out.outputStream())
            "tar.gz" -> tar(GzipCompressorOutputStream(out.outputStream()))
            "tar.bz2" -> tar(BZip2CompressorOutputStream(out.outputStream()))
            "7z" -> SevenZOutputFile(out).use { s ->
                for (f in entries) { s.putArchiveEntry(s.createArchiveEntry(f, name(f))); if (f.isFile) s.write(f.readBytes()); s.closeArchiveEntry() }
            }
        }
        return src to out
    }

    /**
     * Maps each relative path to its bytes as a List, since arrays compare by identity, or to null
     * for a folder. Folders count, so sub must exist in out even when the archive had no sub/
     * entry.
     */
    private fun tree(dir: File) = dir.walkTopDown().drop(1)
        .associate { it.relativeTo(dir).invariantSeparatorsPath to (if (it.isFile) it.readBytes().toList() else null) }

    @Test
    fun everyTypeExtractsTheSameNamesAndBytes() {
        // Eight types times two entry styles makes sixteen runs, each in its own temp folder.
        for (type in types) for (folders in listOf(true, false)) {
            val (src, archive) = archive(type, folders)
            val dest = File(archive.parentFile, "out")
            val run = unzip(archive, dest)
            assertEquals(type, emptyList<Int>(), run.errors)
            // true reaches onExtractFinished only on success; the error cases expect false.
            assertEquals(type, true, run.listed)
            assertEquals(type, tree(src), tree(dest))
        }
    }

    @Test
    fun anExistingFileIsReplacedSkippedOrKeptBesideAsAnswered() {
        for (type in types) {
            val (_, archive) = archive(type)
            val dest = File(archive.parentFile, "out")
            // A first run with answer 0 fills the empty out, where nothing clashes yet.
            unzip(archive, dest)
            val a = File(dest, "a.txt")
            a.writeText("changed")
            // Answer 3 replaces: a.txt must be asked about and hold the archive's text again.
            val run = unzip(archive, dest, answer = 3)
            assertTrue(type, a in run.asked)
            assertEquals(type, "hello a", a.readText())
            a.writeText("changed")
            // Answer 4 skips: the changed text stays and no copy is made beside it.
            unzip(archive, dest, answer = 4)
            assertEquals(type, "changed", a.readText())
            assertFalse(type, File(dest, "a(1).txt").exists())
            // Answer 0 keeps both: the archive's a.txt lands as a(1).txt, the first free name, and
            // the changed file is left alone.
            unzip(archive, dest, answer = 0)
            assertEquals(type, "changed", a.readText())
            assertEquals(type, "hello a", File(dest, "a(1).txt").readText())
        }
    }

    @Test
    fun aMissingArchiveAnUnsupportedNameAndAnUnwritableDestinationAreReported() {
        val dir = Files.createTempDirectory("errors").toFile()
        val (_, zip) = archive("zip")
        // Root writes anywhere, but no folder can be made under a regular file.
        val blocked = File(dir.write("plain.txt"), "out")
        // Each case pairs an archive and a destination with the one string id the view must get.
        // notes.txt exists, so its error comes from its name and not from a missing file.
        val cases = listOf(
            Triple(File(dir, "missing.zip"), File(dir, "out1"), R.string.error_zip_file_not_exists),
            Triple(dir.write("notes.txt"), File(dir, "out2"), R.string.error_un_support),
            Triple(zip, blocked, R.string.error_dest_dir_create)
        )
        // Each failure must give exactly one error and end with onExtractFinished(false).
        for ((archive, dest, error) in cases) {
            val run = unzip(archive, dest)
            assertEquals(archive.name, listOf(error), run.errors)
            assertEquals(archive.name, false, run.listed)
        }
    }
}
