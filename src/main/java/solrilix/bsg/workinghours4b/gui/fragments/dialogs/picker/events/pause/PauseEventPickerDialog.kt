/*
 * Shows a date-aware dialog for creating or editing a pause entry, built from a PausePickerView
 * wrapped in a DatePickerWrapper, with a job chooser in a custom title. pickNew or pick stores the
 * listener and any preset event before showing; onCreateDialog then fills the views either from
 * that preset or from the last saved base event moved onto the chosen date. On confirmation
 * onPicked assembles one event per selected date and saves or replaces each through
 * FirebaseDatabaseManager. After each save it updates stored defaults, alarms and export options,
 * and an ad step then dismisses the dialog. Gallery, camera, crop and scanner results come back
 * through launchers registered here and are handed to the picker view.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.pause

import scroll.ScrollUtils
import app.ads.AdsDisplayManager
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.canhub.cropper.CropImageView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.database.FirebaseDatabaseManager
import datepicker.DatePickerWrapper
import app.ui.dialogs.DebouncedDialog as BaseDialog
import app.event2.WorkingEvent
import formatters.SpanDayFormatter
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.base.BasePickerWithDateDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerPreference
import solrilix.bsg.workinghours4b.gui.views.pickers.events.PausePickerView
import solrilix.bsg.workinghours4b.notifications.WorkingHoursAlarmScheduler
import app.helpers.IntervalUtils
import app.helpers.MediaSyncManager
import app.imagecrop.ImageCropContract
import app.interval2.WorkingInterval
import jobs.Job
import app.localcache.LocalCache
import app.model.WeekDay
import org.joda.time.LocalDate
import app.interval.PaidInterval as Pause
import pickers.PickerView
import app.preferences2.AppPreferences
import app.preferences2.SpreadSheetExportOptionsManager
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import app.ui.util.DialogHelper
import app.workdate.WorkDateEventHandler
import app.notifications.workinginterval.WorkingIntervalPrefs

class PauseEventPickerDialog: BasePickerWithDateDialog() {

    companion object {
        /**
         * Storage key given to WorkingEventPickerPreference; the remembered base event for new
         * pauses is read and written under it.
         */
        private const val TAG_WORKING_EVENT_PAUSE_ONLY_PICKER_DIALOG_PREFERENCE: String =
            "TAG_WORKING_EVENT_PAUSE_ONLY_PICKER_DIALOG_PREFERENCE"

        /**
         * Builds a new preference wrapper on every call: eventToInsert reads workingEventBase from
         * one, and onAfterInsertedIntoDatabase writes through the instance kept in
         * pauseEventPreference.
         */
        fun getPreference(context: Context): WorkingEventPickerPreference {
            return WorkingEventPickerPreference(
                TAG_WORKING_EVENT_PAUSE_ONLY_PICKER_DIALOG_PREFERENCE,
                context
            )
        }

        /**
         * Result codes of checkValidity; insertResultIntoDatabase turns any value other than
         * SUCCESS into an error dialog.
         */
        const val SUCCESS = 0
        const val ERROR_FAIL_INSERTION_DATABASE = -1
    }

    /**
     * Callback set by pickNew or pick. It receives the first saved event when auto-insert is on,
     * otherwise the assembled event.
     */
    private var listener: ((WorkingEvent) -> Unit)? = null

    private lateinit var pauseEventPreference: WorkingEventPickerPreference

    private lateinit var pausePickerView: PausePickerView

    private lateinit var datePickerWrapper: DatePickerWrapper

    private lateinit var titleView: PauseEventPickerDialogTitleView

    private lateinit var spanDayFormatter: SpanDayFormatter

    /**
     * Job shown in the title chooser. insertPause sets it from the shown event, and for new events
     * onJobsUpdated replaces it with the last used job.
     */
    private var jobKey: String? = null

    /**
     * Event being edited; pickNew clears it. It counts as an update only when its details key is
     * set.
     */
    private var presetEvent: WorkingEvent? = null

    /**
     * When true, onPicked saves to the database itself and dismissal comes from the ad step. When
     * false, the caller gets the event and onPicked returns true.
     */
    private var autoInsertDatabaseResult: Boolean = true


    /**
     * False while onCreateDialog fills the views, true once setup has finished.
     */
    private var finishSetup: Boolean = false

    override fun setPicker(picker: PickerView?) {
        this.picker = picker
    }

    override fun getPicker(): PickerView? {
        return picker
    }

    /**
     * Hands the wrapper, not the inner pause picker, to the base class, so the base date handling
     * acts on the wrapper.
     */
    override fun findPickerView(view: View): PickerView {
        return datePickerWrapper
    }


    /**
     * No preset event is kept, so eventToInsert builds a fresh pause; initialDate goes to the base
     * show.
     */
    fun pickNew(initialDate: LocalDate, manager: FragmentManager, tag: String,
                listener: ((WorkingEvent) -> Unit)? = null) {
        this.listener = listener
        this.presetEvent = null
        show(initialDate, manager, tag)
    }

    /**
     * Shows the given event with no preset date; a null preset makes eventToInsert build a new
     * pause dated from getPresetDate or today.
     */
    fun pick(presetEvent: WorkingEvent?, manager: FragmentManager, tag: String,
             listener: ((WorkingEvent) -> Unit)? = null) {
        this.listener = listener
        this.presetEvent = presetEvent
        show(null as LocalDate?, manager, tag)
    }

    /**
     * Launchers are created as fields, while the fragment is constructed, as
     * registerForActivityResult requires; each forwards its result to the picker view.
     */
    private val imagePicker = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        onPhotoUriPicked(uri)
    }

    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        onPictureTaken(success)
    }

    private val cropImageLauncher = registerForActivityResult(
        ImageCropContract()
    ) { result ->
        onPictureCropped(result)
    }

    private val scannerLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        onScanDocumentTaken(result)
    }

    private fun onPhotoUriPicked(uri: Uri?) {
        pausePickerView.onPhotoUriPicked(uri)
    }

    /**
     * Only a successful crop is forwarded, passing true where a camera shot passes false.
     */
    private fun onPictureCropped(result: CropImageView.CropResult) {
        if(result.isSuccessful) pausePickerView.onPhotoUriTaken(true)
    }

    private fun onPictureTaken(success: Boolean) {
        if(success) {
            pausePickerView.onPhotoUriTaken(false)
        }
    }

    /**
     * Only an OK result that yields a scanning result reaches the picker view; cancelled or
     * unreadable scans are dropped.
     */
    private fun onScanDocumentTaken(result: ActivityResult) {
        if(result.resultCode == Activity.RESULT_OK) {
            val resultScan = GmsDocumentScanningResult.fromActivityResultIntent(result.data)
            if(resultScan != null) {
                pausePickerView.onScanDocumentUriTaken(resultScan)
            }
        }
    }

    override fun onPicked(): Boolean {
        val event = assembleEvent()

        // The job key is stored as last used before any saving, so it is kept even if insertion
        // later fails.
        AppPreferences.getLastJobsKey().set(event.summary, safeContext)


        // getEventsToInsert may request events for further dates through the lambda, which reuses
        // assembleEvent so each copy carries the current picker values; every event is then saved
        // separately.
        if(autoInsertDatabaseResult) {
            val isUpdating = isUpdating()
            val events = getEventsToInsert(event, isUpdating, datePickerWrapper) { _date ->
                assembleEvent(_date)
            }
            events.forEach {
                insertResultIntoDatabase(it)
            }
            // The listener gets only the first event. This branch returns false, and the dialog is
            // dismissed by onAfterInsertedIntoDatabase once the ad step finishes.
            listener?.invoke(events.first())
            return false
        }
        else {
            listener?.invoke(event)
            return true
        }
    }

    override fun customizeDialog(builder: AlertDialog.Builder) {
        titleView = createTitleView()
        builder.setCustomTitle(titleView)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // Kept for onAfterInsertedIntoDatabase, which stores each saved event as the next base.
        pauseEventPreference = getPreference(safeContext)

        finishSetup = false

        val dialog = super.onCreateDialog(savedInstanceState)

        // insertPause writes into titleView, pausePickerView and datePickerWrapper, which
        // customizeDialog and onCreatePickerView assign, so it must follow super.onCreateDialog.
        val event = eventToInsert
        insertPause(event)
        setupComponents()

        finishSetup = true
        return dialog
    }

    private fun createTitleView(): PauseEventPickerDialogTitleView {
        return PauseEventPickerDialogTitleView(safeContext)
    }

    override fun onCreatePickerView(): View {
        val context = safeContext

        pausePickerView = PausePickerView(context)

        datePickerWrapper = DatePickerWrapper(context, pausePickerView).apply {
            pickerFragmentManager = childFragmentManager
        }

        // Starts with a one-day span; updateDatePickerSpan later switches it between one and two
        // days.
        spanDayFormatter = SpanDayFormatter(1, false)
        datePickerWrapper.datePicker.setDateFormatter(spanDayFormatter)

        // config the date picker
        BasePickerWithDateDialog.configDatePicker(
            datePickerWrapper.datePicker,
            !isUpdating(),
            childFragmentManager
        )

        // Both the next-day checkbox and end-time edits recompute the span, so the date label
        // follows where the pause ends.
        pausePickerView.getIntervalPicker().apply {
            addEndNextDayCheckChangeListener { _, _ ->
                updateDatePickerSpan()
            }
            endTimeChanged.subscribe {
                updateDatePickerSpan()
            }
        }

        pausePickerView.apply {

            setFragmentManager(childFragmentManager)
            setImagePicker(this@PauseEventPickerDialog.imagePicker)
            setTakePictureLauncher(this@PauseEventPickerDialog.takePictureLauncher)
            setCropImageLauncher(this@PauseEventPickerDialog.cropImageLauncher)
            setScannerLauncher(this@PauseEventPickerDialog.scannerLauncher)

            getMediaManagerView().onMediaAdded = {
                // scroll to the media manager once the added media is laid out
                this@PauseEventPickerDialog.post {
                    val scrollView = datePickerWrapper.scrollViewPicker
                    ScrollUtils.scrollToView(
                        getMediaManagerView(),
                        scrollView,
                        WorkingEventPickerDialog.SCROLL_OFFSET_BOTTOM
                    )
                }
            }
        }

        return datePickerWrapper.pickerRootView
    }


    /**
     * Listeners are added only once cache components are ready, because updateJobs reads
     * jobsCache.
     */
    public override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()
        addOnInitialDataLoadListener()
        addJobsUpdatedListener()
    }

    /**
     * Fills the title job chooser when the initial cache data arrives.
     */
    override fun onInitialDataLoadedListener(localCache: LocalCache) {
        setupTitleView(localCache)
    }



    override fun onJobsUpdated(jobs: Collection<Job>) {
        super.onJobsUpdated(jobs)

        // Errors are reported to Crashlytics and swallowed, so a failed job refresh does not break
        // the dialog.
        try {
            // An edited event keeps its own job.
            if (!isUpdating()) context?.let {
                jobKey = AppPreferences.getLastJob(it)
            }
            updateJobs()
        }
        catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Temporary imported media is discarded before the base neutral-button handling runs.
     */
    override fun onNeutralButtonClick() {
        MediaSyncManager.clearTmpImportDirectory()
        super.onNeutralButtonClick()
    }

    override fun onResume() {
        super.onResume()
        val rootDialogView = rootDialogView
        // hide and show again to force a redraw
        rootDialogView.post {
            rootDialogView.visibility = View.GONE
            rootDialogView.visibility = View.VISIBLE
        }
    }


    /**
     * Backing field for setPicker and getPicker; the init block fills it from the base picker only
     * when that is a DatePickerWrapper, otherwise with null.
     */
    private var picker: PickerView?

    init {
        this.picker = super.getPicker() as? DatePickerWrapper
    }


    private fun checkValidity(event: WorkingEvent): Int {
        var response = SUCCESS
        return response
    }

    private fun insertResultIntoDatabase(event: WorkingEvent) {
        try {
            val isValid = checkValidity(event)
            if(isValid == SUCCESS) {
                // In this branch presetEvent is non-null, because isUpdating checked its key; the
                // new event takes the preset id so the stored record is replaced rather than
                // duplicated.
                if(isUpdating()) {
                    event.id = presetEvent?.id
                    replaceEventIntoDatabase(presetEvent!!, event)
                }
                else {
                    insertEventIntoDatabase(event)
                }
            }
            else {
                showErrorMessage(getMessageOnError(isValid))
            }
        }
        catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            showErrorMessage(getMessageOnError(ERROR_FAIL_INSERTION_DATABASE))
        }
    }

    /**
     * Updates both the database record and the calendar event of the old event, then runs the
     * shared after-save steps with isUpdating true.
     */
    private fun replaceEventIntoDatabase(oldEvent: WorkingEvent, newEvent: WorkingEvent) {
        showProgressDialog(pausePickerView)

        FirebaseDatabaseManager.updateWorking(oldEvent, newEvent)
        val context = requireContext()
        WorkDateEventHandler.updateCalendarEvent(oldEvent, newEvent, context)

        dismissProgressDialog()

        onAfterInsertedIntoDatabase(newEvent, true)
    }

    /**
     * Unlike replaceEventIntoDatabase, it leaves the calendar untouched.
     */
    private fun insertEventIntoDatabase(event: WorkingEvent) {
        showProgressDialog(pausePickerView)

        FirebaseDatabaseManager.saveWorking(event)

        dismissProgressDialog()

        onAfterInsertedIntoDatabase(event, false)
    }

    /**
     * A preset passed to pick without a details key is treated as new and inserted, not replaced.
     */
    private fun isUpdating(): Boolean {
        return presetEvent?.details?.key != null
    }

    private fun onAfterInsertedIntoDatabase(eventInserted: WorkingEvent, isUpdating: Boolean) {
        // The saved event becomes the base that eventToInsert copies for the next new pause.
        pauseEventPreference.putWorkingEventBase(eventInserted)

        // Only new entries reschedule today's alarm; edits leave alarms as they are.
        if(!isUpdating) {
            provideNotifications()
        }

        // Without an activity, the export options and dismissal are skipped, but the temporary
        // cache below is still cleared.
        val activity = this.activity
        if(activity != null) {
            // A paid overtime end enables including paid pauses, an unpaid one enables including
            // unpaid pauses, and a null overtime end changes neither.
            val overtimeEnd = eventInserted.interval.overtimeEnd
            if(overtimeEnd != null && overtimeEnd.isPaid) {
                val context = requireContext()
                SpreadSheetExportOptionsManager.enableIncludePauseAndPaid(context)
            }
            else if(overtimeEnd != null) {
                val context = requireContext()
                SpreadSheetExportOptionsManager.enableIncludePauseAndUnpaid(context)
            }

            // Dismissal waits for the ad manager callback, whether or not an ad was shown.
            AdsDisplayManager.incrementAndShowAds(activity, object: AdsDisplayManager.OnAdsManagerFinishedListener {
                override fun onAdsManagerFinished(adShown: Boolean) {
                    this@PauseEventPickerDialog.dismiss(BaseDialog.ButtonType.POSITIVE)
                }
            })
        }

        // clear temporal cache
        pausePickerView.clearTemporalCache(eventInserted)
    }


    private fun provideNotifications() {
        val context = safeContext

        if(WorkingIntervalPrefs.autoCancelPref.get(context)) {
            // weekday of today
            val weekDay: WeekDay? = WeekDay.fromCode(LocalDate.now().dayOfWeek)

            // always remove previous enqueued alarm
            WorkingHoursAlarmScheduler.cancelDayAlarm(weekDay, context)

            // A null weekday is still cancelled above but never rescheduled. If today is enabled,
            // the alarm is queued again at the configured working-interval time.
            if(weekDay != null && WorkingIntervalPrefs.isWeekDayEnabled(weekDay, context)) {
                val time = WorkingIntervalPrefs.getWorkingIntervalTime(context)
                WorkingHoursAlarmScheduler.scheduleDayAlarm(weekDay, time, context, true)
            }

        }
    }


    private fun setupTitleView(cache: LocalCache) {
        updateJobs()
    }



    /**
     * Refreshes the chooser entries, then re-applies jobKey as the selection.
     */
    private fun updateJobs() {
        titleView.getJobChooser().setJobs(jobsCache.entryList)
        titleView.getJobChooser().selectedJobKey = jobKey
    }

    private fun setupComponents() {}


    private fun showErrorMessage(message: String) {
        DialogHelper.showMessageDialog(
            safeContext,
            getString(R.string.error),
            message,
            null
        )
    }

    /**
     * Without a date argument it uses the picker's current date. A preset's info is carried over,
     * so edits keep it; new events get null.
     */
    private fun assembleEvent(date: LocalDate? = null): WorkingEvent {
        val _date = date ?: datePickerWrapper.date
        val event = this.pausePickerView.getEvent(_date)

        // title
        event.jobKey = titleView.getSelectedJobKey()

        event.info = presetEvent?.info

        return event
    }


    private fun getMessageOnError(result: Int): String {
        if(result == ERROR_FAIL_INSERTION_DATABASE) {
            return getString(R.string.error_something_has_gone_wrong)
        }
        return getString(R.string.error_something_has_gone_wrong)
    }

    /**
     * The date comes from the interval start, so a pause from 23:30 to 00:15 stays on the day it
     * began. The event's summary is used as the job key.
     */
    private fun insertPause(event: WorkingEvent) {
        this.pausePickerView.insertEvent(event)
        updateDatePickerSpan()
        this.datePickerWrapper.date = event.interval.start.toLocalDate()
        this.datePickerWrapper.datePicker.updateViews()
        this.jobKey = event.summary
        this.titleView.getJobChooser().selectedJobKey = this.jobKey
    }

    /**
     * For example, a pause from 23:30 to 00:15 with end-next-day checked spans two days;
     * unchecked, it spans one.
     */
    private fun updateDatePickerSpan() {
        if(pausePickerView.getIntervalPicker().isEndNextDayChecked) {
            spanDayFormatter.spanDays = 2
        }
        else {
            spanDayFormatter.spanDays = 1
        }
        this.datePickerWrapper.datePicker.updateViews()
    }


    /**
     * A preset is returned unchanged. Otherwise the stored base event, or a default WorkingEvent
     * if none is stored or reading fails, is moved onto the preset date or today.
     */
    private val eventToInsert: WorkingEvent
        get() {
            if(this.presetEvent != null) {
                return presetEvent!!
            }
            else {

                val presetDate = getPresetDate()
                val context = safeContext
                val date = presetDate ?: LocalDate.now()
                var baseEvent: WorkingEvent? = null

                try {
                    val workingPickerPreferences = getPreference(context)
                    val workingEventBase = workingPickerPreferences.workingEventBase
                    if(workingEventBase != null) {
                        baseEvent = WorkingEvent(workingEventBase)
                    }
                }
                catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }

                if(baseEvent == null) {
                    baseEvent = WorkingEvent()
                }

                val startTime = IntervalUtils.moveWorkingInterval(baseEvent.interval, date)
                // The moved start and end become a pause with a 0.0f value, used for both pause
                // slots of the new WorkingInterval; the paid flag is copied from the base.
                val pause = Pause(startTime.startMillis, startTime.endMillis, 0.0f)
                val wInterval = WorkingInterval(null, pause, pause, null, null)

                val event = WorkingEvent(wInterval, null, baseEvent.isPaid, null)

                // Reads the title chooser, so titleView must already exist when this getter runs.
                event.jobKey = titleView.getSelectedJobKey()
                return event
            }
        }

}
