/*
 * Binds calendar events to a small working-profile view. The general bind entry point casts its
 * item to BaseEvent, so any other item type throws ClassCastException.
 */
package app.recycler

import app.event2.BaseEvent
import calendar.EventHolder
import solrilix.bsg.workinghours4b.gui.views.events.SmallWorkingProfileView
import app.items.CalendarItem

class WorkingProfileViewHolder(
    private val profileView: SmallWorkingProfileView
): EventHolder(profileView) {

    override fun bind(item: CalendarItem) {
        bindEvent(item as BaseEvent)
    }

    fun bindEvent(event: BaseEvent){
        profileView.setWorkingProfile(event)
    }
}
