package calendar

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.items.CalendarItem

/**
 * List holder of one calendar entry; each event type binds its own view.
 */
abstract class EventHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(item: CalendarItem)
}
