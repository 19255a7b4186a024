package calendar

import android.view.View
import android.widget.TextView
import app.calendar.DateFormatters
import app.items.CalendarItem
import solrilix.bsg.workinghours4b.R

/**
 * Row of one calendar entry in a day list: the start and end time of its interval.
 */
class EventCellHolder(itemView: View) : EventHolder(itemView) {

    private val timeText: TextView = itemView.findViewById(R.id.event_cell_time)

    override fun bind(item: CalendarItem) {
        val formatter = DateFormatters.getTimeFormatter()
        val interval = item.interval
        timeText.text = formatter.print(interval.start) + " - " + formatter.print(interval.end)
    }
}
