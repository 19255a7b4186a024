/*
 * Shows a WorkingProfile by wrapping a WorkingEventView with a title, an icon and a notification
 * panel. Most setters just forward to that inner view. setEvent ignores other event types and
 * keeps the profile, so the notification switch callback set up in setupComponents can change
 * isNotificationEnabled and save it. notificationsVisible is only read in setEvent, so it must be
 * set before the event.
 */
package solrilix.bsg.workinghours4b.gui.views.events.working

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import app.binding.WorkingEventNotificationBinding

import app.event2.BaseEvent
import app.event2.WorkingProfile

import app.database.FirebaseDatabaseManager

import callbacks.BooleanCallback

class WorkingProfileView : RelativeLayout, WorkingEventViewInterface {

    override fun getView(): View = this

    private var notificationsVisible: Boolean = true

    fun setNotificationsVisible(notificationsVisible: Boolean) {
        this.notificationsVisible = notificationsVisible
    }

    private val binding: WorkingEventNotificationBinding

    /**
     * Null until setEvent receives a WorkingProfile; switch changes before then are ignored.
     */
    private var profile: WorkingProfile? = null

    fun setTagsVisible(tagsVisible: Boolean) {
        binding.workingEventView.setTagsVisible(tagsVisible)
    }

    fun setMonthEnable(monthEnable: Boolean) {
        binding.workingEventView.setMonthEnable(monthEnable)
    }

    override fun isNoteExpanded(): Boolean = binding.workingEventView.isNoteExpanded()

    override fun setDateIntervalVisible(value: Boolean) {
        binding.workingEventView.setDateIntervalVisible(value)
    }

    override fun setDaysOfMonthVisible(value: Boolean) {
        binding.workingEventView.setDaysOfMonthVisible(value)
    }

    override fun setEvent(event: BaseEvent) {

        // Any other event type leaves the previous profile and display unchanged.
        if (event !is WorkingProfile) {
            // DO NOTHING
            return
        }
        val profile = event
        this.profile = profile

        binding.workingEventView.setEvent(event)
        binding.titleText.text = profile.name
        // Keeps the inner date interval hidden for every profile shown.
        setDateIntervalVisible(false)

        // Requires a calendar event on the profile and throws NullPointerException when it is
        // absent.
        val calendarEvent = event.calendarEvent!!
        binding.iconColorView.setIconColor(
            calendarEvent.imageId,
            calendarEvent.color)

        val notification = profile.notification
        // The panel shows only when the caller allows it and the notification exists and has
        // alarms. A notification without alarms leaves it GONE.
        if (notificationsVisible &&
            notification != null && notification.hasAlarms()) {
            binding.notificationsView.visibility = View.VISIBLE
            binding.notificationsView.notification = profile.notification
        } else {
            binding.notificationsView.visibility = View.GONE
        }
        // Set even when the panel is hidden, so the switch matches the profile when it is next
        // shown.
        binding.notificationsView.isNotificationEnabled = profile.isNotificationEnabled
    }

    override fun setJobDetailsVisible(value: Boolean) {
        binding.workingEventView.setJobDetailsVisible(value)
    }

    override fun setNoteExpandModifiable(value: Boolean) {
        binding.workingEventView.setNoteExpandModifiable(value)
    }

    override fun setNoteExpanded(value: Boolean) {
        binding.workingEventView.setNoteExpanded(value)
    }

    override fun setNoteVisible(value: Boolean) {
        binding.workingEventView.setNoteVisible(value)
    }

    override fun setNotesMaxLines(value: Int) {
        binding.workingEventView.setNotesMaxLines(value)
    }

    fun setPaidIndicatorVisible(value: Boolean) {
        binding.workingEventView.setPaidIndicatorVisible(value)
    }

    constructor(context: Context) : super(context) {
        binding = WorkingEventNotificationBinding.inflate(LayoutInflater.from(getContext()), this, true)
        notificationsVisible = true
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding = WorkingEventNotificationBinding.inflate(LayoutInflater.from(getContext()), this, true)
        notificationsVisible = true
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr){
        binding = WorkingEventNotificationBinding.inflate(LayoutInflater.from(getContext()), this, true)
        notificationsVisible = true
        setupComponents()
    }

    /**
     * Called from each constructor after the binding is inflated. It hides the date interval and
     * wires the switch to the current profile.
     */
    private fun setupComponents() {
        binding.workingEventView.setDateIntervalVisible(false)
        // Persists the profile when its notification switch changes
        binding.notificationsView.onNotificationSwitchEnabled = BooleanCallback { enabled: Boolean ->
            profile?.let {
                // Skips the save when the switch reports the value the profile already has.
                if (it.isNotificationEnabled != enabled) {
                    it.isNotificationEnabled = enabled
                    FirebaseDatabaseManager.saveProfile(it)
                }
            }
        }
    }
}
