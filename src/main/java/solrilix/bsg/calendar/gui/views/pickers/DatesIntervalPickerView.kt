/*
 * A grid view for picking a start and an end date, where tapping either value label opens a date
 * picker and two optional switches can switch each end off. The setters store the chosen dates,
 * refresh the labels, sync the switches and pass the stored pair to interval-change listeners. The
 * startDate and endDate getters hide a stored date when optional mode is on and its switch is off,
 * and validation and the derived values build on those getters. setOptionalStartEnd decides
 * whether the switches show and whether one missing date is accepted.
 */
package solrilix.bsg.calendar.gui.views.pickers

import app.calendar.DateFormatters
import app.calendar.DatePickers
import app.events2.IntervalChangeListener
import app.events2.TwoArgEventDispatcher
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import solrilix.bsg.workinghours4b.R
import com.kyleduo.switchbutton.SwitchButton
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormatter
import app.custom.DateRange

/**
 * Child views come from the inflated layout, so the lateinit fields can only be read after init
 * has run.
 */
class DatesIntervalPickerView(
        context: Context,
        attrs: AttributeSet
) : GridLayout(context, attrs) {

    private lateinit var lbl_start_date_value_vdip: TextView
    private lateinit var lbl_end_date_value_vdip: TextView
    private lateinit var lbl_start_date_vdip: TextView
    private lateinit var lbl_end_date_vdip: TextView
    private lateinit var switch_enableStart: SwitchButton
    private lateinit var switch_enableEnd: SwitchButton

    /**
     * Keeps the last stored date even while its switch is off, so turning the switch back on
     * brings the same date back.
     */
    var persistentStartDate: LocalDate? = null
        private set
    var persistentEndDate: LocalDate? = null
        private set

    /**
     * Starts false, so the switches are hidden until setOptionalStartEnd(true) is called.
     */
    private var optionalStartEnd = false

    private val dateFormatter: DateTimeFormatter = DateFormatters.fullDateFormatter
    private val intervalChangeDispatcher = TwoArgEventDispatcher<LocalDate?, LocalDate?>()

    init {
        init()
    }

    private fun findViews() {
        lbl_start_date_vdip = findViewById(R.id.lblStartDate)
        lbl_start_date_value_vdip = findViewById(R.id.lblStartDateValue)
        lbl_end_date_vdip = findViewById(R.id.lblEndDate)
        lbl_end_date_value_vdip = findViewById(R.id.lblEndDateValue)
        switch_enableStart = findViewById(R.id.switchEnableStart)
        switch_enableEnd = findViewById(R.id.switchEnableEnd)
    }

    /**
     * The order matters: findViews needs the inflated children, and setListeners and
     * updateSwitchVisibility need the fields that findViews assigns.
     */
    private fun init() {
        inflateLayout()
        findViews()
        setListeners()
        updateSwitchVisibility()
    }

    private fun setListeners() {
        lbl_start_date_value_vdip.setOnClickListener {
            // Opens on the visible start date, or on today when none is shown; the result goes
            // through setStartDate, which also checks the switch and notifies listeners.
            val date = startDate ?: LocalDate.now()
            DatePickers.showDatePicker(date, context) {newDate ->
                setStartDate(newDate)
            }
        }

        lbl_end_date_value_vdip.setOnClickListener {
            val date = endDate ?: LocalDate.now()
            DatePickers.showDatePicker(date, context) {newDate ->
                setEndDate(newDate)
            }
        }

        // Only enables or disables the labels; the stored date stays the same and no interval
        // event is sent.
        switch_enableStart.setOnCheckedChangeListener { _, isChecked ->
            lbl_start_date_vdip.isEnabled = isChecked
            lbl_start_date_value_vdip.isEnabled = isChecked
        }

        switch_enableEnd.setOnCheckedChangeListener { _, isChecked ->
            lbl_end_date_vdip.isEnabled = isChecked
            lbl_end_date_value_vdip.isEnabled = isChecked
        }
    }

    /**
     * A null date is shown as "-".
     */
    private fun updateEndDateText(endDate: LocalDate?) {
        if (endDate != null) {
            lbl_end_date_value_vdip.text = dateFormatter.print(endDate)
        }
        else {
            lbl_end_date_value_vdip.text = "-"
        }
    }

    private fun updateSwitchVisibility() {
        val visibility = if (optionalStartEnd) View.VISIBLE else View.GONE

        switch_enableStart.visibility = visibility
        switch_enableEnd.visibility = visibility
    }

    private fun updateStartDateText(startDate: LocalDate?) {
        if (startDate != null) {
            lbl_start_date_value_vdip.text = dateFormatter.print(startDate)
        }
        else {
            lbl_start_date_value_vdip.text = "-"
        }
    }

    fun clearErrors() {
        lbl_start_date_value_vdip.error = null
        lbl_end_date_value_vdip.error = null
    }

    /**
     * With optional mode on and the end switch off, this returns null even when persistentEndDate
     * is set; with optional mode off it always returns the stored value.
     */
    val endDate: LocalDate? get() {
        return if (!optionalStartEnd || switch_enableEnd.isChecked) {
            persistentEndDate
        } else null
    }

    val onIntervalChange: IntervalChangeListener<LocalDate?, LocalDate?>
        get() {
            return intervalChangeDispatcher
        }

    val startDate: LocalDate? get() {
        return if (!optionalStartEnd || switch_enableStart.isChecked) {
            persistentStartDate
        } else null
    }

    /**
     * The end is the last millisecond of the end day: end day D becomes midnight of D+1 minus 1
     * ms. Both dates must be present, otherwise the !! throws, so check isValid first.
     */
    val interval: Interval get() {
        return Interval(startDate!!.toDateTimeAtStartOfDay(), endDate!!.plusDays(1).toDateTimeAtStartOfDay().minusMillis(1))
    }

    val selectedDates: DateRange
        get() = DateRange(startDate, endDate)

    /**
     * Returns true when an error was found, the opposite of isValid, and marks the value labels
     * with error text.
     */
    fun validateAndShowErrors(): Boolean {
        clearErrors()

        // With optional dates, a single missing date is allowed; only both missing is an error
        if (optionalStartEnd && (startDate == null || endDate == null)) {
            if (startDate == null && endDate == null) {
                lbl_start_date_value_vdip.error = context.getString(R.string.error_field_required)
                lbl_end_date_value_vdip.error = context.getString(R.string.error_field_required)
                return true
            }
            return false
        }

        var anyError = false
        if (startDate == null) {
            lbl_start_date_value_vdip.error = context.getString(R.string.error_field_required)
            anyError = true
        }
        if (endDate == null) {
            lbl_end_date_value_vdip.error = context.getString(R.string.error_field_required)
            anyError = true
        }

        // Only a start strictly after the end fails; equal dates pass, and the error is put on the
        // end label.
        if (startDate != null && endDate != null && startDate!!.isAfter(endDate!!)) {
            lbl_end_date_value_vdip.error = context.getString(R.string.error_start_date_greater_then_end_date)
            anyError = true
        }

        return anyError
    }

    protected fun inflateLayout() {
        View.inflate(context, R.layout.view_dates_interval_picker, this)
    }

    /**
     * Uses the same rules as validateAndShowErrors without touching the labels, and returns true
     * when the selection is acceptable.
     */
    val isValid: Boolean
        get() {
            var notValid = false
            // With optional dates, a single missing date is allowed; only both missing is invalid
            if (optionalStartEnd && (startDate == null || endDate == null)) {
                if (startDate == null && endDate == null) {
                    notValid = true
                }
            }
            else {
                if (startDate == null || endDate == null) {
                    notValid = true
                }

                if (startDate != null && endDate != null && startDate!!.isAfter(endDate!!)) {
                    notValid = true
                }
            }

            return !notValid
        }

    /**
     * Throws when not optional, because in that mode setOptionalStartEnd has forced both switches
     * on.
     */
    fun setEndChecked(checked: Boolean) {

        if (!optionalStartEnd) {
            throw IllegalArgumentException("The check of the end switch can't be changed if not optional")
        }

        switch_enableEnd.setCheckedImmediately(checked)
    }

    /**
     * A null date stores today but leaves the switch unchecked. In optional mode endDate then
     * reads null; otherwise it reads today.
     */
    fun setEndDate(date: LocalDate?) {
        var newDate = date
        if (newDate == null) {
            newDate = LocalDate.now()
        }

        switch_enableEnd.setCheckedImmediately(date != null)

        // The label text is rewritten only when the new date differs from the stored one, or when
        // nothing was stored before.
        if (persistentEndDate != null) {
            if (!persistentEndDate!!.isEqual(newDate)) {
                updateEndDateText(newDate)
            }
        }
        else {
            updateEndDateText(newDate)
        }

        clearErrors()

        persistentEndDate = newDate
        // Listeners get the stored dates, not the switch-filtered getters, so an unchecked end
        // still comes through as a date.
        intervalChangeDispatcher.dispatch(persistentStartDate, persistentEndDate)
    }

    /**
     * Turning optional mode off forces both switches on so the getters expose the stored dates;
     * turning it on keeps the current switch states.
     */
    fun setOptionalStartEnd(optional: Boolean) {
        optionalStartEnd = optional

        if (!optionalStartEnd) {
            switch_enableStart.setCheckedImmediately(true)
            switch_enableEnd.setCheckedImmediately(true)
        }

        updateSwitchVisibility()
    }

    fun setStartChecked(checked: Boolean) {

        if (!optionalStartEnd) {
            throw IllegalArgumentException("The check of the start switch can't be changed if not optional")
        }

        switch_enableStart.setCheckedImmediately(checked)
    }

    /**
     * Works like setEndDate: a null date stores today with the start switch unchecked, and
     * listeners get the stored pair.
     */
    fun setStartDate(date: LocalDate?) {
        var newDate = date
        if (newDate == null) {
            newDate = LocalDate.now()
        }

        switch_enableStart.setCheckedImmediately(date != null)

        if (persistentStartDate != null) {
            if (!persistentStartDate!!.isEqual(newDate)) {
                updateStartDateText(newDate)
            }
        }
        else {
            updateStartDateText(newDate)
        }

        clearErrors()

        persistentStartDate = newDate
        intervalChangeDispatcher.dispatch(persistentStartDate, persistentEndDate)
    }
}
