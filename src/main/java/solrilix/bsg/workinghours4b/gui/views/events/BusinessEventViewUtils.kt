/*
 * Helpers that configure a MediaManagerView for a business event. setupMedia hides its top bar and
 * empty-selection hint and sets its visibility. setMedia shows it only for events with items.
 */
package solrilix.bsg.workinghours4b.gui.views.events

import android.view.View

import app.collection.isNotNullOrEmpty
import app.event.BusinessEvent

import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView

object BusinessEventViewUtils {
    fun setMedia(mediaManagerView: MediaManagerView, event: BusinessEvent, showMedia: Boolean) {
        mediaManagerView.visibility = if (event.items.isNotNullOrEmpty() && showMedia) View.VISIBLE else View.GONE
        // With showMedia false, the view keeps whatever event it had before.
        if (showMedia) {
            mediaManagerView.event = event
            mediaManagerView.canChangeName = false
            mediaManagerView.canDelete = false
        }
    }

    fun setupMedia(mediaManagerView: MediaManagerView, visible: Boolean)
    {
        mediaManagerView.showTopBar = false
        mediaManagerView.showNoImageSelected = false
        mediaManagerView.visibility = if(!visible) View.GONE else View.VISIBLE
    }
}
