/*
 * Shows a TravelEvent by handing it to the TravelEventView inside its tooled item.
 */
package app.events

import calendar.EventHolder
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView
import solrilix.bsg.workinghours4b.gui.views.events.TravelEventView
import app.items.CalendarItem
import app.events4.TravelEvent

class TravelEventViewHolder(private val tooledItemView: GenericItemTooledView<*>) :
    EventHolder(tooledItemView) {

    override fun bind(item: CalendarItem) {
        // The cast throws ClassCastException for any CalendarItem that is not a TravelEvent.
        bindEvent(item as TravelEvent)
    }

    fun bindEvent(event: TravelEvent) {
        val view = tooledItemView.itemView
        (view!! as TravelEventView).setEvent(event)
    }
}
