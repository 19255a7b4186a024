/*
 * Shows a week day's short name in a RecyclerView row. The TextView is looked up once, when the
 * holder is constructed, and each bind call only rewrites its text with WeekHelper's short name.
 */
package app.calendar.view

import android.view.View
import android.widget.TextView
import app.calendar.WeekHelper
import solrilix.bsg.workinghours4b.R
import app.model.WeekDay

class WeekDayViewHolder(itemView: View) : BaseWeekDayViewHolder(itemView) {

    private var textView: TextView? = null

    init {
        findComponents(itemView)
    }

    private fun findComponents(view: View){
        textView = view.findViewById<View>(R.id.id_week_day_name) as TextView
    }

    override fun bind(weekDay: WeekDay) {
        textView!!.text = WeekHelper.getShortDayName(weekDay)
    }

}
