/*
 * Turns a list of per-slot work summaries, supplied by a subclass, into chart values for each
 * slot. The category toggles in StatisticsOptions decide which parts are summed. durations and
 * earnings run the two private summing helpers over detailsList directly. The payable variants
 * first split each summary into its paidWork and unpaidWork parts, then run the same helpers on
 * each part and return both lists together. Every returned list has exactly one entry per
 * detailsList entry, in the same order, so subclasses must fill detailsList before any of these
 * methods is called.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records

import app.menu.options.ToggleOptions
import app.payroll.PayrollPeriod
import app.payroll.report.PaidWorkSummary
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsOptions
import org.joda.time.Duration
import kotlin.math.abs

abstract class AbstractStatisticsRecord : StatisticsRecord {

    /**
     * Null by default; both subclasses override it with the value passed to their constructor.
     */
    override var totalOptions: ToggleOptions? = null

    /**
     * One summary per chart slot, where the list index is the slot; an empty summary marks a slot
     * with no events.
     */
    abstract val detailsList: List<PaidWorkSummary>

    /**
     * Adds up the millisecond fields of every enabled category for each entry. Pause counts both
     * paid and unpaid pause. The paid holiday, sick leave, bonus and expense toggles do not affect
     * durations.
     */
    private fun durationsFromDetails(
        from: List<PayrollPeriod>,
        options: StatisticsOptions
    ): List<Duration> {
        return from.mapTo(mutableListOf()) {
            var durMillis: Long = 0
            if (options.includeEarlyEntry) {
                durMillis += it.earlyEntryHoursDurationMills
            }
            if (options.includeNormalHours) {
                durMillis += it.normalHoursDurationMills
            }
            if (options.includeOvertime) {
                durMillis += it.overtimeHoursDurationMills
            }
            if (options.includePause) {
                durMillis += it.pausePaidDurationMills
                durMillis += it.pauseUnpaidDurationMills
            }
            if (options.includeTravel) {
                durMillis += it.travelDurationMills
            }
            if (options.includeAbsences) {
                durMillis += it.workAbsenceDuration
            }
            if (options.includeWorkBank) {
                durMillis += it.totalWorkBankMills
            }

            // A zero or negative total becomes Duration.ZERO, for example 2h of normal hours plus
            // -3h of work bank gives ZERO rather than -1h.
            if (durMillis > 0) {
                Duration(durMillis)
            } else {
                Duration.ZERO
            }
        }
    }

    /**
     * Covers the same categories as durations, plus paid holiday, paid sick leave and bonus, and
     * is not clamped, so the result can be negative.
     */
    private fun earningsFromDetails(
        from: List<PayrollPeriod>,
        options: StatisticsOptions
    ): List<Float> {
        return from.mapTo(mutableListOf()) {
            var earnings = 0f
            if (options.includeEarlyEntry) {
                earnings += it.earlyEntryHoursEarning
            }
            if (options.includeNormalHours) {
                earnings += it.normalHoursEarning
            }
            if (options.includeOvertime) {
                earnings += it.overtimeHoursEarning
            }
            if (options.includePause) {
                earnings += it.pausePaidEarning
            }
            if (options.includeTravel) {
                earnings += it.travelEarning
            }
            if (options.includePaidHoliday) {
                earnings += it.holidayPaidEarning
            }
            if (options.includePaidSickLeave) {
                earnings += it.sickLeavePaidEarning
            }
            if (options.includeAbsences) {
                earnings += it.workAbsenceEarning
            }
            if (options.includeBonus) {
                earnings += it.bonus
            }
            if (options.includeExpense) {
                // Subtracting the absolute value makes an expense of 30 or -30 both lower earnings
                // by 30, for example 100 normal earnings become 70.
                earnings -= abs(it.expense)
            }
            if (options.includeWorkBank) {
                earnings += it.totalWorkBankEarnings
            }

            earnings
        }
    }

    override fun durations(options: StatisticsOptions): List<Duration> {
        return durationsFromDetails(detailsList, options)
    }

    override fun earnings(options: StatisticsOptions): List<Float> {
        return earningsFromDetails(detailsList, options)
    }

    /**
     * Makes two independent passes with the same options, so paid[i] and unpaid[i] describe the
     * same slot.
     */
    override fun payableDurations(options: StatisticsOptions): StatisticsRecord.PayableResult<Duration> {

        // Payable durations
        val payableDurations: List<Duration> = run {
            // This local list shadows the property and holds only the paid part of each slot's
            // summary.
            val detailsList = this.detailsList.mapTo(mutableListOf()) { it.paidWork }
            durationsFromDetails(detailsList, options)
        }

        // Unpayable durations
        val unpayableDurations: List<Duration> = run {
            val detailsList = this.detailsList.mapTo(mutableListOf()) { it.unpaidWork }
            durationsFromDetails(detailsList, options)
        }

        return StatisticsRecord.PayableResult(payableDurations, unpayableDurations)
    }

    /**
     * Mirrors payableDurations but sums earnings, and it splits the slots the same way.
     */
    override fun payableEarnings(options: StatisticsOptions): StatisticsRecord.PayableResult<Float> {
        // Payable earnings
        val payableEarnings: List<Float> = run {
            val detailsList = this.detailsList.mapTo(mutableListOf()) { it.paidWork }
            earningsFromDetails(detailsList, options)
        }

        // Unpayable earnings
        val unpayableEarnings: List<Float> = run {
            val detailsList = this.detailsList.mapTo(mutableListOf()) { it.unpaidWork }
            earningsFromDetails(detailsList, options)
        }

        return StatisticsRecord.PayableResult(payableEarnings, unpayableEarnings)
    }
}
