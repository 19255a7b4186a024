/*
 * Plain holder for one media file's local path, storage key, optional name and MIME type.
 */
package solrilix.bsg.workinghours4b.gui.views.mediaManager

class MediaItem(val path: String, val fileKey: String, val fileName: String?, val mime: String?) {
}
