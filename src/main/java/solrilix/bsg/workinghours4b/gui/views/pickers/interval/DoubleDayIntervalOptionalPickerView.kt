/*
 * Extends the single-day optional interval picker with a checkbox that marks the end time as
 * falling on the day after the start. The checkbox state feeds getEndTimeWithDate, which adds one
 * day to the inherited end, and isValidEnd and checkEndTime24, which bypass the inherited end
 * checks while it is ticked. Toggling the checkbox recomputes the end time, notifies registered
 * listeners and clears errors. setIntervalTimes and setOptionalIntervalTimes tick it when the
 * given start and end fall on different days. setSingleDay hides it and makes isEndNextDayChecked
 * report false whatever its state.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.interval

import app.calendar.Intervals
import model.OptionalPaidInterval
import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.CompoundButton
import solrilix.bsg.workinghours4b.R
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.ReadableInterval
import java.util.LinkedHashSet

open class DoubleDayIntervalOptionalPickerView : SingleDayIntervalOptionalPickerView,
        DoubleDayIntervalPickerInterface {

    private lateinit var checkBox_end_next_day_lddip: CheckBox

    private lateinit var errorQuestion: String
    private var isSingleDay = false
    /**
     * Insertion-ordered set, so listeners fire in the order they were added and adding the same
     * listener twice registers it once.
     */
    private val onEndNextDayCheckedChangeListeners = LinkedHashSet<CompoundButton.OnCheckedChangeListener>()

    constructor(context: Context) : super(context) { setupComponents() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { setupComponents() }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) { setupComponents() }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {

        setupComponents()
    }

    private fun findAttributes() {
        checkBox_end_next_day_lddip = findViewById(R.id.checkBox_end_next_day_lddip)
    }

    /**
     * Runs at the end of every constructor; the checkbox must be bound here before any member that
     * reads it without an isInitialized guard.
     */
    private fun setupComponents() {
        errorQuestion = "${context.getString(R.string.label_end_next_day)} ?"

        findAttributes()

        // Order on toggle: recompute the inherited end time from the current endTime, then notify
        // the registered listeners, then clear errors.
        checkBox_end_next_day_lddip.setOnCheckedChangeListener { buttonView, isChecked ->
            updateEndTime(endTime)

            fireAllEndNextDayCheckChangeListeners()

            clearErrors()
        }
    }

    override fun addEndNextDayCheckChangeListener(onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?) {
        onCheckedChangeListener?.let { onEndNextDayCheckedChangeListeners.add(it) }
    }

    /**
     * Returns false whenever the end is marked as next day, skipping the inherited check; if this
     * runs before setupComponents has bound the checkbox, the guard falls back to the inherited
     * check instead of throwing.
     */
    override fun checkEndTime24(localTime: LocalTime?, endTime: LocalTime?): Boolean {
        return if (::checkBox_end_next_day_lddip.isInitialized)
            if(!isEndNextDayChecked()) super.checkEndTime24(localTime, endTime)
            else false
        else super.checkEndTime24(localTime, endTime)
    }

    fun clearAllEndNextDayCheckChangeListeners() = onEndNextDayCheckedChangeListeners.clear()

    override fun clearErrors() {
        super.clearErrors()
        if(::checkBox_end_next_day_lddip.isInitialized) checkBox_end_next_day_lddip.error = null
    }

    /**
     * When the inherited checks report an error, the checkbox also shows a question built from the
     * end-next-day label.
     */
    override fun findErrors(): Boolean {
        var error = super.findErrors()

        if(error) {
            checkBox_end_next_day_lddip.error = errorQuestion
        }

        return error
    }

    protected fun fireAllEndNextDayCheckChangeListeners() {
        onEndNextDayCheckedChangeListeners.forEach {
            it.onCheckedChanged(checkBox_end_next_day_lddip, checkBox_end_next_day_lddip.isChecked) }
    }

    override fun forceEndError() {
        super.forceEndError()
        checkBox_end_next_day_lddip.error = errorQuestion
    }

    /**
     * Adds one day when the end is on the next day, so date D with end 02:00 gives D+1 02:00; a
     * null inherited result stays null.
     */
    override fun getEndTimeWithDate(localDate: LocalDate?): DateTime? {
        return if(!isSingleDay && isEndNextDayChecked()) {
            super.getEndTimeWithDate(localDate)?.plusDays(1)
        } else super.getEndTimeWithDate(localDate)
    }

    override fun inflateLayout() {
        inflate(context, R.layout.layout_optional_two_days_interval_picker, this)
    }

    /**
     * In single-day mode this is false even if the hidden checkbox is still ticked.
     */
    override fun isEndNextDayChecked(): Boolean {
        return !isSingleDay && checkBox_end_next_day_lddip.isChecked
    }

    fun isSingleDay() = isSingleDay

    /**
     * A next-day end is accepted without the inherited validation.
     */
    override fun isValidEnd(): Boolean {
        return isEndNextDayChecked() || super.isValidEnd()
    }

    fun removeEndNextDayCheckChangeListener(onCheckedChangeListener: CompoundButton.OnCheckedChangeListener) =
            onEndNextDayCheckedChangeListeners.remove(onCheckedChangeListener)

    override fun setEndChangeable(isChangeable: Boolean) {
        super.setEndChangeable(isChangeable)
        checkBox_end_next_day_lddip.isClickable = isChangeable
    }

    override fun setEndNextDayChecked(isChecked: Boolean) {
        checkBox_end_next_day_lddip.isChecked = isChecked

        // The checkbox listener runs only when the state really changes, so errors are also
        // cleared here when the inherited isAutoClearErrorOnStateChange flag is set.
        if(isAutoClearErrorOnStateChange)
            clearErrors()
    }

    override fun setIntervalTimes(interval: ReadableInterval?) {
        // A null interval falls back to Intervals.oneHourInterval for today.
        val i = interval ?: Intervals.oneHourInterval(LocalDate.now())

        val start = i.start
        val end = i.end

        startTime = start.toLocalTime()
        endTime = end.toLocalTime()

        // Only the day of year is compared: start 22:00 on day 100 and end 02:00 on day 101 ticks
        // the checkbox, while both on day 100 unticks it.
        setEndNextDayChecked(start.dayOfYear != end.dayOfYear)
    }

    override fun setOptionalIntervalTimes(optionalInterval: OptionalPaidInterval?) {
        super.setOptionalIntervalTimes(optionalInterval)

        val start = optionalInterval?.start
        val end = optionalInterval?.end

        // The checkbox keeps its state unless both ends are present.
        if(start != null && end != null)
            setEndNextDayChecked(start.dayOfYear != end.dayOfYear)
    }

    /**
     * Hiding the checkbox does not untick it; isEndNextDayChecked and getEndTimeWithDate ignore it
     * while isSingleDay is true.
     */
    fun setSingleDay(singleDay: Boolean) {
        isSingleDay = singleDay

        if(singleDay)
            checkBox_end_next_day_lddip.visibility = GONE
        else
            checkBox_end_next_day_lddip.visibility = VISIBLE
    }
}
