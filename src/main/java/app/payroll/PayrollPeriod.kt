/*
 * Implementations supply the raw figures of a pay period, with durations as Long milliseconds and
 * earnings as Float, and the default getters derive Duration views and totals from them through
 * PayrollPeriodHelper. Totals read other getters rather than stored values, so overriding one
 * getter, such as extraHoursDurationMills, changes every total built on it. Leave totals are
 * passed on to LeaveSummary.LeaveSummaryHelper, and the work total also reads totalWorkBankMills,
 * which comes from WorkSummary.
 */
package app.payroll

import org.joda.time.Duration
import org.joda.time.LocalDate

/**
 * Helpers derive period totals from these getters. Each total covers only the components named in
 * its own sum.
 */
interface PayrollPeriod : WorkSummary, LeaveSummary {
    val durationMillsWithoutUnpaidPause: Long
        get() = PayrollPeriodHelper.getPaidDurationMills(this)

    /**
     * Added as is to workEarning by getTotalEarning, together with expense.
     */
    val bonus: Float

    val expense: Float

    /**
     * By default this is early entry plus overtime earnings, e.g. 12.5 + 20 gives 32.5.
     * getTotalEarning adds this value, so with the default those earnings reach workEarning.
     */
    val extraHoursEarning: Float
        get() = PayrollPeriodHelper.getEarlyAndOvertimeEarning(this)

    val earlyEntryHoursEarning: Float

    val earlyEntryHoursDuration: Duration
        get() = PayrollPeriodHelper.asEarlyEntryDuration(this)

    val extraHoursDuration: Duration
        get() = PayrollPeriodHelper.asExtraHoursDuration(this)

    /**
     * Raw early entry milliseconds; earlyEntryHoursDuration, extraHoursDurationMills and
     * durationMillsWithoutUnpaidPause are all built from it.
     */
    val earlyEntryHoursDurationMills: Long

    /**
     * By default this is early entry plus overtime, e.g. 3600000 + 7200000 gives 10800000 ms.
     * workDurationMills and extraHoursDuration both read this getter.
     */
    val extraHoursDurationMills: Long
        get() = PayrollPeriodHelper.getEarlyAndOvertimeMills(this)

    val days: Set<LocalDate>

    val normalHoursEarning: Float

    val normalHoursDurationMills: Long

    val normalHoursDuration: Duration
        get() = PayrollPeriodHelper.asNormalHoursDuration(this)

    val overtimeHoursEarning: Float

    val overtimeHoursDuration: Duration
        get() = PayrollPeriodHelper.asOvertimeHoursDuration(this)

    /**
     * Raw overtime milliseconds, read by the same three totals as early entry and by
     * overtimeHoursDuration.
     */
    val overtimeHoursDurationMills: Long

    val pausePaidEarning: Float

    val pausePaidDurationMills: Long

    val pausePaidDuration: Duration
        get() = PayrollPeriodHelper.asPausePaidDuration(this)

    /**
     * Counted only in the pause totals, never in durationMillsWithoutUnpaidPause or
     * workDurationMills.
     */
    val pauseUnpaidDurationMills: Long

    val pauseUnpaidDuration: Duration
        get() = PayrollPeriodHelper.asPauseUnpaidDuration(this)

    /**
     * Paid plus unpaid pause, e.g. 1800000 + 900000 gives 2700000 ms.
     */
    val totalPauseDurationMills: Long
        get() = PayrollPeriodHelper.getPauseDurationMills(this)

    /**
     * Normal hours plus extraHoursDurationMills plus the work bank. With the default extra hours,
     * 7 h normal, 1 h early entry, 1 h overtime and no work bank give 9 h.
     */
    val workDurationMills: Long
        get() = PayrollPeriodHelper.getWorkTimeMills(this)

    val workEarning: Float
        get() = PayrollPeriodHelper.getTotalEarning(this)

    val workDuration: Duration
        get() = PayrollPeriodHelper.asWorkDuration(this)

    val totalPauseDuration: Duration
        get() = PayrollPeriodHelper.asTotalPauseDuration(this)

    /**
     * Holiday plus sick leave days, e.g. 3 + 2 gives 5; the two totals below sum the same two
     * kinds.
     */
    val totalHolidayDaysCount: Int
        get() = PayrollPeriodHelper.getLeaveDays(this)

    val totalHolidayEarning: Float
        get() = PayrollPeriodHelper.getLeavePaidEarningTotal(this)

    val totalHolidayPaidDuration: Long
        get() = PayrollPeriodHelper.getLeavePaidDurationTotal(this)

    /**
     * excludeEarlyHours is passed as earlyEntryHours and includeOvertimeHours as extraHours, so
     * (true, false) gives the early entry duration and (false, true) gives overtime.
     */
    fun getExtraDuration(excludeEarlyHours: Boolean, includeOvertimeHours: Boolean): Duration =
        PayrollPeriodHelper.selectHoursDuration(this, excludeEarlyHours, includeOvertimeHours)

    object PayrollPeriodHelper {
        /**
         * Early entry, normal, paid pause and overtime are summed; extra hours, unpaid pause,
         * travel and leave are not. For example, 1h + 7h + 0.5h + 1h gives 34200000 ms.
         */
        @JvmStatic
        fun getPaidDurationMills(p: PayrollPeriod): Long {
            return p.earlyEntryHoursDurationMills +
                    p.normalHoursDurationMills +
                    p.pausePaidDurationMills +
                    p.overtimeHoursDurationMills
        }
        @JvmStatic
        fun asEarlyEntryDuration(p: PayrollPeriod): Duration {
            return Duration(p.earlyEntryHoursDurationMills)
        }
        @JvmStatic
        fun selectHoursDuration(p: PayrollPeriod,
                                earlyEntryHours: Boolean, extraHours: Boolean): Duration {
            // Both flags select extra hours and earlyEntryHours alone selects early entry. Any
            // other case returns overtime, including extraHours alone.
            return if (earlyEntryHours && extraHours) {
                // This is the extraHoursDuration getter, which by default covers early entry and
                // overtime together.
                p.extraHoursDuration
            } else if (earlyEntryHours) {
                p.earlyEntryHoursDuration
            } else {
                p.overtimeHoursDuration
            }
        }
        @JvmStatic
        fun asExtraHoursDuration(p: PayrollPeriod): Duration {
            return Duration(p.extraHoursDurationMills)
        }
        // This is the default for extraHoursDurationMills; an implementation that overrides that
        // getter no longer goes through here.
        @JvmStatic
        fun getEarlyAndOvertimeMills(p: PayrollPeriod): Long {
            // Extra hours are not included.
            return p.earlyEntryHoursDurationMills +
                    p.overtimeHoursDurationMills
        }
        @JvmStatic
        fun getEarlyAndOvertimeEarning(p: PayrollPeriod): Float {
            return p.earlyEntryHoursEarning +
                    p.overtimeHoursEarning
        }
        @JvmStatic
        fun asNormalHoursDuration(p: PayrollPeriod): Duration {
            return Duration(p.normalHoursDurationMills)
        }
        @JvmStatic
        fun asOvertimeHoursDuration(p: PayrollPeriod): Duration {
            return Duration(p.overtimeHoursDurationMills)
        }
        @JvmStatic
        fun asPausePaidDuration(p: PayrollPeriod): Duration {
            return Duration(p.pausePaidDurationMills)
        }
        @JvmStatic
        fun asPauseUnpaidDuration(p: PayrollPeriod): Duration {
            return Duration(p.pauseUnpaidDurationMills)
        }
        @JvmStatic
        fun getLeaveDays(t: PayrollPeriod): Int {
            return LeaveSummary.LeaveSummaryHelper.getLeaveDaysCount(t)
        }
        @JvmStatic
        fun getLeavePaidEarningTotal(t: PayrollPeriod): Float {
            return LeaveSummary.LeaveSummaryHelper.getLeavePaidEarning(t)
        }
        @JvmStatic
        fun getLeavePaidDurationTotal(t: PayrollPeriod): Long {
            return LeaveSummary.LeaveSummaryHelper.getLeavePaidDuration(t)
        }
        @JvmStatic
        fun asTotalPauseDuration(p: PayrollPeriod): Duration {
            return Duration(p.totalPauseDurationMills)
        }
        /**
         * Built from the paid and unpaid parts rather than from getTotalPauseDurationMills.
         */
        @JvmStatic
        fun getPauseDurationMills(p: PayrollPeriod): Long {
            return p.pausePaidDurationMills + p.pauseUnpaidDurationMills
        }
        // No default getter of this interface calls this; it forwards to
        // WorkSummary.WorkSummaryHelper, as asTravelDuration does.
        @JvmStatic
        fun asTotalWorkDuration(p: PayrollPeriod): Duration {
            return WorkSummary.WorkSummaryHelper.asTotalWorkDuration(p)
        }
        @JvmStatic
        fun asTravelDuration(p: PayrollPeriod): Duration {
            return WorkSummary.WorkSummaryHelper.asTravelDuration(p)
        }
        @JvmStatic
        fun asWorkDuration(p: PayrollPeriod): Duration {
            return Duration(p.workDurationMills)
        }
        @JvmStatic
        fun getWorkTimeMills(p: PayrollPeriod): Long {
            // Early entry, overtime and pauses are left out of this sum.
            return p.normalHoursDurationMills +
                        p.extraHoursDurationMills +
                        p.totalWorkBankMills
        }
        // Normal, extra, bonus and expense. With the default extraHoursEarning, 80 + 32.5 + 10 + 5
        // gives 127.5 in float.
        @JvmStatic
        fun getTotalEarning(p: PayrollPeriod): Float {
            // Early entry, overtime, leave, travel and work bank earnings are not included. The
            // sum is in float.
            return p.normalHoursEarning +
                    p.extraHoursEarning +
                    p.bonus +
                    p.expense
        }
    }

}
