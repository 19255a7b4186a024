package app.files2

import android.os.Environment
import app.files.FolderEntry
import java.io.File

/**
 * Where the file browser starts: the shared storage.
 */
object StorageLocations {

    @JvmField
    val DEFAULT_FOLDER = FolderEntry(Environment.getExternalStorageDirectory())

    /** The shared storage root, or null while it is not mounted. */
    @JvmStatic
    fun getStorageDir(): File? =
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) Environment.getExternalStorageDirectory() else null
}
