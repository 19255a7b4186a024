package calendar

import app.calendar.DateFormatters
import app.model.DayRepeatMode
import org.joda.time.ReadableInterval

/**
 * The span of time a view shows events for. Subclasses move it by assigning interval. repeatMode
 * says on which days an event that spans several days is placed.
 */
open class BaseInterval(interval: ReadableInterval, selectable: Boolean, val repeatMode: DayRepeatMode) {

	var interval: ReadableInterval = interval

	open val isSelectable: Boolean = selectable

	/**
	 * The first and last day, e.g. "01/03/2024 - 31/03/2024".
	 */
	open val title: String
		get() = interval.start.toString(DateFormatters.fullDateFormatter) + " - " +
			interval.end.toString(DateFormatters.fullDateFormatter)
}
