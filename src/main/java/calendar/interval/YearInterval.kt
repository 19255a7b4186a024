package calendar.interval

import android.content.Context
import app.R
import app.model.DayRepeatMode
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval

/**
 * Represents a whole calendar year
 *
 * @param year The number of the year, like 2018
 */
class YearInterval(year: Int, eventsSelectable: Boolean, eventsPlacement: DayRepeatMode, private val context: Context) :
	EventInterval(yearInterval(year), eventsSelectable, eventsPlacement) {
	companion object {
		fun yearInterval(year: Int): ReadableInterval {
			// Year 2018 gives 2018-01-01 00:00 to 2018-12-31 23:59:59.999, at start of day in the
			// default time zone.
			return Interval(LocalDate(year, 1, 1).toDateTimeAtStartOfDay(), LocalDate(year + 1, 1, 1).toDateTimeAtStartOfDay().minusMillis(1))
		}
	}

	override val isSelectable: Boolean = false

	override val title: String
		get() {
			// The title is the localized year label, a space, then the number.
			return context.getString(R.string.date_year) + " " + year
		}
	/** The year that is represented by this [YearInterval] */
	var year = year
		/**
		 * The year never changes after construction, so the interval never needs rebuilding.
		 */
		private set
}
