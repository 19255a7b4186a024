/*
 * An Android form view for editing a working profile, made of a name field, an embedded
 * WorkingEventPickerView and a switch that shows or hides a notification picker. Most interface
 * methods forward straight to the embedded picker; this view adds the name, its validation and the
 * notification settings. The notification picker is built through a LazyViewHolder, appended to
 * container_root and kept in step with the embedded picker's real start and end times. getEvent
 * builds a WorkingProfile from the name, the embedded event and, only while the switch is on, the
 * picker's alarms; setEvent loads these back.
 */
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

class WorkingProfilePickerView
    : RelativeLayout, WorkingProfilePickerInterface {

    lateinit private var container_root: ViewGroup

    // Components:
    lateinit private var switch_enableNotifications: SwitchButton
    private lateinit var workingEventPicker_vwpp: WorkingEventPickerView
    private lateinit var txt_profile_name_vwpp: EditText
    private lateinit var imgView_notification: ImageView
    private lateinit var container_notifications: ViewGroup

    // Holds the notification picker. The code reads view where the picker must exist, and the
    // nullable lazyView where it should only be touched if it has already been built.
    private lateinit var notificationPicker: LazyViewHolder

    // Called after every switch change, once the picker's visibility has been updated.
    private var onNotificationsSwitchChanged: BooleanCallback? = null

    /*
     *  Constructors
     */

    constructor(context: Context): super(context) {
        // Every constructor runs the same setup, so the layout is inflated however the view is
        // created.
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

    // Both branches go through view rather than lazyView, the accessor this file uses when the
    // picker must exist.
    private fun setNotifications(workingProfile: WorkingProfile?) {
        val notify = workingProfile?.notification
        // A notification with no alarms is treated like no notification: the switch is turned off
        // and the picker's alarms are cleared.
        if (notify != null && notify.hasAlarms()) {
            // Setup notifications
            switch_enableNotifications.setCheckedImmediately(true)
            (notificationPicker.view as NotificationWeekIntervalPickerView).notifications = notify
        }
        else {
            // Turn off notifications
            switch_enableNotifications.setCheckedImmediately(false)
            (notificationPicker.view as NotificationWeekIntervalPickerView).notifications = null
        }

        // For a null profile the picker keeps whatever times it already has, for example those set
        // in onInit.
        if (workingProfile != null) {
            (notificationPicker.lazyView as NotificationWeekIntervalPickerView?)?.beginTime = workingProfile.interval.start.toLocalTime()
            (notificationPicker.lazyView as NotificationWeekIntervalPickerView?)?.endTime = workingProfile.interval.end.toLocalTime()
        }
    }


    /**
     * Initialize all custom components and properties for this view
     */
    private fun setupComponents(context: Context) {
        // Attaches the inflated children to this view, so it must run before findComponents or the
        // findViewById calls cannot find them.
        LayoutInflater.from(context).inflate(R.layout.view_working_profile_picker_pwpp, this, true)

        findComponents()

        // set listener for notifications picking
        switch_enableNotifications.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Turning the switch on uses view, so it builds the picker if needed. Turning it
                // off uses lazyView, so hiding never builds it.
                notificationPicker.view.visibility = View.VISIBLE
            }
            else {
                notificationPicker.lazyView?.visibility = View.GONE
            }

            onNotificationsSwitchChanged?.invoke(isChecked)
        }

        // Lazy view holders
        notificationPicker = object : LazyViewHolder() {
            override fun onInit(): NotificationWeekIntervalPickerView {
                val v = NotificationWeekIntervalPickerView(context)

                val now = LocalTime.now()
                // Starts from the embedded picker's real start and end, and falls back to the
                // current time for whichever is unset.
                v.beginTime = workingEventPicker_vwpp.realStart ?: now
                v.endTime = workingEventPicker_vwpp.realEnd ?: now

                // Created hidden; after this only the switch listener changes its visibility.
                v.visibility = View.GONE

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                // Added with LinearLayout params to container_root, after the children already
                // inflated there.
                container_root.addView(v, params)
                return v
            }

        }

        // The initial state is the switch off and no alarms.
        setNotifications(null)

        // These subscriptions make the picker follow edits to the real start and end. They use
        // lazyView, so a picker that has not been built stays unbuilt.
        workingEventPicker_vwpp.onRealStartChanged.subscribe { newStart ->
            (notificationPicker.lazyView as NotificationWeekIntervalPickerView?)?.beginTime = newStart
        }

        workingEventPicker_vwpp.onRealEndChanged.subscribe { newEnd ->
            (notificationPicker.lazyView as NotificationWeekIntervalPickerView?)?.endTime = newEnd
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
        // getName always returns a trimmed, non-null string, so a name of only spaces counts as
        // empty here.
        if (name!!.isEmpty()) {
            txt_profile_name_vwpp.error = context.getString(R.string.error_empty_field)
            anyError = true
        }
        // The embedded picker is checked first so that it shows its own errors even when the name
        // has already failed; putting anyError first would skip that call.
        anyError = workingEventPicker_vwpp.findErrors() || anyError
        return anyError
    }

    override fun getNotificationPicker(): LazyViewHolder = notificationPicker

    override fun getOnNotificationsSwitchChanged(): BooleanCallback? = onNotificationsSwitchChanged

    override fun setOnNotificationsSwitchChanged(listener: BooleanCallback?) {
        onNotificationsSwitchChanged = listener
    }

    override fun getPickerEarlyEntryHours(): LazyViewHolder = workingEventPicker_vwpp.getPickerEarlyEntryHours()
    override fun getInterval(): TimeInterval = workingEventPicker_vwpp.getInterval()
    override fun getPickerRootView(): View = this
    override fun getPickerRelativeRootView(): RelativeLayout = this
    override fun getLazy_mapLocation(): LazyViewHolder = workingEventPicker_vwpp.getLazy_mapLocation()

    override fun getRealEnd(): LocalTime? = workingEventPicker_vwpp.getRealEnd()
    override fun getRealStart(): LocalTime? = workingEventPicker_vwpp.getRealStart()
    override fun getDaysSpanInterval(): Int = workingEventPicker_vwpp.getDaysSpanInterval()

    override fun getPickerOvertimeHours(): LazyViewHolder = workingEventPicker_vwpp.getPickerOvertimeHours()
    // Stored only in the embedded picker; this property passes it through in both directions.
    var allTagsConfig: Map<String, TagConfig>
        get() = workingEventPicker_vwpp.allTagsConfig
        set(value) {
            workingEventPicker_vwpp.allTagsConfig = value
        }

    override fun getPickerNormalHours(): DoubleDayPaidIntervalPickerInterface = workingEventPicker_vwpp.getPickerNormalHours()

    // Uses the interface's default getProfile instead of its own logic.
    override fun getProfile(): WorkingProfile? = WorkingProfilePickerInterface.DefaultImpls.getProfile(this)

    override fun getEvent(): BaseEvent? {
        // Alarms are read only while the switch is checked. Otherwise the profile is saved without
        // alarms, even if the picker still holds some.
        val notify: ProfileAlarms? =
            if (switch_enableNotifications.isChecked) {
                (notificationPicker.view as NotificationWeekIntervalPickerView).result
            }
            else {
                null
            }

        // A missing embedded event is replaced with a new WorkingEvent, so the profile always has
        // an event.
        val workingEvent: BaseEvent = workingEventPicker_vwpp.getEvent() ?: WorkingEvent()

        return WorkingProfile(name!!, workingEvent, notify)
    }

    override fun setEvent(value: BaseEvent?) {
        workingEventPicker_vwpp.setEvent(value)
        // The name is taken from any event type, but only a WorkingProfile brings its notification
        // settings with it.
        txt_profile_name_vwpp.setText(value?.name)
        if (value is WorkingProfile) {
            setNotifications(value)
        }
        else {
            // Any other event, or null, resets the notifications to off.
            setNotifications(null)
        }
    }

    override fun getOptions(): WorkingEventOptions = workingEventPicker_vwpp.getOptions()

    override fun setOptions(options: WorkingEventOptions) {
        workingEventPicker_vwpp.setOptions(options)
    }

    override fun getOnPauseCheckChange(): BooleanCallback? = workingEventPicker_vwpp.getOnPauseCheckChange()

    override fun setOnPauseCheckChange(listener: BooleanCallback?) {
        workingEventPicker_vwpp.setOnPauseCheckChange(listener)
    }

    override fun getOnOvertimeCheckChange(): BooleanCallback? = workingEventPicker_vwpp.getOnOvertimeCheckChange()

    override fun setOnOvertimeCheckChange(listener: BooleanCallback?) {
        workingEventPicker_vwpp.setOnOvertimeCheckChange(listener)
    }

    override fun getEventExtras(): EventExtras2? = workingEventPicker_vwpp.getEventExtras()

    override fun setEventExtras(extras: EventExtras2?) {
        workingEventPicker_vwpp.setEventExtras(extras)
    }

    override fun getOnEarlyEntryCheckChange(): BooleanCallback? = workingEventPicker_vwpp.getOnEarlyEntryCheckChange()

    override fun setOnEarlyEntryCheckChange(listener: BooleanCallback?) {
        workingEventPicker_vwpp.setOnEarlyEntryCheckChange(listener)
    }

    // Returns the trimmed text, so "  Morning " becomes "Morning".
    override fun getName(): String? = txt_profile_name_vwpp.text.toString().trim()

    override fun setName(value: String?) {
        // null is stored as an empty field.
        val name = value ?: ""
        txt_profile_name_vwpp.setText(name.trim())
    }

    override fun getOnLocationSwitchChanged(): BooleanCallback? = workingEventPicker_vwpp.getOnLocationSwitchChanged()

    override fun setOnLocationSwitchChanged(callback: BooleanCallback?) {
        workingEventPicker_vwpp.setOnLocationSwitchChanged(callback)
    }

    override fun getOnOvertimePauseCheckChange(): BooleanCallback? = workingEventPicker_vwpp.getOnOvertimePauseCheckChange()

    override fun setOnOvertimePauseCheckChange(listener: BooleanCallback?) {
        workingEventPicker_vwpp.setOnOvertimePauseCheckChange(listener)
    }

    override fun getOnRealEndChanged(): OneArgEventDispatcher<LocalTime> = workingEventPicker_vwpp.getOnRealEndChanged()
    override fun getOnRealStartChanged(): OneArgEventDispatcher<LocalTime> = workingEventPicker_vwpp.getOnRealStartChanged()
    override fun getDate(): LocalDate = workingEventPicker_vwpp.getDate()
    override fun insertWorkingInterval(workingInterval: TimeInterval) {
        workingEventPicker_vwpp.insertWorkingInterval(workingInterval)
    }

    override fun isValid(): Boolean {
        // Gives the same verdict as findErrors but sets no error messages. Because of &&, the
        // embedded picker is not checked when the name is empty.
        return name!!.isNotEmpty() && workingEventPicker_vwpp.isValid()
    }

    override fun setDate(date: LocalDate) {
        workingEventPicker_vwpp.setDate(date)
    }

    override fun setPickerFragmentManager(value: FragmentManager?) {
        workingEventPicker_vwpp.setPickerFragmentManager(value)
    }

}
