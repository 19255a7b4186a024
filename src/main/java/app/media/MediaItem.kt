package app.media

import org.joda.time.DateTime

/**
 * A file attached to an event. Stored under Media/<id>; the local copy is named by id and
 * extension. isPending marks an item not yet uploaded, isDeleted one to be removed.
 */
data class MediaItem(
    val id: String,
    val name: String?,
    val isPending: Boolean,
    val extension: String?,
    val mime: String?,
    val eventKey: String?,
    val index: Int,
    val size: Long,
    val createdDateTime: DateTime,
    val isDeleted: Boolean
) {
    val fileName: String
        get() = if (extension.isNullOrEmpty()) id else "$id.$extension"
}
