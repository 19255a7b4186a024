/*
 * Base dialog for picking a business event of type T together with its date and, when multiple
 * jobs are unlocked, its job. Subclasses supply the picker view, title, icon and the event to
 * show. The dialog wraps the picker in a DatePickerWrapper, puts a job chooser in the custom
 * title, and fills both through insertEvent, either in onCreateDialog or, if
 * insertEventAfterCacheReady is set, once cache components are ready. On pick, assembleEvent
 * builds the result, which is saved as new events or as a replacement of presetEvent, and the
 * listener is called. After saving, notifications, export options and ads run, and then the dialog
 * dismisses itself.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.base

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import app.ads.AdsDisplayManager
import app.binding.JobChooserBinding
import app.billing.PremiumManager
import app.database.FirebaseDatabaseManager
import app.event.BusinessEvent
import formatters.SpanDayFormatter
import jobs.Job
import app.localcache.LocalCache
import app.model.WeekDay
import app.preferences2.AppPreferences
import app.preferences2.SpreadSheetExportOptionsManager
import app.tags.TagConfig
import app.ui.dialogs.DebouncedDialog
import app.ui.util.DialogHelper
import datepicker.DatePickerWrapper
import pickers.PickerView
import app.workdate.WorkDateEventHandler
import app.notifications.workinginterval.WorkingIntervalPrefs
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.pickers.events.BaseEventPickerView
import solrilix.bsg.workinghours4b.notifications.WorkingHoursAlarmScheduler
import org.joda.time.LocalDate

abstract class BaseEventPickerDialog<out T : BusinessEvent> : BasePickerWithDateDialog()
{
    companion object
    {
        // Result codes shared by checkValidity and getMessageOnError.
        const val SUCCESS = 0
        const val ERROR_FAIL_INSERTION_DATABASE = -1
    }

    lateinit var datePickerWrapper: DatePickerWrapper
    private lateinit var eventPicker: BaseEventPickerView<@UnsafeVariance T>

    private lateinit var titleBinding: JobChooserBinding
    private lateinit var spanDayFormatter: SpanDayFormatter
    private var jobsActivated = false
    /**
     * The job selection pushed into the title chooser. It comes from the inserted event's summary
     * or from the last job stored in preferences.
     */
    private var jobKey: String? = null
    private var finishSetup = false
    /**
     * Starts true and is not reassigned here, so onPicked saves to the database before calling the
     * listener.
     */
    private var autoInsertDatabaseResult = true
    /**
     * Set by pick or pickNew and invoked from onPicked with the assembled event.
     */
    private var listener: ((@UnsafeVariance T) -> Unit)? = null

    /**
     * When true, filling the picker waits for onCreateDialog to pass and happens in
     * onCacheComponentsReady instead.
     */
    protected var insertEventAfterCacheReady = false
    protected var presetEvent: @UnsafeVariance T? = null

    /**
     * Kept so that a picker view created later receives the tag configuration already loaded.
     */
    private var allTagsConfig: Map<String, TagConfig> = emptyMap()

    abstract fun createPickerView(): BaseEventPickerView<@UnsafeVariance T>

    abstract fun getDialogTitle(): String

    abstract fun getDialogIcon(): Drawable

    abstract fun getEventToInsert(): @UnsafeVariance T

    open fun onAfterInsertedIntoDatabase(
        event: @UnsafeVariance T,
        isUpdate: Boolean
    )
    {
        // Only new events refresh the working-hours alarms; updates skip this.
        if(!isUpdate)
        {
            provideNotifications()
        }

        val activity = activity

        // With no attached activity, neither the export-options change nor the ads-driven
        // dismissal happens.
        if(activity != null)
        {
            SpreadSheetExportOptionsManager.optionsChanged(requireContext())

            AdsDisplayManager.incrementAndShowAds(activity,
                    object : AdsDisplayManager.OnAdsManagerFinishedListener
                    {
                        override fun onAdsManagerFinished(finished: Boolean)
                        {
                            // Dismisses as POSITIVE whatever the finished flag reports.
                            this@BaseEventPickerDialog.dismiss(DebouncedDialog.ButtonType.POSITIVE)
                        }
                    }
            )
        }
    }

    open fun onEventInserted(event: @UnsafeVariance T)
    {
    }

    open fun pick(
        presetEvent: @UnsafeVariance T?,
        manager: FragmentManager,
        tag: String,
        listener: ((T) -> Unit)? = null
    )
    {
        this@BaseEventPickerDialog.listener = listener
        // A preset event that carries a stored details key makes isUpdating true, so the pick
        // replaces that event instead of adding one.
        this.presetEvent = presetEvent

        show(null, manager, tag)
    }

    open fun pickNew(
        initialDate: LocalDate,
        manager: FragmentManager,
        tag: String,
        listener: ((T) -> Unit)? = null
    )
    {
        this@BaseEventPickerDialog.listener = listener
        // Clearing the preset ensures the pick is treated as new, even on an instance that was
        // used before.
        this.presetEvent = null

        show(initialDate, manager, tag)
    }

    open fun setupComponents()
    {
    }

    fun assembleEvent(date: LocalDate? = null): @UnsafeVariance T
    {
        // Without an explicit date the wrapper's currently chosen date is used;
        // insertEventIntoDatabase passes explicit dates.
        val eventDate = date ?: datePickerWrapper.date

        // The job key is null unless multiple jobs are unlocked. Info is carried over from the
        // preset event, so it is null for new events.
        return eventPicker.getEvent(eventDate)
            .apply {
                this.jobKey = selectedJobKey
                this.info = presetEvent?.info
            }
    }

    override fun customizeDialog(builder: AlertDialog.Builder)
    {
        createTitleView()

        builder.setCustomTitle(titleBinding.root)
    }

    override fun onCreatePickerView(): View {
        val safeContext = safeContext

        eventPicker = createPickerView().apply { setAllTagsConfig(this@BaseEventPickerDialog.allTagsConfig) }

        val wrapper = DatePickerWrapper(safeContext, eventPicker).apply {
            pickerFragmentManager = childFragmentManager
        }
        datePickerWrapper = wrapper

        // Starts spanning one day; updateDatePickerSpan switches it to two when the end falls on
        // the next day.
        spanDayFormatter = SpanDayFormatter(1, false)

        datePickerWrapper.datePicker.apply { setDateFormatter(spanDayFormatter) }
        // Passes whether this is a new event, because editing an existing event is not a new pick.
        configDatePicker(datePickerWrapper.datePicker, !isUpdating(), childFragmentManager)

        val onEndNextDayChanged: (View, Boolean) -> Unit = { buttonView, checked ->
            updateDatePickerSpan() }

        // Both toggling end-next-day and changing the end time recompute the date span, keeping
        // the date row in step with the interval.
        eventPicker.apply {
            intervalPicker?.addEndNextDayCheckChangeListener { compoundButton, b ->
                onEndNextDayChanged.invoke(compoundButton, b) }
            intervalPicker?.endTimeChanged?.subscribe {
                updateDatePickerSpan() } }

        eventPicker.setFragmentManager(parentFragmentManager)

        return datePickerWrapper.pickerRootView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        super.onCreateDialog(savedInstanceState)

        finishSetup = false

        val dialog = super.onCreateDialog(savedInstanceState)

        // insertEvent reads the lateinit eventPicker, datePickerWrapper and titleBinding, so it
        // must run after onCreatePickerView and customizeDialog have assigned them.
        if(!insertEventAfterCacheReady)
        {
            insertEvent(getEventToInsert())
            setupComponents()
        }
        finishSetup = true

        return dialog
    }

    override fun findPickerView(view: View): PickerView = datePickerWrapper

    override fun onJobsUpdated(jobs: Collection<Job>)
    {
        super.onJobsUpdated(jobs)

        try
        {
            // Replaces any job taken from the inserted event with the last job stored in
            // preferences.
            context?.apply { jobKey = AppPreferences.getLastJob(this) }

            updateJobs()
        }
        catch(ex: Exception)
        {
            // Failures while refreshing jobs are recorded and logged rather than thrown, so the
            // dialog stays open.
            FirebaseCrashlytics.getInstance().recordException(ex)
            ex.printStackTrace()
        }
    }

    override fun onInitialDataLoadedListener(localCache: LocalCache)
    {
        setupTitleView(localCache)

        allTagsConfig = localCache.settingsCache.settingsMap

        eventPicker.setAllTagsConfig(allTagsConfig)
    }

    override fun onCacheComponentsReady()
    {
        super.onCacheComponentsReady()

        // Listeners are registered before the deferred insert, so the jobs and tag data that
        // arrive later are applied over the inserted event.
        addOnInitialDataLoadListener()
        addJobsUpdatedListener()

        if (insertEventAfterCacheReady)
        {
            insertEvent(getEventToInsert())
            setupComponents()
        }
    }

    override fun onPicked(): Boolean
    {
        val event = assembleEvent()
        val safeContext = safeContext

        // Stores the event's summary as the last jobs key, whether or not the event is saved here.
        AppPreferences.getLastJobsKey().writeValue(event.summary, safeContext)

        when(autoInsertDatabaseResult)
        {
            true ->
            {
                insertResultIntoDatabase(event)
                listener?.invoke(event)
            }
            else -> listener?.invoke(event)
        }

        // Returns false when this dialog saved the event itself; in that case the POSITIVE
        // dismissal comes from onAfterInsertedIntoDatabase once the ads manager finishes.
        return !autoInsertDatabaseResult
    }

    override fun onResume()
    {
        super.onResume()

        val localRootDialogView = this.rootDialogView

        // Toggle visibility to force the dialog to lay out again
        localRootDialogView.post {
            localRootDialogView.visibility = View.GONE
            localRootDialogView.visibility = View.VISIBLE
        }
    }

    private fun checkValidity(event: @UnsafeVariance T): Int
    {
        // Every event passes, so insertResultIntoDatabase reaches its error message only through
        // an exception.
        return SUCCESS
    }

    private fun createTitleView()
    {
        titleBinding = JobChooserBinding.inflate(LayoutInflater.from(requireContext()))
            .apply {
                title.setText(getDialogTitle())
                icon.setImageDrawable(getDialogIcon())
            }

        // jobsActivated also decides whether selectedJobKey reports the chooser's value.
        jobsActivated = PremiumManager.isMultipleJobsUnlocked
        val visibility = if(jobsActivated) View.VISIBLE else View.GONE
        titleBinding.jobChooser.visibility = visibility
        titleBinding.spacer.visibility = visibility
    }

    private fun getMessageOnError(errorCode: Int): String
    {
        if(errorCode == ERROR_FAIL_INSERTION_DATABASE)
        {
            return getString(R.string.message_error_insert_database_processing_work_hours)
        }

        return getString(R.string.message_error_insert_database_processing_work_hours)
    }

    private fun insertEvent(event: @UnsafeVariance T)
    {
        eventPicker.setEvent(event)
        // Recomputed after setEvent, because the event may set the end-next-day flag.
        updateDatePickerSpan()

        datePickerWrapper.apply {
            // The picker date is the local date of the interval start, so an interval that ends
            // after midnight is filed under its first day.
            this.date = event.interval.start.toLocalDate()
            datePicker.updateViews()
        }

        jobKey = event.summary
        titleBinding.jobChooser.selectedJobKey = jobKey

        onEventInserted(event)
    }

    private fun insertEventIntoDatabase(event: @UnsafeVariance T)
    {
        showProgressDialog(eventPicker)

        // The helper may return several events, each rebuilt by assembleEvent for its own date,
        // and each one is saved separately. The follow-up hook then gets the originally picked
        // event.
        getEventsToInsert(
            event,
            isUpdating(),
            datePickerWrapper
        ) { localDate -> assembleEvent(localDate) }.forEach { newEvent ->
            FirebaseDatabaseManager.saveEvent(newEvent) }

        dismissProgressDialog()

        onAfterInsertedIntoDatabase(event, false)
    }

    private fun insertResultIntoDatabase(event: @UnsafeVariance T)
    {
        try
        {
            val checkResult = checkValidity(event)

            if(checkResult == SUCCESS) when(isUpdating())
            {
                true ->
                {
                    // The description is not edited in the picker, so it is copied from the stored
                    // event. isUpdating being true implies presetEvent is non-null.
                    event.description = presetEvent?.description
                    replaceEventIntoDatabase(presetEvent!!, event)
                }
                else -> insertEventIntoDatabase(event)
            }
            else
            {
                showErrorMessage(getMessageOnError(checkResult))
            }
        }
        catch(e: Exception)
        {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()

            // Any exception while saving is recorded, and a database-insertion error is shown to
            // the user.
            showErrorMessage(getMessageOnError(ERROR_FAIL_INSERTION_DATABASE))
        }
    }

    private fun isUpdating(): Boolean
    {
        // An event only counts as stored, and therefore updated instead of inserted, when its
        // details hold a key.
        return presetEvent?.details?.key != null
    }

    private fun provideNotifications()
    {
        val safeContext = safeContext

        if(WorkingIntervalPrefs.autoCancelPref.load(safeContext))
        {
            // fromCode can return null. Today's alarm is cancelled regardless, and
            // rescheduled only for a known, enabled weekday.
            val weekDay = WeekDay.fromCode(LocalDate.now().dayOfWeek)

            WorkingHoursAlarmScheduler.cancelDayAlarm(weekDay, safeContext)

            if(weekDay != null && WorkingIntervalPrefs.isWeekDayEnabled(weekDay, safeContext))
            {
                val time = WorkingIntervalPrefs.getWorkingIntervalTime(safeContext)

                WorkingHoursAlarmScheduler.scheduleDayAlarm(weekDay, time, safeContext, true)
            }
        }
    }

    private fun replaceEventIntoDatabase(
        oldEvent: @UnsafeVariance T,
        newEvent: @UnsafeVariance T
    )
    {
        showProgressDialog(eventPicker)
        FirebaseDatabaseManager.updateEvent(oldEvent, newEvent)

        // The matching calendar entry is updated along with the database record.
        WorkDateEventHandler.updateCalendarEvent(oldEvent, newEvent, requireContext())

        dismissProgressDialog()

        // Passing true makes the follow-up hook skip alarm rescheduling.
        onAfterInsertedIntoDatabase(newEvent, true)
    }

    private fun setupTitleView(localCache: LocalCache)
    {
        // Only the job list is refreshed; the cache argument is not read here.
        updateJobs()
    }

    private fun showErrorMessage(message: String)
    {
        val safeContext = safeContext

        DialogHelper.showMessageDialog(safeContext,
                getString(R.string.title_dialog_error), message, null)
    }

    private fun updateDatePickerSpan()
    {
        val intervalPickerView = eventPicker.intervalPicker

        // For example, an interval from 22:00 to 06:00 with next-day checked shows a two-day span
        // and hides the extras; otherwise one day with extras is shown.
        if(intervalPickerView != null && intervalPickerView.isEndNextDayChecked)
        {
            spanDayFormatter.spanDays = 2

            datePickerWrapper.datePicker.showExtras = false
        }
        else
        {
            spanDayFormatter.spanDays = 1

            datePickerWrapper.datePicker.showExtras = true
        }
        datePickerWrapper.datePicker.updateViews()
    }

    private fun updateJobs()
    {
        titleBinding.jobChooser.setJobs(jobsCache.entryList)
        // Re-applies the preferred job after the list is replaced, since setting new jobs could
        // leave a different selection.
        titleBinding.jobChooser.selectedJobKey = jobKey
    }

    /**
     * Null while multiple jobs are locked, so assembled events then carry no job key.
     */
    val selectedJobKey: String?
        get() = if (jobsActivated) titleBinding.jobChooser.selectedJobKey else null
}
