/*
 * Read-only totals for a period of work: earnings and milliseconds for work, work bank and travel,
 * travel distance, work bank earnings and time split by type, and bonus and expense sums keyed by
 * category name. Implementers supply the raw values; the two Duration properties below are built
 * on read from the millisecond totals by the nested helper.
 */
package app.payroll

import app.events4.BusinessEvent.BusinessEventType as WorkBankType
import org.joda.time.Duration

interface WorkSummary {

    val totalWorkBankEarnings: Float

    val totalWorkBankMills: Long

    val totalWorkEarning: Float

    val totalWorkDurationMills: Long

    val travelDistance: Float

    val travelEarning: Float

    val travelDurationMills: Long

    val workBankEarnings: Map<WorkBankType, Float>

    val workBankMills: Map<WorkBankType, Long>

    val bonusCategories: Map<String, Double>

    val expenseCategories: Map<String, Double>

    val totalWorkDuration: Duration
        get() = WorkSummaryHelper.asTotalWorkDuration(this)
    val travelDuration: Duration
        get() = WorkSummaryHelper.asTravelDuration(this)

    /**
     * Wraps millisecond getters in Joda-Time Durations. For example, 5400000 ms becomes a
     * 90-minute Duration.
     */
    object WorkSummaryHelper {
        // @JvmStatic lets Java code call these as static methods on WorkSummaryHelper.
        @JvmStatic
        fun asTotalWorkDuration(s: WorkSummary): Duration {
            return Duration(s.totalWorkDurationMills)
        }
        @JvmStatic
        fun asTravelDuration(s: WorkSummary): Duration {
            return Duration(s.travelDurationMills)
        }
    }
}
