package app.media

import org.joda.time.DateTime

/**
 * A file attached to an event. Stored under Media/<id>; the local copy is named by id and
 * extension. isPending marks an item not yet uploaded, isDeleted one to be removed. An event
 * editor renames, reorders, stores and marks its items in place.
 */
data class MediaItem(
    val id: String,
    var name: String?,
    var isPending: Boolean,
    val extension: String?,
    val mime: String?,
    var eventKey: String?,
    var index: Int,
    val size: Long,
    val createdDateTime: DateTime,
    var isDeleted: Boolean
) {
    val fileName: String
        get() = if (extension.isNullOrEmpty()) id else "$id.$extension"
}
