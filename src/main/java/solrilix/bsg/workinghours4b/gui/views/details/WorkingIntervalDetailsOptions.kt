package solrilix.bsg.workinghours4b.gui.views.details

import app.menu.options.IntervalIncludeOptions

/**
 * includePausePaid, includePauseUnpaid and includeTotal are kept only here and are not passed to
 * IntervalIncludeOptions.
 */
open class WorkingIntervalDetailsOptions(
    includeDate: Boolean = false,
    includeStart: Boolean = true,
    includeEnd: Boolean = true,
    var includePausePaid: Boolean = true,
    var includePauseUnpaid: Boolean = true,
    includeDuration: Boolean = true,
    includeOvertime: Boolean = false,
    includeExtra: Boolean = false,
    includeTravel:Boolean = false,
    var includeTotal: Boolean = true
): IntervalIncludeOptions(includeDate, includeStart, includeEnd, includeDuration,
includeEnd, includeOvertime, includeExtra, includeTravel) {

}
