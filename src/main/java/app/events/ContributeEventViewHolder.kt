/*
 * Binds a ContributeEvent into a tooled list item. The contained view receives the event first,
 * and the item's title and icon are then set from the event's contribute type.
 */
package app.events

import calendar.EventHolder
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView
import solrilix.bsg.workinghours4b.gui.views.events.ContributeEventView
import app.items.CalendarItem
import app.events4.ContributeEvent
import app.helpers.EventTypeResources

class ContributeEventViewHolder(private val tooledItemView: GenericItemTooledView<*>) :
    EventHolder(tooledItemView) {


    private fun updateHeader(type: ContributeEvent.ContributeType) {
        tooledItemView.setTitle(EventTypeResources.getLabelRes(type))
        tooledItemView.setIconResource(EventTypeResources.getIconRes(type))
    }

    override fun bind(item: CalendarItem) {
        // The cast throws ClassCastException if any other kind of CalendarItem is bound through
        // this holder.
        bindEvent(item as ContributeEvent)
    }

    fun bindEvent(event: ContributeEvent) {
        val view = tooledItemView.itemView
        (view!! as ContributeEventView).setEvent(event)
        updateHeader(event.type)
    }
}
