/*
 * Binds a MediaItem to a list row's image: it shows the local file when it exists, a broken-image
 * icon when it is missing, or downloads it first for premium media subscribers. setMedia picks the
 * route through isLocal and fileExistsLocally, and loadOnline and loadLocal both use the one
 * low-resolution thumbnail request built there.
 */
package solrilix.bsg.workinghours4b.gui.views.mediaManager

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.billing.PremiumManager
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.storage.FileDownloadTask
import solrilix.bsg.workinghours4b.R
import app.helpers.MediaSyncManager
import java.io.File

class MediaItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private lateinit var rootView: View

    private var iconView: ImageView? = null

    private var item: MediaItem? = null

    init {
        findComponents(itemView)
        setupComponents(itemView)
    }

    private fun fileExistsLocally(): Boolean {
        if (item == null) {
            return false
        }

        return File(item!!.path).exists()
    }

    private fun findComponents(rootView: View) {
        this.rootView = rootView
        iconView = rootView.findViewById(R.id.iconView)
    }

    /**
     * Only a premium media subscriber whose bound item is missing on disk is treated as online;
     * without the subscription a missing file just shows the broken-image icon.
     */
    private fun isLocal(): Boolean {
        return if (!PremiumManager.hasPremiumMediaSubscription()) {
            true
        } else if (item == null) {
            true
        } else if (fileExistsLocally()) {
            true
        } else {
            false
        }
    }

    private fun loadImageNotFoundLocally() {
        iconView?.setImageResource(R.drawable.ic_broken_image)
    }

    /**
     * The thumbnail request has a 0.1 size multiplier, so for a 400-pixel target a 40-pixel
     * version is shown until the full image is ready.
     */
    private fun loadLocal(request: RequestBuilder<Drawable>) {
        Glide
            .with(rootView.context)
            .load(File(item!!.path))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(null)
            .thumbnail(request)
            .into(iconView!!)
    }

    private fun loadOnline(request: RequestBuilder<Drawable>) {
        // Clearing first stops an earlier Glide load for a recycled row from landing in this view
        // while the download runs.
        Glide.with(rootView.context).clear(iconView!!)
        iconView?.setImageDrawable(null)
        // Kept so a late failure can tell whether the holder has been rebound to another item in
        // the meantime.
        val boundItem = item
        // The storage file is looked up by the file name alone, not by the full local path.
        val task = MediaSyncManager.getStorageFile(File(item!!.path).name)
        val successListener: (FileDownloadTask.TaskSnapshot) -> Unit = {
            try {
                loadLocal(request)
            } catch (e: IllegalArgumentException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                println(e)
            }
        }
        task.addOnSuccessListener { successListener(it) }
        task.addOnFailureListener {
            if (item === boundItem) {
                loadImageNotFoundLocally()
            }
        }
    }

    private fun setupComponents(rootView: View) {

    }

    fun setMedia(item: MediaItem) {
        this.item = item

        val request = Glide.with(rootView.context).asDrawable().sizeMultiplier(0.1f)

        if (isLocal()) {
            if (fileExistsLocally()) {
                loadLocal(request)
            } else {
                loadImageNotFoundLocally()
            }
        } else {
            loadOnline(request)
        }
    }
}
