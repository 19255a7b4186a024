/*
 * Shows a WorkingEvent by handing it to the WorkingEventView inside its tooled item.
 */
package app.events

import calendar.EventHolder
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView
import solrilix.bsg.workinghours4b.gui.views.events.working.WorkingEventView
import app.items.CalendarItem
import app.event2.WorkingEvent

class WorkingEventViewHolder(private val tooledItemView: GenericItemTooledView<*>) :
    EventHolder(tooledItemView) {



    override fun bind(item: CalendarItem) {
        bindEvent(item as WorkingEvent)
    }

    fun bindEvent(event: WorkingEvent) {
        // itemView must be non-null and a WorkingEventView, or the !! or the cast throws.
        val view = tooledItemView.itemView
        (view!! as WorkingEventView).setEvent(event)
    }
}
