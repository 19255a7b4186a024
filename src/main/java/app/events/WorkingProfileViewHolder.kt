/*
 * Holder for working profile rows built by ProfileItemAdapter. It passes the WorkingProfile to the
 * item's view, which must be a WorkingProfileView.
 */
package app.events

import calendar.EventHolder
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView
import solrilix.bsg.workinghours4b.gui.views.events.working.WorkingProfileView
import app.items.CalendarItem
import app.event2.WorkingProfile

class WorkingProfileViewHolder(private val tooledItemView: GenericItemTooledView<*>) :
    EventHolder(tooledItemView) {


    override fun bind(item: CalendarItem) {
        bindEvent(item as WorkingProfile)
    }

    fun bindEvent(event: WorkingProfile) {
        val view = tooledItemView.itemView
        (view!! as WorkingProfileView).setEvent(event)
    }
}
