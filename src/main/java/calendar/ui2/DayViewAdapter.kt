/*
 * Creates each list row by inflating the event_cell layout into an EventCellHolder, which
 * ListBindingAdapter then binds from the item list.
 */
package calendar.ui2

import android.view.LayoutInflater
import android.view.ViewGroup
import solrilix.bsg.workinghours4b.R
import calendar.EventCellHolder
import calendar.EventHolder

class DayViewAdapter : ListBindingAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.event_cell, parent, false)
        return EventCellHolder(itemView = view!!)
    }
}
