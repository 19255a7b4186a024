/*
 * Hosts a month view, a week view and a month/year navigator that share one CalendarModel, plus an
 * optional week-of-year column. The constructor inflates the layout and then connects each child
 * view to the model. After that, every month change reported by the model refreshes the week
 * numbers. Setting showWeekOfYear shows or hides the column and its title, and refills the labels.
 */
package calendar.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.WeekHelper
import calendar2.CalendarModel
import solrilix.bsg.calendar.gui.views.MonthYearNavigatorView
import solrilix.bsg.calendar.gui.views.month.MonthView
import solrilix.bsg.calendar.gui.views.week.WeekView
import org.joda.time.YearMonth
import ui.binding.CalendarLayoutBinding

abstract class AbstractCalendarView : LinearLayout {

    /**
     * The one model handed to all three child views and exposed through intervalControl.
     */
    private val calendar = CalendarModel()

    private lateinit var _binding: CalendarLayoutBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflating attaches the layout to this view, and it must run before setupViews, which
        // reads the bound child views.
        _binding = CalendarLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        setupViews()
    }

    val monthView: MonthView
        get() {
            return _binding.monthViewCv
        }

    val monthYearNavigator: MonthYearNavigatorView
        get() {
            return _binding.monthYearNavigatorCv
        }

    val weekView: WeekView
        get() {
            return _binding.weekViewCv
        }

    val intervalControl: CalendarModel
        get() {
            return calendar
        }

    private fun setupViews(){
        // Wiring is skipped in the layout editor preview. Outside it, both adapters must already
        // be non-null, or the !! throws.
        if(!isInEditMode) {
            monthView.adapter!!.controller = calendar
            weekView.adapter!!.bindIntervalControl(calendar)

            monthYearNavigator.setBoundModel(calendar)

            updateWeekContainers()
            updateWeekOfYear()
            // From here on, each month change in the model refreshes the week labels.
            calendar.monthListeners.subscribe { oldMonth: YearMonth, newMonth: YearMonth ->
                onMonthChanged(oldMonth, newMonth)
            }
        }
    }

    private fun onMonthChanged(oldMonth: YearMonth, newMonth: YearMonth) {
        updateWeekOfYear()
    }

    // Wraps week numbers past the end of the year back to 1
    private fun setWeekLabel(week: Int, weeksInYear: Int, label: TextView) {
        // Example: week 53 in a 52-week year gives (52 % 52) + 1 = 1, while week 52 stays 52.
        label.text = ((week - 1) % weeksInYear + 1).toString()
    }

    /**
     * Sets the values of the header, depending on the displayed weeks
     */
    private fun updateWeekOfYear() {
        // Labels are filled only while the column is shown: six consecutive week numbers, starting
        // at the leading date's week.
        if (showWeekOfYear) {
            updateWeekContainers()
            if (showWeekOfYear) {
                val weekOfYear = calendar.leadingDate.weekOfWeekyear
                val weeksInYear =
                    WeekHelper.weeksInYear(calendar.leadingDate.weekyear)
                setWeekLabel(weekOfYear, weeksInYear, _binding.lblWeekOfYear1)
                setWeekLabel(weekOfYear + 1, weeksInYear, _binding.lblWeekOfYear2)
                setWeekLabel(weekOfYear + 2, weeksInYear, _binding.lblWeekOfYear3)
                setWeekLabel(weekOfYear + 3, weeksInYear, _binding.lblWeekOfYear4)
                setWeekLabel(weekOfYear + 4, weeksInYear, _binding.lblWeekOfYear5)
                setWeekLabel(weekOfYear + 5, weeksInYear, _binding.lblWeekOfYear6)
                // With five or fewer weeks, the sixth label is removed and weightSum drops to the
                // week count, e.g. 5, so the remaining labels share the column's space.
                val hasSixWeeks = calendar.weeks.weekCount() > 5
                _binding.containerWeekOfYear6.visibility =
                    if (hasSixWeeks) View.VISIBLE else View.GONE
                _binding.containerWeekOfYear.weightSum = calendar.weeks.weekCount()
                    .toFloat()
            }
        }
    }

    private var showWeekOfYear_: Boolean = false
    var showWeekOfYear: Boolean
        get() {
            return showWeekOfYear_
        }
        set(showWeekOfYear) {
            showWeekOfYear_ = showWeekOfYear
            // The containers are updated here even when turning the column off, because
            // updateWeekOfYear does nothing then.
            updateWeekContainers()
            updateWeekOfYear()
        }

    private fun updateWeekContainers(): Boolean {
        val wasShowingWeekOfYear =
            _binding.containerWeekOfYear.visibility == View.VISIBLE

        _binding.containerWeekOfYear.visibility =
            if (showWeekOfYear) View.VISIBLE else View.GONE
        _binding.containerWeekOfYearTitle.visibility =
            if (showWeekOfYear) View.VISIBLE else View.GONE

        // True when the visibility changed, e.g. the column was visible and showWeekOfYear is now
        // false.
        return wasShowingWeekOfYear != showWeekOfYear
    }
}
