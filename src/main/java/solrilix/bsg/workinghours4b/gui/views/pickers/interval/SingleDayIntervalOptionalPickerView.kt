/*
 * Extends the single-day interval picker so the start and end times can each be switched off, in
 * which case the date-bound getters return null and the field shows "-". The two switches are
 * looked up from the inflated layout in init, and setupOptionals hides a switch whose side is not
 * optional and wires each switch to enable or disable its time field. Changing isStartOptional or
 * isEndOptional reruns that setup. Writing a null time unchecks the matching switch, and writing a
 * real time checks it again.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.interval

import intervals.OptionalPaidInterval
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import solrilix.bsg.workinghours4b.R
import app.custom.TimeRange
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.ReadableInterval

/**
 *  Component for picking an interval of times.
 *
 *  The interval is composed of two times: a start time and an end time,
 *  each of which can be made optional with a switch.
 */
open class SingleDayIntervalOptionalPickerView :
    SingleDayIntervalPickerView
{

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    private lateinit var switch_enableStart : SwitchCompat
    private lateinit var switch_enableEnd : SwitchCompat

    // The setter reruns setupOptionals, which does nothing until the start switch has been found
    // in init.
    var isStartOptional = true
        set(value)
        {
            field = value
            setupOptionals()
        }

    var isEndOptional = true
        set(value)
        {
            field = value
            setupOptionals()
        }


    // Calls made before this block runs see the lateinit switches unassigned, which is the case
    // the isInitialized guards cover.
    init {
        setupComponents()
    }


    private fun findViewAttributes()
    {
        switch_enableStart = findViewById(R.id.switch_enableStart)
        switch_enableEnd = findViewById(R.id.switch_enableEnd)
    }

    // Does nothing before the switches exist, so early calls from put or update are ignored rather
    // than throwing.
    private fun setEndChecked(checked : Boolean)
    {
        if(!this::switch_enableEnd.isInitialized)
            return

        switch_enableEnd.isChecked = checked
    }

    private fun setStartChecked(checked : Boolean)
    {
        if(!this::switch_enableStart.isInitialized)
            return

        switch_enableStart.isChecked = checked
    }

    private fun setupComponents() {
        findViewAttributes()

        setupOptionals()
    }

    private fun setupOptionals()
    {
        if(!this::switch_enableStart.isInitialized)
            return

        // A non-optional start hides its switch and is forced to checked, so the getters below
        // never treat it as switched off.
        switch_enableStart.visibility = if(isStartOptional) View.VISIBLE else View.GONE
        if(!switch_enableStart.isChecked && !isStartOptional)
            switch_enableStart.isChecked = true
        switch_enableStart.setOnCheckedChangeListener { buttonView, isChecked ->
            onStartEnableCheckChange(isChecked)
        }


        switch_enableEnd.setOnCheckedChangeListener { buttonView, isChecked ->
            onEndEnableCheckChange(isChecked)
        }

        // Only the visibility depends on isEndOptional; the listener is attached either way.
        switch_enableEnd.visibility = if(isEndOptional) View.VISIBLE else View.GONE
        if(!switch_enableEnd.isChecked && !isEndOptional)
            switch_enableEnd.isClickable = true
    }

    override fun checkEndTime24(start: LocalTime?, end: LocalTime?): Boolean {
        // a missing end time needs no check
        if(end == null)
            return true

        return super.checkEndTime24(start, end)
    }

    // Returns null only when the end is optional and its switch is off. A non-optional end always
    // reads the picker's time, whatever the switch state.
    fun getEndTimeOptional() : LocalTime?
    {
        if(isEndOptional)
        {
            if(!switch_enableEnd.isChecked)
                return null
        }
        return getEndTime()
    }

    override fun getEndTimeWithDate(date: LocalDate?): DateTime? {
        if(isEndOptional && !switch_enableEnd.isChecked)
            return null
        return super.getEndTimeWithDate(date)
    }

    // Either bound may be null: with the start switch off, the range has a null start and the
    // current end.
    open fun getOptionalInterval(date: LocalDate?) : TimeRange
    {
        return TimeRange(
            getStartTimeWithDate(date),
            getEndTimeWithDate(date)
        )
    }

    override fun getStartTime(): LocalTime? {
        return super.getStartTime()
    }

    fun getStartTimeOptional() : LocalTime?
    {
        if(isStartOptional)
        {
            if(!switch_enableStart.isChecked)
                return null
        }
        return getStartTime()
    }

    override fun getStartTimeWithDate(date: LocalDate?): DateTime? {
        if(isStartOptional && !switch_enableStart.isChecked)
            return null
        return super.getStartTimeWithDate(date)
    }

    override fun inflateLayout() {
        View.inflate(context, R.layout.component_single_day_optional_interval_picker, this)
    }

    // When the start is switched off there is nothing to order the end against, so any end passes
    // without the superclass check.
    override fun isValidEnd(): Boolean {
        return (getStartTimeOptional() == null) || super.isValidEnd()
    }

    open fun onEndEnableCheckChange(isChecked: Boolean) {
        setEndTimeEnabled(isChecked)
    }

    open fun onStartEnableCheckChange(isChecked: Boolean) {
        setStartTimeEnabled(isChecked)
    }

    // The change flag is taken before anything is written. For null it is true only if an end was
    // set before; the switch is unchecked and "-" is shown without calling the superclass.
    override fun putEndTime(endTime: LocalTime?) : Boolean
    {
        val valid : Boolean = endTime != getEndTime()

        if(endTime == null)
        {
            setEndChecked(false)
            setEndText("-")
            return valid
        }

        val changed = super.putEndTime(endTime)
        setEndChecked(true)
        return changed
    }

    // Unlike putEndTime, a non-null start does not check the switch here; updateStartTime does
    // that.
    override fun putStartTime(startTime: LocalTime?) : Boolean
    {
        val valid = startTime != getStartTime()

        if(startTime == null)
        {
            switch_enableStart.isChecked = false
            setStartText("-")
            return valid
        }
        return super.putStartTime(startTime)
    }

    // Also disables the switch, so a locked end cannot be toggled off either.
    override fun setEndChangeable(changeable: Boolean) {
        this.switch_enableEnd.isEnabled = changeable
        super.setEndChangeable(changeable)
    }

    // Only the time of day of each endpoint is kept. A null interval passes null to both setters,
    // which clears both sides.
    override fun setIntervalTimes(interval: ReadableInterval?) {
        setStartTime(interval?.start?.toLocalTime())
        setEndTime(interval?.end?.toLocalTime())
    }

    open fun setOptionalIntervalTimes(interval: OptionalPaidInterval?) {
        setStartTime(interval?.start?.toLocalTime())
        setEndTime(interval?.end?.toLocalTime())
    }

    override fun setStartChangeable(changeable: Boolean) {
        this.switch_enableStart.isEnabled = changeable
        super.setStartChangeable(changeable)
    }



    // The superclass setter runs first. startTimeChanged fires only for a non-null time that
    // putStartTime reports as different from the current one.
    override fun setStartTime(startTime: LocalTime?) {
        super.setStartTime(startTime)
        if(putStartTime(startTime) && startTime != null)
            startTimeChanged.dispatch(startTime)
    }

    // A null end only shows "-"; unlike updateStartTime, the switch is left as it is.
    override fun updateEndTime(endTime: LocalTime?) {
        if(endTime == null)
        {
            setEndText("-")
            return
        }
        super.updateEndTime(endTime)
    }

    // A null start unchecks the switch and shows "-". A real time is applied through the
    // superclass and then checks the switch again.
    override fun updateStartTime(startTime: LocalTime?) {
        if(startTime == null)
        {
            setStartChecked(false)
            setStartText("-")
            return
        }
        super.updateStartTime(startTime)
        setStartChecked(true)
    }

}
