/*
 * Splits incoming business events between two WorkSummary2 instances by their paid flag and
 * presents the pair as one summary. handleEvent is the entry point, and every summary property is
 * then read by adding the paid half to the unpaid half, recomputed on each access with nothing
 * cached. Day sets are united and keyed maps are merged per key, so the combined view holds each
 * date or type once. getPaidWork and getUnpaidWork expose the halves themselves as live objects,
 * not copies.
 */
package app.payroll

import app.event.BusinessEvent
import app.events4.BusinessEvent.BusinessEventType as WorkBankType
import app.menu.options.ToggleOptions
import app.payroll.report.AbstractEventVisitor
import app.payroll.report.PaidWorkSummary
import app.util.mergeSum
import org.joda.time.LocalDate

/**
 * Combine paid and unpaid work
 * */
class CombinedWorkSummary(enabled: Boolean) :
    AbstractEventVisitor(),
    PaidWorkSummary,
    LeaveSummary {

    companion object {
        /**
         * A single shared disabled instance: because it is disabled, work bank events sent to it
         * leave its bank maps and totals untouched, and getEmpty returns this same object on every
         * call.
         */
        private val EMPTY: PaidWorkSummary = CombinedWorkSummary(false)

        fun getEmpty(): PaidWorkSummary {

            return EMPTY
        }
    }

    /**
     * Both halves get the same enabled flag, so a disabled combined summary turns off work bank
     * counting in each half.
     */
    private val paidSummary = WorkSummary2(enabled)
    private val unpaidSummary = WorkSummary2(enabled)


    override fun handleEvent(businessEvent: BusinessEvent) {
        routeByPaidState(businessEvent)
    }

    /**
     * The event's applyTo is given only the half chosen by isPaid, so a sum over the two halves
     * does not take the same event from both.
     */
    private fun routeByPaidState(b: BusinessEvent) {
        // route to paid or unpaid
        b.applyTo(
            if (b.isPaid) {
                paidSummary
            } else {
                unpaidSummary
            },
        )
    }


    /**
     * *************************
     * Pause Calculation Methods
     * *************************
     * */

    override val pauseUnpaidDurationMills: Long
        get() = paidSummary.pauseUnpaidDurationMills +
                unpaidSummary.pauseUnpaidDurationMills


    override val pausePaidDurationMills: Long
        get() = paidSummary.pausePaidDurationMills +
                unpaidSummary.pausePaidDurationMills


    /**
     * Both halves need the same toggles, or the paid and unpaid durations would exclude different
     * pauses. Without this call, each half falls back to ToggleOptions.default.
     */
    fun setPauseConfig(c: ToggleOptions) {
        paidSummary.setPauseConfig(c)
        unpaidSummary.setPauseConfig(c)
    }


    override val pausePaidEarning: Float
        get() = paidSummary.pausePaidEarning +
                unpaidSummary.pausePaidEarning

    /**
     * *******************
     * Days summaries
     * *******************
     * */
    override val days: Set<LocalDate>
        get() {
            // A date worked in both halves appears once: paid days A and B with unpaid days B and
            // C give A, B and C.
            return paidSummary.days.union(unpaidSummary.days)
        }

    /**
     * ****************************
     * Pure Work Hours Calculations
     * ****************************
     * */

    override val durationMillsWithoutUnpaidPause: Long
        get() = paidSummary.durationMillsWithoutUnpaidPause +
                unpaidSummary.durationMillsWithoutUnpaidPause

    /**
     * Each hour category is the sum of the halves; for example, 4 h of normal hours in the paid
     * half plus 2 h in the unpaid half read as 21,600,000 ms.
     */
    override val normalHoursDurationMills: Long
        get() = paidSummary.normalHoursDurationMills +
                unpaidSummary.normalHoursDurationMills

    override val overtimeHoursDurationMills: Long
        get() = paidSummary.overtimeHoursDurationMills +
                unpaidSummary.overtimeHoursDurationMills

    override val extraHoursDurationMills: Long
        get() = paidSummary.extraHoursDurationMills +
                unpaidSummary.extraHoursDurationMills

    override val earlyEntryHoursDurationMills: Long
        get() = paidSummary.earlyEntryHoursDurationMills +
                unpaidSummary.earlyEntryHoursDurationMills

    override val normalHoursEarning: Float
        get() = paidSummary.normalHoursEarning +
                unpaidSummary.normalHoursEarning

    override val overtimeHoursEarning: Float
        get() = paidSummary.overtimeHoursEarning +
                unpaidSummary.overtimeHoursEarning

    override val extraHoursEarning: Float
        get() = paidSummary.extraHoursEarning +
                unpaidSummary.extraHoursEarning

    override val earlyEntryHoursEarning: Float
        get() = paidSummary.earlyEntryHoursEarning +
                unpaidSummary.earlyEntryHoursEarning

    /**
     * *****
     * Bonus
     * *****
     * */

    override val bonus: Float
        get() = paidSummary.bonus + unpaidSummary.bonus

    /**
     * Each half lowers expense by absolute values from zero, so this sum comes out negative or
     * zero.
     */
    override val expense: Float
        get() = paidSummary.expense + unpaidSummary.expense


    /**
     * ***************
     * Pause Summaries
     * ***************
     * */

    override val totalPauseDurationMills: Long
        get() = paidSummary.totalPauseDurationMills +
                unpaidSummary.totalPauseDurationMills

    /**
     * ********
     * Absences
     * ********
     * */

    override val workAbsenceDuration: Long
        get() = paidSummary.workAbsenceDuration +
                unpaidSummary.workAbsenceDuration

    override val workAbsenceEarning: Float
        get() = paidSummary.workAbsenceEarning +
                unpaidSummary.workAbsenceEarning

    /**
     * *************************
     * Core accumulated Working
     * value
     * *************************
     * */

    override val workDurationMills: Long
        get() = paidSummary.workDurationMills +
                unpaidSummary.workDurationMills

    override val workEarning: Float
        get() = paidSummary.workEarning +
                unpaidSummary.workEarning

    /**
     * ********************
     * Travel Summary's
     * ********************
     * */

    override val travelDurationMills: Long
        get() = paidSummary.travelDurationMills +
                unpaidSummary.travelDurationMills

    override val travelEarning: Float
        get() = paidSummary.travelEarning +
                unpaidSummary.travelEarning

    override val travelDistance: Float
        get() = paidSummary.travelDistance +
                unpaidSummary.travelDistance

    /**
     * Returns the live half, so events routed later still show in an object obtained earlier.
     */
    override fun getPaidWork(): PayrollPeriod = paidSummary

    override fun getUnpaidWork(): PayrollPeriod = unpaidSummary

    /***********
     * Work Bank
     * *********
     * */

    /**
     * Per type, the two halves are summed, as they are for totalWorkBankMills.
     */
    override val workBankMills: Map<WorkBankType, Long>
        get() {
            // Keys from both halves are joined and a missing key counts as zero: paid {AddToBank:
            // 100} with unpaid {AddToBank: 50, SubFromBank: 30} gives {AddToBank: 150,
            // SubFromBank: 30}, paid keys first, built fresh on each read.
            return (paidSummary.workBankMills.keys + unpaidSummary.workBankMills.keys).associateWith {
                (paidSummary.workBankMills[it] ?: 0L) + (unpaidSummary.workBankMills[it] ?: 0L)
            }
        }
    override val workBankEarnings: Map<WorkBankType, Float>
        get() {
            return (paidSummary.workBankEarnings.keys + unpaidSummary.workBankEarnings.keys).associateWith {
                (paidSummary.workBankEarnings[it] ?: 0F) + (unpaidSummary.workBankEarnings[it] ?: 0F)
            }
        }

    override val totalWorkBankMills: Long
        get() {
            // Each half already nets SubFromBank against AddToBank, so adding the halves gives the
            // net balance across paid and unpaid work.
            return paidSummary.totalWorkBankMills + unpaidSummary.totalWorkBankMills
        }

    override val totalWorkBankEarnings: Float
        get() {
            return paidSummary.totalWorkBankEarnings + unpaidSummary.totalWorkBankEarnings
        }

    override val totalWorkDurationMills: Long
        get() {
            // Sum of both halves' shared totals, which hold work bank, work absence and travel
            // time as well as worked intervals less their excluded pause.
            return paidSummary.totalWorkDurationMills + unpaidSummary.totalWorkDurationMills
        }

    override val totalWorkEarning: Float
        get() {
            return paidSummary.totalWorkEarning + unpaidSummary.totalWorkEarning
        }

    /**
     * ****
     * Leave
     * *****
     * */

    override val holidayDaysCount: Int
        get() = paidSummary.holidayDaysCount + unpaidSummary.holidayDaysCount

    /**
     * Leave counts and amounts are summed per half, so a sick-leave count of 3 days in the paid
     * half and 2 in the unpaid half reads as 5.
     */
    override val sickLeaveDaysCount: Int
        get() = paidSummary.sickLeaveDaysCount + unpaidSummary.sickLeaveDaysCount

    override val holidayPaidDuration: Long
        get() = paidSummary.holidayPaidDuration + unpaidSummary.holidayPaidDuration

    override val sickLeavePaidDuration: Long
        get() = paidSummary.sickLeavePaidDuration + unpaidSummary.sickLeavePaidDuration

    override val holidayPaidEarning: Float
        get() = paidSummary.holidayPaidEarning + unpaidSummary.holidayPaidEarning

    override val sickLeavePaidEarning: Float
        get() = paidSummary.sickLeavePaidEarning + unpaidSummary.sickLeavePaidEarning

    /**
     * *********
     * Summaries
     * *********
     * */
    override val bonusCategories: Map<String, Double>
        get() {
            // Passes both halves' category maps to mergeSum again on every read, so the result
            // reflects events routed since the last read.
            return mergeSum(
                paidSummary.bonusCategories,
                unpaidSummary.bonusCategories,
            )
        }

    override val expenseCategories: Map<String, Double>
        get() {
            return mergeSum(
                paidSummary.expenseCategories,
                unpaidSummary.expenseCategories,
            )
        }
}
