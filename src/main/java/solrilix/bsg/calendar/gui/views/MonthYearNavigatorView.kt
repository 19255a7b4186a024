/*
 * Shows a month name and year with previous, next and today buttons, and keeps one current
 * YearMonth in step with an optional CalendarModel. Every change goes through setMonth, whether it
 * comes from the buttons, the month or year picker dialogs, addMonths and subtractMonths, or the
 * bound model. setMonth checks the allowed range, updates the texts and the today button, writes
 * the month to the model and then notifies listeners with the previous and new month. When the
 * model itself reports a new month, the view applies it while temporarily unbound.
 */
package solrilix.bsg.calendar.gui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import app.calendar.DateFormatters
import app.calendar.DateTimeRounding
import app.calendar.MonthNames
import dialogs.YearPickerDialog
import dialogs.YearPickerListener
import app.events2.IntervalChangeListener
import app.events2.TwoArgEventDispatcher
import app.events2.TwoArgListener
import calendar2.CalendarModel
import org.joda.time.YearMonth
import app.calendar.dialogs.MonthPickerDialog
import solrilix.bsg.workinghours4b.R

class MonthYearNavigatorView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * Listeners added here receive (previous, new) after each accepted change. Previous is null
     * only on the first change, which happens during construction.
     */
    val onMonthChangedEvent: IntervalChangeListener<YearMonth?, YearMonth>
        get() = monthChangedDispatcher

    var currentYearMonth: YearMonth? = null
        private set

    //----------- Views ----------------------------------------
    private var previousButton: ImageButton? = null
    private var nextButton: ImageButton? = null
    private var monthText: TextView? = null
    private var yearText: TextView? = null
    private var todayButton: ImageButton? = null

    //----------- Private fields -----------------------------------
    private var monthChangedCallback: TwoArgListener<YearMonth?, YearMonth>? = null
    /**
     * Captured once at construction, and the today button is hidden by comparing against this
     * value. onTodayClick instead jumps to YearMonth.now() at click time.
     */
    private val today: YearMonth = YearMonth.now()
    private val monthChangedDispatcher: TwoArgEventDispatcher<YearMonth?, YearMonth> = TwoArgEventDispatcher()

    /**
     * Keeps the current year and replaces only the month; the result still passes through the
     * range check in setMonth.
     */
    private val monthPickHandler: (MonthNames.Month?) -> Unit = {
        val currMonth = currentYearMonth!!
        val newMonth = currMonth.withMonthOfYear(it!!.number())
        setMonth(newMonth)
    }

    /**
     * Keeps the current month and replaces only the year, again through setMonth, so a year that
     * lands on or outside the bounds is ignored.
     */
    private val yearPickHandler = YearPickerListener { year ->
        val currMonth = currentYearMonth!!
        val newMonth = currMonth.withYear(year)
        setMonth(newMonth)
    }

    private var boundModel: CalendarModel? = null
    
    /**
     * These are exclusive bounds: setMonth accepts only months strictly after the minimum and
     * strictly before the maximum.
     */
    private val minYearMonth: YearMonth = DateTimeRounding.DEFAULT_MIN_YEAR_MONTH
    private val maxYearMonth: YearMonth = DateTimeRounding.DEFAULT_MAX_YEAR_MONTH
    
    init {
        setupComponents(context)
    }

    private fun setupComponents(currContext: Context) {
        val inflater = LayoutInflater.from(context)

        inflater.inflate(R.layout.month_and_year_navigator, this, true)
        findViews()

        previousButton!!.setOnClickListener { onPreviousClick(it) }
        nextButton!!.setOnClickListener { onNextClick(it) }
        todayButton!!.setOnClickListener { onTodayClick(it) }

        // Runs before any model can be bound, so it only fills the texts and sets
        // currentYearMonth. The range check is skipped because there is no current month yet.
        setMonth(today)
        
        // The picker dialogs are not wired in the layout editor preview.
        if (!isInEditMode) {
            monthText!!.setOnClickListener { onMonthClick(currContext, it) }
            yearText!!.setOnClickListener { onYearClick(currContext, it) }
        }
    }

    private fun findViews() {
        previousButton = findViewById(R.id.goToPreviousMonthButton)
        nextButton = findViewById(R.id.goToNextMonthButton)
        monthText = findViewById(R.id.monthNameText)
        yearText = findViewById(R.id.yearNameText)
        todayButton = findViewById(R.id.todayButton)
    }

    fun addMonths(amount: Int) {
        val currMonth = currentYearMonth!!
        setMonth(currMonth.plusMonths(amount))
    }

    /**
     * Moves monthChangedListener from the old model to the new one, so only one model drives this
     * view. Binding does not push the current month to the model; that waits for the next accepted
     * change.
     */
    fun setBoundModel(model: CalendarModel?) {
        boundModel?.monthListeners?.removeListener(monthChangedListener)

        boundModel = model

        boundModel?.monthListeners?.addListener(monthChangedListener)
    }

    /**
     * A null month falls back to the no-arg Joda YearMonth, which is the current month. Example:
     * while March is shown, setMonth(March) returns early with no notification. setMonth(April)
     * updates the texts, then the model, then the callback and dispatcher, in that order.
     */
    fun setMonth(newMonth: YearMonth?) {
        val newYearMonth = newMonth ?: YearMonth()
        val currMonth = currentYearMonth

        // Ignore months outside the allowed range and the month already shown
        if (currMonth != null) {
            if (!newYearMonth.isAfter(minYearMonth)) {
                return
            }
            if (!newYearMonth.isBefore(maxYearMonth)) {
                return
            }

            if (currMonth.isEqual(newYearMonth)) {
                return
            }
        }

        monthText!!.text = newYearMonth.toString(DateFormatters.monthNameAltFormatter).capitalize()
        yearText!!.text = newYearMonth.year.toString()

        val prevMonth = currentYearMonth
        currentYearMonth = newYearMonth

        if (newYearMonth.isEqual(today)) {
            todayButton!!.visibility = View.INVISIBLE
        } else {
            todayButton!!.visibility = View.VISIBLE
        }

        // Skipped when the change came from monthChangedListener, which clears boundModel first.
        boundModel?.currentMonth = newYearMonth

        monthChangedCallback?.callback?.invoke(prevMonth, newYearMonth)
        monthChangedDispatcher.dispatch(prevMonth, newYearMonth)
    }

    fun subtractMonths(amount: Int) {
        val currMonth = currentYearMonth!!
        setMonth(currMonth.minusMonths(amount))
    }

    private fun onPreviousClick(v: View) {
        subtractMonths(1)
    }

    private fun onNextClick(v: View) {
        addMonths(1)
    }

    private fun onTodayClick(v: View) {
        setMonth(YearMonth.now())
    }

    private fun onMonthClick(currActivity: Context, v: View) {
        val picker = MonthPickerDialog(currActivity)

        val currMonth = currentYearMonth!!

        val currValue = MonthNames.Month.fromInt(currMonth.monthOfYear)

        picker.showForMonth(currValue, monthPickHandler)
    }

    private fun onYearClick(currActivity: Context, v: View) {
        val picker = YearPickerDialog(currActivity)

        picker.setTitle(R.string.monthYearNavigatorTitle)

        val currMonth = currentYearMonth!!

        // The chosen year goes through yearPickHandler and setMonth, so it only takes effect
        // within the min and max bounds.
        picker.show(1900, 4000, currMonth.year, yearPickHandler)
    }

    /**
     * Applies a month reported by the bound model. boundModel is cleared around setMonth so the
     * month is not written back into the model that reported it, and it is then restored.
     */
    private val monthChangedListener = TwoArgListener<YearMonth, YearMonth> { _, newMonth ->
        val wasBoundModel = boundModel
        boundModel = null
        setMonth(newMonth)
        boundModel = wasBoundModel
    }


}
