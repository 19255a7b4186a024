/*
 * Shows a searchable list of business events, with a result count, export and a work summary.
 * Events are loaded from the local cache into cachedEvents, either the whole history or a chosen
 * date range. They are then scored against the filter words on a background executor into
 * filteredEvents. The adapter and header are refreshed by posting to a main-thread handler. Job
 * names, notes and addresses join the scoring only after onJobsUpdated has filled the jobs map.
 */
package solrilix.bsg.workinghours4b.gui.fragments

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.billing.PremiumManager
import app.binding.ListHeaderBinding
import app.calendar.Intervals
import helpers.ClickTimePilot
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.custom.DateRange
import app.calendar.dialogs.DatesIntervalDialog
import fragmentutils.DialogShownChecker
import app.event.BusinessEvent
import app.events.EventListAdapter
import calendar.events.map.AbstractEventsMap
import calendar.events.map.EventRepository
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.DialogWorkDetails
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.ExportOnFileDialog
import jobs.Job
import app.localcache.CalendarDataRepository
import app.localcache.EventsProvider
import app.model.WeekDay
import app.payroll.CombinedWorkSummary
import app.preferences2.CalendarPreferences
import app.payroll.report.acceptAll
import app.workdate.WorkDateEventHandler
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.YearMonth

class EventsResultFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so posted blocks and executor tasks that
     * run later reach views only through safe calls.
     */
    private var binding: ListHeaderBinding? = null

    /**
     * List containing all the events.
     */
    private var cachedEvents: Collection<BusinessEvent> = emptyList()

    /**
     * List containing all the events that match the filters.
     */
    private var filteredEvents: Collection<BusinessEvent> = emptyList()

    /**
     * Created in setupComponents; updateEventsOnUIThread force-unwraps it and records the
     * exception if it is still null.
     */
    private var searchEventsAdapter: EventListAdapter? = null

    private var adapterBehaviour: WorkDateEventHandler? = null

    /**
     * Bound to the main looper in onCreate; every UI update from a worker thread is posted through
     * it.
     */
    private lateinit var handler: Handler

    /**
     * Read once in setupComponents and false when the cache or its time setting is missing; passed
     * to CombinedWorkSummary for the details dialog.
     */
    private var workBankEnabled = false

    var onEventMonthShowRequested: ((YearMonth) -> Unit)? = null

    /**
     * Shared by initial caching, the per-year caching tasks and every filter run; shut down in
     * onDestroyView, after which it accepts no new tasks.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(3)

    /**
     * Assigning the current value does nothing; any other value, null included, shows the progress
     * header and schedules a filter run.
     */
    var filterText: String? = null
        set(value) {
            if (value == field) {
                return
            }
            field = value
            onFilterChanged()
        }

    /**
     * Updated in place by the dialog callback through setRange, so it keeps its last range after
     * the filter is cleared.
     */
    private var filterInterval: DateRange = DateRange(null, null)

    /**
     * When true, refreshCachedEvents loads only the interval and empty words score 1, so blank
     * text still lists every event in the range.
     */
    private var isFilterIntervalEnabled = false
    private var detailsClickTimePilot = ClickTimePilot()

    /**
     * Keyed by job id; stays null until onJobsUpdated runs.
     */
    private var jobs: Map<String, Job>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(requireContext().mainLooper)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ListHeaderBinding.inflate(inflater, container, false)
        setupComponents()
        return binding?.root
    }

    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()
        addJobsUpdatedListener()

        // The inner catch records failures inside the task, the outer one failures to submit it.
        try {
            executor.execute {
                try {
                    cacheInitialEvents()
                } catch (e : Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)

                    e.printStackTrace()
                }
            }
        } catch (e : Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)

            e.printStackTrace()
        }
    }

    override fun onEventsUpdated(source: EventRepository) {
        super.onEventsUpdated(source)
        refreshCachedEvents()
        filterEventsForText()
    }

    override fun onEventsCacheLoadFinish(provider: EventsProvider) {
        super.onEventsCacheLoadFinish(provider)
        refreshCachedEvents()
        filterEventsForText()
    }

    override fun onJobsUpdated(jobs: Collection<Job>) {
        super.onJobsUpdated(jobs)

        // associateBy keeps the last job when two share an id.
        val map = jobs.associateBy { it.id }
        this.jobs = map
    }

    override fun onDestroyView() {
        binding = null
        onEventMonthShowRequested = null
        adapterBehaviour = null
        try {
            // Queued tasks may still finish after this, which is why posted UI code uses safe
            // calls on binding.
            executor.shutdown()
        } catch(e : Exception) {
            println(e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        super.onDestroyView()
    }

    private fun cacheInitialEvents() {
        refreshCachedEvents()

        val now = LocalDate.now()
        // Offsets from the current year Y, so years Y, Y-1, Y+1 and Y+2 are cached.
        val yearsToCache = intArrayOf(
                // current year
                0,
                // -1y
                -1,
                // 1y
                1,
                // 2y
                2
        )

        for (yearOffset in yearsToCache) {
            // Each year is cached in its own task, so up to three years load in parallel.
            executor.execute {
                val yearInterval = Intervals.yearInterval(now.year + yearOffset)

                cacheEvents(yearInterval)
            }
        }
    }

    // One filter runs at a time, so the last to run reads the latest text and its results stay.
    @Synchronized
    private fun filterEventsForText() {
        try {
            val text = filterText

            // Filters when the text has non-blank content or the interval is on; otherwise the
            // list is emptied.
            if (text !== null && !text.isBlank() || isFilterIntervalEnabled) {
                // With blank text and the interval on, arg is empty and split yields one empty
                // word, giving every event one point.
                val arg = text?.trim()?.toString() ?: ""

                filteredEvents = filterEventsForText(cachedEvents, arg)
            } else {
                filteredEvents = emptyList()
            }
        }
        catch (e : Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // Posted even if filtering threw, in which case the previous filteredEvents are shown
        // again.
        updateEventsOnUIThread()

    }

    private fun updateEventsOnUIThread() {
        handler.post {
            try {

                val adapter = searchEventsAdapter!!
                adapter.setItems(filteredEvents)
                binding?.titleText?.text = getString(R.string.n_results, filteredEvents.size)
                adapter.notifyDataSetChanged()

                // Export and details actions are shown only when there are results.
                binding?.imageThree?.visibility = if (filteredEvents.isNotEmpty()) View.VISIBLE else View.GONE
                binding?.imageTwo?.visibility = if (filteredEvents.isNotEmpty()) View.VISIBLE else View.GONE
            } catch (e : Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            // Posted from inside the first block, so the progress header is hidden only after the
            // list and count are updated.
            handler.post {
                try {
                    binding?.headerInclude?.root?.visibility = View.GONE
                } catch (e : Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
    }

    private fun refreshCachedEvents() {
        try {
            // Without a context or local cache, cachedEvents keeps its previous contents.
            if (context == null) {
                return
            }
            val loc = localCache ?: return

            if (isFilterIntervalEnabled && filterInterval.hasAnyDate()) {
                // A missing start means the epoch; a missing end means the largest DateTime. The
                // end is inclusive: the day after the end date at start of day minus 1 ms, so an
                // end on day D covers up to 23:59:59.999 of D.
                val start = (filterInterval.start?.toDateTimeAtStartOfDay()
                        ?: DateTime(0L))

                val end = (filterInterval.end?.plusDays(1)?.toDateTimeAtStartOfDay()?.minusMillis(1)
                        ?: DateTime(Long.MAX_VALUE))

                val interval = Interval(start, end)
                // Loaded newest first; that order is kept for equal scores later.
                cachedEvents = CalendarDataRepository.loadForInterval(interval, null, loc, requireContext(), AbstractEventsMap.SortOrder.DESC)
                return
            }

            cachedEvents = CalendarDataRepository.loadAll(null, loc, requireContext(), AbstractEventsMap.SortOrder.DESC)
        } catch (e : Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    private fun filterEventsForText(events: Collection<BusinessEvent>, text: String): Collection<BusinessEvent> {
        // Each event scores the sum over the words split on single spaces. For "meeting office",
        // an event whose note and name contain "meeting" and whose name and one tag contain
        // "office" scores 2 + 2 = 4. A double space yields an empty word, which scores 0 or 1
        // depending on the interval filter.
        var eventsInterval: List<Triple<String?, BusinessEvent, Int>> = events.map {
            Triple(
                    it.description,
                    it,
                    text.split(" ").map { partialText: String ->
                        getEventMatchPoints(partialText, it)
                    }.sum())
        }

        // Events with no matching word are dropped.
        eventsInterval = eventsInterval.filter { (_, _, points) -> points > 0 }

        // sortedByDescending is stable, so events with equal scores stay in the newest-first order
        // from the cache.
        val orderedEvents = eventsInterval.sortedByDescending { it.third }

        return orderedEvents.map { it.second }
    }

    /**
     * Returns a number indicating how likely the partial text matches the event, checking
     * for note, name, start formatted date, tags and job.
     *
     * Each part of the text matching the event results in +1 points given.
     *
     * @param text the query to be searched in the event's fields
     * @param event the event for checking its matching with the partial text
     *
     * @return the positive number of points, or 0 if there is no match for the text
     */
    private fun getEventMatchPoints(text: String, event: BusinessEvent): Int {
        // Empty words come from blank text or from repeated spaces in the query.
        if (text.isEmpty()) {
            return if (isFilterIntervalEnabled) {
                // allow any text matching all dates if an interval filter is enabled
                1
            } else {
                0
            }
        }

        // number of parts which match
        var points = 0

        // check event note
        val desc: String? = event.extras?.note

        // Every field check in this method ignores case.
        if (desc!=null&&desc.contains(text, true))
            points++

        val name = event.name

        if (name!==null&&name.contains(text, true)) {
            points++
        }

        // date start formatted
        if (event.formattedStart.contains(text, true))
            points++

        val details = event.details

        // check tags
        
        details?.tags?.filter{
            // Each matching tag adds its own point, so two tags containing the word add 2.
            it.contains(text, true)
        }?.forEach{
            points++
        }

        // Job fields count only with the multiple-jobs unlock and a loaded jobs map; the event's
        // summary is used as the job id to look up.
        if (PremiumManager.isMultipleJobsUnlocked) {
            val jobs = this.jobs
            if (!jobs.isNullOrEmpty()) {
                val job = jobs[event.summary]

                if (job != null) {
                    val summary = job.name
                    if (summary.contains(text, true)) {
                        points++
                    }

                    val details = job.note
                    if (details != null && details.contains(text, true)) {
                        points++
                    }

                    val url = job.address
                    if (url!=null&&url.contains(text, true)) {
                        points++
                    }
                }
            }
        }

        return points
    }

    private fun setupComponents() {
        // Read here only, so a change to the setting shows after the view is recreated.
        workBankEnabled = localCache?.timeCache?.getTime()?.isEnabled ?: false

        val adapter =  EventListAdapter(true, parentFragmentManager, requireContext(), true)
        searchEventsAdapter = adapter

        binding?.itemList?.adapter = adapter

        // create the behaviour
        val behaviour = WorkDateEventHandler(parentFragmentManager, requireContext())
        behaviour.setRecurringEnabled(true)
        behaviour.setBankEnabled(true)

        // The handler works on the same adapter instance that filter results are pushed into.
        behaviour.bindEventList(searchEventsAdapter)
        behaviour.setOnMonthChangedCallback { month ->
            onEventMonthShowRequested?.invoke(month)
        }

        this.adapterBehaviour = behaviour

        val binding = binding

        // The binding was assigned just before in onCreateView, so the force-unwrap holds when
        // called from there.
        registerForContextMenu(binding!!.itemList)

        binding.imageFour?.setOnClickListener { onFilterClick(it) }
        binding.imageOne?.setOnClickListener { onClearFilterClick(it) }
        binding.imageThree?.setOnClickListener { onExportClick(it) }
        binding.imageTwo?.setOnClickListener { onDetailsClick(it) }
    }

    private fun onFilterClick(view: View) {
        try {
            val startDay: WeekDay = CalendarPreferences.startDayOfWeek.getValue(safeContext) as WeekDay

            val now = YearMonth.now()

            // The current month is offered as the dialog's preset range.
            val intervalRanges = DateRange.ofMonth(now)
            DatesIntervalDialog.showDialog(filterInterval,
                    intervalRanges,
                    true,
                    R.drawable.ic_event,
                    R.string.selected,
                    startDay,
                    safeContext)
            { newInterval ->
                filterInterval.setRange(newInterval.start, newInterval.end)

                // Marks the interval as active and shows the clear button.
                isFilterIntervalEnabled = true
                binding?.imageOne?.visibility = View.VISIBLE

                // Events are reloaded for the new range before filtering, so the filter runs on
                // that range only.
                refreshCachedEvents()
                onFilterChanged()
            }
        } catch(e : Exception) {
            println(e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun onClearFilterClick(view: View) {

        // Switching the interval off makes the next refresh load the whole history.
        isFilterIntervalEnabled = false
        binding?.imageOne?.visibility = View.GONE

        refreshCachedEvents()
        onFilterChanged()

    }

    private fun onFilterChanged() {
        binding?.headerInclude?.root?.visibility = View.VISIBLE
        executor.execute {
            filterEventsForText()
        }
    }

    private fun onExportClick(view: View) {
        try {

            val fm = parentFragmentManager

            // The tag check keeps repeated taps from opening a second export dialog.
            if (!DialogShownChecker.isShown(fm, "dialog choosing export from events result")) {
                val dialog = ExportOnFileDialog()
                // Exports the current filtered results, not all cached events.
                dialog.show(filteredEvents, fm, "dialog choosing export from events result")
            }
        } catch (e : Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun onDetailsClick(view: View) {
        try {
            // The time pilot throttles repeated taps on the details button.
            if (detailsClickTimePilot.isClickAllowed()) {
                // The summary is built on the main thread, between showing and dismissing the
                // progress dialog.
                showProgressDialog(binding!!.containerTools)

                val workSummary = CombinedWorkSummary(workBankEnabled)
                workSummary.acceptAll(filteredEvents)

                dismissProgressDialog()

                val dialog = DialogWorkDetails()
                dialog.showDialog(workSummary,
                        getString(R.string.details),
                        parentFragmentManager)
            }
        } catch (e : Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * The fragment reports an empty title.
     */
    override val fragmentTitle: String get() = ""
}
