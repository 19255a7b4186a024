/*
 * A compound settings view that edits a ProfileAlarms: a begin and an end moment, each with an on
 * switch, optional repeats before and after it by a number of minutes, and one shared set of
 * weekdays. Assigning notifications copies existing alarms into the switches, minute labels and
 * day toggles. Reading result builds a new ProfileAlarms from the current widget state, so the
 * widgets themselves hold the edited values. Each constructor inflates the layout, binds the
 * widgets and then installs listeners, in that order, because the listeners and time labels use
 * the lateinit fields. Switch listeners hide a moment's repeat rows while that moment is off, and
 * hide a repeat's minutes while that repeat is off.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers

import dialogs.YearPickerDialog
import app.calendar.DateFormatters
import app.helpers.IntervalUtils
import app.model.WeekDay
import app.notifications.workinginterval.WorkingInterval
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import com.kyleduo.switchbutton.SwitchButton
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.notifications.ProfileAlarms
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormatter
import kotlin.math.abs

class NotificationWeekIntervalPickerView : LinearLayout {

    /**
     * Widgets bound by findComponents. Every one is lateinit, so touching any of them before
     * findComponents has run throws UninitializedPropertyAccessException.
     */
    private lateinit var switch_begin: SwitchButton
    private lateinit var switch_beginRepeatBefore: SwitchButton
    private lateinit var lbl_begin_time: TextView
    private lateinit var lbl_beginRepeatBefore: TextView
    private lateinit var lbl_beginRepeatBeforeMinutesValue: TextView
    private lateinit var lbl_beginRepeatBeforeMinutes: TextView
    private lateinit var switch_beginRepeatAfter: SwitchButton
    private lateinit var lbl_beginRepeatAfter: TextView
    private lateinit var lbl_beginRepeatAfterMinutesValue: TextView
    private lateinit var lbl_beginRepeatAfterMinutes: TextView
    private lateinit var switch_end: SwitchButton
    private lateinit var switch_endRepeatBefore: SwitchButton
    private lateinit var lbl_end_time: TextView
    private lateinit var lbl_endRepeatBefore: TextView
    private lateinit var lbl_endRepeatBeforeMinutesValue: TextView
    private lateinit var lbl_endRepeatBeforeMinutes: TextView
    private lateinit var switch_endRepeatAfter: SwitchButton
    private lateinit var lbl_endRepeatAfter: TextView
    private lateinit var lbl_endRepeatAfterMinutesValue: TextView
    private lateinit var lbl_endRepeatAfterMinutes: TextView
    private lateinit var tglBtn_monday: ToggleButton
    private lateinit var tglBtn_tuesday: ToggleButton
    private lateinit var tglBtn_wednesday: ToggleButton
    private lateinit var tglBtn_thursday: ToggleButton
    private lateinit var tglBtn_friday: ToggleButton
    private lateinit var tglBtn_saturday: ToggleButton
    private lateinit var tglBtn_sunday: ToggleButton

    /**
     * Formatter that setNotificationTime uses for both time labels.
     */
    private var timeFormatter: DateTimeFormatter = DateFormatters.getDateTimeFormatter()

    /**
     * Defaults to the current time. The initializer does not run the custom setter, so
     * setupComponents fills the label the first time. Each later assignment rewrites
     * lbl_begin_time at once.
     */
    var beginTime: LocalTime = LocalTime.now()
        set(value) {
            field = value

            setNotificationTime(value, lbl_begin_time)
        }
    /**
     * Works like beginTime, for the end moment and lbl_end_time.
     */
    var endTime: LocalTime = LocalTime.now()
        set(value) {
            field = value

            setNotificationTime(value, lbl_end_time)
        }

    /**
     * Setting this pushes the given alarms into the widgets through setNotificationEventUI. result
     * never reads the stored value; it always rebuilds from the widgets, so edits made after
     * assignment show up only through result.
     */
    var notifications: ProfileAlarms? = null
        set(value) {
            field = value

            setNotificationEventUI(value)
        }

    /**
     * Built fresh on each read. A moment whose switch is off yields null for itself and for both
     * of its repeats. A moment that is on yields an entry with offset 0, plus one entry for each
     * checked repeat, and every entry shares the weekdays selected now. Example: begin on at
     * 08:00, repeat before checked with label 10 and repeat after off gives begin at offset 0,
     * beginRepeatBefore at offset -10 and beginRepeatAfter null.
     */
    val result: ProfileAlarms
        get() {

            // Read once, so all six entries get the same weekday set.
            val weekdays = selectedWeek

            val begin: WorkingInterval?
            val beginRepeatBefore: WorkingInterval?
            val beginRepeatAfter: WorkingInterval?

            if (switch_begin.isChecked) {
                begin = WorkingInterval(
                    beginTime, weekdays, switch_beginRepeatBefore.isChecked, 0)

                if (switch_beginRepeatBefore.isChecked)
                    // Minutes before are stored as a negative offset. When loading,
                    // setRepeatNotification takes the absolute value, so 10 minutes before is
                    // stored as -10 and shown again as 10.
                    beginRepeatBefore = WorkingInterval(beginTime, weekdays,
                        switch_beginRepeatBefore.isChecked, -beginRepeatMinutesBefore)
                else
                    beginRepeatBefore = null

                if (switch_beginRepeatAfter.isChecked)
                    beginRepeatAfter = WorkingInterval(beginTime, weekdays,
                        switch_beginRepeatAfter.isChecked, beginRepeatMinutesAfter)
                else
                    beginRepeatAfter = null
            } else {
                begin = null
                beginRepeatBefore = null
                beginRepeatAfter = null
            }

            // Same rules as the begin block, applied to endTime and the end switches.
            val end: WorkingInterval?
            val endRepeatBefore: WorkingInterval?
            val endRepeatAfter: WorkingInterval?

            if (switch_end.isChecked) {
                end = WorkingInterval(
                    endTime, weekdays, switch_endRepeatBefore.isChecked, 0)

                if (switch_endRepeatBefore.isChecked)
                    endRepeatBefore = WorkingInterval(endTime, weekdays,
                        switch_endRepeatBefore.isChecked, -endRepeatMinutesBefore)
                else
                    endRepeatBefore = null

                if (switch_endRepeatAfter.isChecked)
                    endRepeatAfter = WorkingInterval(endTime, weekdays,
                        switch_endRepeatAfter.isChecked, endRepeatMinutesAfter)
                else
                    endRepeatAfter = null
            } else {
                end = null
                endRepeatBefore = null
                endRepeatAfter = null
            }

            return ProfileAlarms(begin, beginRepeatBefore, beginRepeatAfter,
                end, endRepeatBefore, endRepeatAfter)
        }

    /**
     * Each of the four repeat-minute getters parses its visible value label. Text that is not an
     * integer falls back to DEFAULT_MINUTES_REPEAT, so an unparsable label yields 15.
     */
    private val beginRepeatMinutesAfter: Int
        get() {
            return lbl_beginRepeatAfterMinutesValue.text.toString().toIntOrNull() ?: DEFAULT_MINUTES_REPEAT
        }

    private val beginRepeatMinutesBefore: Int
        get() {
            return lbl_beginRepeatBeforeMinutesValue.text.toString().toIntOrNull() ?: DEFAULT_MINUTES_REPEAT
        }

    private val endRepeatMinutesAfter: Int
        get() {
            return lbl_endRepeatAfterMinutesValue.text.toString().toIntOrNull() ?: DEFAULT_MINUTES_REPEAT
        }

    private val endRepeatMinutesBefore: Int
        get() {
            return lbl_endRepeatBeforeMinutesValue.text.toString().toIntOrNull() ?: DEFAULT_MINUTES_REPEAT
        }

    /**
     * Collects the checked toggles in Monday-to-Sunday order, which LinkedHashSet keeps. If no
     * toggle is checked the set is empty, and result passes it on as is.
     */
    val selectedWeek: Set<WeekDay>
        get() {
            val result = LinkedHashSet<WeekDay>()

            if (tglBtn_monday.isChecked)    result.add(WeekDay.MONDAY)
            if (tglBtn_tuesday.isChecked)   result.add(WeekDay.TUESDAY)
            if (tglBtn_wednesday.isChecked) result.add(WeekDay.WEDNESDAY)
            if (tglBtn_thursday.isChecked)  result.add(WeekDay.THURSDAY)
            if (tglBtn_friday.isChecked)    result.add(WeekDay.FRIDAY)
            if (tglBtn_saturday.isChecked)  result.add(WeekDay.SATURDAY)
            if (tglBtn_sunday.isChecked)    result.add(WeekDay.SUNDAY)

            return result
        }


    /**
     * All four constructors run the same three steps. inflate must come first so that findViewById
     * can reach the children. findComponents must run before setupComponents, because
     * setupComponents uses the lateinit fields.
     */
    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.view_notification_weekday_interval, this)
        findComponents()
        setupComponents()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_notification_weekday_interval, this)
        findComponents()
        setupComponents()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_notification_weekday_interval, this)
        findComponents()
        setupComponents()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.view_notification_weekday_interval, this)
        findComponents()
        setupComponents()
    }

    /**
     * Binds each field to its child view in the inflated layout by id. It must run after inflate
     * and before any other member touches the widgets.
     */
    private fun findComponents() {
        switch_begin = findViewById(R.id.view_notificationDay_begin_switch)
        switch_beginRepeatBefore = findViewById(R.id.view_notificationDay_repeatBeforeBegin_switch)
        lbl_begin_time = findViewById(R.id.view_notificationDay_begin_time)
        lbl_beginRepeatBefore = findViewById(R.id.view_notificationDay_repeatBeforeBegin_label)
        lbl_beginRepeatBeforeMinutesValue = findViewById(R.id.view_notificationDay_repeatBeforeBegin_timeValue)
        lbl_beginRepeatBeforeMinutes = findViewById(R.id.view_notificationDay_repeatBeforeBegin_timeWord)
        switch_beginRepeatAfter = findViewById(R.id.view_notificationDay_repeatAfterBegin_switch)
        lbl_beginRepeatAfter = findViewById(R.id.view_notificationDay_repeatAfterBegin_label)
        lbl_beginRepeatAfterMinutesValue = findViewById(R.id.view_notificationDay_repeatAfterBegin_timeValue)
        lbl_beginRepeatAfterMinutes = findViewById(R.id.view_notificationDay_repeatAfterBegin_timeWord)
        switch_end = findViewById(R.id.view_notificationDay_end_switch)
        switch_endRepeatBefore = findViewById(R.id.view_notificationDay_repeatBeforeEnd_switch)
        lbl_end_time = findViewById(R.id.view_notificationDay_end_time)
        lbl_endRepeatBefore = findViewById(R.id.view_notificationDay_repeatBeforeEnd_label)
        lbl_endRepeatBeforeMinutesValue = findViewById(R.id.view_notificationDay_repeatBeforeEnd_timeValue)
        lbl_endRepeatBeforeMinutes = findViewById(R.id.view_notificationDay_repeatBeforeEnd_timeWord)
        switch_endRepeatAfter = findViewById(R.id.view_notificationDay_repeatAfterEnd_switch)
        lbl_endRepeatAfter = findViewById(R.id.view_notificationDay_repeatAfterEnd_label)
        lbl_endRepeatAfterMinutesValue = findViewById(R.id.view_notificationDay_repeatAfterEnd_timeValue)
        lbl_endRepeatAfterMinutes = findViewById(R.id.view_notificationDay_repeatAfterEnd_timeWord)
        tglBtn_monday = findViewById(R.id.view_notificationDay_monday_toggleButton)
        tglBtn_tuesday = findViewById(R.id.view_notificationDay_tuesday_toggleButton)
        tglBtn_wednesday = findViewById(R.id.view_notificationDay_wednesday_toggleButton)
        tglBtn_thursday = findViewById(R.id.view_notificationDay_thursday_toggleButton)
        tglBtn_friday = findViewById(R.id.view_notificationDay_friday_toggleButton)
        tglBtn_saturday = findViewById(R.id.view_notificationDay_saturday_toggleButton)
        tglBtn_sunday = findViewById(R.id.view_notificationDay_sunday_toggleButton)
    }

    /**
     * Shows the repeat switches and their labels only while the moment switch is on. A repeat's
     * minute value and word are shown only when both the moment and that repeat are on. Example:
     * moment on, before on and after off shows both repeat rows, but only the before minutes.
     */
    private fun onMomentSwitchChange(switch: SwitchButton, switchBefore: SwitchButton, lblBefore: View, lblBeforeValue: View, lblBeforeMinutes: View,
                                     switchAfter: SwitchButton, lblAfter: View, lblAfterValue: View, lblAfterMinutes: View) {

        val visibility = if (switch.isChecked) VISIBLE else GONE
        switchBefore.visibility = visibility
        lblBefore.visibility = visibility
        switchAfter.visibility = visibility
        lblAfter.visibility = visibility

        val beforeVisibility = switchBefore.isChecked && switch.isChecked
        val afterVisibility = switchAfter.isChecked && switch.isChecked

        updateRepeatVisibility(beforeVisibility, lblBeforeValue, lblBeforeMinutes)
        updateRepeatVisibility(afterVisibility, lblAfterValue, lblAfterMinutes)
    }

    /**
     * A null value, or a null part of it, turns the matching switch off, and a missing repeat
     * shows DEFAULT_MINUTES_REPEAT. Weekdays come from begin when present, otherwise from end. If
     * both are null, all day toggles are cleared.
     */
    private fun setNotificationEventUI(value: ProfileAlarms?) {
        switch_begin.setCheckedImmediately(value?.getBegin() != null)
        switch_end.setCheckedImmediately(value?.getEnd() != null)

        setRepeatNotification(value?.getBeginRepeatBefore(), switch_beginRepeatBefore, lbl_beginRepeatBeforeMinutesValue, lbl_beginRepeatBeforeMinutes)
        setRepeatNotification(value?.getBeginRepeatAfter(), switch_beginRepeatAfter, lbl_beginRepeatAfterMinutesValue, lbl_beginRepeatAfterMinutes)
        setRepeatNotification(value?.getEndRepeatBefore(), switch_endRepeatBefore, lbl_endRepeatBeforeMinutesValue, lbl_endRepeatBeforeMinutes)
        setRepeatNotification(value?.getEndRepeatAfter(), switch_endRepeatAfter, lbl_endRepeatAfterMinutesValue, lbl_endRepeatAfterMinutes)

        val notification = value?.getBegin() ?: value?.getEnd()
        setWeekdays(notification)
    }

    /**
     * Wires visibility listeners onto the moment switches and the four repeat switches, and
     * attaches the minute pickers. It then prints both times, because the property initializers
     * did not go through the setters.
     */
    private fun setupComponents() {

        val onSwitchBegin = { _: CompoundButton, _:Boolean ->
            onMomentSwitchChange(switch_begin, switch_beginRepeatBefore, lbl_beginRepeatBefore, lbl_beginRepeatBeforeMinutesValue, lbl_beginRepeatBeforeMinutes,
                switch_beginRepeatAfter, lbl_beginRepeatAfter, lbl_beginRepeatAfterMinutesValue, lbl_beginRepeatAfterMinutes) }

        val onSwitchEnd = { _: CompoundButton, _:Boolean ->
            onMomentSwitchChange(switch_end, switch_endRepeatBefore, lbl_endRepeatBefore, lbl_endRepeatBeforeMinutesValue, lbl_endRepeatBeforeMinutes,
                switch_endRepeatAfter, lbl_endRepeatAfter, lbl_endRepeatAfterMinutesValue, lbl_endRepeatAfterMinutes) }

        switch_begin.setOnCheckedChangeListener(onSwitchBegin)
        switch_end.setOnCheckedChangeListener(onSwitchEnd)

        // Each repeat switch toggles only its own minute value and word. The repeat row itself
        // stays hidden by the moment listener while the moment is off.
        switch_beginRepeatBefore.setOnCheckedChangeListener { _, isVisible ->
            updateRepeatVisibility(isVisible, lbl_beginRepeatBeforeMinutesValue, lbl_beginRepeatBeforeMinutes)
        }
        switch_beginRepeatAfter.setOnCheckedChangeListener { _, isVisible ->
            updateRepeatVisibility(isVisible, lbl_beginRepeatAfterMinutesValue, lbl_beginRepeatAfterMinutes)
        }
        switch_endRepeatBefore.setOnCheckedChangeListener { _, isVisible ->
            updateRepeatVisibility(isVisible, lbl_endRepeatBeforeMinutesValue, lbl_endRepeatBeforeMinutes)
        }
        switch_endRepeatAfter.setOnCheckedChangeListener { _, isVisible ->
            updateRepeatVisibility(isVisible, lbl_endRepeatAfterMinutesValue, lbl_endRepeatAfterMinutes)
        }

        // Installs the moment listener on each moment switch, and click pickers on both of that
        // moment's minute value labels.
        setupSingleMomentNotification(switch_begin, switch_beginRepeatBefore, lbl_beginRepeatBefore, lbl_beginRepeatBeforeMinutesValue, lbl_beginRepeatBeforeMinutes,
                                        switch_beginRepeatAfter, lbl_beginRepeatAfter, lbl_beginRepeatAfterMinutesValue, lbl_beginRepeatAfterMinutes)

        setupSingleMomentNotification(switch_end, switch_endRepeatBefore, lbl_endRepeatBefore, lbl_endRepeatBeforeMinutesValue, lbl_endRepeatBeforeMinutes,
            switch_endRepeatAfter, lbl_endRepeatAfter, lbl_endRepeatAfterMinutesValue, lbl_endRepeatAfterMinutes)


        setNotificationTime(beginTime, lbl_begin_time)
        setNotificationTime(endTime, lbl_end_time)
    }

    /**
     * Applies the same visibility rule as onMomentSwitchChange, but uses the checked state passed
     * to the callback instead of reading it from the switch.
     */
    private fun setupSingleMomentNotification(switchOn: SwitchButton, switchBefore: SwitchButton, lblBefore: TextView, lblBeforeValue: TextView, lblBeforeMinutes: TextView,
                                              switchAfter: SwitchButton, lblAfter: TextView, lblAfterValue: TextView, lblAfterMinutes: TextView) {

        val onSwitchOnChanged = { _: CompoundButton, isChecked:Boolean ->

            val visibility = if (isChecked) VISIBLE else GONE
            val beforeVisibility = isChecked && switchBefore.isChecked
            val afterVisibility = isChecked && switchAfter.isChecked

            switchBefore.visibility = visibility
            lblBefore.visibility = visibility
            switchAfter.visibility = visibility
            lblAfter.visibility = visibility

            updateRepeatVisibility(beforeVisibility, lblBeforeValue, lblBeforeMinutes)
            updateRepeatVisibility(afterVisibility, lblAfterValue, lblAfterMinutes)
        }

        switchOn.setOnCheckedChangeListener(onSwitchOnChanged)

        // Tapping the value opens a YearPickerDialog called with 1, 60 and the current minutes,
        // which is 15 if the label is not a number. The chosen v replaces the label and its minute
        // word, and result later parses that label.
        lblBeforeValue.setOnClickListener {
            val dialog = YearPickerDialog(context)
            val regularValue = lblBeforeValue.text.toString().toIntOrNull() ?: DEFAULT_MINUTES_REPEAT

            dialog.setTitle(R.string.notificationNonRepeatPicker_minutes)
            dialog.show(1, 60, regularValue) { v ->
                lblBeforeValue.text = v.toString()
                lblBeforeMinutes.text = IntervalUtils.getMinuteWord(v, context)
            }
        }

        // The same picker, for this moment's after-repeat minutes.
        lblAfterValue.setOnClickListener {
            val dialog = YearPickerDialog(context)
            val regularValue = lblAfterValue.text.toString().toIntOrNull() ?: DEFAULT_MINUTES_REPEAT

            dialog.setTitle(R.string.notificationNonRepeatPicker_minutes)
            dialog.show(1, 60, regularValue) { v ->
                lblAfterValue.text = v.toString()
                lblAfterMinutes.text = IntervalUtils.getMinuteWord(v, context)
            }
        }
    }

    /**
     * Applies one visibility to a repeat's value and word. GONE also frees their layout space,
     * unlike INVISIBLE.
     */
    private fun updateRepeatVisibility(isVisible: Boolean, lblValue: View, lblMinutes: View) {
        val visibility = if (isVisible) VISIBLE else GONE
        lblValue.visibility = visibility
        lblMinutes.visibility = visibility
    }

    /**
     * Prints the time with the shared formatter into the given label.
     */
    private fun setNotificationTime(time: LocalTime, view: TextView) {
        view.text = timeFormatter.print(time)
    }

    /**
     * Checks the switch when the interval exists and shows the absolute value of its index, so
     * both signs display as plain minutes. Without an interval, the switch goes off and the label
     * resets to 15. Example: index -20 shows 20 with the minute word for 20.
     */
    private fun setRepeatNotification(interval: WorkingInterval?, switch: SwitchButton, timeValue: TextView, timeWord: TextView) {

        val index = if (interval != null) {
            switch.setCheckedImmediately(true)

            interval.index
        } else {
            switch.setCheckedImmediately(false)

            DEFAULT_MINUTES_REPEAT
        }

        val indexAbs = abs(index)

        timeValue.text = indexAbs.toString()
        timeWord.text = IntervalUtils.getMinuteWord(indexAbs, context)
    }

    /**
     * Copies the weekDays of one interval into the seven toggles. A null interval unchecks all of
     * them, so loading alarms without begin or end leaves no day selected.
     */
    private fun setWeekdays(notification: WorkingInterval?) {

        if (notification != null) {
            tglBtn_monday.isChecked    = notification.weekDays.contains(WeekDay.MONDAY)
            tglBtn_tuesday.isChecked   = notification.weekDays.contains(WeekDay.TUESDAY)
            tglBtn_wednesday.isChecked = notification.weekDays.contains(WeekDay.WEDNESDAY)
            tglBtn_thursday.isChecked  = notification.weekDays.contains(WeekDay.THURSDAY)
            tglBtn_friday.isChecked    = notification.weekDays.contains(WeekDay.FRIDAY)
            tglBtn_saturday.isChecked  = notification.weekDays.contains(WeekDay.SATURDAY)
            tglBtn_sunday.isChecked    = notification.weekDays.contains(WeekDay.SUNDAY)

        } else {
            tglBtn_monday.isChecked = false
            tglBtn_tuesday.isChecked = false
            tglBtn_wednesday.isChecked = false
            tglBtn_thursday.isChecked = false
            tglBtn_friday.isChecked = false
            tglBtn_saturday.isChecked = false
            tglBtn_sunday.isChecked = false
        }
    }


    companion object {
        /**
         * Minutes shown for an absent repeat, and used whenever a minute label cannot be parsed as
         * an integer.
         */
        const val DEFAULT_MINUTES_REPEAT = 15
    }
}
