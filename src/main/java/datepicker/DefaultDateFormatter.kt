package datepicker

import app.text.StringUtils
import org.joda.time.LocalDate

/**
 * Short month name with a capital, day of the month and four-digit year, e.g. "Mar", "5", "2024".
 */
open class DefaultDateFormatter : DateFormatter {
    override fun formatMonth(date: LocalDate): String = StringUtils.capitalize(date.toString("MMM"))
    override fun formatDay(date: LocalDate): String = date.dayOfMonth.toString()
    override fun formatYear(date: LocalDate): String = date.year.toString()
}
