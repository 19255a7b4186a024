package formatters

import app.calendar.DateFormatters
import datepicker.DateFormatter
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * Date labels for a span of days that starts on the picked date: with a span of 2 the day label of
 * the 5th reads "05 - 06". With showDates the days are written as day and month.
 */
class SpanDayFormatter(presetDays: Int, private val showDates: Boolean) : DateFormatter {

    /**
     * The days covered, the picked one included.
     */
    var spanDays: Int = presetDays

    private fun format(date: LocalDate, formatter: DateTimeFormatter): String {
        val first = date.toString(formatter)
        // A span below 1 counts as the picked day alone.
        val last = date.plusDays(maxOf(spanDays, 1) - 1).toString(formatter)
        return if (first == last) first else "$first - $last"
    }

    override fun formatDay(date: LocalDate): String =
        format(date, if (showDates) DateFormatters.dayMonthFormatter else DateFormatters.dayOfMonthFormatter)

    override fun formatMonth(date: LocalDate): String = format(date, DateFormatters.monthNameFormatter)

    override fun formatYear(date: LocalDate): String = format(date, YEAR)

    private companion object {
        val YEAR: DateTimeFormatter = DateTimeFormat.forPattern("yyyy")
    }
}
