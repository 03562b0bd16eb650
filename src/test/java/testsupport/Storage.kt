/*
 * Test helpers that register a host folder as a mounted storage volume of the Robolectric device,
 * with faked StatFs block counts, and that write files into such folders.
 */
package testsupport

import android.content.Context
import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File
import java.nio.file.Files

/** A folder of this machine (a new temp one by default), mounted as a storage volume of the device, with the given block counts. */
fun mountVolume(label: String, primary: Boolean = false, blocks: Int = 1000, free: Int = 400,
                dir: File = Files.createTempDirectory(label).toFile()): File {
    val volume = StorageVolumeBuilder(label, dir, label, UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
        .setIsPrimary(primary).setIsRemovable(!primary).build()
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE) as StorageManager
    shadowOf(manager).addStorageVolume(volume)
    // Free and available blocks both get free, so the defaults report 400 of 1000 blocks usable.
    ShadowStatFs.registerStats(dir, blocks, free, free)
    return dir
}

fun File.write(name: String, text: String = name, modified: Long? = null): File =
    File(this, name).also { f ->
        f.parentFile!!.mkdirs()
        f.writeText(text)
        if (modified != null) f.setLastModified(modified)
    }
