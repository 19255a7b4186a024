/*
 * Converts MediaItem lists to flat path-to-value maps under a Media node and parses that node back
 * into items. Both writers build their paths through mediaPath, and mediasToMap merges the
 * per-item maps from mediaToMap in list order. parseMediaList passes each child of Media to
 * parseMedia and drops items that yield null. Exceptions are reported to Crashlytics and become
 * null.
 */
package app.enterprise

import app.media.MediaItem
import app.util2.toIntOrDefault
import app.util2.toLongOrDefault
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import org.joda.time.DateTime

object MediaMapper {
    private fun mediaPath(parentPath: String): String {
        // A parentPath without "/" gets one added, so "Events" gives "Events/Media/". A path
        // containing "/" is used as is, so "Events/e1/" gives "Events/e1/Media/", and such paths
        // need their trailing slash.
        return if(!parentPath.contains("/")) "$parentPath/Media/" else "${parentPath}Media/"
    }

    fun mediasToMap(parentPath: String, medias: List<MediaItem>?): Map<String, Any?> {
        return LinkedHashMap<String, Any?>().apply {
            // A null or empty list is written as a single null at the Media path rather than as no
            // entries.
            if(!medias.isNullOrEmpty()) medias.forEach { putAll(mediaToMap(parentPath, it)) }
            else put(mediaPath(parentPath), null)
        }
    }

    fun mediaToMap(parentPath: String, media: MediaItem): Map<String, Any?> {
        return LinkedHashMap<String, Any?>().apply {
            // Each item lives under its id; for example, id "m7" with parentPath "Events" gives
            // "Events/Media/m7", with the fields as its children.
            val finalPath = mediaPath(parentPath) + "${media.id}"

            // A deleted item is removed by writing null at its path
            if (media.isDeleted) {
                put(finalPath, null)
                return@apply
            } else {
                put("$finalPath/Name", media.name)
                put("$finalPath/Extension", media.extension)
                put("$finalPath/EventKey", media.eventKey)
                put("$finalPath/Mime", media.mime)
                put("$finalPath/Index", media.index)
                put("$finalPath/Size", media.size)
                put("$finalPath/CreatedDateTime", media.createdDateTime.millis)
            }
        }
    }

    fun parseMediaList(parentEventMedia: DataSnapshot): List<MediaItem>? {
        return try {
            parentEventMedia.child("Media").let { media ->
                if (media.value == null) return null

                // Reached only when Media holds a value. An item that parseMedia rejects is
                // skipped rather than failing the whole list.
                val mediaList = ArrayList<MediaItem>()
                media.children.forEach { mediaItem ->
                    parseMedia(mediaItem)?.let { mediaList.add(it) }
                }
                mediaList
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            null
        }
    }

    fun parseMedia(mediaItem: DataSnapshot): MediaItem? {
        return try {
            mediaItem.let { media ->
                if (mediaItem.value == null) return null

                val name = media.child("Name").value as? String
                val extension = media.child("Extension").value as? String
                val eventKey = media.child("EventKey").value as? String
                val mime = media.child("Mime").value as? String
                val index = media.child("Index").value?.toIntOrDefault(0)
                // A missing size or creation time becomes 0; for the time, that means the Unix
                // epoch.
                val size = media.child("Size").value?.toLongOrDefault() ?: 0L
                val timeMillis = media.child("CreatedDateTime").value?.toLongOrDefault() ?: 0L
                val createdDateTime = DateTime(timeMillis)
                // The child key becomes the item's id, matching the key mediaToMap writes under.
                val id = media.key!!

                MediaItem(id, name, false, extension, mime, eventKey, index!!, size, createdDateTime, false)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            null
        }

    }
}
