/*
 * Checks how the calendar interval types turn a date into a span: cyclic spans from a start date
 * and a length in days, Monday weeks cut at the month end in week mode, months and years. The
 * cycle, week and year spans end one millisecond before the next span starts, while the month's
 * end is the next month's first instant.
 */
package calendar.interval

import app.model.DayRepeatMode
import app.model.WeekDay
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CalendarIntervalsTest {
	private val placement = DayRepeatMode.EVERY_DAY_TOUCHED

	@Test
	fun cyclicIntervalStartsAtTheCycleHoldingTheDate() {
		val start = LocalDate(2026, 1, 1)
		// 14-day cycles from 1 January start on the 1st, 15th and 29th. 20 January is 19 days in,
		// and 19 / 14 gives one whole cycle, so the answer is the 15th. 29 January is 28 days in,
		// exactly two cycles, so a boundary day starts its own cycle.
		assertEquals(LocalDate(2026, 1, 15), CyclicDayInterval.recoverStartDate(start, LocalDate(2026, 1, 20), 14))
		assertEquals(LocalDate(2026, 1, 29), CyclicDayInterval.recoverStartDate(start, LocalDate(2026, 1, 29), 14))
		// 3 February is 33 days in, two whole cycles, so the span runs from 29 January to one
		// millisecond before 12 February.
		val interval = CyclicDayInterval.createWithStart(start, LocalDate(2026, 2, 3), false, 14, placement).interval
		assertEquals(LocalDate(2026, 1, 29).toDateTimeAtStartOfDay(), interval.start)
		assertEquals(LocalDate(2026, 2, 12).toDateTimeAtStartOfDay().minusMillis(1), interval.end)
	}

	@Test
	fun cyclicIntervalRefusesNoDaysOrAStartAfterTheDate() {
		val start = LocalDate(2026, 1, 1)
		// A length of zero days and a start after the date each throw IllegalArgumentException.
		assertThrows { CyclicDayInterval.recoverStartDate(start, LocalDate(2026, 1, 20), 0) }
		assertThrows { CyclicDayInterval.recoverStartDate(LocalDate(2026, 2, 1), LocalDate(2026, 1, 20), 7) }
		assertThrows { CyclicDayInterval.createWithStart(LocalDate(2026, 2, 1), start, false, 7, placement) }
	}

	@Test
	fun weekIntervalClampsToTheMonthInWeekMode() {
		// Friday 30 January 2026: its Monday week runs from 26 January to 1 February.
		val date = LocalDate(2026, 1, 30)
		// The week of 26 January to 1 February is cut at the end of January, so its end is the
		// last millisecond of 31 January.
		val clamped = WeekInterval(date, WeekDay.MONDAY, true, false, placement)
		assertEquals(LocalDate(2026, 1, 26).toDateTimeAtStartOfDay(), clamped.interval.start)
		assertEquals(LocalDate(2026, 2, 1).toDateTimeAtStartOfDay().minusMillis(1), clamped.interval.end)
		// The span is measured on the whole week, not on the clamped one.
		assertTrue(clamped.spansTwoMonths)

		// Toggling returns false here, and the end then grows to the whole week, the last
		// millisecond of 1 February.
		assertFalse(clamped.toggleWeekMode())
		assertEquals(LocalDate(2026, 2, 2).toDateTimeAtStartOfDay().minusMillis(1), clamped.interval.end)
		// The week of 14 January (12 to 18 January) lies within one month.
		assertFalse(WeekInterval(LocalDate(2026, 1, 14), WeekDay.MONDAY, false, false, placement).spansTwoMonths)
	}

	@Test
	fun monthIntervalFollowsItsMonth() {
		val interval = MonthInterval(YearMonth(2026, 2), false, placement)
		interval.month = YearMonth(2026, 3)
		assertEquals(LocalDate(2026, 3, 1).toDateTimeAtStartOfDay(), interval.interval.start)
		assertEquals(LocalDate(2026, 4, 1).toDateTimeAtStartOfDay(), interval.interval.end)
		assertEquals(LocalDate(2027, 1, 1).toDateTimeAtStartOfDay().minusMillis(1), YearInterval.yearInterval(2026).end)
	}

	/**
	 * Only IllegalArgumentException passes. Any other exception propagates, and no exception at
	 * all fails the test.
	 */
	private fun assertThrows(block: () -> Unit) {
		try {
			block()
		} catch (expected: IllegalArgumentException) {
			return
		}
		throw AssertionError("IllegalArgumentException expected")
	}
}
