package calendar.interval

import app.model.DayRepeatMode
import org.joda.time.Days
import org.joda.time.LocalDate

/**
 * Represents a [DayRangeInterval] that moves by steps of [dayCount] days (for instance, two weeks)
 */
class CyclicDayInterval(dateStart: LocalDate, days: Int, eventsSelectable: Boolean, eventsPlacement: DayRepeatMode) : DayRangeInterval(dateStart, days, eventsSelectable, eventsPlacement) {

	/**
	 * Creates new instances of [CyclicDayInterval].
	 */
	companion object Factory {
		private var defaultDays = 14

		/**
		 * Recovers an appropriate date start for a cyclic interval
		 *
		 * @param dateRelativeStart A start of a period that changes every [days] days
		 * @param dateToRecoverStart The date that has been selected (considered modulo [days]) to be displayed in a [CyclicDayInterval].
		 * @param days The number of days of the cyclic interval
		 */
		fun recoverStartDate(dateRelativeStart: LocalDate, dateToRecoverStart: LocalDate, days: Int): LocalDate {
			if (days < 1) {
				throw IllegalArgumentException("The number of days can't be < 1")
			}
			// The start must not be after the date, so the day count below is non-negative.
			if (dateRelativeStart.isAfter(dateToRecoverStart)) {
				throw IllegalArgumentException("The dateRelativeStart is after dateToRecoverStart")
			}

			// The result is the latest date that is a whole number of cycles after
			// dateRelativeStart and not after dateToRecoverStart. For example, start Jan 1, date
			// Jan 20, 14 days: 19 % 14 = 5, giving Jan 15.
			return dateToRecoverStart.minusDays(Days.daysBetween(dateRelativeStart, dateToRecoverStart).days % days)
		}

		/**
		 * Factory method to create a new instance, that will start at [startDate] (or a date that is a multiple of [days] days after [startDate]),
		 * from a [customDate].
		 *
		 * @param startDate The start of a period that changes every [days] days
		 * @param customDate The date that will be considered modulo [days]. It will be close to the result date
		 */
		fun createWithStart(
			startDate: LocalDate,
			customDate: LocalDate,
			eventsSelectable: Boolean,
			days: Int,
			eventsPlacement: DayRepeatMode
		): CyclicDayInterval {
			if (days < 1) {
				throw IllegalArgumentException("The number of days can't be < 1")
			}
			if (startDate.isAfter(customDate)) {
				throw IllegalArgumentException("The startDate is after the custom date")
			}

			// This uses the same step-back as recoverStartDate.
			return CyclicDayInterval(
				customDate.minusDays(Days.daysBetween(startDate, customDate).days % days),
				days, eventsSelectable, eventsPlacement
			)
		}

		/**
		 * Factory method to create a new instance, that will start at [startDate] (or a date that is a multiple of [days] days after [startDate]).
		 *
		 * @param startDate The start of a period that changes every [days] days
		 */
		fun createFromNow(
			startDate: LocalDate,
			eventsSelectable: Boolean,
			days: Int,
			eventsPlacement: DayRepeatMode
		): CyclicDayInterval {
			// The result depends on the device's current date.
			return createWithStart(startDate, LocalDate.now(), eventsSelectable, days, eventsPlacement)
		}
	}

	override val isSelectable: Boolean = false

	override fun setDateStart(newDateStart: LocalDate) {
		val now = LocalDate.now()
		// newDateStart is used only as the cycle anchor. The real start is the cycle containing
		// today. This throws if newDateStart is after today.
		super.setDateStart(recoverStartDate(newDateStart, now, dayCount))
	}
}
