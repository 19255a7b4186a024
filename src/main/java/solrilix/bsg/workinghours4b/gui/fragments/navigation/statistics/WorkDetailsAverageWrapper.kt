/*
 * Turns a payroll period into a per-unit average by dividing each numeric figure of the wrapped
 * period by amount every time it is read, so nothing is cached and changes to amount or to the
 * wrapped period show up at once. Long and Int figures use integer division and drop the
 * remainder, while Float figures keep fractions. The work bank maps keyed by event type and the
 * set of days are passed through undivided, and the Duration properties fall back to the interface
 * defaults.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics

import app.events4.BusinessEvent
import app.payroll.PayrollPeriod
import app.util.divideValues

import org.joda.time.Duration
import org.joda.time.LocalDate

/**
 * Exposes the values of [workDetails] divided by [amount]; the Duration
 * values come from the interface's default implementations.
 */
open class WorkDetailsAverageWrapper(private val workDetails: PayrollPeriod, amount: Int): PayrollPeriod {

    /**
     * The setter rejects values below 1 on later assignments only; the initializer stores the
     * constructor argument directly. With 0, the Long and Int getters throw ArithmeticException
     * and the Float ones give infinity or NaN.
     */
    var amount: Int = amount
        set(value) {
            if(value < 1) throw IllegalArgumentException("The amount should be bigger then 0")
            field = value
        }

    /**
     * Float division keeps the fraction: 15 over 4 gives 3.75.
     */
    override val travelDistance: Float
        get() = workDetails.travelDistance / amount

    /**
     * Integer division truncates: 10_000_001 ms over 2 gives 5_000_000 ms.
     */
    override val earlyEntryHoursDurationMills: Long
        get() = workDetails.earlyEntryHoursDurationMills / amount

    /**
     * Like every Duration override here, this returns the interface default unchanged and does no
     * division of its own.
     */
    override val earlyEntryHoursDuration: Duration
        get() = super.earlyEntryHoursDuration

    override val normalHoursDurationMills: Long
        get() = workDetails.normalHoursDurationMills / amount

    override val normalHoursDuration: Duration
        get() = super.normalHoursDuration

    override val extraHoursDurationMills: Long
        get() = workDetails.extraHoursDurationMills / amount

    override val extraHoursDuration: Duration
        get() = super.extraHoursDuration

    override val overtimeHoursDurationMills: Long
        get() = workDetails.overtimeHoursDurationMills / amount

    override val overtimeHoursDuration: Duration
        get() = super.overtimeHoursDuration

    override val travelEarning: Float
        get() = workDetails.travelEarning / amount

    override val bonus: Float
        get() = workDetails.bonus / amount

    override val expense: Float
        get() = workDetails.expense / amount

    override val normalHoursEarning: Float
        get() = workDetails.normalHoursEarning / amount

    override val extraHoursEarning: Float
        get() = workDetails.extraHoursEarning / amount

    override val travelDurationMills: Long
        get() = workDetails.travelDurationMills / amount

    override val travelDuration: Duration
        get() = super.travelDuration

    override val earlyEntryHoursEarning: Float
        get() = workDetails.earlyEntryHoursEarning / amount

    override val overtimeHoursEarning: Float
        get() = workDetails.overtimeHoursEarning / amount

    override val totalWorkEarning: Float
        get() = workDetails.totalWorkEarning / amount

    override val totalWorkDurationMills: Long
        get() = workDetails.totalWorkDurationMills / amount

    override val totalWorkDuration: Duration
        get() = super.totalWorkDuration

    override val totalPauseDurationMills: Long
        get() = workDetails.totalPauseDurationMills / amount

    override val totalWorkBankEarnings: Float
        get() = workDetails.totalWorkBankEarnings / amount

    override val totalWorkBankMills: Long
        get() = workDetails.totalWorkBankMills / amount

    override val sickLeavePaidEarning: Float
        get() = workDetails.sickLeavePaidEarning / amount

    /**
     * Day counts are Int and truncate too: 5 sick days over 2 gives 2, and 1 day over 3 gives 0.
     */
    override val sickLeaveDaysCount: Int
        get() = workDetails.sickLeaveDaysCount / amount

    override val sickLeavePaidDuration: Long
        get() = workDetails.sickLeavePaidDuration / amount

    override val holidayPaidDuration: Long
        get() = workDetails.holidayPaidDuration / amount

    override val holidayPaidEarning: Float
        get() = workDetails.holidayPaidEarning / amount

    override val holidayDaysCount: Int
        get() = workDetails.holidayDaysCount / amount

    override val workAbsenceDuration: Long
        get() = workDetails.workAbsenceDuration / amount

    override val workAbsenceEarning: Float
        get() = workDetails.workAbsenceEarning / amount

    override val expenseCategories: Map<String, Double>
        get() {
            // The category map and amount are handed to divideValues, which builds the map
            // returned here.
            return workDetails.expenseCategories.divideValues(amount)
        }

    override val bonusCategories: Map<String, Double>
        get() {
            return workDetails.bonusCategories.divideValues(amount)
        }

    /**
     * Returned as is, not divided by amount, unlike the work bank totals above.
     */
    override val workBankEarnings: Map<BusinessEvent.BusinessEventType, Float>
        get() = workDetails.workBankEarnings

    override val workBankMills: Map<BusinessEvent.BusinessEventType, Long>
        get() = workDetails.workBankMills

    override val pauseUnpaidDurationMills: Long
        get() = workDetails.pauseUnpaidDurationMills / amount

    override val pauseUnpaidDuration: Duration
        get() = super.pauseUnpaidDuration

    override val pausePaidDurationMills: Long
        get() = workDetails.pausePaidDurationMills / amount

    override val pausePaidDuration: Duration
        get() = super.pausePaidDuration

    override val pausePaidEarning: Float
        get() = workDetails.pausePaidEarning / amount

    override val durationMillsWithoutUnpaidPause: Long
        get() = workDetails.durationMillsWithoutUnpaidPause / amount

    /**
     * Not part of the interface; wraps the averaged millis, so 7_200_000 over 3 gives 2_400_000
     * ms, which is 40 minutes.
     */
    val durationWithoutUnpaidPause: Duration
        get() = Duration(durationMillsWithoutUnpaidPause)

    override val workDurationMills: Long
        get() = workDetails.workDurationMills / amount

    override val workEarning: Float
        get() = workDetails.workEarning / amount

    /**
     * The same day set as the wrapped period; averaging does not change which days are covered.
     */
    override val days: Set<LocalDate>
        get() = workDetails.days

    override val workDuration: Duration
        get() = super.workDuration

    /**
     * These totals also come from the interface defaults rather than from workDetails directly.
     */
    override val totalHolidayPaidDuration: Long
        get() = super.totalHolidayPaidDuration

    override val totalHolidayEarning: Float
        get() = super.totalHolidayEarning

    override val totalHolidayDaysCount: Int
        get() = super.totalHolidayDaysCount

    override val totalPauseDuration: Duration
        get() = super.totalPauseDuration

    /**
     * Forwards both flags to the interface default unchanged.
     */
    override fun getExtraDuration(excludeEarlyHours: Boolean, includeOvertimeHours: Boolean): Duration {
        return super.getExtraDuration(excludeEarlyHours, includeOvertimeHours)
    }
}
