/*
 * Tests of MonthInterval.filterEvents feeding CombinedWorkSummary. The events are a day shift of
 * 09:00–17:00 on 5 March 2024, a night shift of 22:00 on 31 March to 06:00 on 1 April, and a paid
 * leave from 30 March to 2 April. The totals, at 10 per hour, show which part of each event is
 * counted in March under each DayRepeatMode.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import app.absence.HolidayEvent
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.model.DayRepeatMode
import app.payroll.CombinedWorkSummary
import app.payroll.report.acceptAll
import calendar.interval.MonthInterval
import durations.DurationCost
import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The status page's month totals: a night shift crossing into the next month counts in March with
 * its March part when events touch every day, and whole when they sit on their start day.
 */
class IntervalFiltersTest {

    private val dayShift = WorkingEvent(
        WorkingInterval(normalInterval = PaidInterval(DateTime(2024, 3, 5, 9, 0), DateTime(2024, 3, 5, 17, 0), 10f)),
        paid = true,
    )
    /**
     * Only two of its eight hours, 22:00 to midnight, fall inside March.
     */
    private val nightShift = WorkingEvent(
        WorkingInterval(normalInterval = PaidInterval(DateTime(2024, 3, 31, 22, 0), DateTime(2024, 4, 1, 6, 0), 10f)),
        paid = true,
    )

    private fun marchTotals(placement: DayRepeatMode): CombinedWorkSummary {
        // The flag is true only for EVERY_DAY_TOUCHED, so START_DAY builds the month with it
        // false.
        val march = MonthInterval(YearMonth(2024, 3), placement == DayRepeatMode.EVERY_DAY_TOUCHED, placement)
        return CombinedWorkSummary(false).apply { acceptAll(march.filterEvents(listOf(dayShift, nightShift))) }
    }

    @Test
    fun everyDayTouchedCountsThePartInsideTheMonth() {
        val totals = marchTotals(DayRepeatMode.EVERY_DAY_TOUCHED)
        // Eight day-shift hours plus two March hours of the night shift make 10 h, and 10 h at 10
        // each gives the 100 below.
        assertEquals(10 * 3_600_000L, totals.normalHoursDurationMills)
        assertEquals(100f, totals.normalHoursEarning, 0.001f)
    }

    @Test
    fun startDayCountsTheWholeShiftInItsStartMonth() {
        val totals = marchTotals(DayRepeatMode.START_DAY)
        // Both shifts count whole, 8 + 8 = 16 h. April then receives neither shift, so the night
        // shift is never counted twice.
        assertEquals(16 * 3_600_000L, totals.normalHoursDurationMills)
        val april = MonthInterval(YearMonth(2024, 4), false, DayRepeatMode.START_DAY)
        assertEquals(emptyList<Any>(), april.filterEvents(listOf(dayShift, nightShift)))
    }

    @Test
    fun aLeaveRunningIntoTheNextMonthCountsOnlyItsDaysInTheMonth() {
        // Paid leave from Saturday 30 March to Tuesday 2 April, 8 hours at 10 a day.
        val leave = HolidayEvent("Easter", Interval(DateTime(2024, 3, 30, 0, 0), DateTime(2024, 4, 2, 0, 0)),
            DurationCost(8 * 3_600_000L, 10f), HolidayEvent.HolidayType.Holiday, BusinessEventExtras(0, ""), paid = true)
        val march = MonthInterval(YearMonth(2024, 3), true, DayRepeatMode.EVERY_DAY_TOUCHED)
        val totals = CombinedWorkSummary(false).apply { acceptAll(march.filterEvents(listOf(leave))) }
        // Only 30 and 31 March are inside the month: 2 days × 8 h = 16 h, and 16 × 10 = 160.
        assertEquals(2, totals.holidayDaysCount)
        assertEquals(16 * 3_600_000L, totals.holidayPaidDuration)
        assertEquals(160f, totals.holidayPaidEarning, 0.001f)
    }
}
