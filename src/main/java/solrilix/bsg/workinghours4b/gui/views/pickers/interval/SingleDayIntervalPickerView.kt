/*
 * An Android RelativeLayout that shows a start and an end time of day in two labels, lets the user
 * pick each with a time picker, and turns them into a Joda interval on a given date. Construction
 * inflates the layout, finds the labels, reads the 12/24-hour setting and two formatters, stores
 * the current hour to the next hour as defaults, and wires the label clicks. putStartTime and
 * putEndTime store and render a value without firing events, while the startTime and endTime
 * setters also dispatch change events. An end at midnight that is not after the start counts as
 * the end of the day: it uses the one-based formatter, passes validation, and lands on the next
 * calendar day.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.interval

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import app.calendar.DateFormatSettings
import app.calendar.DateFormatters
import app.calendar.Intervals
import app.calendar.TimePickers
import app.date.DateTimeHelper
import app.events2.OneArgEventDispatcher

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.exceptions.IllegalIntervalException

import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.ReadableInterval
import org.joda.time.format.DateTimeFormatter

open class SingleDayIntervalPickerView : RelativeLayout, SingleDayIntervalPickerInterface {

    private var _startTime: LocalTime? = null
    private var _endTime: LocalTime? = null

    private var hoursFormat24 = true
    private var formatterTimeZeroBased: DateTimeFormatter? = null
    private var formatterTimeOneBased: DateTimeFormatter? = null

    /**
     * These are assigned after setupComponents in every constructor; setupComponents only calls
     * the put methods, which never touch the dispatchers.
     */
    private var startTimeChanged: OneArgEventDispatcher<LocalTime>
    private var endTimeChanged: OneArgEventDispatcher<LocalTime>

    private lateinit var lbl_interval_start_time_value_lsdip: TextView
    private lateinit var lbl_interval_end_time_value_lsdip: TextView

    /**
     * When true, every stored change of start or end clears the error shown on the end label.
     */
    var isAutoClearErrorOnStateChange = true

    var isStartTimeEnabled : Boolean
        get() {
            return lbl_interval_start_time_value_lsdip.isEnabled
        }
        set(value) {
            lbl_interval_start_time_value_lsdip.isEnabled = value
            // Reprints the stored start so the label text is refreshed after its enabled state
            // changes.
            updateStartTime(startTime)
        }

    var isEndTimeEnabled : Boolean
        get() {
            return lbl_interval_end_time_value_lsdip.isEnabled
        }
        set(value) {
            lbl_interval_end_time_value_lsdip.isEnabled = value
            updateEndTime(endTime)
        }


    constructor(context: Context?) : super(context) {
        setupComponents()
        startTimeChanged = OneArgEventDispatcher()
        endTimeChanged = OneArgEventDispatcher()
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setupComponents()
        startTimeChanged = OneArgEventDispatcher()
        endTimeChanged = OneArgEventDispatcher()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupComponents()
        startTimeChanged = OneArgEventDispatcher()
        endTimeChanged = OneArgEventDispatcher()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        setupComponents()
        startTimeChanged = OneArgEventDispatcher()
        endTimeChanged = OneArgEventDispatcher()
    }

    protected open fun inflateLayout(){
        inflate(context, R.layout.layout_single_day_interval_picker, this)
    }

    private fun findViewAttributes() {
        lbl_interval_start_time_value_lsdip = findViewById(R.id.lbl_interval_start_time_value_lsdip)
        lbl_interval_end_time_value_lsdip = findViewById(R.id.lbl_interval_end_time_value_lsdip)
    }

    // an end at midnight that is not after the start stands for the end of the day
    protected open fun checkEndTime24(startTime: LocalTime?, endTime:LocalTime?) : Boolean{
        // Needs a non-null start whenever the end is 00:00. For example, start 22:00 and end 00:00
        // gives true, and start 00:00 and end 00:00 also gives true, because the start is not
        // before the end.
        return isStartOfDayTime(endTime) && !startTime!!.isBefore(endTime)
    }

    private fun isStartOfDayTime(time: LocalTime?): Boolean {
        return time != null && time.hourOfDay == 0 && time.minuteOfHour == 0
    }

    private fun setupComponents(){
        this.inflateLayout()
        this.findViewAttributes()

        this.hoursFormat24 = DateFormatSettings.isUse24Hour
        val df = DateFormatters
        this.formatterTimeZeroBased = df.getTimeFormatter(true)
        this.formatterTimeOneBased = df.getTimeFormatter(false)

        this.setDefaultStartEndTimes()
        this.setupStartEndLabels()
    }

    protected fun setDefaultStartEndTimes(){
        // Keeps only the current hour, with minutes, seconds and millis taken as zero from the
        // constant. At 09:42 the start is 09:00 and the end 10:00, while at 23:15 the end wraps to
        // 00:00, which is then read as end of day.
        putStartTime(TIME_HOUR_ONLY.withHourOfDay(LocalTime.now().hourOfDay))
        putEndTime(startTime?.plusHours(1))
    }

    open fun updateStartTime(localTime: LocalTime?){
        setStartText(this.formatterTimeZeroBased!!.print(localTime))
    }

    open fun setStartText(text: String?){
        this.lbl_interval_start_time_value_lsdip.text = text
    }

    open fun updateEndTime(endTime: LocalTime?){
        // Reads the stored start, so the end label is only reformatted when the end is updated or
        // isEndTimeEnabled is set, not when the start alone changes.
        if(checkEndTime24(startTime,endTime) || !DateFormatSettings.isUse24Hour){
            setEndText(this.formatterTimeOneBased!!.print(endTime))
        }else{
            setEndText(this.formatterTimeZeroBased!!.print(endTime))
        }
    }

    protected fun setEndText(text: String?){
        this.lbl_interval_end_time_value_lsdip.text = text
    }


    protected fun setupStartEndLabels(){
        lbl_interval_start_time_value_lsdip.setOnClickListener {
            TimePickers.showTimePicker(
                this.startTime!!,
                hoursFormat24,
                context
            ) { newTime ->
                startTime = LocalTime(newTime.hourOfDay, newTime.minuteOfHour)
            }
        }

        lbl_interval_end_time_value_lsdip.setOnClickListener {
            TimePickers.showTimePicker(
                this.endTime!!,
                hoursFormat24,
                context
            ) { newTime ->
                endTime = LocalTime(newTime.hourOfDay, newTime.minuteOfHour)
            }
        }
    }



    override fun putStartTime(time: LocalTime?) : Boolean{
        // A null argument is replaced by the current hour on the hour, so the stored start is
        // never set to null.
        val time = time ?: TIME_HOUR_ONLY.withHourOfDay(LocalTime.now().hourOfDay)

        // On the first call the stored start is null, so any time counts as a change.
        val changed = time != startTime

        if(changed){
            _startTime = time

            updateStartTime(time)

            if(isAutoClearErrorOnStateChange){
                clearErrors()
            }
        }

        return changed
    }

    override fun putEndTime(time: LocalTime?): Boolean {
        val time = time ?: TIME_HOUR_ONLY.withHourOfDay(LocalTime.now().hourOfDay)

        // Compares with isEqual, and a missing stored end always counts as a change.
        val changed = endTime == null || !time.isEqual(endTime)
        if(changed){
            _endTime = time

            updateEndTime(time)

            if(isAutoClearErrorOnStateChange){
                clearErrors()
            }
        }
        return changed
    }

    override fun isValid(): Boolean {
        return isValidEnd()
    }

    open fun isValidEnd(): Boolean{
        // Equal times are valid. For example, 09:00–17:00 is valid, 22:00–00:00 is valid through
        // the end-of-day rule, and 18:00–17:00 is invalid.
        return !startTime!!.isAfter(endTime) || checkEndTime24(startTime, endTime)
    }


    override fun isEndTime24() = checkEndTime24(startTime, endTime)


    override fun findErrors(): Boolean {
        var errors = false
        if(!isValidEnd()){
            // Only the end label carries an error, and the method returns true when it set one.
            this.lbl_interval_end_time_value_lsdip.error = context.getString(R.string.err_end_before_start)
            errors = true
        }

        return errors
    }

    override fun clearErrors() {
        this.lbl_interval_end_time_value_lsdip.error = null
    }

    override fun forceEndError() {
        // Sets the same message as findErrors without checking the times.
        this.lbl_interval_end_time_value_lsdip.error = context.getString(R.string.err_end_before_start)
    }

    override fun getStartTimeWithDate(date: LocalDate?): DateTime{
        return try {

            var day = date ?: LocalDate.now()

            var start: DateTime?
            val startTime = this.startTime
            try {
                // Joda throws here for a local time that does not exist on that day in the default
                // zone.
                start = day.toDateTime(startTime)
            } catch (ex: Exception){
                ex.printStackTrace()
                // fall back to a time shifted by one hour
                if(day.monthOfYear == 3) {
                    start = day.toDateTime(startTime!!.plusHours(1))
                } else {
                    start = day.toDateTime(startTime!!.minusHours(1))
                }
            }

            start!!
        } catch (ex : Exception) {
            ex.printStackTrace()
            // Any other failure, such as a null start, yields DateTimeHelper.currentHourStart
            // instead of throwing.
            DateTimeHelper.currentHourStart
        }
    }

    override fun getEndTimeWithDate(date: LocalDate?): DateTime{
        return try {
            var day = date ?: LocalDate.now()

            // An end-of-day end is placed on the following day. On day D, 22:00–00:00 becomes
            // 22:00 on D to 00:00 on D+1, a two-hour span.
            if(checkEndTime24(startTime,endTime)){
                day = day.plusDays(1)
            }

            var end: DateTime?

            val endTime = this.endTime
            try {
                end = day.toDateTime(endTime)
            } catch(ex: Exception){
                ex.printStackTrace()
                // fall back to a time shifted by one hour
                if(day.monthOfYear == 3) {
                    end = day.toDateTime(endTime!!.plusHours(1))
                } else {
                    end = day.toDateTime(endTime!!.minusHours(1))
                }
            }

            end!!
        } catch(ex: Exception){
            ex.printStackTrace()
            DateTimeHelper.currentHourStart
        }
    }

    override fun getInterval(date: LocalDate?) : ReadableInterval {
        if(!isValid()){
            // Rejects the times before any DateTime is built, so the Interval constructor below
            // normally receives a start that is not after the end.
            throw IllegalIntervalException("The start is after the end")
        }
        val date = date ?: LocalDate.now()
        // Joda's Interval constructor throws if the end precedes the start, for example if one of
        // the fallbacks above shifted only one side.
        return Interval(getStartTimeWithDate(date),getEndTimeWithDate(date))
    }

    override fun setIntervalTimes(interval: ReadableInterval?) {
        // A null interval is replaced by Intervals.oneHourInterval for today.
        val interval = interval ?: Intervals.oneHourInterval(LocalDate.now())

        // Both lines go through the property setters, so events fire. The start is set first so
        // that formatting the end sees the new start when deciding on end of day.
        startTime = interval.start.toLocalTime()
        endTime = interval.end.toLocalTime()
    }

    override fun getStartTimeChanged(): OneArgEventDispatcher<LocalTime> = startTimeChanged

    override fun getEndTimeChanged(): OneArgEventDispatcher<LocalTime> = endTimeChanged

    override fun getStartTime(): LocalTime? = _startTime

    override fun setStartTime(value: LocalTime?) {
        // Dispatches only when the stored value really changed and the argument was not null, so a
        // null replaced by the default fires no event.
        if (putStartTime(value) && value != null) {
            startTimeChanged.dispatch(value)
        }
    }

    override fun getEndTime(): LocalTime? = _endTime

    override fun setEndTime(value: LocalTime?) {
        if (putEndTime(value) && value != null) {
            endTimeChanged.dispatch(value)
        }
    }

    override fun getPickerRootView(): View = this

    override fun getPickerRelativeRootView(): RelativeLayout = this

    override fun setStartChangeable(startChangeable: Boolean) {
        if(startChangeable) {
            lbl_interval_start_time_value_lsdip.isClickable = true
            lbl_interval_start_time_value_lsdip.setBackgroundResource(R.drawable.my_tap_element)
        }else {
            lbl_interval_start_time_value_lsdip.isClickable = false
            // Colour 0 is fully transparent, which removes the tap background along with
            // clickability.
            lbl_interval_start_time_value_lsdip.setBackgroundColor(0)
        }
    }

    override fun setEndChangeable(endChangeable: Boolean) {

        // Unlike the start variant, clickability is assigned directly from the flag before the
        // background is chosen.
        lbl_interval_end_time_value_lsdip.isClickable = endChangeable

        if(endChangeable) {
            lbl_interval_end_time_value_lsdip.setBackgroundResource(R.drawable.my_tap_element)
        }else {
            lbl_interval_end_time_value_lsdip.setBackgroundColor(0)
        }
    }

    companion object {
        /**
         * Both uses call withHourOfDay on this, so only its zero minutes, seconds and millis
         * affect results.
         */
        protected val TIME_HOUR_ONLY: LocalTime = LocalTime(13, 0, 0, 0)
    }


}
