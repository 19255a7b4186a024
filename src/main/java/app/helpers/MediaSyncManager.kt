package app.helpers

import android.content.Context
import app.event.BusinessEvent
import app.media.MediaItem
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.storage.FileDownloadTask
import java.io.File
import java.io.FileNotFoundException

/**
 * Keeps the files of event media in a folder under the app's files dir, each named by the item's
 * id and extension. There is no remote storage here: a file is available when it is in that
 * folder, so the upload, download and remote delete steps have nothing to do.
 */
object MediaSyncManager {

    private const val MEDIA_DIRECTORY = "media"

    /**
     * Where picked or captured images wait before they are compressed into the media folder.
     */
    private const val IMPORT_DIRECTORY = "mediaToCompress"

    private lateinit var filesDir: File

    fun initDirectory(context: Context) {
        filesDir = context.filesDir
        getMediaDirectory(false).mkdirs()
    }

    fun getMediaDirectory(temporary: Boolean): File {
        val media = File(filesDir, MEDIA_DIRECTORY)
        return if (temporary) File(media, IMPORT_DIRECTORY) else media
    }

    fun getMediaFile(fileName: String?, temporary: Boolean): File {
        return File(getMediaDirectory(temporary), fileName.orEmpty())
    }

    /**
     * The bytes the media files take.
     */
    val totalBytes: Long
        get() = getMediaDirectory(false).listFiles()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L

    /**
     * Media may take what they take now plus the free space of the files dir.
     */
    val maxStorageBytes: Long
        get() = totalBytes + filesDir.usableSpace

    /**
     * The media file of the key, when it is in the media folder; fails with
     * FileNotFoundException otherwise.
     */
    fun getStorageFile(fileKey: String): Task<FileDownloadTask.TaskSnapshot> {
        val file = getMediaFile(fileKey, false)
        return if (file.exists()) Tasks.forResult(FileDownloadTask.TaskSnapshot())
        else Tasks.forException(FileNotFoundException(file.path))
    }

    fun getMediaNames(events: Iterable<BusinessEvent>): List<String> {
        return events.flatMap { it.items.orEmpty() }.map { it.fileName }
    }

    /**
     * Files are only kept locally, so a missing one can't be fetched.
     */
    fun downloadMissingFiles(names: List<String>) {
    }

    /**
     * Nothing waits for an upload, so there is nothing to sync.
     */
    fun startSyncThreadDelayed(delaySeconds: Long) {
    }

    fun onMediaAdded(item: MediaItem) {
    }

    fun onMediaRemoved(item: MediaItem) {
    }

    fun removePendingMedia(items: List<MediaItem>) {
    }

    fun launchDeleteRemoteFiles() {
    }

    /**
     * Deletes the items' files; with remoteOnly the local files stay, and there is no remote copy.
     */
    fun deleteMediaFiles(items: List<MediaItem>, remoteOnly: Boolean) {
        if (!remoteOnly) {
            items.forEach { getMediaFile(it.fileName, false).delete() }
        }
    }

    fun clearMediaDirectory() {
        getMediaDirectory(false).deleteRecursively()
        getMediaDirectory(false).mkdirs()
    }

    fun clearTmpImportDirectory() {
        getMediaDirectory(true).deleteRecursively()
    }
}
