package comparators

import android.content.Context
import app.model.WeekDay
import app.preferences2.CalendarPreferences

/**
 * Orders week-day codes ("1" Monday to "7" Sunday) from the first day of the week set for the
 * calendar (Monday without a context). A code that is not a number throws NumberFormatException.
 */
class WeekDaysComparator(context: Context?) : Comparator<String> {
    private val firstDay: WeekDay =
        context?.let { CalendarPreferences.startDayOfWeek.load(it) } ?: WeekDay.MONDAY

    override fun compare(a: String, b: String): Int = position(a) - position(b)

    private fun position(code: String): Int = Math.floorMod(code.toInt() - firstDay.code, 7)
}
