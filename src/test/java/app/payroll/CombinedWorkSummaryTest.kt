package app.payroll

import app.absence.HolidayEvent
import app.contribute.FixedContribute
import app.event2.WorkingEvent
import app.events4.BusinessEvent
import app.events4.BusinessEvent.BusinessEventType
import app.events4.BusinessEventExtras
import app.events4.ContributeEvent
import app.events4.ContributeEvent.ContributeType
import app.interval.PaidInterval
import app.interval.PaidPartialInterval
import app.interval2.WorkingInterval
import app.payroll.report.acceptAll
import durations.DurationCost
import org.joda.time.DateTime
import org.joda.time.Interval
import org.junit.Assert.assertEquals
import org.junit.Test

class CombinedWorkSummaryTest {

    private fun at(day: Int, hour: Int, minute: Int = 0) = DateTime(2024, 3, day, hour, minute)

    @Test
    fun totalsOfPaidAndUnpaidEvents() {
        // Paid day: early entry 8:00 at 15/h, normal 9:00-17:00 at 10/h with a paid pause
        // 12:00-12:30 at 10/h, overtime to 18:30 at 20/h with an unpaid pause 17:30-18:00.
        val paidDay = WorkingEvent(
            WorkingInterval(
                PaidPartialInterval(at(4, 8), 15f),
                PaidInterval(at(4, 9), at(4, 17), 10f),
                PaidInterval(at(4, 12), at(4, 12, 30), 10f),
                PaidPartialInterval(at(4, 18, 30), 20f),
                PaidInterval(at(4, 17, 30), at(4, 18), 0f),
            ),
            paid = true,
        )
        // Unpaid day: normal 9:00-13:00 at 10/h with a bonus of 5.
        val unpaidDay = WorkingEvent(
            WorkingInterval(normalInterval = PaidInterval(at(5, 9), at(5, 13), 10f), bonus = FixedContribute(5f)),
            paid = false,
        )
        val extras = BusinessEventExtras()
        val bonus = ContributeEvent(Interval(at(4, 9), at(4, 10)), 30f, ContributeType.bonus, "refund", extras, true, null, null)
        val expense = ContributeEvent(Interval(at(5, 9), at(5, 10)), 12f, ContributeType.expense, "food", extras, false, null, null)
        val addToBank = BusinessEvent(Interval(at(5, 0), at(5, 23)), DurationCost(7_200_000L, 10f), BusinessEventType.AddToBank, null, false, null)
        val subFromBank = BusinessEvent(Interval(at(4, 0), at(4, 23)), DurationCost(3_600_000L, 10f), BusinessEventType.SubFromBank, null, true, null)
        // Holiday 6 to 8 March (the interval ends at the start of its last day), 8 h a day at 10.
        val holiday = HolidayEvent(null, Interval(at(6, 0), at(8, 0)), DurationCost(28_800_000L, 10f), HolidayEvent.HolidayType.Holiday, extras)

        val summary = CombinedWorkSummary(true)
        summary.acceptAll(listOf(paidDay, unpaidDay, bonus, expense, addToBank, subFromBank, holiday))

        // hours: early 1 h, normal 7.5 h + 4 h, overtime 1.5 h - 0.5 h pause, pauses 0.5 h each
        assertEquals(3_600_000L, summary.earlyEntryHoursDurationMills)
        assertEquals(41_400_000L, summary.normalHoursDurationMills)
        assertEquals(3_600_000L, summary.overtimeHoursDurationMills)
        assertEquals(1_800_000L, summary.pausePaidDurationMills)
        assertEquals(1_800_000L, summary.pauseUnpaidDurationMills)
        // 14.5 h of intervals less the unpaid pause
        assertEquals(50_400_000L, summary.durationMillsWithoutUnpaidPause)
        // earnings: 15 early, 75 + 40 normal, 20 overtime, 5 paid pause
        assertEquals(15f, summary.earlyEntryHoursEarning, 0.001f)
        assertEquals(115f, summary.normalHoursEarning, 0.001f)
        assertEquals(20f, summary.overtimeHoursEarning, 0.001f)
        assertEquals(5f, summary.pausePaidEarning, 0.001f)
        assertEquals(35f, summary.bonus, 0.001f)
        assertEquals(-12f, summary.expense, 0.001f)
        // leave: 3 days of 8 h at 10, earned but not worked
        assertEquals(3, summary.holidayDaysCount)
        assertEquals(86_400_000L, summary.holidayPaidDuration)
        assertEquals(240f, summary.holidayPaidEarning, 0.001f)
        // paid: 9.5 h + 1 h bank and 115 + 30 + 10; unpaid: 4 h + 2 h bank and 45 - 12 + 20 + 240
        assertEquals(37_800_000L, summary.paidWork.totalWorkDurationMills)
        assertEquals(155f, summary.paidWork.totalWorkEarning, 0.001f)
        assertEquals(21_600_000L, summary.unpaidWork.totalWorkDurationMills)
        assertEquals(293f, summary.unpaidWork.totalWorkEarning, 0.001f)
        assertEquals(59_400_000L, summary.totalWorkDurationMills)
        assertEquals(448f, summary.totalWorkEarning, 0.001f)
        assertEquals(75f / 115f, summary.paidNormalHoursPercent(), 0.0001f)
        // work bank: 1 h taken out, 2 h put in
        assertEquals(-3_600_000L, summary.totalWorkBankMills)
        assertEquals(-10f, summary.totalWorkBankEarnings, 0.001f)
        assertEquals(7_200_000L, summary.workBankMills[BusinessEventType.AddToBank])
        assertEquals(3_600_000L, summary.workBankMills[BusinessEventType.SubFromBank])
        assertEquals(2, summary.days.size)
    }

    @Test
    fun aResetSummaryCountsOnlyTheNextPeriodsBonusAndExpenseCategories() {
        val extras = BusinessEventExtras()
        // The List page's summary, reused month after month.
        val summary = WorkSummary2(true)
        summary.acceptAll(listOf(
            ContributeEvent(Interval(at(4, 9), at(4, 10)), 30f, ContributeType.bonus, "refund", extras, true, null, null),
            ContributeEvent(Interval(at(4, 9), at(4, 10)), 12f, ContributeType.expense, "food", extras, true, null, null),
        ))
        summary.reset()
        summary.acceptAll(listOf(ContributeEvent(Interval(at(5, 9), at(5, 10)), 20f, ContributeType.bonus, "refund", extras, true, null, null)))

        assertEquals(mapOf("refund" to 20.0), summary.bonusCategories)
        assertEquals(emptyMap<String, Double>(), summary.expenseCategories)
    }
}
