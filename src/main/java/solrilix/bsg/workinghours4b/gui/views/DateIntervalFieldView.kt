/*
 * A LinearLayout that shows a date range as a start block and an end block, each with a day
 * number, weekday abbreviation and three-letter month, plus an inclusive day count. Every
 * constructor inflates the same binding into this layout. Setting startDate, endDate or
 * monthEnabled, or calling setInterval, redraws all labels through update(), which hands each date
 * to updateDate. Setting timeIntervalMode calls only updateMode, which switches the count's
 * visibility and the end block's background.
 */
package solrilix.bsg.workinghours4b.gui.views

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.utils.DateFormats
import solrilix.bsg.workinghours4b.utils.DateUtils
import solrilix.bsg.workinghours4b.utils.DayOfWeekNames
import solrilix.bsg.workinghours4b.utils.IntervalUtils
import solrilix.bsg.workinghours4b.utils.MonthNames

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.format.DateTimeFormatter

import q7.DurationFormatter

import t6.DateIntervalFieldBinding

class DateIntervalFieldView : LinearLayout {

    /**
     * Writing these backing fields directly does not redraw the view; go through startDate,
     * endDate or setInterval instead.
     */
    var _startDate: LocalDate? = null
    var _endDate: LocalDate? = null

    var monthEnabled: Boolean = false
        set(value) {
            field = value
            update()
        }

    var timeIntervalMode: Boolean = false
        set(value) {
            field = value
            updateMode()
        }

    private lateinit var binding: DateIntervalFieldBinding
    private lateinit var dayMonthFormatter: DateTimeFormatter

    constructor(context: Context) : super(context) {
        // Attaching to this makes the inflated views children of this layout; binding must be set
        // before any setter runs, since update reads it.
        binding = DateIntervalFieldBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        dayMonthFormatter = DateFormats.dayMonthFormatter()
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        binding = DateIntervalFieldBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        dayMonthFormatter = DateFormats.dayMonthFormatter()
    }

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        binding = DateIntervalFieldBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        dayMonthFormatter = DateFormats.dayMonthFormatter()
    }

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, set, defStyleAttr, defStyleRes) {
        binding = DateIntervalFieldBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        dayMonthFormatter = DateFormats.dayMonthFormatter()
    }

    private fun update() {
        // Local copies let the mutable properties be smart-cast to non-null for the daysBetween
        // call.
        val startDate = startDate
        val endDate = endDate

        // If either date is null the count falls back to 0, so the label reads one day.
        val dateCount =
            if (startDate != null && endDate != null)
                DateUtils.daysBetween(startDate, endDate)
            else 0

        // The shown count includes both the start and the end day
        binding.lblDateCount.text = DurationFormatter.formatDayCount(dateCount + 1, context)


        updateDate(
            startDate,
            binding.lblStartDay,
            binding.lblStartDayOfWeek,
            binding.lblStartMonth,
            binding.containerStart
        )

        updateDate(
            endDate,
            binding.lblEndDay,
            binding.lblEndDayOfWeek,
            binding.lblEndMonth,
            binding.containerEnd
        )
    }

    private fun updateDate(
        date: LocalDate?,
        lblDay: TextView,
        lblDayOfWeek: TextView,
        lblMonth: TextView,
        container: View
    ) {

        // A null date hides its block; the labels keep their old text until a date is set again.
        container.visibility = if (date == null) View.GONE else View.VISIBLE

        if (date != null) {
            lblDay.text = date.dayOfMonth.toString()
            lblDayOfWeek.text = DayOfWeekNames.abbreviation(date)
            // Joda's monthOfYear runs from 1 to 12 and is used directly as the key; a missing
            // entry throws on !!, and names shorter than three characters are kept whole.
            lblMonth.text = MonthNames.names[date.monthOfYear]!!.take(3)
        }
    }

    private fun updateMode() {
        // In time mode the day count is hidden.
        binding.containerDateCount.visibility = if (timeIntervalMode) View.GONE else View.VISIBLE

        if (timeIntervalMode)
            binding.containerEnd.setBackgroundResource(R.drawable.back_date_interval_tail_time)
        else
            binding.containerEnd.setBackgroundResource(R.drawable.back_date_interval_tail)
    }

    var endDate: LocalDate?
        get() = _endDate
        set(value) {
            _endDate = value
            this.update()
        }

    var startDate: LocalDate?
        get() = _startDate
        set(value) {
            _startDate = value
            this.update()
        }

    /**
     * Both fields are assigned before a single update, so the view is never drawn with only one
     * end changed.
     */
    fun setInterval(interval: ReadableInterval) {
        _startDate = interval.start.toLocalDate()
        // An interval without an end hides the end block.
        _endDate = if (IntervalUtils.hasEnd(interval)) interval.end.toLocalDate() else null

        update()
    }
}
