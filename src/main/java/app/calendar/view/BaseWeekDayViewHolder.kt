/*
 * Abstract RecyclerView holder for one week-day cell; subclasses fill it through bind.
 */
package app.calendar.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.WeekDay

abstract class BaseWeekDayViewHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(weekDay: WeekDay)

}
