/*
 * Lets the user create or edit a bonus or expense contribution, as a date-picker dialog wrapping a
 * ContributePickerView. The caller first calls pick (edit) or pickNew (create), which set
 * presetEvent, contributeType and the listener and then show the dialog. onCreatePickerView builds
 * the views, and onCreateDialog fills them either with the preset event or with the last saved
 * contribution of that type. On confirm, onPicked assembles one event per date and either saves
 * them to the database or passes a single event to the listener. After a save, the contribution is
 * stored as the next preset, ads are offered, and the dialog is dismissed. The four launchers,
 * registered at construction, route photo, camera, crop and scan results back into the picker
 * view.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.contribute

import scroll.ScrollUtils
import app.ads.AdsDisplayManager
import app.calendar.Intervals
import app.database.FirebaseDatabaseManager
import app.events4.ContributeEvent
import app.events4.ContributeEvent.ContributeType
import app.helpers.EventTypeResources
import app.helpers.IntervalUtils
import app.helpers.MediaSyncManager
import app.imagecrop.ImageCropContract
import jobs.Job
import app.localcache.LocalCache
import app.model.WeekDay
import app.notifications.workinginterval.WorkingIntervalPrefs
import app.preferences2.AppPreferences
import app.preferences2.ContributionPreferences
import app.preferences2.SpreadSheetExportOptionsManager
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import app.tags.TagConfig
import app.ui.dialogs.DebouncedDialog
import app.ui.util.DialogHelper
import formatters.SpanDayFormatter
import datepicker.DatePickerWrapper
import pickers.PickerView
import app.workdate.WorkDateEventHandler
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
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.base.BasePickerWithDateDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.views.pickers.events.ContributePickerView
import solrilix.bsg.workinghours4b.notifications.WorkingHoursAlarmScheduler
import org.joda.time.LocalDate

/**
 * Open picker dialog whose shared state (presetEvent, contributeType, listener) must be set
 * through pick or pickNew before the dialog is created, because onCreateDialog reads it.
 */
open class ContributeEventPickerDialog() : BasePickerWithDateDialog()
{
    companion object
    {
        // Result codes: SUCCESS is the 0 that insertResultIntoDatabase tests for, and
        // ERROR_FAIL_INSERTION_DATABASE is the code shown when saving throws.
        const val ERROR_FAIL_INSERTION_DATABASE = -1
        const val SUCCESS = 0

        private const val TAG_CONTRIBUTE_BONUS_EVENT_PICKER_DIALOG_PREFERENCE =
            "TAG_BONUS_CONTRIBUTE_EVENT_PICKET_DIALOG"

        private const val TAG_CONTRIBUTE_EXPENSE_EVENT_PICKER_DIALOG_PREFERENCE =
            "TAG_EXPENSE_CONTRIBUTE_EVENT_PICKET_DIALOG"

        // Each type gets its own preference tag, so bonus and expense keep separate saved presets;
        // the when covers both enum values and needs no else.
        fun getPreference(context: Context, type: ContributeType): ContributionPreferences
        {
            return when (type)
            {
                ContributeType.bonus -> ContributionPreferences(
                    TAG_CONTRIBUTE_BONUS_EVENT_PICKER_DIALOG_PREFERENCE,
                    context
                )

                ContributeType.expense -> ContributionPreferences(
                    TAG_CONTRIBUTE_EXPENSE_EVENT_PICKER_DIALOG_PREFERENCE,
                    context
                )
            }
        }
    }

    /**
     * When true, onPicked writes the events to the database and hands the listener a list; when
     * false it only passes the single assembled event to the listener.
     */
    private var autoInsertDatabaseResult = true
    private var contributeType: ContributeType = ContributeType.bonus
    private var allTagsConfig: Map<String, TagConfig> = emptyMap()

    /**
     * The event being edited; a non-null event whose eventId has a key makes isUpdating true.
     */
    private var presetEvent: ContributeEvent? = null
    /**
     * Typed as Any because it receives either a List of ContributeEvent or a single
     * ContributeEvent, depending on autoInsertDatabaseResult.
     */
    private var listener: ((Any) -> Unit)? = null
    private lateinit var contributePreference: ContributionPreferences

    /**
     * False while onCreateDialog is filling the views and true once setup is complete.
     */
    private var finishSetup = false
    private lateinit var titleView: ContributeEventPickerDialogTitleView
    private lateinit var contributeEventPicker: ContributePickerView
    private lateinit var datePickerWrapper: DatePickerWrapper
    private lateinit var spanDayFormatter: SpanDayFormatter

    // Jobs
    private var jobKey: String? = null

    /**
     * The launchers are created as property initializers because the Activity Result API requires
     * registration before the fragment is created; onCreatePickerView hands them to the picker
     * view.
     */
    private val imagePicker = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        onPhotoUriPicked(uri)
    }

    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { taken: Boolean ->
        onPictureTaken(taken)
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

    /**
     * Backing field for the getPicker and setPicker overrides.
     */
    private var picker: PickerView? = null

    init
    {
        picker = super.getPicker() as? DatePickerWrapper
    }

    /**
     * Uses the given date, or else the wrapper's current date, and throws if both are null;
     * onPicked calls it without a date, and getEventsToInsert calls it once per extra date. The
     * job comes from the title view, and the preset's info is copied so edits keep it.
     */
    private fun assembleEvent(date: LocalDate? = null): ContributeEvent
    {
        val pickedDate = (date ?: datePickerWrapper.date)!!
        // get event
        val event = contributeEventPicker.getEvent(pickedDate)
        event.jobKey = titleView.selectedJobKey
        event.info = presetEvent?.info
        return event
    }

    /**
     * Check whether the inserted event is valid.
     * @param event [ContributeEvent]
     * @return 0 if the event is valid
     */
    private fun checkValidity(event: ContributeEvent): Int
    {
        // Returns SUCCESS for every event, so insertResultIntoDatabase proceeds to insert or
        // replace.
        return SUCCESS
    }

    private fun createTitleView(): ContributeEventPickerDialogTitleView
    {
        return ContributeEventPickerDialogTitleView(safeContext).apply {
            setTitleRes(EventTypeResources.getLabelRes(contributeType))
            setIconRes(EventTypeResources.getIconRes(contributeType))
        }
    }

    /**
     * Retrieve the event to display in the dialog.
     * The first [ContributeEvent] to display is determined by the preset [ContributeEvent]
     * and the preset [LocalDate]
     */
    private fun getEventToInsert(): ContributeEvent
    {
        // When editing, the preset event is shown unchanged. Otherwise the saved preset for this
        // type is loaded and given a one-hour interval on the preset date. A read failure is
        // logged and falls back to a new event dated today, and the result is copied onto the
        // preset date with the currently selected job.
        val contributeEvent = presetEvent ?: run {
            val presetDate = getPresetDate()
            val safeContext = safeContext
            var savedPreset: ContributeEvent? = null
            try
            {
                savedPreset = getPreference(safeContext, contributeType).getContribution()
                savedPreset?.interval = Intervals.oneHourInterval(presetDate)
            } catch (e: Exception)
            {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
            val preset: ContributeEvent = savedPreset ?: ContributeEvent(LocalDate.now(), contributeType)

            // Shifts the preset's interval onto presetDate, so a remembered contribution reappears
            // on the day the user opened the dialog for.
            val interval = IntervalUtils.moveIntervalToDate(preset.interval, presetDate)

            // copy of the preset event moved to the preset date
            ContributeEvent(
                interval = interval,
                contribute = preset.contribute,
                type = preset.type,
                subtype = preset.subtype,
                eventExtras = preset.eventExtras,
                paid = preset.isPaid,
                items = preset.items,
                details = preset.eventId
            ).apply {
                // set the selected job key
                this.jobKey = titleView.selectedJobKey
            }
        }

        return contributeEvent
    }

    /**
     * Returns the error message for an error code
     * @param code it should be a code returned by [checkValidity]
     * @return the error message
     */
    private fun getMessageOnError(code: Int): String
    {
        // Both branches return the same database-failure text, so any unknown code still yields a
        // message.
        return when (code)
        {
            ERROR_FAIL_INSERTION_DATABASE -> getString(R.string.dialog_time_picker_fail_insert_database)
            else -> getString(R.string.dialog_time_picker_fail_insert_database)
        }
    }

    /**
     * Loads the event into the picker and recomputes the day span before setting the date, so the
     * date row is redrawn with the right span. The event's summary becomes jobKey and is selected
     * in the job chooser.
     */
    private fun insertContribute(event: ContributeEvent)
    {
        contributeEventPicker.insertEvent(event)
        updateDatePickerSpan()

        datePickerWrapper.date = event.interval.start.toLocalDate()
        datePickerWrapper.datePicker.updateViews()

        jobKey = event.summary
        titleView.jobChooser.selectedJobKey = jobKey
    }

    private fun insertEventIntoDatabase(event: ContributeEvent)
    {
        // A progress dialog wraps the save call. Completion is then handled with replacing=false,
        // so working-day notifications are rescheduled for new events only.
        showProgressDialog(contributeEventPicker)

        // insert into the database
        FirebaseDatabaseManager.saveContributeEvent(event)
        dismissProgressDialog()

        onAfterInsertedIntoDatabase(event, false)
    }

    private fun insertResultIntoDatabase(event: ContributeEvent)
    {
        // validity check
        try
        {
            val errorCode = checkValidity(event)
            // if return is 0, everything is fine
            if (errorCode == 0)
            {
                // if we are updating we will replace the event
                if(isUpdating)
                {
                    // The replacement keeps the old event's details. isUpdating guarantees
                    // presetEvent is non-null here.
                    event.details = presetEvent?.details
                    replaceEventIntoDatabase(presetEvent!!, event)
                }
                else
                {
                    insertEventIntoDatabase(event)
                }
            } else
            {
                showErrorMessage(getMessageOnError(errorCode))
            }
        } catch (e: Exception)
        {
            // Any exception from validation or saving is logged and shown as the generic insertion
            // error; onPicked's loop then continues with the next event.
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            showErrorMessage(getMessageOnError(ERROR_FAIL_INSERTION_DATABASE))
        }
    }

    /**
     * False after pickNew, because presetEvent is null, and also false for a preset whose eventId
     * or key is null.
     */
    private val isUpdating: Boolean
        get() = presetEvent?.eventId?.key != null

    private fun onAfterInsertedIntoDatabase(event: ContributeEvent, replacing: Boolean)
    {
        // The saved contribution becomes the preset that getEventToInsert loads the next time a
        // new event of this type is created.
        contributePreference.saveContribution(event)

        if(!replacing)
        {
            // reschedule the working day notification when a new event is inserted
            provideNotifications()
        }

        contributeEventPicker.clearTemporalCache(event)

        // With no attached activity, the export flag and the ads are skipped, and the dialog is
        // not dismissed here.
        activity?.let {
            when (contributeType)
            {
                // Saving a contribution switches on the matching column in spreadsheet export
                // options.
                ContributeType.bonus -> SpreadSheetExportOptionsManager.enableIncludeBonus(it)
                ContributeType.expense -> SpreadSheetExportOptionsManager.enableIncludeExpense(it)
            }

            // try to show ads if possible
            AdsDisplayManager.incrementAndShowAds(
                it,
                object : AdsDisplayManager.OnAdsManagerFinishedListener
                {
                    override fun onAdsManagerFinished(finished: Boolean)
                    {
                        // Dismisses with the positive button once the ads manager reports back,
                        // whatever the finished flag says.
                        dismiss(DebouncedDialog.ButtonType.POSITIVE)
                    }
                }
            )
        }

    }

    private fun onPhotoUriPicked(uri: Uri?)
    {
        contributeEventPicker.onPhotoUriPicked(uri)
    }

    /**
     * Only a successful crop is forwarded; the true argument distinguishes it from a plain camera
     * capture.
     */
    private fun onPictureCropped(result: CropImageView.CropResult)
    {
        if (result.isSuccessful)
        {
            contributeEventPicker.onPhotoUriTaken(true)
        }
    }

    /**
     * A cancelled or failed capture (taken == false) is ignored.
     */
    private fun onPictureTaken(taken: Boolean)
    {
        if (taken)
        {
            contributeEventPicker.onPhotoUriTaken(false)
        }
    }

    private fun onScanDocumentTaken(result: ActivityResult)
    {
        // Scans are forwarded only on RESULT_OK, and a null parse result is dropped.
        if (result.resultCode == Activity.RESULT_OK)
        {
            GmsDocumentScanningResult.fromActivityResultIntent(result.data)?.let {
                contributeEventPicker.onScanDocumentUriTaken(it)
            }
        }
    }

    private fun provideNotifications()
    {
        val safeContext = safeContext
        // Runs only when auto-cancel is enabled. It works from today's weekday, not the event's
        // date: for example, saving on a Monday cancels Monday's alarm and reschedules it only if
        // Monday is enabled. A null weekday is cancelled but never rescheduled.
        if (WorkingIntervalPrefs.autoCancelPref.get(safeContext))
        {
            // cancel today's alarm and reschedule it if the week day is enabled
            val weekDay = WeekDay.fromCode(LocalDate.now().dayOfWeek)
            WorkingHoursAlarmScheduler.cancelDayAlarm(
                weekDay,
                safeContext,
            )

            if (weekDay != null && WorkingIntervalPrefs.isWeekDayEnabled(
                    weekDay,
                    safeContext
                )
            )
            {
                WorkingHoursAlarmScheduler.scheduleDayAlarm(
                    weekDay,
                    WorkingIntervalPrefs.getWorkingIntervalTime(safeContext),
                    safeContext,
                    true
                )
            }
        }
    }

    private fun replaceEventIntoDatabase(oldEvent: ContributeEvent, newEvent: ContributeEvent)
    {
        showProgressDialog(contributeEventPicker)

        // update the database
        FirebaseDatabaseManager.updateContribute(oldEvent, newEvent)
        // Also updates the linked calendar entry; requireContext throws if the fragment is
        // detached.
        WorkDateEventHandler.updateCalendarEvent(oldEvent, newEvent, requireContext())

        dismissProgressDialog()

        onAfterInsertedIntoDatabase(newEvent, true)
    }

    private fun setupComponents()
    {
    }

    private fun setupTitleView(localCache: LocalCache)
    {
        updateJobs()
    }

    private fun showErrorMessage(message: String)
    {
        DialogHelper.showMessageDialog(
            safeContext,
            getString(R.string.dialog_time_picker_title_error),
            message,
            null
        )
    }

    private fun updateDatePickerSpan()
    {
        // An interval ending on the next day spans two days and any other spans one, so the date
        // picker shows the range the interval covers.
        if(contributeEventPicker.getIntervalPicker().isEndNextDayChecked)
        {
            spanDayFormatter.spanDays = 2
        }
        else
        {
            spanDayFormatter.spanDays = 1
        }
        datePickerWrapper.datePicker.updateViews()
    }

    private fun updateJobs()
    {
        // The job list comes from jobsCache, and the current jobKey is reapplied afterwards so a
        // reload does not lose the selection.
        titleView.jobChooser.setJobs(jobsCache.entryList)
        // set the selected job, if defined
        titleView.jobChooser.selectedJobKey = jobKey
    }

    override fun customizeDialog(builder: AlertDialog.Builder)
    {
        // titleView is lateinit, and getEventToInsert and assembleEvent read its selected job, so
        // they depend on this having run first.
        titleView = createTitleView()
        builder.setCustomTitle(titleView)
    }

    override fun findPickerView(view: View): PickerView
    {
        // Ignores the passed view and returns the wrapper built in onCreatePickerView.
        return datePickerWrapper
    }

    override fun getPicker(): PickerView?
    {
        return picker
    }

    override fun onCacheComponentsReady()
    {
        // Listeners are registered only once the cache components exist, so
        // onInitialDataLoadedListener and onJobsUpdated can read cached data.
        super.onCacheComponentsReady()
        addOnInitialDataLoadListener()
        addJobsUpdatedListener()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        super.onCreateDialog(savedInstanceState)

        // The preference depends on contributeType, which pick or pickNew must already have set.
        contributePreference = getPreference(safeContext, contributeType)
        finishSetup = false
        val dialog = super.onCreateDialog(savedInstanceState)
        // Fills the views with the event to edit or the saved preset moved to the preset date.
        insertContribute(getEventToInsert())
        setupComponents()
        finishSetup = true
        return dialog
    }

    override fun onCreatePickerView(): View
    {
        val safeContext = safeContext
        // create day and interval picker
        contributeEventPicker = ContributePickerView(safeContext).apply {
            setAllTagsConfig(allTagsConfig)
        }
        // wrap the contribute picker with a date picker
        datePickerWrapper = DatePickerWrapper(safeContext, contributeEventPicker)
        datePickerWrapper.pickerFragmentManager = childFragmentManager

        // Starts with a one-day span; updateDatePickerSpan switches it between 1 and 2.
        spanDayFormatter = SpanDayFormatter(presetDays = 1, showDates = false)

        datePickerWrapper.datePicker.apply {
            setDateFormatter(spanDayFormatter)
            configDatePicker(
                this,
                !isUpdating,
                childFragmentManager
            )
        }

        // Both the next-day checkbox and end-time changes recompute the span, so the date display
        // follows the interval.
        contributeEventPicker.getIntervalPicker().addEndNextDayCheckChangeListener { _, _ ->
            updateDatePickerSpan()
        }
        contributeEventPicker.getIntervalPicker().endTimeChanged.subscribe {
            updateDatePickerSpan()
        }


        // CONFIG IMAGES
        contributeEventPicker.fragmentManager = childFragmentManager
        contributeEventPicker.imagePicker = imagePicker
        contributeEventPicker.takePictureLauncher = takePictureLauncher
        contributeEventPicker.cropImageLauncher = cropImageLauncher
        contributeEventPicker.scannerLauncher = scannerLauncher

        // The scroll is posted so it runs after the new media view is laid out, keeping it in view
        // above the bottom offset.
        contributeEventPicker.mediaManagerView.onMediaAdded = {
            post {
                ScrollUtils.scrollToView(
                    contributeEventPicker.mediaManagerView,
                    datePickerWrapper.scrollViewPicker,
                    WorkingEventPickerDialog.SCROLL_OFFSET_BOTTOM
                )
            }
        }

        return datePickerWrapper.pickerRootView
    }

    override fun onInitialDataLoadedListener(localCache: LocalCache)
    {
        setupTitleView(localCache)
        // Tag settings arrive with the initial cache load and are passed into the picker,
        // replacing the empty map it was built with.
        allTagsConfig = localCache.settingsCache.settingsMap
        contributeEventPicker.setAllTagsConfig(allTagsConfig)
    }

    override fun onJobsUpdated(jobs: Collection<Job>)
    {
        super.onJobsUpdated(jobs)

        try
        {
            if (!isUpdating) context?.let {
                // For a new event the selected job is reset to the last saved job on every jobs
                // update, only while a context is attached. An edited event keeps its own job.
                jobKey = AppPreferences.getLastJob(it)
            }

            updateJobs()

        } catch (e: Exception)
        {
            // Failures are logged and swallowed, so a bad jobs update never crashes the dialog.
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    override fun onNeutralButtonClick()
    {
        // clear tmp import dir
        MediaSyncManager.clearTmpImportDirectory()
        super.onNeutralButtonClick()
    }

    override fun onPicked(): Boolean
    {
        // The event's summary is stored as the last job, which onJobsUpdated later restores for
        // new events.
        val event = assembleEvent()
        // save the last selected job
        AppPreferences.getLastJobsKey().save(event.summary, safeContext)

        var dismiss = true
        if (autoInsertDatabaseResult)
        {
            // insert result into the database
            val isUpdating = isUpdating

            // The base class may expand the pick into several events, building each extra one
            // through assembleEvent with its own date.
            val eventsToInsert = getEventsToInsert(
                event, isUpdating,
                datePickerWrapper
            ) { date ->
                assembleEvent(date)
            }

            eventsToInsert.forEach { insertResultIntoDatabase(it) }
            listener?.invoke(eventsToInsert.toList())
            // The dialog stays open here; onAfterInsertedIntoDatabase dismisses it after the ads
            // step.
            dismiss = false
        } else
        {
            listener?.invoke(event)
        }

        return dismiss
    }

    override fun onResume()
    {
        super.onResume()

        // toggle visibility to refresh the dialog views
        rootDialogView.post {
            // Hiding and reshowing the root view on the next frame forces the dialog views to
            // refresh on resume.
            rootDialogView.visibility = View.GONE
            rootDialogView.visibility = View.VISIBLE
        }
    }

    fun pick(
        presetEvent: ContributeEvent?,
        manager: FragmentManager,
        tag: String,
        listener: ((Any) -> Unit)? = null,
    )
    {
        this.listener = listener
        this.presetEvent = presetEvent
        // The type follows the preset and defaults to bonus; presetDate is null because the preset
        // carries its own date.
        this.contributeType = presetEvent?.type ?: ContributeType.bonus
        show(
            presetDate = null,
            manager = manager,
            tag = tag
        )
    }

    fun pickNew(
        initialDate: LocalDate,
        contributeType: ContributeType,
        manager: FragmentManager,
        tag: String,
        listener: ((Any) -> Unit)? = null,
    )
    {
        this.listener = listener
        // Clearing the preset makes isUpdating false and makes getEventToInsert use the saved
        // preset on initialDate.
        this.presetEvent = null
        this.contributeType = contributeType
        show(
            presetDate = initialDate,
            manager = manager,
            tag = tag,
        )
    }

    override fun setPicker(picker: PickerView?)
    {
        // Stores the picker that getPicker returns.
        this.picker = picker
    }
}
