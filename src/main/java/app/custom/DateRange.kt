/*
 * Holds an optional start and end date, and throws IllegalArgumentException on any construction or
 * update that puts the start after the end; either side may be null. Joda-Time intervals are built
 * from it, and ofMonth spans a whole calendar month.
 */
package app.custom

import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.YearMonth

class DateRange(start: LocalDate?, end: LocalDate?) {

    var start = start
        private set
    private var startDateTime: DateTime? = start?.toDateTimeAtStartOfDay()

    var end = end
        private set
    private var endDateTime: DateTime? = end?.toDateTimeAtStartOfDay()

    init {
        this.validateRange(start, end)
    }

    private fun validateRange(start: LocalDate?, end: LocalDate?) {
        if (start != null && end != null && start.isAfter(end)) {
            throw IllegalArgumentException("The start date can't be after the end date")
        }
    }

    fun hasAnyDate(): Boolean {
        return start != null || end != null
    }

    fun updateEnd(end: LocalDate?) {
        validateRange(start, end)
        this.end = end
        this.endDateTime = end?.toDateTimeAtStartOfDay()
    }

    /**
     * The new pair is validated before anything is assigned, so a rejected call leaves both dates
     * unchanged. Start is assigned first because updateEnd checks the new end against it.
     */
    fun setRange(start: LocalDate?, end: LocalDate?) {
        validateRange(start, end)
        this.start = start
        updateEnd(end)
    }

    fun updateStart(start: LocalDate?) {
        validateRange(start, end)
        this.start = start
        startDateTime = this.start?.toDateTimeAtStartOfDay()
    }

    /**
     * Both dates must be non-null. The end moves to the next midnight so the last day is included:
     * 1 to 3 March becomes midnight 1 March to midnight 4 March.
     */
    fun toInterval(): Interval {
        return Interval(
            start!!.toDateTimeAtStartOfDay(),
            end!!.toDateTimeAtStartOfDay().plusDays(1)
        )
    }

    fun toClosedInterval(): Interval {
        return Interval(start!!.toDateTimeAtStartOfDay(), end!!.toDateTimeAtStartOfDay())
    }

    companion object {
        fun ofMonth(yearMonth: YearMonth): DateRange {
            val day = yearMonth.toLocalDate(1)

            return DateRange(day, day.dayOfMonth().withMaximumValue())
        }
    }
}
