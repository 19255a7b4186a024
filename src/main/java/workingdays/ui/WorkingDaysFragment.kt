/*
 * A day dialog lists business events for one date, with a collapsible summary panel below the
 * list. setupComponents creates the WorkDateEventHandler, lets the base class build its views,
 * then wires the list, adds the panel and registers listeners on the cache observable and the job
 * selector header; onDestroy removes both. Changes of date, cache contents or job selection lead
 * to reloadEvents or a posted panel refresh. eventsForDate applies the saved job selection and the
 * selected tags, so export, the details dialog and the panel share one filtering. show opens the
 * dialog from a MainActivity context.
 */
package workingdays.ui

import fragmentutils.DialogShownChecker
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import app.calendar.dialogs.DayEventsDialog
import calendar.events.map.AbstractEventsMap
import calendar.events.map.EventRepository
import app.event.BusinessEvent
import app.events.EventListAdapter
import app.events2.OneArgListener
import app.helpers.EventShortcutUi
import app.localcache.EventsProvider
import app.localcache.LocalCache
import app.payroll.CombinedWorkSummary
import app.payroll.WorkSummary2
import app.payroll.report.acceptAll
import app.preferences2.AppPreferences
import app.preferences2.CalendarPreferences
import app.tags.filterByTags
import app.collection.isNotNullOrEmpty
import app.calendar2.CalendarEvents
import calendar2.CalendarModel
import app.ui.dialogs.DebouncedDialog
import app.ui.dialogs.DialogFinishListener
import calendar.interval.EventInterval
import calendar.ui2.ListBindingAdapter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.essenceguikit.views.flowToolbar.FlowToolbar4b
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.DialogWorkDetails
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.ExportOnFileDialog
import solrilix.bsg.workinghours4b.gui.views.SmallSpreadsheetView
import solrilix.bsg.workinghours4b.gui.views.job.OnJobChangedListener
import app.ui.util.DialogHelper
import helpers.ClickTimePilot
import solrilix.bsg.workinghours4b.gui.fragments.navigation.clipEvents
import jobs.Job
import org.joda.time.LocalDate
import app.workdate.WorkDateEventHandler

class WorkingDaysFragment : DayEventsDialog<BusinessEvent>(), OnJobChangedListener {

    private var detailsBehaviour: EventListAdapter? = null
    private var smallSpreadsheetVisible = false

    private lateinit var smallSpreadsheet: SmallSpreadsheetView
    /**
     * Resolved through the hosting activity on every access, so it can be null when
     * MainActivity.fromContext finds none.
     */
    private val localCache: LocalCache?
        get() = MainActivity.fromContext(context)?.localCache

    private lateinit var adapterBehaviour: WorkDateEventHandler
    /**
     * Read once in setupComponents from the time cache's enabled flag and passed to both summary
     * types.
     */
    private var useShortDetails: Boolean = false

    override fun onEditEvent(event: BusinessEvent) {
        // Editing hands the event the handler's listener through applyTo rather than opening an
        // editor here.
        event.applyTo(adapterBehaviour.getEventListener())
    }

    override fun onDeleteEvent(event: BusinessEvent) {
        adapterBehaviour.requestDelete(event)
    }

    override val toolbarItems: Array<FlowToolbar4b.Item>
        get() = emptyArray()

    override fun onAddPressed() {
        try {
            // The chosen shortcut goes to the handler with the dialog's current date; any failure
            // is recorded, not rethrown.
            EventShortcutUi.showShortcutChooser(date, safeContext, parentFragmentManager, { switchTo ->
                run {

                    adapterBehaviour.onEventChanged(switchTo, date)

                }
            })
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    override fun onToolbarItemSelected(item: FlowToolbar4b.Item) {

    }

    override fun createAdapter(): ListBindingAdapter {
        detailsBehaviour = EventListAdapter(true, parentFragmentManager, safeContext)
        // Kept in a field because onJobSelectionChanged uses its presence to tell whether setup
        // has run.
        return detailsBehaviour!!
    }

    override fun onDateChanged(date: LocalDate) {

        super.onDateChanged(date)
        // Refreshes the panel for the new date after the base class has switched dates.
        scheduleSpreadsheetUpdate()
        if(date != null){
            CalendarEvents.loadDay(requireContext(), date)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            (this.activity as MainActivity).jobSelectorHeader.removeOnJobChangedListener(this)

            if(jobChangeListener != null){
                localCache?.remoteCache?.cache?.getObservable()?.removeListener(jobChangeListener!!)
            }

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    override fun onJobSelectionChanged(selectedJobs: Collection<Job>) {
        // Skips the reload when createAdapter has not run yet.
        if (detailsBehaviour != null) {
            reloadEvents()
        }
    }

    override fun formatTitle(date: LocalDate): String? {
        return CalendarEvents.getHolidayName(date)

    }


    override fun setupComponents(view: View) {
        val activity = requireActivity()

        adapterBehaviour = WorkDateEventHandler(parentFragmentManager, activity)

        super.setupComponents(view)

        // The handler's date callback moves this dialog to the date it reports.
        adapterBehaviour.setOnDateChangedCallback {

            date = it
        }

        // Throws when the host gives no local cache, so setup requires a MainActivity host.
        val localCache = this.localCache!!
        useShortDetails = localCache.timeCache.getTime().isEnabled

        clearEvents()

        initSmallSpreadsheet()

        // The listener defers work with post; onEventsUpdated only schedules a panel refresh.
        jobChangeListener = OneArgListener {
            post {
                onEventsUpdated(it)
            }
        }

        adapterBehaviour.bindEventList(eventsAdapter)
        // Both buttons toggle the same visibility state.
        imgBtnShowDetailsSS.setOnClickListener { setSmallSpreadsheetShown(!smallSpreadsheetVisible) }
        imgBtnShowDetails.setOnClickListener { setSmallSpreadsheetShown(!smallSpreadsheetVisible) }

        // Registered with the instance stored in jobChangeListener so onDestroy can remove that
        // same object.
        localCache.remoteCache.cache.getObservable().addListener(jobChangeListener!!)

        // Restores the last saved expanded state; because initSmallSpreadsheet starts it hidden, a
        // saved true goes through the full show path.
        setSmallSpreadsheetShown(CalendarPreferences.dialogDaysExpanded.load(requireContext()))
        try {
            (activity as MainActivity).jobSelectorHeader.addOnJobChangedListener(this)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Held as a field so the cache listener can be removed in onDestroy.
     */
    private var jobChangeListener: OneArgListener<AbstractEventsMap>? = null
    /**
     * Gates repeated taps on the details button.
     */
    private var throttle: ClickTimePilot = ClickTimePilot()

    private fun setSmallSpreadsheetShown(shown: Boolean) {
        // Returning on no change avoids a redundant relayout and preference write.
        if (smallSpreadsheetVisible == shown) {
            return
        }

        smallSpreadsheetVisible = shown

        if (shown) {
            imgBtnShowDetails.setImageResource(R.drawable.ic_expand_less_gray_24dp)
            smallSpreadsheet.visibility = View.VISIBLE
            // Height switches between WRAP_CONTENT and 0 together with visibility, since an
            // INVISIBLE view still takes its space while height 0 collapses it.
            smallSpreadsheet.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setBottomSpacing(true)

            // Called after the flag is set, since fillSmallSpreadsheet returns early while it is
            // false.
            fillSmallSpreadsheet()
        } else {
            imgBtnShowDetails.setImageResource(R.drawable.ic_expand_more_gray_24dp)
            smallSpreadsheet.visibility = View.INVISIBLE
            smallSpreadsheet.layoutParams.height = 0
            setBottomSpacing(false)
        }

        smallSpreadsheet.invalidate()
        smallSpreadsheet.requestLayout()

        // The choice is saved on every real change, so the next dialog opens the same way.
        CalendarPreferences.dialogDaysExpanded.save(shown, requireContext())

    }

    private fun initSmallSpreadsheet() {
        smallSpreadsheet = SmallSpreadsheetView(requireContext())
        smallSpreadsheet.visibility = View.INVISIBLE
        smallSpreadsheetVisible = false

        // Starts at zero height, matching the hidden state.
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0
        )

        // Throws if the base class provides no bottom container.
        getContainerBottomOrNull()!!.addView(
            smallSpreadsheet,
            layoutParams
        )


        smallSpreadsheet.setBackgroundColor(
            DialogHelper.resolveColor(requireContext(), R.attr.background_normal)
        )

        smallSpreadsheet.onExportButtonClick = {
            val fragmentManager = parentFragmentManager

            if (!DialogShownChecker.isShown(
                    fragmentManager,
                    "dialog choosing export for month from working day dialog"
                )
            ) {
                // Exports the filtered, unsorted events of the current date.
                ExportOnFileDialog().show(
                    eventsForDate(eventSource, date, AbstractEventsMap.SortOrder.NONE),
                    fragmentManager,
                    "dialog choosing export for month from working day dialog"
                )
            }
        }


        smallSpreadsheet.onDetailsButtonClick = {
            try {
                if (throttle.isClickAllowed()) {
                    // The details dialog summarizes the day's events directly, while the panel
                    // summarizes them after the day-interval step in fillSmallSpreadsheet.
                    val summary = CombinedWorkSummary(useShortDetails)
                    summary.acceptAll(eventsForDate(eventSource, date, AbstractEventsMap.SortOrder.NONE))

                    DialogWorkDetails().showDialog(
                        summary,
                        getString(R.string.details),
                        parentFragmentManager
                    )
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)

                e.printStackTrace()

            }
        }
    }

    /**
     * The source argument is not used; a failure in scheduling is retried once after 5000 ms, only
     * if the fragment still has a context.
     */
    private fun onEventsUpdated(source: EventRepository?) {
        try {
            scheduleSpreadsheetUpdate()
        } catch (e: Exception) {
            postDelayed({
                try {
                    if (context != null) {
                        scheduleSpreadsheetUpdate()
                    }

                } catch (t: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(t)
                    t.printStackTrace()
                }
            }, 5000L)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    private fun scheduleSpreadsheetUpdate() {
        // Posting delays the fill to a later UI turn; errors there are printed and recorded
        // instead of propagating.
        post {
            try {
                fillSmallSpreadsheet()
            } catch (e: Exception) {
                println(e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    private fun fillSmallSpreadsheet() {
        // Nothing is computed while hidden; showing the panel calls this again.
        if (!smallSpreadsheetVisible || eventSource == null) {
            return
        }


        val events = eventsForDate(eventSource, date, AbstractEventsMap.SortOrder.NONE)

        // Joda's toInterval spans the date from start of day to the start of the next day in the
        // default zone.
        val intervalOfDay = date.toInterval()

        // The day's events go through an EventInterval built from that span and the source's
        // placement before they are summarized.
        val interval =
            EventInterval(intervalOfDay, true, eventSource!!.getPlacement()).clipEvents(events)

        val summary = WorkSummary2(useShortDetails)
        summary.acceptAll(interval)

        smallSpreadsheet.setDetails(summary)
    }

    override fun eventsForDate(
        source: EventRepository?,
        date: LocalDate,
        sort: AbstractEventsMap.SortOrder
    ): List<BusinessEvent> {
        // Providers are asked directly with the saved job selection, reloaded on every call; an
        // empty selection is passed as null instead of an empty set.
        return if (source is EventsProvider) {
            val selectedJobs = HashSet(AppPreferences.selectedJobs.load(requireContext()))
            val events = source.getEvents(
                date,
                if (selectedJobs.isEmpty()) null else selectedJobs,
                sort
            )
            // Tag filtering applies only when tags are selected, and only String entries of
            // selectedTags are used.
            if (isNotNullOrEmpty(selectedTags)) events.filterByTags(selectedTags?.filterIsInstance<String>()) else events
        } else {
            // Other sources use the base lookup with the same tag filter.
            val events = super.eventsForDate(source, date, sort)
            if (isNotNullOrEmpty(selectedTags)) events.filterByTags(selectedTags?.filterIsInstance<String>()) else events
        }
    }

    companion object {
        fun show(
            context: Context,
            fragmentManager: FragmentManager,
            day: LocalDate,
            function: (() -> Unit)? = null
        ) {
            try {
                // Flushes pending transactions before adding the dialog.
                fragmentManager.executePendingTransactions()

                val dialog = WorkingDaysFragment()

                // If the context is not a MainActivity, nothing is shown and the callback never
                // runs.
                val activity = context as? MainActivity

                if (activity != null) {

                    dialog.addOnDialogFinishListener(object : DialogFinishListener {
                        // The callback runs on any finish, whatever the button type.
                        override fun onDialogFinish(buttonType: DebouncedDialog.ButtonType?) {
                            if (function != null) {
                                function()
                            }
                        }
                    })

                    // Uses the activity's data provider cache as the event source and the
                    // calendar's default interval.
                    dialog.showWith(
                        day,
                        activity.dataProvider.cache,
                        null,
                        CalendarModel.defaultInterval,
                        fragmentManager,
                        "dialog working days from working calendar"
                    )
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }
}
