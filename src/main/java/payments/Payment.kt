package payments

import app.calendar.Intervals
import app.payroll.PayrollPeriod
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth

/**
 * A payment received for a period at an hourly cost. Its amount is the hourly cost times the hours
 * worked in the period, known once applyDetails is given the period's figures: 160 h at 10 give
 * 1600.
 */
class Payment(
    val interval: ReadableInterval = Intervals.monthInterval(YearMonth.now()),
    val hourlyCost: Float = 0f,
    val style: Style = Style(),
    var jobKey: String? = null,
    var id: String? = null
) {
    var amount: Float = 0f
        private set

    fun applyDetails(details: PayrollPeriod) {
        amount = details.workDurationMills / 3_600_000f * hourlyCost
    }

    class Style(val iconId: Int = 0, val color: Int = 0, val note: String? = null)
}
