/*
 * Presents a paid/unpaid work summary as averages over a divider. The base wrapper handles the
 * shared figures, and the paid and unpaid parts are each wrapped once, at construction, with the
 * same divider. The bonus and expense category maps are recomputed on every read from the wrapped
 * summary.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics

import app.payroll.report.PaidWorkSummary
import app.util.divideValues

class PayableWorkDetailsAverageWrapper(
    private val workDetails: PaidWorkSummary,
    avDivider: Int
) : WorkDetailsAverageWrapper(workDetails, avDivider), PaidWorkSummary {

    /**
     * Both parts use the outer divider so they are averaged the same way, and the getters below
     * return these same instances on every call.
     */
    private val _paidWork = WorkDetailsAverageWrapper(workDetails.paidWork, avDivider)
    private val _unpaidWork = WorkDetailsAverageWrapper(workDetails.unpaidWork, avDivider)
    
    override fun getPaidWork(): WorkDetailsAverageWrapper {
        return _paidWork
    }

    override fun getUnpaidWork(): WorkDetailsAverageWrapper {
        return _unpaidWork
    }

    /**
     * Kotlin needs the super<PaidWorkSummary> qualifier when more than one supertype could supply
     * the member, so each percent method picks the PaidWorkSummary version explicitly.
     */
    override fun paidAbsencesPercent() = super<PaidWorkSummary>.paidAbsencesPercent()

    override fun paidEarlyEntryPercent() = super<PaidWorkSummary>.paidEarlyEntryPercent()
    override fun paidHolidayDaysCountPercent() = super<PaidWorkSummary>.paidHolidayDaysCountPercent()
    override fun paidNormalHoursPercent() = super<PaidWorkSummary>.paidNormalHoursPercent()
    override fun paidOvertimePercent() = super<PaidWorkSummary>.paidOvertimePercent()
    override fun paidPausePaidPercent() = super<PaidWorkSummary>.paidPausePaidPercent()
    override fun paidTotalWorkPercent() = super<PaidWorkSummary>.paidTotalWorkPercent()
    override fun paidTravelPercent() = super<PaidWorkSummary>.paidTravelPercent()
    override fun paidWorkPercent() = super<PaidWorkSummary>.paidWorkPercent()

    /**
     * Each read passes the wrapped summary's map and the inherited amount to divideValues, so the
     * result tracks the current source map.
     */
    override val bonusCategories: Map<String, Double>
        get() = divideValues(workDetails.bonusCategories, amount)

    override val expenseCategories: Map<String, Double>
        get() = divideValues(workDetails.expenseCategories, amount)
}
