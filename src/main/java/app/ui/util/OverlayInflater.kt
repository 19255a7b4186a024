/*
 * Inflates the overlay layout against root. As LayoutInflater does, it returns root itself when
 * attachToRoot is true and root is non-null, and the new view otherwise.
 */
package app.ui.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import solrilix.bsg.workinghours4b.R

object OverlayInflater {

    fun inflateView(
        context: Context,
        root: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.overlay, root, attachToRoot)
        return view
    }
}
