/*
 * Shows a dialog for creating or editing a working profile, built on the base working-event picker
 * dialog by overriding its hooks. The inflated layout supplies the scroll view and the profile
 * picker, while the custom title supplies an options button and a job chooser. setupComponents
 * then feeds options, the event and tag settings into the picker, and wires toggle callbacks that
 * scroll newly enabled sections into view. Cache listeners later push tag settings and the job
 * list into these views. On save, the picker's event gets the selected job key and is written
 * through FirebaseDatabaseManager, after which the dialog closes with the positive button.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.profile

import scroll.ScrollUtils
import app.ui.dialogs.DebouncedDialog

import app.menu.options.WorkingEventOptions

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Space

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.maps.MapView
import com.google.firebase.crashlytics.FirebaseCrashlytics

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.base.BaseWorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.views.job.JobChooserView
import solrilix.bsg.workinghours4b.gui.views.pickers.NotificationWeekIntervalPickerView
import solrilix.bsg.workinghours4b.gui.views.pickers.events.working.profile.WorkingProfilePickerView
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.finish.EarlyEntryIntervalPicker
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.finish.OvertimeHoursIntervalPicker


import pickers.PickerView

import app.event2.BaseEvent
import app.event2.WorkingProfile

import app.database.FirebaseDatabaseManager

import app.localcache.LocalCache

import app.tags.TagConfig

import app.preferences2.AppPreferences

import app.billing.PremiumManager

import jobs.Job

class WorkingProfilePickerDialog : BaseWorkingEventPickerDialog() {

    /**
     * Assigned only in createCustomTitle, so customizeDialog must have run before updateJobs,
     * setupJobsComponents or setupComponents touch it.
     */
    private lateinit var jobChooser: JobChooserView
    private lateinit var space_bottom: Space
    /**
     * Taken from the inflated layout in findComponents; every auto-scroll callback scrolls inside
     * this view.
     */
    private lateinit var scrollView_dwpp: ScrollView

    // Keeps its own reference to the picker and forwards it to the base dialog
    private var picker: PickerView? = null

    /**
     * Answers from the local field, so the base dialog and this class see the same picker that
     * setPicker stored.
     */
    override fun getPicker(): PickerView? = picker

    /**
     * Keeps the local copy and the base dialog's copy in step.
     */
    override fun setPicker(picker: PickerView?) {
        this.picker = picker
        super.setPicker(picker)
    }

    /**
     * Null when no picker is set or it is some other PickerView; callers here dereference it with
     * !!.
     */
    val profilePicker: WorkingProfilePickerView?
        get() = picker as? WorkingProfilePickerView

    /**
     * Null whenever multiple jobs are locked, so saved profiles then carry no job key even if the
     * chooser holds one.
     */
    val selectedJobKey: String?
        get() = if (jobsActivated) jobChooser.selectedJobKey else null

    /**
     * Finding the picker also registers it, so getPicker and profilePicker work from this point
     * on.
     */
    override fun findPickerView(view: View): WorkingProfilePickerView =
        view.findViewById<WorkingProfilePickerView>(R.id.wppv_picker)
            .also { picker ->
                setPicker(picker)
            }

    private fun findComponents(view: View) {
        this.scrollView_dwpp = view.findViewById(R.id.scrollView_dwpp)
    }

    // Scrolls the overtime picker into view once it gets enabled
    private val onOvertimeCheckChanged: (Boolean) -> Unit = { isOn ->
        if (isOn && finishSetup) {
            (profilePicker!!.pickerOvertimeHours!!.view as OvertimeHoursIntervalPicker)
                .post {
                    // post queues the scroll on the view's message queue, so it runs after the
                    // current toggle handling instead of inside it.
                    ScrollUtils.scrollToView(
                        profilePicker!!.pickerOvertimeHours!!.view,
                        scrollView_dwpp,
                        WorkingEventPickerDialog.SCROLL_OFFSET_BOTTOM
                    )
                }
        }
    }

    // Scrolls the early entry picker into view once it gets enabled
    private val onEarlyEntryCheckChanged: (Boolean) -> Unit = { isOn ->
        if (isOn && finishSetup) {
            (profilePicker!!.pickerEarlyEntryHours!!.view as EarlyEntryIntervalPicker)
                .post {
                    // Same deferred scroll as the overtime callback, aimed at the early entry
                    // picker.
                    ScrollUtils.scrollToView(
                        profilePicker!!.pickerEarlyEntryHours!!.view,
                        scrollView_dwpp,
                        WorkingEventPickerDialog.SCROLL_OFFSET_BOTTOM
                    )
                }
        }
    }

    /**
     * Stays false while setupComponents assigns values, so any toggle callback fired then does not
     * scroll; it becomes true at the end of setup.
     */
    private var finishSetup: Boolean = false
    private var jobsActivated: Boolean = false
    /**
     * Remembered selection that updateJobs restores after the chooser's job list is replaced.
     */
    private var jobKey: String? = null

    /**
     * Empty until initial data loads; stored so the map reaches the picker whether setupComponents
     * or the load listener runs first.
     */
    private var allTagsConfig: Map<String, TagConfig> = emptyMap()

    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()
        addJobsUpdatedListener()
        addOnInitialDataLoadListener()
    }

    /**
     * Replaces the tag settings and hands them straight to the picker if one exists.
     */
    override fun onInitialDataLoadedListener(localCache: LocalCache) {
        super.onInitialDataLoadedListener(localCache)
        allTagsConfig = localCache.settingsCache.settingsMap
        profilePicker?.allTagsConfig = allTagsConfig
    }

    override fun onJobsUpdated(jobs: Collection<Job>) {
        super.onJobsUpdated(jobs)
        // Captures the current selection before setJobs replaces the list, then reselects it; any
        // exception is recorded to Crashlytics and swallowed.
        try {
            // Without a context the old jobKey is kept and still restored by updateJobs.
            if (context != null)
                jobKey = selectedJobKey
            updateJobs()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs after super.onCreateDialog because setupComponents needs the picker and title views
        // already in place.
        setupComponents()
        return dialog
    }

    override fun onCreatePickerView(): View {
        // Inflated without a parent, so the root's layout params from XML are not applied.
        val root = LayoutInflater.from(safeContext)
            .inflate(R.layout.dialog_working_profile_picker, null)
        findComponents(root)
        return root
    }

    override fun customizeDialog(builder: AlertDialog.Builder) {
        builder.setCustomTitle(createCustomTitle())
    }

    private fun createCustomTitle(): View {
        val customTitle = LayoutInflater.from(safeContext)
            .inflate(R.layout.view_custom_dialog_title_working_profile, null)

        customTitle.findViewById<ImageView>(R.id.imageView_options)
            .setOnClickListener {
                // The chosen options replace the picker's options; a null result makes the !!
                // throw.
                WorkingEventOptions.showPicker(
                    profilePicker!!.options,
                    safeContext
                ) { newOptions ->
                    profilePicker!!.options = newOptions!!
                }
            }

        jobChooser = customTitle.findViewById(R.id.jobChooser)
        space_bottom = customTitle.findViewById(R.id.space_bottom)

        // Must follow the two lookups above, because it sets visibility on both views.
        setupJobsComponents()

        return customTitle
    }

    private fun setupJobsComponents() {
        jobsActivated = PremiumManager.isMultipleJobsUnlocked
        if (jobsActivated) {
            // Preselects the last used job; setupComponents later overwrites this with the event's
            // own job key.
            jobChooser.selectedJobKey = AppPreferences.getLastJob(requireContext())
            jobChooser.visibility = View.VISIBLE
            space_bottom.visibility = View.VISIBLE
        } else {
            jobChooser.visibility = View.GONE
            space_bottom.visibility = View.GONE
        }
    }

    private fun updateJobs() {
        jobChooser.setJobs(jobsCache.entryList)
        // Restores the key saved before the list changed; a key missing from the new list is
        // passed through unchanged.
        jobChooser.selectedJobKey = jobKey
    }

    /**
     * Only error code 1 gets a profile-specific message; every other code shows the default
     * validation text.
     */
    override fun getMessageOnError(error: Int): String =
        when (error) {
            ERROR_NAME_ALREADY_EXISTS -> getString(R.string.error_profile_name_already_exists)
            else -> getString(R.string.default_validation_error_message)
        }

    /**
     * apply returns the picker's own event object, so the job key is written onto it in place
     * rather than onto a copy.
     */
    override fun assembleWorkingEvent(): BaseEvent =
        profilePicker!!.event!!.apply {
            this.jobKey = selectedJobKey
        }

    override fun checkValidity(workingEventBase: BaseEvent): Int = 0

    override fun insertEventIntoDatabase(profile: BaseEvent) {
        // The progress dialog is shown and dismissed around a single call into
        // FirebaseDatabaseManager.
        showProgressDialog(picker!!.pickerRelativeRootView!!)
        FirebaseDatabaseManager.addProfile(profile as WorkingProfile)
        dismissProgressDialog()
        onAfterInsertedIntoDatabase(profile, replace = false)
    }

    override fun replaceEventIntoDatabase(oldProfile: BaseEvent, newProfile: BaseEvent) {
        showProgressDialog(picker!!.pickerRelativeRootView!!)
        // A non-WorkingProfile skips the save but still closes the dialog as if saved.
        if (newProfile is WorkingProfile) {
            FirebaseDatabaseManager.saveProfile(newProfile)
        }
        dismissProgressDialog()
        onAfterInsertedIntoDatabase(newProfile, replace = true)
    }

    private fun onAfterInsertedIntoDatabase(event: BaseEvent, replace: Boolean) {
        // Insert and replace both end here by closing with the positive button.
        dismiss(DebouncedDialog.ButtonType.POSITIVE)
    }

    private fun setupComponents() {
        // Reset first, so callbacks fired during the assignments below cannot scroll.
        finishSetup = false
        profilePicker!!.also { dialog ->
            dialog.setPickerFragmentManager(parentFragmentManager)
            dialog.setOnEarlyEntryCheckChange(onEarlyEntryCheckChanged)
            dialog.setOnOvertimeCheckChange(onOvertimeCheckChanged)
            dialog.options = adjustedOptions
            dialog.event = eventToInsert
            dialog.allTagsConfig = allTagsConfig
            dialog.setOnNotificationsSwitchChanged { checked: Boolean ->
                if (checked && finishSetup) {
                    (dialog.notificationPicker.view as NotificationWeekIntervalPickerView)
                        .post {
                            ScrollUtils.scrollToView(
                                dialog.notificationPicker.view,
                                scrollView_dwpp,
                                WorkingEventPickerDialog.SCROLL_OFFSET_BOTTOM
                            )
                        }
                }
            }

            // Scrolls the map into view when location is switched on after setup.
            dialog.setOnLocationSwitchChanged { checked: Boolean ->
                if (checked && finishSetup) {
                    (dialog.lazy_mapLocation.view as MapView)
                        .post {
                            ScrollUtils.scrollToView(
                                dialog.lazy_mapLocation.view,
                                scrollView_dwpp,
                                WorkingEventPickerDialog.SCROLL_OFFSET_BOTTOM
                            )
                        }
                }
            }

            // The event's job key wins over the last-job preselection; for example, editing a
            // profile with job A shows A even when B was used last.
            jobChooser.selectedJobKey = eventToInsert.jobKey
            jobKey = eventToInsert.jobKey
            finishSetup = true
        }
    }

    companion object {
        /**
         * Returned by checkValidity to select the duplicate-name message in getMessageOnError.
         */
        private const val ERROR_NAME_ALREADY_EXISTS = 1
    }

}
