/*
 * Day cell that shows only the day-of-month number in day_text, and passes the background and the
 * text colour straight to the cell view and that text.
 */
package calendar.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.joda.time.LocalDate
import solrilix.bsg.workinghours4b.R

/**
 * Plain day cell: the day of the month on the cell background.
 */
class DefaultViewHolder(itemView: View, parent: ViewGroup) : CalendarViewHolder(itemView, parent) {

    private val dayText: TextView = itemView.findViewById(R.id.day_text)

    override fun setBackgroundRes(resId: Int) {
        itemView.setBackgroundResource(resId)
    }

    override fun setDate(date: LocalDate?) {
        // A null date clears the text; a date on the 5th shows "5", with no leading zero.
        dayText.text = date?.dayOfMonth?.toString() ?: ""
    }

    override fun setDayTextColor(color: Int) {
        dayText.setTextColor(color)
    }
}
