/*
 * Keeps the month shown by a calendar tab mode and routes every change through setCurrentMonth,
 * which passes it to the subclass's onMonthChanged once the view exists. addMonths, subMonths,
 * setMonth and setToday also report the new month through onMonthChangedInternally, while
 * setCurrentMonth and updateCurrentMonth do not. Subclasses supply events, export data, icon,
 * swipe control and navigator height, and send totals to the host through updateSpreadSheet.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.calendar

import app.event.BusinessEvent
import app.calendar.isNotEqual
import solrilix.bsg.workinghours4b.gui.fragments.BaseFragment
import org.joda.time.YearMonth

abstract class AbstractCalendarTabModeFragment : BaseFragment() {

    var onReturnToMainScreenListener: (() -> Unit)? = null
    var onSpreadSheetUpdateRequested: ((CalendarTabFragment.SpreadSheetData) -> Unit)? = null

    var onMonthChangedInternally: ((YearMonth) -> Unit)? = null
    private var _currentMonth = YearMonth.now()

    var currentMonth: YearMonth
        get() = _currentMonth
        /**
         * The JvmName keeps this protected setter from clashing on the JVM with the public
         * setCurrentMonth function, which has the same signature.
         */
        @JvmName("storeCurrentMonth")
        protected set(value) {
            _currentMonth = value
        }

    fun addMonths(months: Int = 1) {
        // A zero step changes nothing and fires no callback, and negative values move backwards,
        // which subMonths relies on.
        if (months != 0) {
            val newMonth = currentMonth.plusMonths(months)
            setCurrentMonth(newMonth)
            onMonthChangedInternally?.invoke(_currentMonth)
        }
    }

    fun setCurrentMonth(newMonth: YearMonth) {
        _currentMonth = newMonth
        if (isViewCreated)
            onMonthChanged(newMonth)
    }

    fun setMonth(yearMonth: YearMonth) {
        if (currentMonth.isNotEqual(yearMonth)) {
            setCurrentMonth(yearMonth)
            onMonthChangedInternally?.invoke(yearMonth)
        }
    }

    fun setToday() {
        setMonth(YearMonth.now())
    }

    fun subMonths(months: Int = 1) {
        addMonths(-months)
    }

    /**
     * Re-applies the stored month so that onMonthChanged reloads without moving to another month.
     */
    fun updateCurrentMonth() {
        setCurrentMonth(_currentMonth)
    }

    abstract fun onMonthChanged(newMonth: YearMonth)

    fun updateSpreadSheet(data: CalendarTabFragment.SpreadSheetData) {
        onSpreadSheetUpdateRequested?.invoke(data)
    }

    abstract fun getEventsForSpreadSheet(applyFilter: Boolean = true, forSpreadSheet: Boolean): Collection<BusinessEvent>

    abstract val eventsToExport: Collection<BusinessEvent>

    abstract val menuIcon: Int

    open fun setWeekOfYearVisible(isVisible: Boolean) {}

    abstract fun setSwipeEnabled(enabled: Boolean)

    abstract val monthYearNavigatorHeight: Int
}
