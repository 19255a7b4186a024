/*
 * Shows a WorkAbsenceEvent by passing it to the WorkAbsenceEventView contained in its tooled item.
 * The title and icon are left as the item was built.
 */
package app.events

import calendar.EventHolder
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView
import solrilix.bsg.workinghours4b.gui.views.events.absence.WorkAbsenceEventView
import app.items.CalendarItem
import app.absence.WorkAbsenceEvent

class WorkAbsenceEventViewHolder(private val tooledItemView: GenericItemTooledView<*>) :
    EventHolder(tooledItemView) {

    override fun bind(item: CalendarItem) {
        bindEvent(item as WorkAbsenceEvent)
    }

    fun bindEvent(event: WorkAbsenceEvent) {
        val view = tooledItemView.itemView
        (view!! as WorkAbsenceEventView).setEvent(event)
    }
}
