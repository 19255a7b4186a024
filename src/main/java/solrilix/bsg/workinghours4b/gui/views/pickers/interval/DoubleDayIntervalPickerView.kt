/*
 * Adds an end-on-next-day checkbox to the single-day interval picker, so an interval can run past
 * midnight. While the checkbox is ticked and single-day mode is off, getEndTimeWithDate moves the
 * inherited end forward by one day, and isValidEnd and checkEndTime24 bypass the inherited end
 * checks. Each toggle recomputes the end time, informs listeners registered through
 * addEndNextDayCheckChangeListener and clears errors. setIntervalTimes derives the checkbox state
 * from whether the interval's ends lie on different days.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.interval

import app.calendar.Intervals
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

open class DoubleDayIntervalPickerView : SingleDayIntervalPickerView, DoubleDayIntervalPickerInterface {

    private lateinit var checkBox_end_next_day_lddip: CheckBox

    private lateinit var errorQuestion: String
    private var isSingleDay = false
    /**
     * Ordered set: listeners are called in registration order and duplicates are ignored.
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
     * Called last in each constructor; members that read the checkbox without an isInitialized
     * check depend on this binding.
     */
    private fun setupComponents() {
        errorQuestion = "${context.getString(R.string.label_end_next_day)} ?"

        findAttributes()

        // Recompute the end time first so listeners notified next see the updated value; errors
        // are cleared last.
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
     * A next-day end always yields false here; before the checkbox is bound, the guard delegates
     * to the inherited check rather than throwing.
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
     * An inherited error also puts a question, built from the end-next-day label, on the checkbox.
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
     * Non-null variant: the inherited result is asserted with !! before a day is added, so a null
     * there throws; for example, date D with end 01:30 and the box ticked gives D+1 01:30.
     */
    override fun getEndTimeWithDate(localDate: LocalDate?): DateTime {
        return if(!isSingleDay && isEndNextDayChecked()) {
            super.getEndTimeWithDate(localDate)!!.plusDays(1)
        } else super.getEndTimeWithDate(localDate)
    }

    override fun inflateLayout() {
        inflate(context, R.layout.layout_two_days_interval_picker, this)
    }

    /**
     * False in single-day mode regardless of the hidden checkbox's state.
     */
    override fun isEndNextDayChecked(): Boolean {
        return !isSingleDay && checkBox_end_next_day_lddip.isChecked
    }

    override fun isValidEnd(): Boolean {
        return isEndNextDayChecked() || super.isValidEnd()
    }

    fun isSingleDay() = isSingleDay

    fun removeEndNextDayCheckChangeListener(onCheckedChangeListener: CompoundButton.OnCheckedChangeListener) =
            onEndNextDayCheckedChangeListeners.remove(onCheckedChangeListener)

    override fun setEndChangeable(isChangeable: Boolean) {
        super.setEndChangeable(isChangeable)
        checkBox_end_next_day_lddip.isClickable = isChangeable
    }

    /**
     * Setting an unchanged state does not fire the checkbox listener, so errors are cleared here
     * when isAutoClearErrorOnStateChange is set.
     */
    override fun setEndNextDayChecked(isChecked: Boolean) {
        checkBox_end_next_day_lddip.isChecked = isChecked

        if(isAutoClearErrorOnStateChange)
            clearErrors()
    }

    override fun setIntervalTimes(interval: ReadableInterval?) {
        // Without an interval, a one-hour interval for today from Intervals is used.
        val i = interval ?: Intervals.oneHourInterval(LocalDate.now())

        val start = i.start
        val end = i.end

        startTime = start.toLocalTime()
        endTime = end.toLocalTime()

        // Compares only day of year: start 23:00 on day 50 and end 03:00 on day 51 ticks the box.
        setEndNextDayChecked(start.dayOfYear != end.dayOfYear)
    }

    /**
     * Only visibility changes; a ticked box stays ticked but is ignored while single-day mode is
     * on.
     */
    fun setSingleDay(singleDay: Boolean) {
        isSingleDay = singleDay

        if(singleDay)
            checkBox_end_next_day_lddip.visibility = GONE
        else
            checkBox_end_next_day_lddip.visibility = VISIBLE
    }
}
