/*
 * Base for pages that give a page number, can open on a given month or params, and accept month
 * updates.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import solrilix.bsg.workinghours4b.gui.fragments.BaseFragment
import org.joda.time.YearMonth

abstract class PageFragment: BaseFragment() {

    abstract val pageNumber: Int

    var initialMonth: YearMonth?= null

    var initialParams: Map<String, Any>? = null

    open fun updateCurrentMonth(month: YearMonth) {}

}
