/*
 * Displays a start date, an optional end date and a day count in views that subclasses supply
 * through abstract getters. Changing either date, showDaysOnSingleDay or monthEnabled, or calling
 * setInterval, runs update, which computes the count, chooses the count container's visibility and
 * fills each date's labels via updateDate. Setting timeIntervalMode runs updateMode instead, which
 * only toggles the count container and the end container's background.
 */
package solrilix.bsg.workinghours4b.gui.views.dateInterval

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.MonthNames
import app.calendar.WeekHelper
import app.custom.crossesMidnight
import app.date.daysBetween
import solrilix.bsg.workinghours4b.R
import app.helpers.IntervalUtils
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval

abstract class BaseDateIntervalFieldView : LinearLayout
{
    // setInterval writes this backing field directly so that one update covers both dates.
    var _startDate: LocalDate? = null
    var startDate: LocalDate?
        get() = _startDate
        set(value)
        {
            _startDate = value
            update()
        }

    var _endDate: LocalDate? = null
    var endDate: LocalDate?
        get() = _endDate
        set(value)
        {
            _endDate = value
            update()
        }

    var monthEnabled: Boolean = false
        set(value)
        {
            field = value
            update()
        }

    var showDaysOnSingleDay: Boolean = false
        set(value)
        {
            field = value
            update()
        }

    var timeIntervalMode: Boolean = false
        set(value)
        {
            field = value
            updateMode()
        }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)


    // The end date is kept only when crossesMidnight() is true; otherwise it is null and its
    // container hides.
    fun setInterval(interval: ReadableInterval)
    {
        _startDate = interval.start.toLocalDate()
        _endDate = if (interval.crossesMidnight()) interval.end.toLocalDate() else null
        update()
    }

    private fun update()
    {
        val startDate: LocalDate? = startDate
        val endDate: LocalDate? = endDate

        val daysCount = if (startDate == null || endDate == null) 0
        else startDate.daysBetween(endDate)

        // Time-interval mode hides the count first, then showDaysOnSingleDay shows it, else it
        // shows only above 1: a daysCount of 2 shows it, while 1 or 0 hides it.
        if (timeIntervalMode)
        {
            getContainerDateCount().visibility = View.GONE
        }
        else if (showDaysOnSingleDay)
        {
            getContainerDateCount().visibility = View.VISIBLE
        }
        else
        {
            getContainerDateCount().visibility = if (daysCount > 1)
                View.VISIBLE
            else
                View.GONE
        }

        // The shown value is daysCount plus one; with a missing date the count is 0, so 1 is
        // formatted.
        getLblDaysCount().text = IntervalUtils.formatCount(1 + daysCount, context)

        updateDate(startDate, getLblStartDay(), getLblStartDayOfWeek(), getLblStartMonth(), getContainerStart())
        updateDate(endDate, getLblEndDay(), getLblEndDayOfWeek(), getLblEndMonth(), getContainerEnd())
    }

    private fun updateDate
    (
        date: LocalDate?,
        dayView: TextView,
        dayOfWeekView: TextView,
        monthView: TextView,
        container: View
    )
    {
        // A null date hides the container but keeps the old label text, since labels are written
        // only for a non-null date.
        container.visibility = if (date == null)
            View.GONE
        else
            View.VISIBLE

        if (date != null)
        {
            dayView.text = date.dayOfMonth.toString()
            dayOfWeekView.text = WeekHelper.getShortDayNameForDate(date)
            // Joda's monthOfYear (1 to 12) indexes MonthNames.names; !! throws on a null entry,
            // and take(3) keeps at most three characters.
            monthView.text = MonthNames.names[date.monthOfYear]!!.take(3)
        }
    }

    // update is not called here, so this visibility holds until the next date or flag change
    // re-evaluates it.
    private fun updateMode()
    {
        getContainerDateCount().visibility = if (timeIntervalMode)
            View.GONE
        else
            View.VISIBLE

        if (timeIntervalMode)
        {
            getContainerEnd().setBackgroundResource(R.drawable.background_date_editor_container_arrow)
        }
        else
        {
            getContainerEnd().setBackgroundResource(R.drawable.background_date_editor_container)
        }
    }

    protected abstract fun getLblDaysCount(): TextView

    protected abstract fun getContainerDateCount(): View

    protected abstract fun getLblStartDay(): TextView
    protected abstract fun getLblStartDayOfWeek(): TextView
    protected abstract fun getLblStartMonth(): TextView
    protected abstract fun getContainerStart(): View

    protected abstract fun getLblEndDay(): TextView
    protected abstract fun getLblEndDayOfWeek(): TextView
    protected abstract fun getLblEndMonth(): TextView
    protected abstract fun getContainerEnd(): View

}
