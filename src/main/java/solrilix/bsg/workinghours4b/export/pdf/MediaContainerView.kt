/*
 * Lays out one event view above a wrapping row of images for PDF export. The top frame holds a
 * single view that setEventView replaces. The flexbox below gets one image per media item whose
 * local file, resolved through MediaSyncManager, exists. mediaWidth sizes each image when it is
 * created, so it must be set before items are added. Adding, clearing and trimming media can
 * optionally invalidate the flexbox.
 */
package solrilix.bsg.workinghours4b.export.pdf

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.collection.isNotNullOrEmpty
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.helpers.MediaSyncManager
import java.io.File
import kotlin.math.min
import app.media.MediaItem

class MediaContainerView(context: Context) : LinearLayout(context) {


    val eventContainer: FrameLayout
    val flexContainer: FlexboxLayout

    /**
     * Width in pixels given to each image at creation; changing it later does not resize images
     * already added.
     */
    var mediaWidth: Int = 0

    init{
        orientation = VERTICAL

        eventContainer = FrameLayout(context)
        addView(eventContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        flexContainer = FlexboxLayout(context)
        // Wrapping lets images flow onto new lines instead of staying on one row.
        flexContainer.flexWrap = FlexWrap.WRAP

        addView(flexContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setEventContainerVisible(visible: Boolean) {
        eventContainer.visibility = if(visible) View.VISIBLE else View.GONE
    }

    fun setEventView(view: View) {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        eventContainer.removeAllViews()
        eventContainer.addView(view, params)
    }

    private fun createImageView(path: String) : ImageView {
        val imageView = ImageView(context)
        imageView.setImageURI(Uri.fromFile(File(path)))
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE

        val layoutParams = FlexboxLayout.LayoutParams(mediaWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        imageView.layoutParams = layoutParams

        return imageView
    }

    /**
     * Replaces all images; null or empty input only clears. The flexbox is always invalidated once
     * at the end.
     */
    fun setMedia(items: Iterable<MediaItem>?) {
        flexContainer.removeAllViews()
        if (items.isNotNullOrEmpty()) {
            items!!.forEach {
                addMediaItem(it)
            }
        }

        flexContainer.invalidate()
    }

    /**
     * Items are added without invalidating one by one; at most one invalidate happens after the
     * loop.
     */
    fun addMediaItems(items: Iterable<MediaItem>, invalidate: Boolean = false) {
        items.forEach {
            addMediaItem(it, false)
        }

        if (invalidate) {
            flexContainer.invalidate()
        }
    }

    /**
     * An item whose file does not exist is skipped with no message. Any exception while resolving
     * or adding one item is reported to Crashlytics and printed, so a loop over several items goes
     * on with the next one.
     */
    fun addMediaItem(item: MediaItem, invalidate: Boolean = false) {
        try {
            val mediaFile = MediaSyncManager.getMediaFile(item.fileName, false)
            if (mediaFile.exists()) {
                val filePath = mediaFile.absolutePath

                val imageView = createImageView(filePath)
                flexContainer.addView(imageView)
                if (invalidate) {
                    flexContainer.invalidate()
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            println(e)
        }
    }

    fun clearMedia(invalidate: Boolean = false) {
        flexContainer.removeAllViews()
        if (invalidate) {
            flexContainer.invalidate()
        }
    }

    /**
     * Removes from the end, clamped to the current count: with 5 images, a request for 8 removes
     * all 5, and a request for 2 removes indices 3 and 4.
     */
    fun removeMediaViews(mediaCount: Int, invalidate: Boolean) {
        val removeCount = min(mediaCount, flexContainer.childCount)
        flexContainer.removeViews(flexContainer.childCount-removeCount, removeCount)
        if (invalidate) {
            flexContainer.invalidate()
        }
    }
}
