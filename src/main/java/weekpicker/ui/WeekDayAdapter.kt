/*
 * Shows seven week-day items in a RecyclerView, ordered to start at a chosen day. The order is a
 * seven-element array of day codes that setStartWeekDay rotates, called directly or when a bound
 * CalendarModel reports a new start day. Each bind maps the code at a position to a WeekDay.
 */
package weekpicker.ui

import app.calendar.view.BaseWeekDayViewHolder
import app.calendar.view.WeekDayViewHolder
import app.events2.TwoArgListener
import solrilix.bsg.workinghours4b.R
import app.model.WeekDay
import calendar2.CalendarModel
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class WeekDayAdapter() : RecyclerView.Adapter<BaseWeekDayViewHolder>() {
  private val weekDays = intArrayOf(1, 2, 3, 4, 5, 6, 7)

  // Rotates the day codes so the list starts at the given day; false if it already does.
  private fun updateWeekDays(startWeekDay: WeekDay): Boolean {
    var weekDay = startWeekDay.code
    if (weekDays[0] != 0 && weekDay == weekDays[0]) {
      return false
    }
    weekDay--
    for (i in 0 until 7) {
      // Start code 3 gives weekDay 2 before the loop, filling the array with 3,4,5,6,7,1,2.
      weekDays[i] = weekDay % 7 + 1
      weekDay++
    }
    return true
  }

  fun bindIntervalControl(intervalControl: CalendarModel) {
    intervalControl.startDayListeners.addListener(weekStartListener)
  }

  /**
   * Ignores the previous start day and reacts only to the new one.
   */
  private val weekStartListener = TwoArgListener<WeekDay, WeekDay> { _, newStart ->
    this.handleWeekStartChanged(newStart)
  }

  fun bindWeekDay(holder: BaseWeekDayViewHolder, position: Int) {
    // Throws if fromCode returns null for the stored code.
    val weekDay = WeekDay.fromCode(weekDays[position])!!
    holder.bind(weekDay)
  }

  private fun handleWeekStartChanged(newStart: WeekDay) {
    setStartWeekDay(newStart)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseWeekDayViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    val itemView = inflater.inflate(R.layout.week_day_item, parent, false)
    return WeekDayViewHolder(itemView)
  }

  override fun onBindViewHolder(holder: BaseWeekDayViewHolder, position: Int) {
    bindWeekDay(holder, position)
  }

  override fun getItemCount(): Int {
    return 7
  }

  fun setStartWeekDay(weekDay: WeekDay) {
    if (updateWeekDays(weekDay)) {
      // Redraws only when the order actually changed.
      notifyDataSetChanged()
    }
  }
}
