package app.ui.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.res.LayoutIds

object OverlayInflater {

    fun inflateView(
        context: Context,
        root: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        val layoutInflater = LayoutInflater.from(context)
        // When attachToRoot is true, inflate returns root, not the overlay view itself.
        val view = layoutInflater.inflate(LayoutIds.overlay, root, attachToRoot)
        return view
    }
}
