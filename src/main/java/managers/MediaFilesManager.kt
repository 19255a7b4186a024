package managers

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import app.billing.PremiumManager
import app.event.BusinessEvent
import app.files2.UriFileCopier
import app.helpers.MediaSyncManager
import app.media.MediaItem
import org.joda.time.DateTime
import java.io.File
import java.util.UUID

/**
 * The files of the media an event editor adds. A new item's file waits in MediaSyncManager's
 * temporary folder (the item is pending) until the event is saved; then it moves to the media
 * folder. Files are named by the item's id and extension.
 */
object MediaFilesManager {

    /**
     * Images an event may hold without a premium media subscription: one row of the grid.
     */
    private const val FREE_MEDIA_LIMIT = 5

    /**
     * Images an event may hold with a premium media subscription.
     */
    private const val PREMIUM_MEDIA_LIMIT = 20

    private const val IMPORT_FILE_NAME = "mediaImport"

    fun isWithinLimit(count: Int): Boolean {
        val limit = if (PremiumManager.hasPremiumMediaSubscription()) PREMIUM_MEDIA_LIMIT else FREE_MEDIA_LIMIT
        return count < limit
    }

    fun getRootDirectory(temporary: Boolean): File = MediaSyncManager.getMediaDirectory(temporary)

    fun getMediaFile(fileName: String?, temporary: Boolean): File =
        MediaSyncManager.getMediaFile(fileName, temporary)

    /**
     * The media folder's path under the app's files dir.
     */
    fun getMediaDirectoryName(): String = getRootDirectory(false).name

    /**
     * The names of the files, in the temporary or the media folder, whose item id is one of ids.
     */
    fun findExistingFileNames(ids: Collection<String>, temporary: Boolean): List<String> =
        getRootDirectory(temporary).listFiles()
            ?.filter { it.isFile && it.nameWithoutExtension in ids }
            ?.map { it.name }
            .orEmpty()

    fun collectTmpFileNames(): List<String> =
        getRootDirectory(true).listFiles()?.filter { it.isFile }?.map { it.name }.orEmpty()

    /**
     * Moves the files of the pending items that wait in the temporary folder into the media folder
     * and marks the items as stored. A file already in the media folder is replaced only when
     * replaceExisting is set.
     */
    fun uploadMediaFiles(items: List<MediaItem>, temporaryFileNames: List<String>, replaceExisting: Boolean) {
        getRootDirectory(false).mkdirs()
        for (item in items) {
            if (!item.isPending || item.fileName !in temporaryFileNames) continue
            val target = getMediaFile(item.fileName, false)
            if (target.exists() && !replaceExisting) continue
            getMediaFile(item.fileName, true).copyTo(target, true)
            getMediaFile(item.fileName, true).delete()
            item.isPending = false
        }
    }

    /**
     * Deletes the named files from the media folder and from the temporary folder.
     */
    fun deleteStorageFiles(fileNames: List<String>) {
        for (name in fileNames) {
            getMediaFile(name, false).delete()
            getMediaFile(name, true).delete()
        }
    }

    /**
     * True when the files dir can take that many more bytes.
     */
    fun hasSpaceFor(bytes: Long): Boolean =
        MediaSyncManager.maxStorageBytes - MediaSyncManager.totalBytes >= bytes

    fun createMediaFileName(): String = UUID.randomUUID().toString()

    /**
     * Copies the picked content into the temporary folder and gives that copy's uri, so editing
     * the copy leaves the picked file untouched.
     */
    fun createTmpImportUri(context: Context, uri: Uri): Uri {
        val file = UriFileCopier.copyToFilesDir(
            context, uri, getMediaDirectoryName() + "/" + getRootDirectory(true).name, IMPORT_FILE_NAME
        )
        return Uri.fromFile(file)
    }

    /**
     * A pending item of the event for the file at path: the file is copied into the temporary
     * folder under the new item's id, and rank orders it among the event's media.
     */
    fun createEventMedia(path: String, event: BusinessEvent, rank: Int): MediaItem {
        val source = File(path)
        val extension = source.extension.ifEmpty { null }
        val item = MediaItem(
            createMediaFileName(),
            source.nameWithoutExtension,
            true,
            extension,
            extension?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) },
            event.id,
            rank,
            source.length(),
            DateTime.now(),
            false
        )
        getRootDirectory(true).mkdirs()
        source.copyTo(getMediaFile(item.fileName, true), true)
        return item
    }
}
