/*
 * Shows a tappable date field that displays either one date (month, day and year labels, with
 * optional relative-day and weekday labels) or a start/end range, and opens a picker dialog on
 * tap. The mode depends on `dateRange`: `updateViews` shows the range container when it is
 * non-null and the single-date container otherwise. Picker results come back through
 * `onDatePicked`, which goes through the `date` setter to redraw and notify, or through
 * `onDateRangePicked`, which clamps, stores, redraws and notifies.
 */
package solrilix.bsg.calendar.gui.views.pickers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import solrilix.bsg.workinghours4b.R
import app.model.WeekDay
import datepicker.DateChangedCallback
import datepicker.DateFormatter
import datepicker.DefaultDateFormatter
import app.calendar.DateFormatters
import app.calendar.DatePickers
import app.calendar.WeekHelper
import app.date.DateUtils
import org.joda.time.LocalDate
import app.ui.util.DialogHelper

class DatePickerView
constructor(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private lateinit var root_view_vdp: View
    private lateinit var container_singleDate: View
    private lateinit var lbl_month_date_vdp: TextView
    private lateinit var lbl_year_date_vdp: TextView
    private lateinit var lbl_day_date_vdp: TextView
    private lateinit var lbl_dayDescription: TextView
    private lateinit var lbl_weekDay: TextView
    private lateinit var container_dateRange: View
    private lateinit var lbl_dateRangeStart: TextView
    private lateinit var lbl_dateRangeEnd: TextView
    // Passed unchanged to both picker calls in the click listener.
    var fragmentManager: FragmentManager? = null
    var canPickRange = false
    // Forwarded only to the single-date picker call, not to the direct range picker.
    var canPickRangeChecker: (() -> Boolean)? = null
    // Null means no limit; otherwise `clampDateRange` trims picked ranges to this many days.
    var maxDateRangeDays: Int? = null
    // When false, the relative-day and weekday labels are hidden but keep their space.
    var showExtras: Boolean = true
    // Assigning this directly does not redraw; call `updateViews` afterwards to switch between
    // single-date and range display.
    var dateRange: Pair<LocalDate, LocalDate>? = null
    private var onDateChangedListener: DateChangedCallback? = null
    var onDateRangeChangedListener: ((Pair<LocalDate, LocalDate>) -> Unit)? = null
    private var dateFormatter: DateFormatter = DefaultDateFormatter()
    // A null value becomes today. Setting a date equal to the current one does nothing, so
    // listeners fire only on a real change.
    var date = LocalDate.now()
        set(value) {
            val d = value ?: LocalDate.now()
            if (field != null && field.isEqual(d)) return
            field = d
            updateViews()
            onDateChangedListener?.invoke(d)
        }

    // These stay 0 until `loadColors` runs near the end of `init`.
    private var colorSunday = 0
    private var colorSaturday = 0
    private var colorToday = 0
    private var colorWeekday = 0
    private var colorDefault = 0

    init {
        init()
    }

    // Does not redraw; the new formatter applies on the next `updateViews`.
    fun setDateFormatter(formatter: DateFormatter?) {
        dateFormatter = formatter ?: DefaultDateFormatter()
    }

    fun setOnDateChangedListener(listener: DateChangedCallback?) {
        onDateChangedListener = listener
    }

    private fun init() {
        val context = context
        // Inflates with this view as parent, so `bindViews` can find the children right after.
        View.inflate(context, R.layout.view_picker_date, this)
        bindViews()
        val listener =
            OnClickListener { v ->
                if (dateRange != null && canPickRange) {
                    DatePickers.showRangePicker(
                        date,
                        dateRange,
                        this.context,
                        fragmentManager
                    ) { dateRange -> onDateRangePicked(dateRange) }
                } else {
                    DatePickers.showDatePickerView(
                        date, dateRange, canPickRange, this.context,
                        fragmentManager,
                        { date -> onDatePicked(date) },
                        { dateRange -> onDateRangePicked(dateRange) }, canPickRangeChecker
                    )
                }
            }
        // The initializer has already set today, so this is normally a no-op. If the day changed
        // in between, it redraws before the colors are loaded, with all colors still 0.
        date = LocalDate.now()
        root_view_vdp.setOnClickListener(listener)
        lbl_day_date_vdp.setOnClickListener(listener)
        lbl_year_date_vdp.setOnClickListener(listener)
        lbl_month_date_vdp.setOnClickListener(listener)
        loadColors(context)
        // Needed because the `date` assignment above usually returns early. This is the first
        // draw, and it uses the loaded colors.
        updateViews()
    }

    private fun bindViews() {
        root_view_vdp = findViewById(R.id.pickerDate)
        lbl_month_date_vdp = findViewById(R.id.pickerDateMonth)
        lbl_year_date_vdp = findViewById(R.id.pickerDateYear)
        lbl_day_date_vdp = findViewById(R.id.pickerDateDay)
        lbl_dayDescription = findViewById(R.id.pickerDateDayDescription)
        lbl_weekDay = findViewById(R.id.pickerDateWeekDay)
        container_singleDate = findViewById(R.id.pickerDateContainerSingleDate)
        container_dateRange = findViewById(R.id.pickerDateRangeContainer)
        lbl_dateRangeStart = findViewById(R.id.pickerDateRangeDateFrom)
        lbl_dateRangeEnd = findViewById(R.id.pickerDateRangeDateTo)
    }

    private fun loadColors(context: Context) {
        colorDefault = DialogHelper.resolveColor(context, R.color.colorControlNormal)
        colorWeekday = DialogHelper.resolveColor(context, R.attr.colorAccentInverse)
        colorSaturday = DialogHelper.resolveColor(context, R.attr.colorAccent)
        colorSunday = DialogHelper.resolveColor(context, R.attr.colorError)
        colorToday = DialogHelper.resolveColor(context, R.attr.colorPrimary)
    }

    private fun onDatePicked(date: LocalDate) {
        // Routed through the setter so the equality check, redraw and listener all apply. It does
        // not clear `dateRange`, so range mode stays on if a range is set.
        this.date = LocalDate(date)
    }

    private fun onDateRangePicked(dateRange: Pair<LocalDate, LocalDate>) {
        val clamped = clampDateRange(dateRange)
        this.dateRange = clamped
        updateViews()
        // Listeners receive the clamped range, not the one picked.
        onDateRangeChangedListener?.invoke(clamped)
    }

    // Shortens the range to at most maxDateRangeDays days after its start.
    private fun clampDateRange(range: Pair<LocalDate, LocalDate>): Pair<LocalDate, LocalDate> {
        val max = maxDateRangeDays
        // Example: max 7 and a picked range of March 1 to March 20; if `daysBetween` reports more
        // than 7, the result is March 1 to March 8. The start date is never moved.
        return if (max != null && DateUtils.daysBetween(range.first, range.second) > max.toInt()) {
            Pair(range.first, range.first.plusDays(max.toInt()))
        } else {
            range
        }
    }

    private fun updateSingleDateVisibility(visible: Boolean) {
        container_singleDate.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            return
        }
        lbl_month_date_vdp.text = dateFormatter.formatMonth(date)
        lbl_day_date_vdp.text = dateFormatter.formatDay(date)
        lbl_year_date_vdp.text = dateFormatter.formatYear(date)
        updateDayColor()
        updateDayDescription()
        updateWeekDay()
    }

    private fun updateDayColor() {
        val today = LocalDate.now()
        // Only today gets a distinct color; yesterday, tomorrow and all other dates get
        // `colorDefault`.
        if (date.isEqual(today)) {
            lbl_day_date_vdp.setTextColor(colorToday)
        } else if (date.isEqual(today.minusDays(1))) {
            lbl_day_date_vdp.setTextColor(colorDefault)
        } else if (date.isEqual(today.plusDays(1))) {
            lbl_day_date_vdp.setTextColor(colorDefault)
        } else {
            lbl_day_date_vdp.setTextColor(colorDefault)
        }
    }

    private fun updateDateRangeVisibility(visible: Boolean) {
        container_dateRange.visibility = if (visible) View.VISIBLE else View.GONE
        // The container is hidden or shown first, so a null range leaves the labels with their old
        // text.
        if (!visible || dateRange == null) {
            return
        }
        val fullDateFormatter = DateFormatters.fullDateFormatter
        val range = dateRange!!
        // Each end is shown as the short weekday name, a space, then the date in the full date
        // format.
        lbl_dateRangeStart.text = WeekHelper.getShortDayNameForDate(range.first) + " " +
                range.first.toString(fullDateFormatter)
        lbl_dateRangeEnd.text = WeekHelper.getShortDayNameForDate(range.second) + " " +
                range.second.toString(fullDateFormatter)
    }

    private fun updateDayDescription() {
        if (!showExtras) {
            // INVISIBLE rather than GONE, so the layout does not shift when the label comes and
            // goes.
            lbl_dayDescription.visibility = View.INVISIBLE
            return
        }
        val today = LocalDate.now()
        if (date.isEqual(today)) {
            lbl_dayDescription.visibility = View.VISIBLE
            lbl_dayDescription.setText(R.string.today)
        } else if (date.isEqual(today.minusDays(1))) {
            lbl_dayDescription.visibility = View.VISIBLE
            lbl_dayDescription.setText(R.string.yesterday)
        } else if (date.isEqual(today.plusDays(1))) {
            lbl_dayDescription.visibility = View.VISIBLE
            lbl_dayDescription.setText(R.string.tomorrow)
        } else {
            lbl_dayDescription.visibility = View.INVISIBLE
        }
    }

    private fun updateWeekDay() {
        if (!showExtras) {
            lbl_weekDay.visibility = View.INVISIBLE
            return
        }
        lbl_weekDay.visibility = View.VISIBLE
        lbl_weekDay.text = WeekHelper.getShortDayNameForDate(date)
        // Compares the date's day-of-week number with the codes of `WeekDay`. Saturday and Sunday
        // get their own colors; every other day gets `colorWeekday`.
        if (date.dayOfWeek == WeekDay.SATURDAY.code) {
            lbl_weekDay.setTextColor(colorSaturday)
        } else if (date.dayOfWeek == WeekDay.SUNDAY.code) {
            lbl_weekDay.setTextColor(colorSunday)
        } else {
            lbl_weekDay.setTextColor(colorWeekday)
        }
    }

    // Call this after changing `dateRange`, `showExtras` or the formatter. Exactly one of the two
    // containers ends up visible.
    fun updateViews() {
        updateDateRangeVisibility(dateRange != null)
        updateSingleDateVisibility(dateRange == null)
    }
}
