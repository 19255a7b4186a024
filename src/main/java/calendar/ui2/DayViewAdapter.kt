package calendar.ui2

import android.view.LayoutInflater
import android.view.ViewGroup
import app.model.LayoutIds
import calendar.EventCellHolder
import calendar.EventHolder

class DayViewAdapter : ListBindingAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(LayoutIds.eventCell, parent, false)
        return EventCellHolder(itemView = view!!)
    }
}
