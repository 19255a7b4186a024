package calendar.interval

import app.model.DayRepeatMode
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval

/**
 * Represents an interval that spans a number of consecutive days.
 *
 * @param dateStart The first date of the interval
 * @param dayCount The number of days between the [dateStart] and the end of this interval
 */
abstract class DayRangeInterval(dateStart: LocalDate, dayCount: Int, selectable: Boolean, eventsPlacement: DayRepeatMode) : EventInterval(buildInterval(dateStart, dayCount), selectable, eventsPlacement) {
	var dayCount = dayCount
		private set

	private var dateStart = dateStart

	companion object {
		/**
		 * Builds the interval from the start of [date] up to the last millisecond before [days] days later
		 */
		private fun buildInterval(date: LocalDate, days: Int): ReadableInterval {
			if (days < 0) {
				throw IllegalArgumentException("The number of days must be >= 0")
			}
			// The end is one millisecond before midnight of the day [days] later. For example, Jan
			// 1 with 14 days spans Jan 1 00:00 to Jan 14 23:59:59.999.
			return Interval(date.toDateTimeAtStartOfDay(), date.plusDays(days).toDateTimeAtStartOfDay().minusMillis(1))
		}
	}

	open fun setDateStart(newDateStart: LocalDate) {
		dateStart = newDateStart
		// dayCount is kept, so only the position moves.
		interval = buildInterval(newDateStart, dayCount)
	}
}
