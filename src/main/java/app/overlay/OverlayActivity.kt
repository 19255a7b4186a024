/*
 * Lazily inflates an overlay view into the root passed on the first showOverlay call, then only
 * toggles its visibility. showOverlay and hideOverlay return true only when they change that
 * visibility.
 */
package app.overlay

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import app.ui.util.OverlayInflater

abstract class OverlayActivity : AppCompatActivity() {
    private var overlayView: View? = null


    private fun addOverlayView(rootViewGroup: ViewGroup) {
        overlayView = OverlayInflater.inflateView(this, rootViewGroup, attachToRoot = false).also {
            rootViewGroup.addView(it)
        }
    }

    fun hideOverlay(): Boolean {
        return if (isOverlayVisible()) {
            overlayView?.visibility = View.GONE
            true
        } else {
            false
        }
    }

    /**
     * An overlay that was never inflated counts as hidden, and so does one that is INVISIBLE or
     * GONE.
     */
    fun isOverlayVisible() = overlayView?.let {it.visibility == View.VISIBLE} ?: false


    /**
     * rootViewGroup is used only on the first call, and later calls reuse the stored view.
     */
    fun showOverlay(rootViewGroup: RelativeLayout): Boolean {
        return if (!isOverlayVisible()) {
            if (overlayView == null) {
                addOverlayView(rootViewGroup)
            }
            overlayView!!.visibility = View.VISIBLE
            true
        } else {
            false
        }
    }

}
