/*
 * Binds a BusinessEvent into a tooled item. The WorkBankEventView gets the event first, and then
 * the item icon is replaced with the one TimeTransactionManager gives for the event's type.
 */
package app.events

import calendar.EventHolder
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView
import solrilix.bsg.workinghours4b.gui.views.events.WorkBankEventView
import app.items.CalendarItem
import app.events4.BusinessEvent
import app.helpers.TimeTransactionManager

class WorkBankEventViewHolder(private val tooledItemView: GenericItemTooledView<*>) :
    EventHolder(tooledItemView) {


    private fun updateIcon(type: BusinessEvent.BusinessEventType) {
        tooledItemView.setIconResource(TimeTransactionManager.getTypeIconRes(type))
    }

    override fun bind(item: CalendarItem) {
        bindEvent(item as BusinessEvent)
    }

    fun bindEvent(event: BusinessEvent) {
        val view = tooledItemView.itemView
        (view!! as WorkBankEventView).setEvent(event)
        // This runs on every bind, so a recycled item never keeps the previous event's icon.
        updateIcon(event.type)
    }
}
