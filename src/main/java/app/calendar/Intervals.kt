/*
 * Builds Joda intervals for a day, a month, a year, or an hour on a date, and compares raw
 * millisecond ranges. Day, month and year intervals start at midnight in the default time zone and
 * end one millisecond before the next period begins. The comparisons treat both ends as inclusive.
 * The hour-based intervals take the current hour of the clock, minutes cleared, on the given date.
 */
package app.calendar

import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth

object Intervals {
    /**
     * The object itself, for callers that reach it through an instance field.
     */
    @JvmField
    val instance = this

    /**
     * True when range B lies inside A, ends included; equal ranges count, so (0,10) holds (0,10).
     */
    fun containsRange(startA: Long, endA: Long, startB: Long, endB: Long) = startA <= startB && endB <= endA

    fun dayInterval(date: LocalDate): ReadableInterval {
        val start: DateTime = date.toDateTimeAtStartOfDay()
        // Ending 1 ms early keeps a day from touching the next day's start, which overlaps would
        // otherwise count as overlapping because it includes equal ends.
        val end: DateTime = date.plusDays(1).toDateTimeAtStartOfDay().minusMillis(1)
        return Interval(start, end)
    }

    fun ofDay(date: LocalDate) = dayInterval(date)

    fun monthInterval(yearMonth: YearMonth): ReadableInterval {
        val start: DateTime = yearMonth.toLocalDate(1).toDateTimeAtStartOfDay()
        val end: DateTime =
            yearMonth
                .plusMonths(1)
                .toLocalDate(1)
                .toDateTimeAtStartOfDay()
                .minusMillis(1)
        return Interval(start, end)
    }

    fun yearInterval(year: Int): ReadableInterval {
        val start: DateTime = LocalDate(year, 1, 1).toDateTimeAtStartOfDay()
        val end: DateTime = start.plusYears(1).minusMillis(1)
        return Interval(start, end)
    }

    /**
     * Zero-length interval at the current hour: called at 14:37, it yields date 14:00 to date
     * 14:00.
     */
    fun instantInterval(date: LocalDate): ReadableInterval {
        val time: DateTime =
            date.toDateTime(
                LocalTime
                    .now()
                    .withMinuteOfHour(0)
                    .withSecondOfMinute(0)
                    .withMillisOfSecond(0),
            )
        return Interval(time, time)
    }

    fun oneHourInterval(date: LocalDate): ReadableInterval {
        val start: DateTime =
            date.toDateTime(
                LocalTime
                    .now()
                    .withMinuteOfHour(0)
                    .withSecondOfMinute(0)
                    .withMillisOfSecond(0),
            )
        val end: DateTime = start.plusHours(1)
        return Interval(start, end)
    }

    /**
     * Touching ends count as overlap: (0,5) and (5,9) overlap.
     */
    fun overlaps(startA: Long, endA: Long, startB: Long, endB: Long) = startA <= endB && startB <= endA

    /**
     * A null interval gives "0#0", the same key as an interval from epoch to epoch.
     */
    fun intervalKey(interval: ReadableInterval?) = "${interval?.startMillis ?: 0}#${interval?.endMillis ?: 0}"
}
