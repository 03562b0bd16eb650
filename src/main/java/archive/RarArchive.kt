/*
 * Wraps a junrar Archive that is opened at construction. fileHeaders is computed once at that
 * point, with non-Unicode names rewritten in place, and extractFile and close forward to that same
 * Archive. An unknown charset name throws during construction.
 */
package archive

import com.github.junrar.Archive
import com.github.junrar.rarfile.FileHeader
import java.io.Closeable
import java.io.File
import java.io.OutputStream
import java.nio.charset.Charset

/**
 * junrar's [Archive] with the entry names that are not stored as Unicode decoded in [charset]
 * (junrar decodes them in the platform charset).
 */
class RarArchive(file: File, charset: String?) : Closeable {
    private val archive = Archive(file)

    val fileHeaders: List<FileHeader> = archive.fileHeaders.onEach { fh ->
        if (charset != null && !fh.isUnicode) {
            fh.fileName = String(fh.fileNameByteArray, Charset.forName(charset))
        }
    }

    fun extractFile(fh: FileHeader, out: OutputStream) = archive.extractFile(fh, out)

    override fun close() = archive.close()
}
