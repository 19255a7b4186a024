package calendar.interval

import app.calendar.DateFormatters
import app.model.DayRepeatMode
import org.joda.time.YearMonth
import app.text.StringUtils

/**
 * Describes a [EventInterval] that represents a specific month
 *
 * @param month The month of this interval
 */
class MonthInterval(month: YearMonth, eventsSelectable: Boolean, eventsPlacement: DayRepeatMode) : EventInterval(month.toInterval(), eventsSelectable, eventsPlacement) {
	override val isSelectable: Boolean = false

	/** The capitalized name of [month] */
	override val title: String
		get() = StringUtils.capitalize(month.toString(DateFormatters.instance.monthNameAltFormatter))

	/** The month represented by this interval */
	var month = month
		set(value) {
			// Assigning an equal month leaves the existing interval untouched.
			if (!field.isEqual(value)) {
				field = value
				// The interval always follows the month, so the title and the span stay
				// consistent.
				interval = value.toInterval()
			}
		}
}
