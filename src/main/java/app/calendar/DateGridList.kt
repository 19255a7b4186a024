/*
 * Holds the dates shown in a month grid as a list of LocalDates, filled from a CalendarModel at
 * construction or later through fill. The overridden list methods forward to ArrayList's own
 * versions through named helpers, so lookup, removal and size behave as in ArrayList.
 */
package app.calendar

import calendar2.CalendarModel
import org.joda.time.LocalDate

class DateGridList(calendarModel: CalendarModel? = null): ArrayList<LocalDate>() {
	init {
		calendarModel?.let { fill(it) }
	}
	
	override fun contains(element: LocalDate) = containsDate(element)
	fun containsDate(localDate: LocalDate) = super.contains(localDate)
	override fun indexOf(element: LocalDate) = indexOfDate(element)
	fun indexOfDate(localDate: LocalDate) = super.indexOf(localDate)
	override fun lastIndexOf(element: LocalDate): Int = lastIndexOfDate(element)
	fun lastIndexOfDate(localDate: LocalDate) = super.lastIndexOf(localDate)
	override fun remove(localDate: LocalDate) = removeDate(localDate)
	fun removeDate(localDate: LocalDate) = super.remove(localDate)
	override val size: Int get() = rawSize()
	fun rawSize() = super.size
	fun weekCount() = size / 7
	
	/**
	 * Clears the list, then adds 35 consecutive days from leadingDate, plus 7 more when
	 * trailingDays is below 7. That gives 35 or 42 dates, so weekCount returns 5 or 6.
	 */
	fun fill(interval: CalendarModel) {
		clear()
		
		val rows = 5
		val columns = 7
		val totalDays = rows * columns
		
		var currentDate = interval.leadingDate
		repeat(totalDays) {
			add(currentDate)
			currentDate = currentDate.plusDays(1)
		}
		// a sixth week is appended when fewer than seven trailing days are reported
		if(interval.trailingDays < 7) repeat(7) {
			add(currentDate)
			currentDate = currentDate.plusDays(1)
		}
	}
}
