package solrilix.bsg.workinghours4b.gui.views.details

import app.menu.options.IntervalIncludeOptions

/**
 * The rows of a working event the details views show. includePausePaid, includePauseUnpaid,
 * includeTotal and includePaidUnpaidIndicator are kept only here and are not passed to
 * IntervalIncludeOptions; the overtime pause follows the pause flag.
 */
open class WorkingEventDetailsOptions @JvmOverloads constructor(
    includeEarlyEntry: Boolean = false,
    includeNormalInterval: Boolean = true,
    includePause: Boolean = true,
    var includePausePaid: Boolean = true,
    var includePauseUnpaid: Boolean = true,
    includeOvertime: Boolean = true,
    includeBonus: Boolean = false,
    includeExpense: Boolean = false,
    includeTravel:Boolean = false,
    var includeTotal: Boolean = true,
    var includePaidUnpaidIndicator: Boolean = true
): IntervalIncludeOptions(includeEarlyEntry, includeNormalInterval, includePause, includeOvertime,
includePause, includeBonus, includeExpense, includeTravel) {

    /**
     * Like the enable methods of IntervalIncludeOptions: each only switches its flag on, and
     * returns true only on a real change.
     */
    fun enablePausePaid(includePausePaid: Boolean): Boolean {
        if (!includePausePaid || this.includePausePaid) return false
        this.includePausePaid = true
        return true
    }

    fun enablePauseUnpaid(includePauseUnpaid: Boolean): Boolean {
        if (!includePauseUnpaid || this.includePauseUnpaid) return false
        this.includePauseUnpaid = true
        return true
    }

    fun enableTotal(includeTotal: Boolean): Boolean {
        if (!includeTotal || this.includeTotal) return false
        this.includeTotal = true
        return true
    }

    fun enablePaidUnpaidIndicator(includePaidUnpaidIndicator: Boolean): Boolean {
        if (!includePaidUnpaidIndicator || this.includePaidUnpaidIndicator) return false
        this.includePaidUnpaidIndicator = true
        return true
    }
}

/**
 * The same options under the name the interval totals use.
 */
typealias WorkingIntervalDetailsOptions = WorkingEventDetailsOptions
