package calendar.interval

import app.calendar.WeekHelper
import app.model.DayRepeatMode
import app.model.WeekDay
import org.joda.time.LocalDate

class WeekInterval(date: LocalDate, private val startDayOfWeek: WeekDay, isWeekMode: Boolean, eventsSelectable: Boolean, eventsPlacement: DayRepeatMode) : EventInterval(
	WeekHelper.weekInterval(date, startDayOfWeek, isWeekMode), eventsSelectable, eventsPlacement
) {
	override val isSelectable: Boolean = false

	/** Whether the interval starts and ends in different months; computed once, on creation */
	var spansTwoMonths = false
		private set

	var date = date
		private set
	var isWeekMode = isWeekMode
		private set

	init {
		updateSpansTwoMonths()
	}

	private fun updateSpansTwoMonths() {
		// In week mode, the span is measured on the interval WeekHelper gives for false, not on
		// the current interval.
		val usedInterval = if (isWeekMode) {
			WeekHelper.weekInterval(date, startDayOfWeek, false)
		} else {
			interval
		}
		// Only the month numbers are compared.
		spansTwoMonths = usedInterval.start.monthOfYear != usedInterval.end.monthOfYear
	}

	/**
	 * Toggles the value of [isWeekMode] to its opposite value.
	 *
	 * @return the new value of [isWeekMode]
	 */
	fun toggleWeekMode(): Boolean {
		updateWeekMode(!isWeekMode)

		return isWeekMode
	}

	/**
	 * Sets the value of [isWeekMode]
	 */
	fun updateWeekMode(enableWeekMode: Boolean) {
		// Setting the same mode is a no-op, and spansTwoMonths is never recomputed here.
		if (this.isWeekMode != enableWeekMode) {
			this.isWeekMode = enableWeekMode
			// date and startDayOfWeek stay fixed. Only the mode changes the interval.
			interval = WeekHelper.weekInterval(date, startDayOfWeek, isWeekMode)
		}
	}
}
