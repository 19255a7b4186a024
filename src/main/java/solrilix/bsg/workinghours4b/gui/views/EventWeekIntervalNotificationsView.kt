/*
 * Shows the notification settings of one ProfileAlarms. The view has an enable switch, six rows
 * for the begin and end alarms and their repeat-before and repeat-after reminders, and seven
 * weekday toggles. Every constructor runs setupComponents, which inflates the layout and binds all
 * lateinit view fields before any property can use them. Assigning notification redraws the view:
 * each present interval shows its row with a clock time or a minute count, and each missing one
 * hides its row. The weekday toggles follow the begin interval, or the end interval when there is
 * no begin. Switch changes are passed to onNotificationSwitchEnabled.
 */
package solrilix.bsg.workinghours4b.gui.views

import app.calendar.DateFormatters

import callbacks.BooleanCallback

import app.notifications.workinginterval.WorkingInterval

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import com.kyleduo.switchbutton.SwitchButton

import app.model.WeekDay

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.notifications.ProfileAlarms

import app.helpers.IntervalUtils

import kotlin.math.abs

class EventWeekIntervalNotificationsView : RelativeLayout {
    /**
     * All view fields are lateinit and are assigned in findComponents, so reading one before
     * setupComponents runs throws UninitializedPropertyAccessException.
     */
    private lateinit var switch_enable: SwitchButton
    private lateinit var imageView_notifications: ImageView

    private lateinit var container_begin: View
    private lateinit var lbl_begin_minutes : TextView
    private lateinit var container_begin_before: View
    private lateinit var lbl_begin_beforeMinutes: TextView
    private lateinit var container_begin_after: View
    private lateinit var lbl_begin_afterMinutes: TextView
    private lateinit var container_end: View
    private lateinit var lbl_end_minutes: TextView
    private lateinit var container_end_before: View
    private lateinit var lbl_end_beforeMinutes: TextView
    private lateinit var container_end_after: View
    private lateinit var lbl_end_afterMinutes: TextView

    private lateinit var tglBtn_monday: ToggleButton
    private lateinit var tglBtn_tuesday: ToggleButton
    private lateinit var tglBtn_wednesday: ToggleButton
    private lateinit var tglBtn_thursday: ToggleButton
    private lateinit var tglBtn_friday: ToggleButton
    private lateinit var tglBtn_saturday: ToggleButton
    private lateinit var tglBtn_sunday: ToggleButton

    /**
     * This formatter prints the clock time of non-repeating intervals in setSingleNotification.
     */
    private val timeFormatter = DateFormatters.getDateTimeFormatter()

    /**
     * This callback receives the switch's checked state from the listener registered in
     * setupComponents.
     */
    var onNotificationSwitchEnabled: BooleanCallback? = null
    /**
     * The property has no backing field and reads the switch directly. The setter also enables or
     * disables the notifications icon to match the switch.
     */
    var isNotificationEnabled: Boolean
        get() {
            return switch_enable.isChecked
        }
        set(value) {
            switch_enable.setCheckedImmediately(value)
            imageView_notifications.isEnabled = value
        }

    /**
     * The setter stores the value before redrawing because setNotificationUI reads this field back
     * when it picks the interval for the weekday toggles.
     */
    var notification: ProfileAlarms? = null
        set(value) {
            field = value
            setNotificationUI(value)
        }

    private fun findComponents() {
        switch_enable = findViewById(R.id.fragAlarmNotifications_switch_enable)
        imageView_notifications = findViewById(R.id.fragAlarmNotifications_imageView_notifications)

        container_begin = findViewById(R.id.fragAlarmNotifications_container_begin)
        lbl_begin_minutes = findViewById(R.id.fragAlarmNotifications_lbl_begin_minutes)
        container_begin_before = findViewById(R.id.fragAlarmNotifications_container_begin_before)
        lbl_begin_beforeMinutes = findViewById(R.id.fragAlarmNotifications_lbl_begin_beforeMinutes)
        container_begin_after = findViewById(R.id.fragAlarmNotifications_container_begin_after)
        lbl_begin_afterMinutes = findViewById(R.id.fragAlarmNotifications_lbl_begin_afterMinutes)
        container_end = findViewById(R.id.fragAlarmNotifications_container_end)
        lbl_end_minutes = findViewById(R.id.fragAlarmNotifications_lbl_end_minutes)
        container_end_before = findViewById(R.id.fragAlarmNotifications_container_end_before)
        lbl_end_beforeMinutes = findViewById(R.id.fragAlarmNotifications_lbl_end_beforeMinutes)
        container_end_after = findViewById(R.id.fragAlarmNotifications_container_end_after)
        lbl_end_afterMinutes = findViewById(R.id.fragAlarmNotifications_lbl_end_afterMinutes)

        tglBtn_monday = findViewById(R.id.fragAlarmNotifications_tglBtn_monday)
        tglBtn_tuesday = findViewById(R.id.fragAlarmNotifications_tglBtn_tuesday)
        tglBtn_wednesday = findViewById(R.id.fragAlarmNotifications_tglBtn_wednesday)
        tglBtn_thursday = findViewById(R.id.fragAlarmNotifications_tglBtn_thursday)
        tglBtn_friday = findViewById(R.id.fragAlarmNotifications_tglBtn_friday)
        tglBtn_saturday = findViewById(R.id.fragAlarmNotifications_tglBtn_saturday)
        tglBtn_sunday = findViewById(R.id.fragAlarmNotifications_tglBtn_sunday)
    }

    /**
     * The begin and end rows show a time, while the four repeat rows pass isRepeating = true and
     * show a minute count. A null alarms value hides all six rows.
     */
    private fun setNotificationUI(alarms: ProfileAlarms?) {
        this.setSingleNotification(
            alarms?.getBegin(),
            container_begin,
            lbl_begin_minutes,
            false
        )
        this.setSingleNotification(
            alarms?.getBeginRepeatBefore(),
            container_begin_before,
            lbl_begin_beforeMinutes,
            true
        )
        this.setSingleNotification(
            alarms?.getBeginRepeatAfter(),
            container_begin_after,
            lbl_begin_afterMinutes,
            true
        )
        this.setSingleNotification(
            alarms?.getEnd(),
            container_end,
            lbl_end_minutes,
            false
        )
        this.setSingleNotification(
            alarms?.getEndRepeatBefore(),
            container_end_before,
            lbl_end_beforeMinutes,
            true
        )
        this.setSingleNotification(
            alarms?.getEndRepeatAfter(),
            container_end_after,
            lbl_end_afterMinutes,
            true
        )

        // The weekday toggles follow the begin interval, and the end interval decides only when
        // begin is null. With neither, all seven toggles are cleared. For example, a null begin
        // and an end on MONDAY and FRIDAY check just those two toggles.
        var interval = notification?.getBegin()
        if (notification == null || interval == null) {
            interval = notification?.getEnd()
        }
        this.setWeekdays(interval)
    }

    private fun setSingleNotification(
        interval: WorkingInterval?, container: View,
        label: TextView, isRepeating: Boolean
    ) {

        // The container and the label share one visibility, so a null interval hides the whole row
        // and leaves the old label text in place.
        val visibility = if (interval != null) View.VISIBLE else View.GONE

        container.visibility = visibility
        label.visibility = visibility

        if (interval != null) {
            // Label
            if (isRepeating) {
                // The interval's index is shown as a minute count without its sign. For example,
                // -15 and 15 both read as 15 followed by the word from getMinuteWord.
                val minutes = abs(interval.index)
                val postfix = IntervalUtils.getMinuteWord(minutes, context)

                label.text = "$minutes $postfix"
            }
            else {
                label.text = timeFormatter.print(interval.time)
            }
        }
    }

    /**
     * Each toggle is checked exactly when the interval's weekDays contains that day, and a null
     * interval clears all seven.
     */
    private fun setWeekdays(interval: WorkingInterval?) {
        if (interval != null) {
            tglBtn_monday.isChecked = interval.weekDays.contains(WeekDay.MONDAY)
            tglBtn_tuesday.isChecked = interval.weekDays.contains(WeekDay.TUESDAY)
            tglBtn_wednesday.isChecked = interval.weekDays.contains(WeekDay.WEDNESDAY)
            tglBtn_thursday.isChecked = interval.weekDays.contains(WeekDay.THURSDAY)
            tglBtn_friday.isChecked = interval.weekDays.contains(WeekDay.FRIDAY)
            tglBtn_saturday.isChecked = interval.weekDays.contains(WeekDay.SATURDAY)
            tglBtn_sunday.isChecked = interval.weekDays.contains(WeekDay.SUNDAY)
        }
        else {
            tglBtn_monday.isChecked = false
            tglBtn_tuesday.isChecked = false
            tglBtn_wednesday.isChecked = false
            tglBtn_thursday.isChecked = false
            tglBtn_friday.isChecked = false
            tglBtn_saturday.isChecked = false
            tglBtn_sunday.isChecked = false
        }
    }

    private fun setupComponents() {
        // Inflating with this view as the root attaches the layout's children here, which is what
        // lets findComponents find them by id. Calling findComponents before this step would find
        // no views.
        inflate(context, R.layout.child_view_event_week_interval_notifications, this)
        this.findComponents()

        // The listener only forwards the state. The icon is updated solely by the
        // isNotificationEnabled setter, not by this listener.
        switch_enable.setOnCheckedChangeListener { _, isChecked ->
            this.onNotificationSwitchEnabled?.invoke(isChecked)
        }
    }

    /**
     * All four constructors end in setupComponents, so the view is inflated and bound whether it
     * is created from code or from XML.
     */
    constructor(context: Context?) : super(context) {
        setupComponents()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setupComponents()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        setupComponents()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupComponents()
    }

}
