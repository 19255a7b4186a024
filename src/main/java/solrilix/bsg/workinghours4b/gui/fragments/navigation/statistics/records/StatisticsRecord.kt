/*
 * Defines the contract a statistics chart reads: a time interval split into slots, an overall
 * summary for that interval, and per-slot durations and earnings chosen by StatisticsOptions.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records

import app.menu.options.ToggleOptions
import app.payroll.report.PaidWorkSummary
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsOptions
import org.joda.time.Duration
import org.joda.time.ReadableInterval

interface StatisticsRecord {

    /**
     * Holds two parallel lists of equal length in which paid[i] and unpaid[i] belong to the same
     * slot.
     */
    data class PayableResult<T>(
        val paid: List<T>,
        val unpaid: List<T>
    )

    /**
     * The number of slots; in the month record this count includes the empty placeholder at index
     * 0.
     */
    val amountEvaluated: Int

    /**
     * The number of slots that had at least one event; averageNotEmptyData divides by this count.
     */
    val amountEvaluatedOnNonEmptyData: Int

    val interval: ReadableInterval

    val details: PaidWorkSummary

    var totalOptions: ToggleOptions?

    fun durations(options: StatisticsOptions): List<Duration>

    fun earnings(options: StatisticsOptions): List<Float>

    fun payableDurations(
        options: StatisticsOptions
    ): PayableResult<Duration>

    fun payableEarnings(
        options: StatisticsOptions
    ): PayableResult<Float>
}
