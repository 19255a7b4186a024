package datepicker

import org.joda.time.LocalDate

/**
 * Texts of the month, day and year labels of a date picker.
 */
interface DateFormatter {
    fun formatMonth(date: LocalDate): String
    fun formatDay(date: LocalDate): String
    fun formatYear(date: LocalDate): String
}
