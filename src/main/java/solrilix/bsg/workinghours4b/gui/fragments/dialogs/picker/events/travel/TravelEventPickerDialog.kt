/*
 * Shows a dialog for creating or editing one travel event. A TravelPickerView wrapped in a
 * DatePickerWrapper takes the interval, hours, rate, media and tags, and the custom title view
 * holds the job chooser. The form is filled from the preset event or, for a new event, from the
 * travel event last saved in preferences moved to the preset date. On a pick, each event from
 * getEventsToInsert is saved or replaced through FirebaseDatabaseManager, and the
 * afterInsertHandled flag makes alarms, ads and dismissal run once per pick. Gallery, camera, crop
 * and document-scan launchers pass their results back to the picker view.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.travel

import scroll.ScrollUtils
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
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.base.BasePickerWithDateDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.views.pickers.TravelPickerView
import solrilix.bsg.workinghours4b.notifications.WorkingHoursAlarmScheduler
import app.workdate.WorkDateEventHandler
import app.imagecrop.ImageCropContract
import app.ads.AdsDisplayManager
import app.preferences2.AppPreferences
import app.preferences2.SpreadSheetExportOptionsManager
import app.preferences2.TravelEventPreferences
import app.ui.dialogs.DebouncedDialog.ButtonType
import app.database.FirebaseDatabaseManager
import app.events4.TravelEvent
import app.model.WeekDay
import app.notifications.workinginterval.WorkingIntervalPrefs
import app.helpers.IntervalUtils
import app.helpers.MediaSyncManager
import app.ui.util.DialogHelper
import datepicker.DatePickerWrapper
import pickers.PickerView
import formatters.SpanDayFormatter
import app.localcache.LocalCache
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import jobs.Job
import app.tags.TagConfig
import org.joda.time.LocalDate

class TravelEventPickerDialog : BasePickerWithDateDialog() {
    private lateinit var titleView: TravelEventPickerDialogTitleView
    private lateinit var travelEventPicker: TravelPickerView
    /**
     * Job selected in the title's chooser. insertTravel sets it from the filled event and
     * onJobsUpdated resets it for new events, and updateJobs applies it to the chooser.
     */
    private var jobKey: String? = null
    /**
     * Event being edited, or null for a new one. pick and pickNew set it before show, so it is
     * known when onCreateDialog fills the form and when isUpdating is evaluated.
     */
    private var presetEvent: TravelEvent? = null

    private var finishSetup: Boolean = false

    /**
     * In auto-insert mode it receives the list of saved events. Otherwise it receives the single
     * assembled TravelEvent, so callers must check the runtime type of the Any.
     */
    private var listener: ((Any) -> Unit)? = null

    /**
     * Chooses the branch in onPicked: save to the database and report the list, or only hand the
     * assembled event to the listener.
     */
    private var autoInsertDatabaseResult: Boolean = true

    private lateinit var datePickerWrapper: DatePickerWrapper
    private lateinit var spanDayFormatter: SpanDayFormatter
    private var picker: PickerView? = null
    private lateinit var travelPreference: TravelEventPreferences

    /**
     * Empty until onInitialDataLoadedListener runs. It is kept here so that a picker view built
     * later is given the latest tag settings.
     */
    private var allTagsConfig: Map<String, TagConfig> = emptyMap()

    /**
     * True once the follow-up of a save (alarms, ads and dismissal) has run for the current pick.
     */
    private var afterInsertHandled: Boolean = false

    // 1. Launcher for selecting an image
    private val imagePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onPhotoUriPicked(uri)
    }

    // 2. Launcher for taking a picture
    private val takePictureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { isSuccessfulCapture ->
        onPictureTaken(isSuccessfulCapture)
    }
    // 3. Launcher for cropping image
    private val cropImageLauncher = registerForActivityResult(ImageCropContract()) { result ->
        onPictureCropped(result)
    }

    // 4. Scanner Launcher
    private val scannerLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        onScanDocumentTaken(result)
    }

    /**
     * Runs at construction and reads the base class getter through super, bypassing the override
     * below. The safe cast leaves picker null when that value is not a DatePickerWrapper.
     */
    init {
        picker = super.getPicker() as? DatePickerWrapper
    }

    /**
     * Stores the picker in this class's own field, so the getter below returns it rather than the
     * base class's value.
     */
    override fun setPicker(picker: PickerView?) {
        this.picker = picker
    }

    override fun getPicker(): PickerView? {
        return picker
    }



    private fun checkValidity(event: TravelEvent): Int {
        return SUCCESS
    }

    override fun customizeDialog(builder: AlertDialog.Builder) {
        titleView = createTitleView()
        builder.setCustomTitle(titleView)
    }

    private fun createTitleView(): TravelEventPickerDialogTitleView = TravelEventPickerDialogTitleView(safeContext)

    /**
     * A preset event is returned as is. Otherwise the saved travel event is loaded, and a load
     * failure is reported to Crashlytics and replaced by a zero-hour, unpaid event. Its paid
     * interval is moved onto the preset date by IntervalUtils.movePaidInterval, while extras,
     * hours, rate, paid flag and items are copied unchanged. The job comes from the title view, so
     * titleView must already exist.
     */
    private fun getEventToInsert(): TravelEvent {
        val bSample = presetEvent ?: run {
            val sampleDate = getPresetDate()
            var savedEvent: TravelEvent? = null
            try {
                savedEvent = getPreference(safeContext).loadTravelEvent()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
            savedEvent = savedEvent ?: TravelEvent(hours = 0f, rate = 0f, paid = false, items = null)
            val intervalPaid = IntervalUtils.movePaidInterval(savedEvent.interval, sampleDate)
            val extras = savedEvent.extras
            val event = TravelEvent(intervalPaid, extras, savedEvent.hours, savedEvent.rate, savedEvent.isPaid, savedEvent.items)
            event.jobKey = titleView.getSelectedJobKey()
            return@run event
        }
        return bSample
    }

    override fun findPickerView(view: View): PickerView = datePickerWrapper

    private fun getMessageOnError(errorCode: Int): String {
        val message: String = if (errorCode == ERROR_FAIL_INSERTION_DATABASE)
            getString(R.string.error_message_generic)
        else
            getString(R.string.error_message_generic)

        return message
    }

    /**
     * Edits go through replaceEventIntoDatabase and carry over the preset event's id, so the same
     * record is replaced. Any exception is sent to Crashlytics and shown as a generic error dialog
     * instead of escaping onPicked.
     */
    private fun insertResultIntoDatabase(event: TravelEvent) {
        try {
            val errorCode = checkValidity(event)
            if (errorCode == SUCCESS) {
                if (isUpdating) {
                    event.id = presetEvent?.id
                    replaceEventIntoDatabase(presetEvent!!, event)
                } else {
                    insertEventIntoDatabase(event)
                }
            } else
                showErrorMessage(getMessageOnError(errorCode))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            showErrorMessage(getMessageOnError(ERROR_FAIL_INSERTION_DATABASE))
        }

    }

    /**
     * Fills the picker, then sets the date picker to the day the interval starts and refreshes its
     * span. It also selects the event's job in the title. Example: an event starting 2024-03-04
     * 22:00 puts the date picker on 2024-03-04.
     */
    private fun insertTravel(event: TravelEvent) {
        travelEventPicker.insertTravel(event)
        updateDatePickerSpan()
        datePickerWrapper.setDate(event.interval.start.toLocalDate())
        datePickerWrapper.datePicker.updateViews()

        jobKey = event.jobKey
        titleView.getJobChooser().selectedJobKey = jobKey
    }


    /**
     * Editing mode needs a preset event whose details carry a database key. A preset event without
     * a key is treated as new and inserted.
     */
    protected val isUpdating: Boolean
        get() = presetEvent?.details?.key != null


    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()

        // Both listeners are registered once the cache is ready, and they later drive
        // onInitialDataLoadedListener and onJobsUpdated.
        addOnInitialDataLoadListener()
        addJobsUpdatedListener()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // Assigned before the form is filled, because onAfterInsertedIntoDatabase writes through
        // this instance.
        travelPreference = getPreference(safeContext)
        finishSetup = false
        val dialog = super.onCreateDialog(savedInstanceState)

        // insertTravel uses the lateinit titleView, travelEventPicker and datePickerWrapper, which
        // are set in customizeDialog and onCreatePickerView. Those must have run by this point or
        // the access throws.
        insertTravel(getEventToInsert())


        setupComponents()
        finishSetup = true
        return dialog
    }

    override fun onCreatePickerView(): View {
        val sContext: Context = safeContext

        travelEventPicker = TravelPickerView(sContext)
        travelEventPicker.setAllTagsConfig(allTagsConfig)
        datePickerWrapper = DatePickerWrapper(sContext, travelEventPicker)
        datePickerWrapper.pickerFragmentManager = childFragmentManager
        spanDayFormatter = SpanDayFormatter(1, false)
        datePickerWrapper.datePicker.setDateFormatter(spanDayFormatter)
        // A new event starts in single-date mode. Editing a stored event passes false.
        val isSingleDate = !isUpdating
        configDatePicker(datePickerWrapper.datePicker, isSingleDate, childFragmentManager)

        // Both the next-day checkbox and end-time changes recompute how many days the date picker
        // marks.
        val spanHoursSelectedListener: (View, Boolean) -> Unit = { _, _ -> updateDatePickerSpan() }
        travelEventPicker.intervalPicker.addEndNextDayCheckChangeListener { buttonView, isChecked ->
            spanHoursSelectedListener(
                buttonView,
                isChecked
            )
        }
        travelEventPicker.intervalPicker.endTimeChanged.subscribe {
            updateDatePickerSpan()
        }

        
        // 5. Setup Media Pickers
        travelEventPicker.setFragmentManager(childFragmentManager)
        // Each launcher is registered as a property initializer when the fragment is constructed,
        // as the Activity Result API requires. Here the picker view only receives the references
        // so it can start them.
        travelEventPicker.setImagePicker(imagePicker)
        travelEventPicker.setCropImageLauncher(cropImageLauncher)
        travelEventPicker.setScannerLauncher(scannerLauncher)
        travelEventPicker.setTakePictureLauncher(takePictureLauncher)
        
        // 6. Auto-scroll when media is added
        travelEventPicker.mediaManagerView.onMediaAdded = {
            post {
                // Posted so that the scroll runs after the new media view has been laid out and
                // its position is known.
                ScrollUtils.scrollToView(travelEventPicker.mediaManagerView, datePickerWrapper.scrollViewPicker, WorkingEventPickerDialog.SCROLL_OFFSET_BOTTOM)
            }
        }

        return datePickerWrapper.pickerRootView
    }

    override fun onInitialDataLoadedListener(localCache: LocalCache) {
        setupTitleView(localCache)
        // Stored as well as pushed, because onCreatePickerView also reads the field when the
        // picker view is rebuilt.
        allTagsConfig = localCache.settingsCache.settingsMap
        travelEventPicker.setAllTagsConfig(allTagsConfig)
    }

    override fun onJobsUpdated(jobs: Collection<Job>) {
        super.onJobsUpdated(jobs)

        try {
            val context = context
            if (context != null && presetEvent == null) {
                // For a new event every job update resets the selection to the last job stored in
                // preferences. An edited event keeps its own job. The context is null once the
                // dialog is detached, and then the reset is skipped.
                jobKey = AppPreferences.getLastJob(context)
            }
            updateJobs()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    override fun onNeutralButtonClick() {
        // Temporary imported media are deleted before the base class handles the neutral button.
        MediaSyncManager.clearTmpImportDirectory()
        super.onNeutralButtonClick()
    }

    /**
     * The assembled event's job becomes the remembered last job even when nothing is saved. In
     * auto-insert mode the flag is reset before the loop, so only the first saved event triggers
     * notifications, ads and dismissal. This branch returns false and leaves dismissal to the ads
     * callback in onAfterInsertedIntoDatabase.
     */
    override fun onPicked(): Boolean {
        val assembledEvent = assembleEvent()
        AppPreferences.getLastJobsKey().setValue(assembledEvent.jobKey, safeContext)
        if (autoInsertDatabaseResult) {
            val isUpdatingEvent = isUpdating
            val eventsList = getEventsToInsert(
                assembledEvent,
                isUpdatingEvent,
                datePickerWrapper,
                this::assembleEvent
            )


            afterInsertHandled = false
            for (event in eventsList)
                insertResultIntoDatabase(event)

            listener?.invoke(eventsList.toList())
            return false
        } else {
            listener?.invoke(assembledEvent)
            return true
        }
    }

    /**
     * Without a date it uses the picker's current date and requires that date to be non-null.
     * getEventsToInsert receives this method as a reference, so it can build an event for other
     * dates. The info comes from the preset event and is null for a new one.
     */
    fun assembleEvent(date: LocalDate? = null): TravelEvent {
        val resolvedDate = date ?: datePickerWrapper.getDate()
        val travel = travelEventPicker.getTravel(resolvedDate!!)
        travel.jobKey = titleView.getSelectedJobKey()
        travel.info = presetEvent?.info
        return travel
    }

    override fun onResume() {
        super.onResume()

        // Toggle the root view's visibility to force it to be redrawn
        val root = rootDialogView
        // Posted so the toggle runs after the current layout pass.
        root.post {
            root.visibility = View.GONE
            root.visibility = View.VISIBLE
        }
    }

    /**
     * Always calls the follow-up with isUpdate false, so new events may get notifications.
     */
    fun insertEventIntoDatabase(event: TravelEvent) {
        showProgressDialog(travelEventPicker)
        FirebaseDatabaseManager.saveTravel(event)
        dismissProgressDialog()
        onAfterInsertedIntoDatabase(event, false)
    }

    private fun onPhotoUriPicked(uri: Uri?) {
        travelEventPicker.onPhotoUriPicked(uri)
    }

    private fun onPictureCropped(result: CropImageView.CropResult) {
        if (result.isSuccessful) {
            // The true argument marks a photo that came back from cropping. The camera path below
            // passes false.
            travelEventPicker.onPhotoUriTaken(true)
        }
    }

    private fun onPictureTaken(isSuccessfulCapture: Boolean) {
        if (isSuccessfulCapture) {
            travelEventPicker.onPhotoUriTaken(false)
        }
    }

    private fun onScanDocumentTaken(result: ActivityResult) {
        // Cancelled scans and intents that yield no result are ignored.
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            val scanResult = GmsDocumentScanningResult.fromActivityResultIntent(result.data)
            if (scanResult != null) {
                travelEventPicker.onScanDocumentUriTaken(scanResult)
            }
        }
    }

    private fun onAfterInsertedIntoDatabase(event: TravelEvent, isUpdate: Boolean) {
        // Runs for every saved event, so the last event of a multi-event pick becomes the template
        // for the next new event. Example: saving three events stores the third. The later steps
        // run only for the first event after onPicked resets the flag, and the temporary cache is
        // cleared in both cases.
        travelPreference.saveTravelEvent(event)
        if (afterInsertHandled) {
            travelEventPicker.clearTemporalCache(event)
            return
        }
        afterInsertHandled = true
        if (!isUpdate)
            provideNotifications()

        // Show ads if needed, then dismiss the dialog
        activity?.let { activity ->
            val context = requireContext()
            SpreadSheetExportOptionsManager.enableIncludeTravel(context)

            AdsDisplayManager.incrementAndShowAds(
                activity,
                object : AdsDisplayManager.OnAdsManagerFinishedListener {
                    override fun onAdsManagerFinished(adsShown: Boolean) {
                        dismiss(ButtonType.POSITIVE)
                    }
                })
        }
        
        // Clear temporary cache after saving
        travelEventPicker.clearTemporalCache(event)
    }


    /**
     * Only runs when auto-cancel is enabled. It cancels today's alarm and schedules it again at
     * the configured working time only if today is enabled, so a disabled day stays without an
     * alarm.
     */
    private fun provideNotifications() {
        val context = safeContext
        if (WorkingIntervalPrefs.autoCancelPref.getValue(context)) {
            val weekDay = WeekDay.fromCode(LocalDate.now().dayOfWeek)
            WorkingHoursAlarmScheduler.cancelDayAlarm(weekDay, context)

            if (weekDay != null && WorkingIntervalPrefs.isWeekDayEnabled(
                    weekDay,
                    context
                )
            ) {
                WorkingHoursAlarmScheduler.scheduleDayAlarm(
                    weekDay,
                    WorkingIntervalPrefs.getWorkingIntervalTime(context),
                    context,
                    true
                )
            }
        }
    }

    /**
     * Updates the stored record and its calendar entry. The follow-up gets isUpdate true, so
     * editing never reschedules alarms.
     */
    private fun replaceEventIntoDatabase(bPrevious: TravelEvent, bReplacement: TravelEvent) {
        showProgressDialog(travelEventPicker)
        FirebaseDatabaseManager.updateTravel(bPrevious, bReplacement)
        WorkDateEventHandler.updateCalendarEvent(bPrevious, bReplacement, requireContext())
        dismissProgressDialog()
        onAfterInsertedIntoDatabase(bReplacement, true)
    }

    /**
     * Passes a null date to show, so the date comes from the preset event when insertTravel fills
     * the form.
     */
    fun pick(presetEvent: TravelEvent?, manager: FragmentManager, tag: String, listener: ((Any) -> Unit)? = null) {
        this.listener = listener
        this.presetEvent = presetEvent
        show(null, manager, tag)
    }

    fun pickNew(initialDate: LocalDate, manager: FragmentManager, tag: String, listener: ((Any) -> Unit)? = null) {
        this.listener = listener
        this.presetEvent = null
        show(initialDate, manager, tag)
    }

    private fun setupComponents() {

    }


    private fun setupTitleView(localCache: LocalCache) {
        updateJobs()
    }

    /**
     * spanDays becomes 2 when the travel ends on the next day and 1 otherwise, and the date views
     * are redrawn to show it.
     */
    private fun updateDatePickerSpan() {
        if (travelEventPicker.intervalPicker.isEndNextDayChecked)
            spanDayFormatter.spanDays = 2
        else
            spanDayFormatter.spanDays = 1

        datePickerWrapper.datePicker.updateViews()
    }

    /**
     * Also sets the selection after the job list is replaced. If jobKey is null, the chooser's
     * selection is simply set to null.
     */
    private fun updateJobs() {
        titleView.getJobChooser().setJobs(jobsCache.entryList)
        titleView.getJobChooser().selectedJobKey = jobKey
    }

    fun showErrorMessage(errorMessage: String) {
        val title = getString(R.string.error)
        DialogHelper.showErrorDialog(safeContext, title, errorMessage, null)
    }


    companion object {
        const val ERROR_FAIL_INSERTION_DATABASE: Int = -1
        const val SUCCESS = 0
        private const val TAG_TRAVEL_EVENT_PICKER_DIALOG_PREFERENCE = "TAG_TRAVEL_EVENT_PICKET_DIALOG"

        /**
         * Each call builds a new preferences object with the same fixed tag. getEventToInsert
         * reads the saved travel event through it and onAfterInsertedIntoDatabase writes it.
         */
        fun getPreference(context: Context): TravelEventPreferences {
            return TravelEventPreferences(TAG_TRAVEL_EVENT_PICKER_DIALOG_PREFERENCE, context)
        }
    }

}
