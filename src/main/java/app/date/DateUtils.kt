package app.date

import org.joda.time.LocalDate

/**
 * Negative result when endDate is before this date, in the same year or an earlier one.
 */
fun LocalDate.daysBetween(endDate: LocalDate): Int {
    if (year == endDate.year) {
        return endDate.dayOfYear - dayOfYear
    }
    if (endDate.year < year) {
        return -endDate.daysBetween(this)
    }

    val initialDay = dayOfYear
    // Starts with the whole start year; subtracting initialDay at the end leaves only its
    // remaining days. E.g. 2023-12-31 to 2024-01-01: 365 + 1 - 365 = 1.
    var daysCount = dayOfYear().maximumValue
    var startYear = year
    val endYear = endDate.year
    val yearStep = if (startYear < endYear) 1 else -1
    var yearsCount = yearStep
    // Adds the length of each following year, and only the elapsed days of the final year
    while (endYear != startYear) {
        val currentDate = this.plusYears(yearsCount)
        daysCount += if (currentDate.year == endYear) {
            endDate.dayOfYear
        } else {
            currentDate.dayOfYear().maximumValue
        }
        yearsCount += yearStep
        startYear += yearStep
    }
    return daysCount - initialDay
}

fun LocalDate.isNotEqual(date: LocalDate): Boolean {
    return !isEqual(date)
}

object DateUtils {
    /** Days from start to end, negative when end is earlier. */
    fun daysBetween(start: LocalDate, end: LocalDate): Int = start.daysBetween(end)
}
