package solrilix.bsg.workinghours4b.gui.views.pickers.events.working.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import callbacks.BooleanCallback
import app.event.extras.EventExtras2
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.events2.OneArgEventDispatcher
import app.interval2.TimeInterval
import app.lazy.LazyViewHolder
import app.menu.options.WorkingEventOptions
import app.tags.TagConfig
import com.kyleduo.switchbutton.SwitchButton
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.pickers.NotificationWeekIntervalPickerView
import solrilix.bsg.workinghours4b.gui.views.pickers.events.working.WorkingEventPickerView
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerInterface
import solrilix.bsg.workinghours4b.notifications.ProfileAlarms
import org.joda.time.LocalDate
import org.joda.time.LocalTime

/**
 * Profile editor that wraps a WorkingEventPickerView and adds a profile name and weekly
 * notifications. Most interface members forward straight to the wrapped picker.
 */
class WorkingProfilePickerView
    : RelativeLayout, WorkingProfilePickerInterface {

    lateinit private var container_root: ViewGroup

    // Components:
    lateinit private var switch_enableNotifications: SwitchButton
    private lateinit var workingEventPicker_vwpp: WorkingEventPickerView
    private lateinit var txt_profile_name_vwpp: EditText
    private lateinit var imgView_notification: ImageView
    private lateinit var container_notifications: ViewGroup

    override lateinit var notificationPicker: LazyViewHolder<NotificationWeekIntervalPickerView>
        private set

    override var onNotificationsSwitchChanged: BooleanCallback? = null

    /*
     *  Constructors
     */

    constructor(context: Context): super(context) {
        setupComponents(context)
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        setupComponents(context)
    }
    constructor(
        context: Context, attrs: AttributeSet?,
        defStypeAttr: Int
    )
            : super(context, attrs, defStypeAttr) {
        setupComponents(context)
    }
    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int, defStyleRes: Int
    )
            : super(context, attrs, defStyleAttr, defStyleRes) {
        setupComponents(context)
    }

    /**
     * Find all the components of this view
     */
    private fun findComponents() {
        txt_profile_name_vwpp = findViewById(R.id.txt_profile_name_vwpp)
        workingEventPicker_vwpp = findViewById(R.id.workingEventPicker_vwpp)
        switch_enableNotifications = findViewById(R.id.switch_enableNotifications)
        imgView_notification = findViewById(R.id.imgView_notification)
        container_notifications = findViewById(R.id.container_notifications)
        container_root = findViewById(R.id.container_root)
    }

    private fun setNotifications(workingProfile: WorkingProfile?) {
        val notify = workingProfile?.notification
        // A profile whose notification has no alarms is handled like one with none: the switch is
        // turned off and the picker is cleared.
        if (notify != null && notify.hasAlarms()) {
            // Setup notifications
            switch_enableNotifications.setCheckedImmediately(true)
            notificationPicker.view.setNotifications(notify)
        }
        else {
            // Turn off notifications
            switch_enableNotifications.setCheckedImmediately(false)
            notificationPicker.view.setNotifications(null)
        }

        if (workingProfile != null) {
            // The picker was already reached through view just above, so lazyView is set here.
            // Only the time of day is kept. For example, an interval of 22:00 to 06:00 the next
            // day gives begin 22:00 and end 06:00.
            notificationPicker.lazyView?.setBeginTime(workingProfile.interval.start.toLocalTime())
            notificationPicker.lazyView?.setEndTime(workingProfile.interval.end.toLocalTime())
        }
    }


    /**
     * Initialize all custom components and properties for this view
     */
    private fun setupComponents(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_working_profile_picker_pwpp, this, true)

        findComponents()

        // set listener for notifications picking
        switch_enableNotifications.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                notificationPicker.view.visibility = View.VISIBLE
            }
            else {
                // Checking uses view, so the holder's onInit can build and attach the picker on
                // first use. Hiding uses the nullable lazyView, so nothing happens if no picker
                // exists.
                notificationPicker.lazyView?.visibility = View.GONE
            }

            onNotificationsSwitchChanged?.invoke(isChecked)
        }

        // Lazy view holders
        notificationPicker = object : LazyViewHolder<NotificationWeekIntervalPickerView>() {
            override fun onInit(): NotificationWeekIntervalPickerView {
                val v = NotificationWeekIntervalPickerView(context)

                val now = LocalTime.now()
                notificationPicker.lazyView?.setBeginTime(
                    workingEventPicker_vwpp.realStart ?: now
                )
                notificationPicker.lazyView?.setEndTime(
                    workingEventPicker_vwpp.realEnd ?: now
                )

                // The picker starts hidden. The switch listener shows it when notifications are
                // turned on.
                v.visibility = View.GONE

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                // The picker is appended at the end of container_root and fills the full width.
                container_root.addView(v, params)
                return v
            }

        }

        // This must run after notificationPicker is assigned above, because setNotifications reads
        // it and an unassigned lateinit throws. Because it goes through view, the notification
        // picker is created during setup.
        setNotifications(null)

        // These keep the notification picker's begin and end times in step with the real start and
        // end while the picker exists. Before the picker is created, these updates are skipped.
        workingEventPicker_vwpp.onRealStartChanged += { newStart ->
            notificationPicker.lazyView?.setBeginTime(newStart)
        }

        workingEventPicker_vwpp.onRealEndChanged += { newEnd ->
            notificationPicker.lazyView?.setEndTime(newEnd)
        }

    }


    /*
     *  Overridden methods
     */

    override fun clearErrors() {
        txt_profile_name_vwpp.error = null
        workingEventPicker_vwpp.clearErrors()
    }

    override fun findErrors(): Boolean {
        var anyError = false
        // The name getter trims the text and never returns null, so a name of only spaces counts
        // as empty.
        if (name!!.isEmpty()) {
            txt_profile_name_vwpp.error = context.getString(R.string.error_empty_field)
            anyError = true
        }
        // findErrors runs before the || so the event picker always marks its own errors, even when
        // the name is already wrong.
        anyError = workingEventPicker_vwpp.findErrors() || anyError
        return anyError
    }

    override val pickerEarlyEntryHours: LazyViewHolder<*>
        get() = workingEventPicker_vwpp.pickerEarlyEntryHours
    override val interval: TimeInterval
        get() = workingEventPicker_vwpp.interval
    override val pickerRootView: View
        get() = this
    override val pickerRelativeRootView: RelativeLayout
        get() = this
    override val lazy_mapLocation: LazyViewHolder<*>
        get() = workingEventPicker_vwpp.lazy_mapLocation

    override val realEnd: LocalTime?
        get() = workingEventPicker_vwpp.realEnd
    override val realStart: LocalTime?
        get() = workingEventPicker_vwpp.realStart
    override val daysSpanInterval: Int
        get() = workingEventPicker_vwpp.daysSpanInterval

    override val pickerOvertimeHours: LazyViewHolder<*>
        get() = workingEventPicker_vwpp.pickerOvertimeHours
    var allTagsConfig: Map<String, TagConfig>
        get() = workingEventPicker_vwpp.allTagsConfig
        set(value) {
            workingEventPicker_vwpp.allTagsConfig = value
        }

    override val pickerNormalHours: DoubleDayPaidIntervalPickerInterface
        get() = workingEventPicker_vwpp.pickerNormalHours

    override var event: BaseEvent?
        get() {
            val notify: ProfileAlarms? =
                if (switch_enableNotifications.isChecked) {
                    // When the switch is off, alarms still held by the picker are dropped from the
                    // result.
                    notificationPicker.view.result
                }
                else {
                    null
                }

            // If the wrapped picker has no event, a default WorkingEvent is used instead, so the
            // getter always returns a WorkingProfile.
            val workingEvent: BaseEvent = workingEventPicker_vwpp.event ?: WorkingEvent()

            return WorkingProfile(
                name = name!!,
                workingEvent = workingEvent,
                notification = notify
            )
        }
        set(value) {
            // The wrapped picker is set first, then the name from value is shown. A null value
            // leaves the name field empty.
            workingEventPicker_vwpp.event = value
            txt_profile_name_vwpp.setText(value?.name)
            // Any non-profile event, or null, turns notifications off.
            if (value is WorkingProfile) {
                setNotifications(value)
            }
            else {
                setNotifications(null)
            }
        }

    override var options: WorkingEventOptions
        get() = workingEventPicker_vwpp.options
        set(value) {
            workingEventPicker_vwpp.options = value
        }

    override var onPauseCheckChange: BooleanCallback?
        get() = workingEventPicker_vwpp.onPauseCheckChange
        set(value) {
            workingEventPicker_vwpp.onPauseCheckChange = value
        }

    override var onOvertimeCheckChange: BooleanCallback?
        get() = workingEventPicker_vwpp.onOvertimeCheckChange
        set(value) {
            workingEventPicker_vwpp.onOvertimeCheckChange = value
        }

    override var eventExtras: EventExtras2?
        get() = workingEventPicker_vwpp.eventExtras
        set(value) {
            workingEventPicker_vwpp.eventExtras = value
        }
    override var onEarlyEntryCheckChange: BooleanCallback?
        get() = workingEventPicker_vwpp.onEarlyEntryCheckChange
        set(value) {
            workingEventPicker_vwpp.onEarlyEntryCheckChange = value
        }

    override var name: String?
        get() = txt_profile_name_vwpp.text.toString().trim()
        set(value) {
            // A null value becomes an empty field. Stored text is trimmed, matching the getter.
            val name = value ?: ""
            txt_profile_name_vwpp.setText(name.trim())
        }
    override var onLocationSwitchChanged: BooleanCallback?
        get() = workingEventPicker_vwpp.onLocationSwitchChanged
        set(value) {
            workingEventPicker_vwpp.onLocationSwitchChanged = value
        }
    override var onOvertimePauseCheckChange: BooleanCallback?
        get() = workingEventPicker_vwpp.onOvertimePauseCheckChange
        set(value) {
            workingEventPicker_vwpp.onOvertimePauseCheckChange = value
        }
    override val onRealEndChanged: OneArgEventDispatcher
        get() = workingEventPicker_vwpp.onRealEndChanged
    override val onRealStartChanged: OneArgEventDispatcher
        get() = workingEventPicker_vwpp.onRealStartChanged
    override val date: LocalDate?
        get() = workingEventPicker_vwpp.date
    override fun insertWorkingInterval(workingInterval: TimeInterval) {
        workingEventPicker_vwpp.insertWorkingInterval(workingInterval)
    }

    override fun isValid(): Boolean {
        // Unlike findErrors, this sets no error messages on the fields.
        return name!!.isNotEmpty() && workingEventPicker_vwpp.isValid()
    }

    override fun setDate(date: LocalDate) {
        workingEventPicker_vwpp.date = date
    }

    override fun setPickerFragmentManager(value: FragmentManager?) {
        workingEventPicker_vwpp.setPickerFragmentManager(value)
    }

}
