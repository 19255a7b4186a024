/*
 * Binds month-grid day cells by running the base calendar binding first, then binding the
 * subclass's items for the cell's date when a repository is set and the cell has a date.
 * RecyclerView's onBindViewHolder and the base bindHolder both route to bindDay, and each
 * unchecked cast assumes the holder is a BaseMonthCellHolder.
 */
package calendar.ui2

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import calendar.adapter.CalendarAdapter
import calendar.holder.CalendarViewHolder
import calendar.events.map.EventRepository
import app.items.CalendarItem
import calendar2.CalendarModel
import org.joda.time.LocalDate
import ui.month.BaseMonthCellHolder

abstract class DayBindingAdapter(
    context: Context,
    model: CalendarModel?,
    repository: EventRepository?
) : CalendarAdapter(context, model) {

    /**
     * With config null, cells get only the base binding and no events.
     */
    open var config: EventRepository? = null

    init {
        config = repository
    }

    protected abstract fun getItemsForDate(date: LocalDate): List<CalendarItem>

    open fun bindDay(holder: BaseMonthCellHolder<CalendarItem>, position: Int) {
        // Calls the superclass bindHolder directly, because this class's override would call back
        // into bindDay.
        super.bindHolder(holder, position)
        if (config != null && holder.hasDate()) {
            val date = holder.date!!
            val items = getItemsForDate(date)
            holder.bindEvents(items)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        bindDay(holder = holder as BaseMonthCellHolder<CalendarItem>, position = position)
    }

    override fun bindHolder(holder: CalendarViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        bindDay(holder = holder as BaseMonthCellHolder<CalendarItem>, position = position)
    }
}
