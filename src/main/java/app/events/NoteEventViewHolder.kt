/*
 * Shows a NoteEvent by passing it to the NoteEventView held by its tooled item.
 */
package app.events

import calendar.EventHolder
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView
import solrilix.bsg.workinghours4b.gui.views.events.NoteEventView
import app.items.CalendarItem
import app.events4.NoteEvent

class NoteEventViewHolder(private val tooledItemView: GenericItemTooledView<*>) :
    EventHolder(tooledItemView) {


    override fun bind(item: CalendarItem) {
        bindEvent(item as NoteEvent)
    }

    fun bindEvent(event: NoteEvent) {
        // itemView must be non-null and a NoteEventView, otherwise the !! or the cast throws.
        val view = tooledItemView.itemView
        (view!! as NoteEventView).setEvent(event)
    }
}
