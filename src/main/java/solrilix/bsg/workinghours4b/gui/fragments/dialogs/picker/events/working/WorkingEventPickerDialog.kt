/*
 * Shows a dialog for creating or editing a working event and saving it to the database.
 * WorkingEventPickerView holds the event form and is wrapped in a DatePickerWrapper that supplies
 * the date or date range. A WorkingEventDialogTitleView supplies the job choice and the profile
 * save, profile load and options buttons. On save, new events are expanded into one copy per day
 * of the chosen range, or the old event is replaced. Then the event is stored as the last-used
 * base, today's alarm may be rescheduled, ads may run, the dialog closes and each saved event is
 * applied to the time bank. Camera, gallery, crop and scanner launchers are registered at
 * construction and passed to the picker view.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working

import scroll.ScrollUtils
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import app.booleanoptions.OptionsPreference
import app.notifications.workinginterval.WorkingIntervalPrefs
import app.model.WeekDay
import app.tags.TagConfig
import app.workdate.WorkDateEventHandler
import app.imagecrop.ImageCropContract
import app.ui.dialogs.DebouncedDialog
import app.menu.options.WorkingEventOptions
import app.preferences2.AppPreferences
import app.preferences2.SpreadSheetExportOptionsManager
import app.ads.AdsDisplayManager
import app.events4.BusinessEvent
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.database.FirebaseDatabaseManager
import app.helpers.MediaSyncManager
import app.helpers.TimeTransactionManager
import app.helpers.IntervalUtils
import app.localcache.LocalCache
import com.canhub.cropper.CropImageView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.base.BasePickerWithDateDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.base.BaseWorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.profile.ProfileChooserDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.profile.ProfilePickNameAndInsertDialog
import solrilix.bsg.workinghours4b.gui.views.pickers.events.working.WorkingEventPickerView
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerInterface
import solrilix.bsg.workinghours4b.notifications.WorkingHoursAlarmScheduler
import app.ui.util.DialogHelper
import pickers.PickerView
import datepicker.DatePickerWrapper
import formatters.SpanDayFormatter
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import dialogs.DialogShownChecker
import jobs.Job
import java.util.ArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.joda.time.LocalDate

/**
 * Display a dialog for WorkingEvent picker
 */
class WorkingEventPickerDialog : BaseWorkingEventPickerDialog() {

    /**
     * Stores the last saved event. Set in onCreateDialog from a tag built with
     * preferencesTagSuffix, and written in onAfterInsertedIntoDatabase.
     */
    private lateinit var workingEventBasePreference: WorkingEventPickerPreference
    /**
     * Is false while onCreateDialog fills the form. The scroll-on-check listeners in
     * setupComponents only scroll once this is true, so filling the form does not jump the scroll
     * view.
     */
    private var finishSetup = false
    /**
     * Job key of the event being shown. Kept so updateJobs can reselect it after the chooser's job
     * list is replaced.
     */
    private var jobKey: String? = null

    private lateinit var titleView: WorkingEventDialogTitleView
    private lateinit var workingEventPicker: WorkingEventPickerView
    private lateinit var spanDayFormatter: SpanDayFormatter
    private lateinit var datePickerWrapper: DatePickerWrapper

    /**
     * Starts empty and is replaced with the settings map once the initial data loads. Also given
     * to the picker view when that view is created.
     */
    private var allTagsConfig: Map<String, TagConfig> = emptyMap()

    /**
     * Builds the event from a copy of the picker's current event, or from a blank WorkingEvent
     * when the picker has none. The job key always comes from the title view and the id from
     * idInsertedIntoDatabase. The info field is always taken from presetEvent, so it is null when
     * there is no preset event.
     */
    override fun assembleWorkingEvent(): WorkingEvent {
        val baseEvent = workingEventPicker.event ?: WorkingEvent()
        val event = WorkingEvent(baseEvent)
        event.jobKey = titleView.getSelectedJobKey()
        event.id = idInsertedIntoDatabase

        // -----------------------------------------------------------
        // Patch info field
        // -----------------------------------------------------------
        val presetEvent = presetEvent
        event.info = presetEvent?.info
        return event
    }

    /**
     * Add or subtract from working bank hours
     */
    private fun addWorkBankHours(event: BaseEvent, oldEvent: BaseEvent?) {
        // Does nothing when there is no local cache, or when the time account is disabled or has
        // auto update turned off.
        val cacheNotNull = localCache ?: return
        val account = cacheNotNull.timeCache.getTime()

        if (!account.isEnabled || !account.isAutoUpdateEnabled) {
            return
        }

        // The delta is in milliseconds. When updating, the old event's amount is subtracted first
        // so only the difference is applied. For example, old 8h and new 9h give -28,800,000 +
        // 32,400,000 = +3,600,000 ms.
        var hoursToAdd = 0L
        if (isUpdating && oldEvent != null) {
            hoursToAdd -= account.computeMillis(oldEvent,true )
        }

        // adding hours
        hoursToAdd += account.computeMillis(event, true)

        // A zero delta, such as an edit that does not change the computed time, records no
        // transaction. The hourly cost comes from the new event's overtime start, and the date
        // comes from its interval start.
        if (hoursToAdd != 0L) {
            TimeTransactionManager.applyToCache(cacheNotNull, safeContext, hoursToAdd,
                event.interval.overtimeStart.hourlyCost,
                BusinessEvent.BusinessEventType.AddToBank, titleView.getSelectedJobKey(), event.interval.start.toLocalDate(), true)
        }
    }

    /**
     * Create the title view that is a dialog title
     * It allows the user to choose the job type
     */
    private fun createTitleView(): WorkingEventDialogTitleView {
        // Save opens the profile-name dialog only when the picker reports no errors and no dialog
        // with the same tag is already shown. Load replaces the picker's event with the chosen
        // profile. Options writes the edited options back to the picker.
        val workingEventDialogTitleView = WorkingEventDialogTitleView(requireContext())
        workingEventDialogTitleView.setOnSaveButtonClickListener {
            val fm = parentFragmentManager
            // Asserts that a picker exists. getPicker must return non-null by the time the button
            // is clicked.
            val picker: PickerView = getPicker()!!
            if (!picker.findErrors()
                && DialogShownChecker.canShow(fm, "working profile name picker for base event from event picker dialog")
            ) {
                val dialogPickNameAndInsert = ProfilePickNameAndInsertDialog()
                dialogPickNameAndInsert.show(
                    assembleWorkingEvent(),
                    null,
                    fm,
                    "working profile name picker for base event from event picker dialog"
                )
            }
        }
        workingEventDialogTitleView.setOnLoadButtonClickListener {
            val fragmentManager = parentFragmentManager
            if (DialogShownChecker.canShow(
                    fragmentManager,
                    "load profile from working event picker dialog"
                )
            ) {
                val dialog = ProfileChooserDialog()
                dialog.show(
                    { event ->
                        workingEventPicker.event = event
                    },
                    fragmentManager,
                    "load profile from working event picker dialog"
                )
            }
        }
        workingEventDialogTitleView.setOnOptionsButtonClickListener {
            WorkingEventOptions.showPicker(workingEventPicker.options, safeContext) { options ->
                workingEventPicker.options = options
            }
        }
        return workingEventDialogTitleView
    }

    /**
     * Get the working events that have to be inserted, one for each day of the chosen date range
     */
    private fun getEventsToInsert(workingEvent: BaseEvent): Iterable<BaseEvent> {
        // An edit always affects exactly one event, so any date range is ignored when updating.
        if (isUpdating) {
            return listOf(workingEvent)
        }

        // --------------------------------------------------------
        // If there is no interval range to choose start and end are equal
        // otherwise start is before end
        // --------------------------------------------------------
        val dateRange = datePickerWrapper.datePicker.dateRange ?: return listOf(
            workingEvent
        )
        // A single-day selection yields the event unchanged, not a moved copy.
        if (dateRange.first == dateRange.second) {
            return listOf(workingEvent)
        }

        // The range is inclusive at both ends. For example, Mon to Wed gives three copies, each
        // moved to its day by IntervalUtils.moveWorkingEvent.
        val events: MutableList<BaseEvent> = ArrayList()
        var date: LocalDate = dateRange.first
        while (!date.isAfter(dateRange.second)) {
            events.add(IntervalUtils.moveWorkingEvent(workingEvent, date))
            date = date.plusDays(1)
        }
        return events
    }

    /**
     * Is null whenever getPicker does not return a DatePickerWrapper. The scroll callbacks
     * dereference it with !!.
     */
    private val pickerWithDate: DatePickerWrapper?
        get() {
            val pickerView = getPicker()
            if (pickerView is DatePickerWrapper) {
                return pickerView
            }
            return null
        }

    /**
     * Fills the form with the given event. If the picker throws, the exception is recorded and a
     * blank WorkingEvent is used instead. From then on the date, span and job selection follow
     * that blank event, even if setting it also fails.
     */
    private fun insertWorkingEvent(event: BaseEvent) {
        var event = event
        try {
            workingEventPicker.event = event
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            try {
                event = WorkingEvent()
                workingEventPicker.event = event
            } catch (e1: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e1)
                e1.printStackTrace()
            }
        }

        // The span must be recomputed from the picker after the event is set, because a multi-day
        // interval changes how the date is formatted.
        spanDayFormatter.spanDays = workingEventPicker.daysSpanInterval
        datePickerWrapper.date = event.interval.start.toLocalDate()
        datePickerWrapper.datePicker.updateViews()

        // The job key is stored before being selected so a later jobs update can restore it.
        jobKey = event.jobKey
        titleView.getJobChooser().selectedJobKey = jobKey
    }

    /**
     * Callback method that is called when working event is successfully inserted into database
     * @param workingEventBase inserted event
     * @param edited if `true` event has been edited, `false` otherwise
     */
    private fun onAfterInsertedIntoDatabase(workingEventBase: BaseEvent, edited: Boolean) {
        // The event is saved as the dialog's base preference for both new and edited events.
        workingEventBasePreference.putWorkingEventBase(workingEventBase)
        // Alarm handling runs only for new events, not for edits.
        if (!edited) {
            provideNotifications()
        }

        workingEventPicker.clearTemporalCache(workingEventBase)

        // Without an attached activity the method stops here. Export details, ads, dismissal and
        // time bank updates are then all skipped.
        val activityNotNull = activity ?: return
        SpreadSheetExportOptionsManager.enableDetailsForInterval(requireContext(), workingEventBase.interval)

        AdsDisplayManager.incrementAndShowAds(
            activityNotNull,
            object : AdsDisplayManager.OnAdsManagerFinishedListener {
                override fun onAdsManagerFinished(adsDisplayed: Boolean) {
                    // Recomputed from the date picker after the ads finish, so it yields the same
                    // per-day list that insertEventIntoDatabase saved. Each saved event is charged
                    // to the bank separately, and presetEvent serves as the old event only when
                    // updating.
                    val savedEvents = getEventsToInsert(workingEventBase)
                    dismiss(DebouncedDialog.ButtonType.POSITIVE)
                    for (e in savedEvents) {
                        addWorkBankHours(e, this@WorkingEventPickerDialog.presetEvent)
                    }
                }
            })
    }

    private fun onPhotoUriPicked(imageUri: Uri?) {
        workingEventPicker.onPhotoUriPicked(imageUri)
    }

    private fun onPictureCropped(result: CropImageView.CropResult) {
        // A failed crop is ignored. On success the picker is told the photo came through cropping.
        if (result.isSuccessful) {
            workingEventPicker.onPhotoUriTaken(true)
        }
    }

    private fun onPictureTaken(take: Boolean) {
        // The TakePicture result is false when no photo was saved, and then nothing is passed to
        // the picker.
        if (take) {
            workingEventPicker.onPhotoUriTaken(false)
        }
    }

    private fun onScanDocumentTaken(result: ActivityResult) {
        // A cancelled or failed scan is dropped, as is a result the scanner library cannot parse.
        if (result.resultCode != Activity.RESULT_OK) {
            return
        }

        val scanResult = GmsDocumentScanningResult.fromActivityResultIntent(result.data)
        scanResult?.let {
            workingEventPicker.onScanDocumentUriTaken(it)
        }
    }

    /**
     * Handle how notifications work
     */
    private fun provideNotifications() {
        val context = safeContext
        // Only acts when the auto-cancel preference is on. It cancels today's alarm and then, if
        // that weekday is enabled, schedules it again at the configured working time. The cancel
        // must come before the schedule.
        val autoCancel = WorkingIntervalPrefs.autoCancelPref.load(context)
        if (autoCancel) {
            // ----------------------------------------------------------
            // Cancelling
            // ----------------------------------------------------------
            val today = LocalDate.now()
            // fromCode may return null. The cancel call still receives that value, but
            // rescheduling is skipped.
            val weekDay = WeekDay.fromCode(today.getDayOfWeek())
            WorkingHoursAlarmScheduler.cancelDayAlarm(weekDay, context)

            // ----------------------------------------------------------
            // Rescheduling at that time
            // ----------------------------------------------------------
            if (weekDay != null) {
                val active = WorkingIntervalPrefs.isWeekDayEnabled(weekDay, context)
                if (active) {
                    WorkingHoursAlarmScheduler.scheduleDayAlarm(
                        weekDay, WorkingIntervalPrefs.getWorkingIntervalTime(context), context, true
                    )
                }
            }
        }
    }

    override fun checkValidity(workingEventBase: BaseEvent): Int {
        return 0
    }

    override fun customizeDialog(builder: AlertDialog.Builder) {
        builder.setTitle(R.string.generic_title_working_event_dialog)
        titleView = createTitleView()
        builder.setCustomTitle(titleView)
        // The load button starts hidden until the saved profiles are counted.
        titleView.setLoadButtonVisibility(View.INVISIBLE)
    }

    /**
     * Ignores the root view and returns the wrapper built in onCreatePickerView, so that method
     * must run first.
     */
    override fun findPickerView(pickerRootView: View): PickerView {
        return datePickerWrapper
    }

    override fun getMessageOnError(resultCode: Int): String? {
        // Result code 1 maps to the interval-already-used message. Any other code gets the generic
        // error.
        when (resultCode) {
            ERROR_INTERVAL_ALREADY_EXISTS -> return getString(R.string.error_dialog_working_event_picker_interval_used)
            else -> return getString(R.string.message_dialog_error)
        }
    }

    /**
     * Remembers the event's job key as the last used job so new events can preselect it. Saves one
     * record per day in the chosen range. Then onAfterInsertedIntoDatabase runs with the original
     * event and edited set to false.
     */
    override fun insertEventIntoDatabase(event: BaseEvent) {
        showProgressDialog(workingEventPicker.pickerRelativeRootView)
        AppPreferences.getLastJobsKey().save(event.jobKey, safeContext)

        for (e in getEventsToInsert(event)) {
            FirebaseDatabaseManager.saveWorking(e)
        }

        dismissProgressDialog()
        onAfterInsertedIntoDatabase(event, false)
    }

    /**
     * Registers for the initial data load and for job changes only after the base class has set up
     * its cache components.
     */
    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()
        addOnInitialDataLoadListener()
        addJobsUpdatedListener()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val context = safeContext
        // The preference tag includes preferencesTagSuffix, so dialogs with different suffixes
        // keep separate saved bases.
        workingEventBasePreference = getPreference(context, preferencesTagSuffix)

        // Cleared while the form is filled and the listeners are attached, then set so later user
        // changes trigger the scroll behaviour.
        finishSetup = false

        // Building UI
        val baseEvent = eventToInsert
        insertWorkingEvent(baseEvent)
        setupComponents()

        finishSetup = true
        return dialog
    }

    override fun onCreatePickerView(): View {
        val context = safeContext
        // The picker view uses the parent fragment manager, while the date wrapper and
        // configDatePicker use the child fragment manager.
        workingEventPicker = WorkingEventPickerView(context)
        workingEventPicker.allTagsConfig = allTagsConfig
        workingEventPicker.setPickerFragmentManager(parentFragmentManager)
        datePickerWrapper = DatePickerWrapper(context, workingEventPicker)
        datePickerWrapper.pickerFragmentManager = childFragmentManager

        // Starts with a one-day span. insertWorkingEvent and updateDatePickerSpan later replace it
        // with the picker's real span.
        spanDayFormatter = SpanDayFormatter(1, false)
        datePickerWrapper.datePicker.setDateFormatter(spanDayFormatter)

        // Receives !isUpdating, so the date picker is configured differently when an existing
        // event is edited.
        BasePickerWithDateDialog.configDatePicker(
            datePickerWrapper.datePicker,
            !isUpdating, childFragmentManager
        )

        // When the date picker activates span there is no need for the extra views
        // to be shown
        val endNextDayOnCheckChangeListener =
            CompoundButton.OnCheckedChangeListener { _: CompoundButton, _: Boolean -> updateDatePickerSpan() }

        // The early-entry and overtime pickers may be created lazily. Their listeners are attached
        // in addLazyAction so they also recompute the span once those pickers exist. The
        // early-entry picker also reacts to end-time changes.
        workingEventPicker.pickerNormalHours.addEndNextDayCheckChangeListener(
            endNextDayOnCheckChangeListener
        )
        workingEventPicker.pickerEarlyEntryHours.addLazyAction { earlyPicker ->
            earlyPicker as DoubleDayPaidIntervalPickerInterface
            earlyPicker.addEndNextDayCheckChangeListener(endNextDayOnCheckChangeListener)
            earlyPicker.endTimeChanged.subscribe { _ -> updateDatePickerSpan() }
        }
        workingEventPicker.pickerOvertimeHours.addLazyAction { overtimePicker ->
            (overtimePicker as DoubleDayPaidIntervalPickerInterface).addEndNextDayCheckChangeListener(endNextDayOnCheckChangeListener)
        }

        // Get options
        val options = adjustedOptions
        // The options come from adjustedOptions and are applied before the root view is returned.
        workingEventPicker.options = options
        return datePickerWrapper.pickerRootView
    }

    override fun onInitialDataLoadedListener(localCache: LocalCache) {
        // The title view is updated in a posted block. The tag settings are stored in the field
        // and also pushed to the live picker, because the picker may already have been built with
        // the empty map.
        setupTitleView(localCache)
        allTagsConfig = localCache.settingsCache.settingsMap
        workingEventPicker.allTagsConfig = allTagsConfig
    }

    override fun onJobsUpdated(jobs: Collection<Job>) {
        super.onJobsUpdated(jobs)
        try {
            if (context != null) {
                // Reads the current selection before updateJobs replaces the job list, so the
                // user's choice survives the refresh. Any exception is recorded rather than
                // thrown.
                jobKey = titleView.getSelectedJobKey()
            }
            updateJobs()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    override fun onNeutralButtonClick() {
        // Clears the temporary import directory before the base neutral action runs.
        MediaSyncManager.clearTmpImportDirectory()
        super.onNeutralButtonClick()
    }

    override fun replaceEventIntoDatabase(oldEvent: BaseEvent, newEvent: BaseEvent) {
        showProgressDialog(workingEventPicker.pickerRelativeRootView)

        // Updates the stored event and its calendar entry. onAfterInsertedIntoDatabase then runs
        // with edited set to true, so alarms are left alone.
        FirebaseDatabaseManager.updateWorking(oldEvent, newEvent)
        WorkDateEventHandler.updateCalendarEvent(oldEvent, newEvent, requireContext())
        dismissProgressDialog()
        onAfterInsertedIntoDatabase(newEvent, true)
    }

    /**
     * Update visibility of extra days views in the date picker
     */
    private fun updateDatePickerSpan() {
        spanDayFormatter.spanDays = workingEventPicker.daysSpanInterval

        val datePicker = datePickerWrapper.datePicker
        // The date picker's extra views are shown only for a single-day interval. For example, an
        // event ending the next day gives span 2 and hides them.
        datePicker.showExtras = spanDayFormatter.spanDays == 1
        datePickerWrapper.datePicker.updateViews()
    }

    /**
     * Update jobs in the job chooser
     */
    private fun updateJobs() {
        val jobs = jobsCache.entryList
        titleView.getJobChooser().setJobs(jobs)

        // Setting current job (editing) or last job (creation)
        if (eventToInsert.id != null || jobKey != null) {
            // Selects the stored job when editing an existing event (id set) or when a job key is
            // known. Otherwise the chooser keeps its own default.
            titleView.getJobChooser().selectedJobKey = jobKey
        }
    }

    private fun setupTitleView(localCache: LocalCache) {
        // Runs on a later UI pass. Failures are recorded instead of crashing the dialog.
        post {
            try {
                updateJobs()
                // The load button is shown only when there are saved profiles to load. It starts
                // invisible in customizeDialog.
                val visibility = if (localCache.itemCache.count > 0)
                    View.VISIBLE
                else
                    View.INVISIBLE
                titleView.setLoadButtonVisibility(visibility)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Setup components for the working event
     */
    private fun setupComponents() {
        // -----------------------------------------------------------
        // Setup early entry
        // -----------------------------------------------------------
        workingEventPicker.setOnEarlyEntryCheckChange { ischecked ->
            if (ischecked && finishSetup) {
                // Needed to give the entry picker root view time to
                // appear in the dialog
                workingEventPicker.pickerOvertimeHours.view.post(Runnable {
                    // The scroll is posted to the next UI pass so the newly shown early-entry
                    // picker has a size and position before it is scrolled into view.
                    val earlyEntryPicker =
                        workingEventPicker.pickerEarlyEntryHours.view
                    val scrollViewPicker = pickerWithDate!!.scrollViewPicker
                    ScrollUtils.scrollToView(
                        earlyEntryPicker, scrollViewPicker,
                        SCROLL_OFFSET_BOTTOM
                    )
                })
            }

            // Recomputed on every toggle, including during setup, because early entry can change
            // the day span.
            updateDatePickerSpan()
        }

        // ------------------------------------------------------------
        // Setup overtime
        // ------------------------------------------------------------
        workingEventPicker.setOnOvertimeCheckChange { ischecked ->
            if (ischecked && finishSetup) {
                // Needed to give the entry picker root view time to
                // appear in the dialog
                workingEventPicker.pickerOvertimeHours.view.post(Runnable {
                    val earlyEntryPicker =
                        workingEventPicker.pickerOvertimeHours.view
                    val scrollViewPicker = pickerWithDate!!.scrollViewPicker
                    ScrollUtils.scrollToView(
                        earlyEntryPicker, scrollViewPicker,
                        SCROLL_OFFSET_BOTTOM
                    )
                })
            }

            // Overtime can also extend the interval past midnight, so the span is refreshed on
            // each change.
            updateDatePickerSpan()
        }

        // ------------------------------------------------------------
        // Setup map switch
        // ------------------------------------------------------------
        workingEventPicker.setOnLocationSwitchChanged { isChecked ->
            if (isChecked && finishSetup) {
                // Needed to give the entry picker root view time to
                // appear in the dialog
                workingEventPicker.lazy_mapLocation.view.post(Runnable {
                    // Unlike the other toggles, the location switch does not recompute the date
                    // span.
                    val earlyEntryPicker =
                        workingEventPicker.lazy_mapLocation.view
                    val scrollViewPicker = pickerWithDate!!.scrollViewPicker
                    ScrollUtils.scrollToView(
                        earlyEntryPicker, scrollViewPicker,
                        SCROLL_OFFSET_BOTTOM
                    )
                })
            }
        }

        // ------------------------------------------------------------
        // Setup media
        // ------------------------------------------------------------
        workingEventPicker.imagePicker = imagePicker
        // The launchers are property initializers registered when the fragment is constructed.
        // Here they are only handed to the picker view, which starts them.
        workingEventPicker.takePictureLauncher = takePictureLauncher
        workingEventPicker.cropImageLauncher = cropImageLauncher
        workingEventPicker.scannerLauncher = scannerLauncher
        // After media is added, scrolling is posted so the media list has been laid out first.
        workingEventPicker.mediaManagerView.onMediaAdded = {
            // Needed to give the entry picker root view time to
            // appear in the dialog
            post {
                val mediaManagerView = workingEventPicker.mediaManagerView
                val scrollViewPicker = pickerWithDate!!.scrollViewPicker
                ScrollUtils.scrollToView(
                    mediaManagerView, scrollViewPicker,
                    SCROLL_OFFSET_BOTTOM
                )
            }
        }

        // The temporary import directory is cleared in the background each time the dialog is set
        // up.
        GlobalScope.launch {
            MediaSyncManager.clearTmpImportDirectory()
        }
    }

    /**
     * GetContent returns a null Uri when the user cancels. That null is passed on to the picker
     * unchanged.
     */
    private val imagePicker =
        registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) { imageUri ->
            this@WorkingEventPickerDialog.onPhotoUriPicked(imageUri)
        }

    private val takePictureLauncher =
        registerForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { take ->
            this@WorkingEventPickerDialog.onPictureTaken(take)
        }

    private val cropImageLauncher =
        registerForActivityResult(
            ImageCropContract()
        ) { result ->
            this@WorkingEventPickerDialog.onPictureCropped(result)
        }

    /**
     * Used for the document scanner. It returns a raw ActivityResult, which onScanDocumentTaken
     * checks and parses.
     */
    private val scannerLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            onScanDocumentTaken(result)
        }

    companion object {
        const val TAG_WorkingEventPickerIncludeOptions: String =
            "TAG_WORKING_EVENT_PICKER_INCLUDED_OPTIONS"
        private const val TAG_WORKING_EVENT_PICKER_DIALOG_PREFERENCE =
            "TAG_WORKING_EVENT_PICKER_DIALOG"
        /**
         * Returned by an error code path and mapped to its own message in getMessageOnError.
         */
        private const val ERROR_INTERVAL_ALREADY_EXISTS = 1

        /**
         * A 15 dp margin converted to pixels, kept below a view when it is scrolled into view.
         */
        val SCROLL_OFFSET_BOTTOM =
            DialogHelper.dpToPx(15)

        fun getPreference(context: Context): WorkingEventPickerPreference {
            return getPreference(context, null)
        }

        /**
         * Appends the suffix to the base tag when one is given. For example, "_a" gives
         * TAG_WORKING_EVENT_PICKER_DIALOG_a, and null gives the base tag alone.
         */
        fun getPreference(context: Context, suffix: String?): WorkingEventPickerPreference {
            var tag =
                TAG_WORKING_EVENT_PICKER_DIALOG_PREFERENCE
            if (suffix != null) {
                tag += suffix
            }
            return WorkingEventPickerPreference(tag, context)
        }

        /**
         * All callers share a single preference tag for the picker's included options.
         */
        fun getPickerIncludedComponentsPreference(context: Context): OptionsPreference {
            return OptionsPreference(
                TAG_WorkingEventPickerIncludeOptions, context
            )
        }
    }
}
