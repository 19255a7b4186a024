/*
 * Shows a HolidayEvent by handing it to the HolidayView in its tooled item; unlike the contribute
 * holder, it leaves the title and icon as they are.
 */
package app.events

import calendar.EventHolder
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView
import solrilix.bsg.workinghours4b.gui.views.events.absence.HolidayView
import app.items.CalendarItem
import app.absence.HolidayEvent

class HolidayEventViewHolder(private val tooledItemView: GenericItemTooledView<*>) :
    EventHolder(tooledItemView) {


    override fun bind(item: CalendarItem) {
        bindEvent(item as HolidayEvent)
    }

    fun bindEvent(event: HolidayEvent) {
        val view = tooledItemView.itemView
        (view!! as HolidayView).setEvent(event)
    }
}
