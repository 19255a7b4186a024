package app.calendar

import app.model.Direction
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.ReadableInstant
import org.joda.time.YearMonth

object DateTimeRounding {

    /**
     * The months the calendar and the month navigator can reach, the same years the year pickers
     * offer (1900..4000).
     */
    @JvmField
    val MIN_MONTH: YearMonth = YearMonth(1900, 1)

    @JvmField
    val MAX_MONTH: YearMonth = YearMonth(4000, 12)

    @JvmField
    val DEFAULT_MIN_YEAR_MONTH: YearMonth = MIN_MONTH

    @JvmField
    val DEFAULT_MAX_YEAR_MONTH: YearMonth = MAX_MONTH

    private const val MILLIS_PER_MINUTE = 60_000L
    private const val MILLIS_PER_DAY = 24 * 60 * MILLIS_PER_MINUTE

    /**
     * Rounds the time of day to a multiple of minutes: DOWN to the one at or before it, UP to the
     * one at or after it, NEAR to the closer one (halves go up). NONE, or a step below 1, returns
     * the time unchanged. A result that would reach midnight stays at the last step of the day.
     * For example, 09:07 with 15 minutes gives 09:00 down, 09:15 up and 09:00 near.
     */
    @JvmStatic
    fun round(time: LocalTime, direction: Direction, minutes: Int): LocalTime {
        if (direction == Direction.NONE || minutes < 1) {
            return time
        }
        val millisOfDay = time.millisOfDay.toLong()
        val step = minutes * MILLIS_PER_MINUTE
        val down = millisOfDay / step * step
        val rounded = when (direction) {
            Direction.DOWN -> down
            Direction.UP -> if (down == millisOfDay) down else down + step
            else -> if (millisOfDay - down < step - (millisOfDay - down)) down else down + step
        }
        return LocalTime.fromMillisOfDay(if (rounded >= MILLIS_PER_DAY) down else rounded)
    }

    /**
     * Rounds only the time of day; the date and zone are kept.
     */
    @JvmStatic
    fun round(dateTime: DateTime, direction: Direction, minutes: Int): DateTime =
        dateTime.withTime(round(dateTime.toLocalTime(), direction, minutes))

    /**
     * Rounds to whole minutes.
     */
    @JvmStatic
    fun round(dateTime: DateTime, direction: Direction): DateTime = round(dateTime, direction, 1)

    /**
     * Calendar days from the date of start to the date of end, in the default zone. It is negative
     * when end comes first.
     */
    @JvmStatic
    fun daysBetween(start: ReadableInstant, end: ReadableInstant): Int =
        Days.daysBetween(LocalDate(start), LocalDate(end)).days
}
