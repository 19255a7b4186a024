/*
 * Weekday names in the default locale are built once, capitalized, when the object initializes,
 * and lookups index them by WeekDay.code, which the code treats as Joda's day-of-week number. The
 * other methods compute ISO week counts and week boundaries from a configurable first weekday.
 */
package app.calendar

import app.model.WeekDay
import app.text.StringUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import java.util.Locale

object WeekHelper {
    private val shortDayNames: Array<out String>
    private val fullDayNames: Array<out String>

    init {
        // index 0 is a placeholder so that the arrays can be indexed by the day-of-week code (1..7)
        val fullNames = mutableListOf("")
        val shortNames = mutableListOf("")
        // Starts on Monday and walks seven days, so each name lands at its Joda day number, from
        // Monday as 1 through Sunday as 7.
        var date = LocalDate.now().withDayOfWeek(DateTimeConstants.MONDAY)
        val locale = Locale.getDefault()

        for (i in 1..7) {
            val weekDay = date.dayOfWeek()
            val shortName = StringUtils.capitalize(weekDay.getAsShortText(locale))
            val fullName = StringUtils.capitalize(weekDay.getAsText(locale))

            shortNames.add(shortName)
            fullNames.add(fullName)

            date = date.plusDays(1)
        }
        shortDayNames = shortNames.toTypedArray()
        fullDayNames = fullNames.toTypedArray()
    }

    /**
     * ISO rule: a year has 53 weeks when January 1 is a Thursday, or a Wednesday in a leap year,
     * and 52 otherwise.
     */
    fun weeksInYear(year: Int): Int {
        val day1 = LocalDate(year, 1, 1)

        return if (day1.year().isLeap) {
            if (day1.dayOfWeek == WeekDay.WEDNESDAY.code || day1.dayOfWeek == WeekDay.THURSDAY.code) {
                53
            } else {
                52
            }
        } else if (day1.dayOfWeek == WeekDay.THURSDAY.code) {
            53
        } else {
            52
        }
    }

    /**
     * A code above 7 throws an index exception, and the !! on fromCode throws if no WeekDay
     * matches a day number.
     */
    fun getFullDayName(weekDay: WeekDay) = fullDayNames[weekDay.code]
    fun getFullDayNameForDate(date: LocalDate) = getFullDayName(WeekDay.fromCode(date.dayOfWeek)!!)
    fun getShortDayName(weekDay: WeekDay) = shortDayNames[weekDay.code]
    fun getShortDayNameForDateTime(date: DateTime) = getShortDayName(WeekDay.fromCode(date.dayOfWeek)!!)
    fun getShortDayNameForDate(date: LocalDate) = getShortDayName(WeekDay.fromCode(date.dayOfWeek)!!)


    /**
     * withDayOfWeek stays inside Joda's Monday-based week, so it can jump forward. For a Sunday
     * start and a Wednesday date it yields the next Sunday, and subtracting 7 days gives the
     * Sunday before.
     */
    fun startOfWeek(date: LocalDate, startDayOfWeek: WeekDay): LocalDate {
        var startOfWeek = date.withDayOfWeek(startDayOfWeek.code)
        if (startOfWeek.isAfter(date)) {
            startOfWeek = startOfWeek.minusDays(7)
        }
        return startOfWeek
    }

    fun weekInterval(date: LocalDate, startDayOfWeek: WeekDay, clampToMonth: Boolean): ReadableInterval {
        var startOfWeek = startOfWeek(date, startDayOfWeek)
        if (clampToMonth) {
            if(startOfWeek.monthOfYear != date.monthOfYear) {
                startOfWeek = date.dayOfMonth().withMinimumValue()
            }
        }
        var weekEnd = startOfWeek.plusDays(6)
        if (clampToMonth) {
            if(weekEnd.monthOfYear != date.monthOfYear) {
                weekEnd = date.dayOfMonth().withMaximumValue()
            }
        }
        val startOfWeekDT = startOfWeek.toDateTimeAtStartOfDay()
        // The end is one millisecond before the midnight that follows weekEnd, in the default time
        // zone, so the last day is fully covered.
        val endOfWeekDT = weekEnd.toDateTimeAtStartOfDay().plusDays(1).minusMillis(1)
        return Interval(startOfWeekDT, endOfWeekDT)
    }
}
