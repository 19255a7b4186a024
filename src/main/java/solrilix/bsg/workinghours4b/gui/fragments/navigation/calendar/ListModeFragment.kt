/*
 * Shows the events of one month as a vertical list and keeps running totals for the host's
 * spreadsheet. onCreateView inflates the binding, and setupComponent then wires the adapter, the
 * month navigator and a swipe gesture detector. Navigator picks, swipes and page-host calls lead
 * to onMonthChanged, which moves eventsFilter to the month, requests caching and runs
 * updateOnEventsChanged. Cache loads and job or tag selection changes run that refresh directly.
 * The refresh refills the adapter from the cache and sends the filtered work duration and earnings
 * through updateSpreadSheet.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.calendar

import solrilix.bsg.workinghours4b.gui.fragments.navigation.filterEvents
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.MonthCalendarBinding
import app.event.BusinessEvent
import app.events.EventListAdapter
import app.localcache.EventsProvider
import app.menu.options.ToggleOptions
import app.payroll.CombinedWorkSummary
import app.payroll.WorkSummary2
import app.payroll.report.acceptAll
import app.preferences2.AppPreferences
import app.preferences2.WorkingIntervalPreferences
import app.workdate.WorkDateEventHandler
import calendar.interval.MonthInterval
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.DialogWorkDetails
import solrilix.bsg.workinghours4b.gui.fragments.navigation.PageWithMonth
import gestures.SwipeListener
import jobs.Job
import org.joda.time.YearMonth
import helpers.ClickTimePilot

class ListModeFragment : AbstractCalendarTabModeFragment(), PageWithMonth{


    /**
     * onMonthChanged keeps its month in step with currentMonth. It stays null if setupComponent
     * returned early, and filtered event requests then yield an empty list.
     */
    private var eventsFilter: MonthInterval? = null
    /**
     * Unfiltered cached events of the current month, shared by the list adapter and the details
     * dialog.
     */
    private var events: Collection<BusinessEvent> = emptyList()

    private lateinit var totalOptions: ToggleOptions
    private lateinit var workVisitor: WorkSummary2

    private lateinit var gestureDetector: GestureDetector
    private lateinit var swipeDetector: SwipeListener
    private var isSwipeEnabled = true

    private var detailsDialog: DialogWorkDetails? = null
    private var detailsClickTimePilot = ClickTimePilot()

    private lateinit var binding: MonthCalendarBinding
    private lateinit var list_businessEventAdapter: EventListAdapter
    private lateinit var adapterBehaviour: WorkDateEventHandler


    private fun setupComponent(root: View) {
        // Without a context nothing is built, and the lateinit fields below stay unset.
        if (context == null) return

        val isWorkBankEnabled = isWorkBankEnabled

        workVisitor = WorkSummary2(isWorkBankEnabled)
        list_businessEventAdapter = EventListAdapter(true, parentFragmentManager, safeContext)

        adapterBehaviour = WorkDateEventHandler(parentFragmentManager, requireActivity())

        totalOptions = WorkingIntervalPreferences.getIncludeTotalOptions(safeContext)
        val eventsPlacement = AppPreferences.eventsPlacement.get(safeContext)
        eventsFilter = MonthInterval(currentMonth, true, eventsPlacement)

        binding.navigator.setMonth(currentMonth)
        // The explicit onMonthChanged call reloads even while isViewCreated is still false.
        binding.navigator.onMonthChangedEvent.subscribe { _, newMonth ->
            setCurrentMonth(newMonth)
            onMonthChanged(currentMonth)
        }

        binding.dayList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.dayList.adapter = list_businessEventAdapter
        // gestureDetector is only assigned further down, but these lambdas read it at touch time,
        // after setupComponent has finished.
        list_businessEventAdapter.addOnItemTouchListener { _, _, e -> gestureDetector.onTouchEvent(e) }
        adapterBehaviour.bindEventList(list_businessEventAdapter)

        binding.dayList.setOnTouchListener { v, event -> gestureDetector.onTouchEvent(event) }
        // A right-to-left swipe moves forward a month and a left-to-right swipe moves back one,
        // and both are ignored after setSwipeEnabled(false). The navigator is then set to show the
        // new month.
        swipeDetector = object : SwipeListener(){
            override fun onSwipeRightToLeft() {
                if(isSwipeEnabled) {
                    addMonths(1)
                    binding.navigator.setMonth(currentMonth)
                }
            }

            override fun onSwipeLeftToRight() {
                if(isSwipeEnabled) {
                    subMonths(1)
                    binding.navigator.setMonth(currentMonth)
                }
            }

        }
        swipeDetector.setRelative(true)
        gestureDetector = GestureDetector(context, swipeDetector)

        setHasOptionsMenu(true)
        updateTitle()
    }

    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()

        // Requests caching for the displayed month once the cache components exist.
        cacheEvents(currentMonth)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.details_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MonthCalendarBinding.inflate(inflater, container, false)
        setupComponent(binding.root)
        return binding.root
    }

    override fun onEventsCacheLoadFinish(provider: EventsProvider) {
        updateOnEventsChanged()
    }

    /**
     * Reads the month's cached events without the filter for the list, then rebuilds the totals,
     * which do apply eventsFilter. It is the shared refresh after cache loads, job or tag changes
     * and month changes.
     */
    private fun updateOnEventsChanged() {
        val interval = currentMonth.toInterval()
        events = getCachedEvents(interval)
        list_businessEventAdapter.setItems(events)
        list_businessEventAdapter.notifyDataSetChanged()

        updateSpreadSheet(createSpreadSheetData())

    }

    override fun onJobSelectionChanged(selectedJobs: Collection<Job>) {
        super.onJobSelectionChanged(selectedJobs)
        updateOnEventsChanged()
    }

    override fun onMonthChanged(month: YearMonth) {
        // Moves the filter to the new month before the reload, so the totals cover the same month
        // as the list.
        eventsFilter?.month = month
        cacheEvents(currentMonth)

        updateOnEventsChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_opt_details -> {
                // Ignores the tap when the click pilot refuses it or an earlier details dialog is
                // still added, so dialogs do not stack.
                if (!detailsClickTimePilot.isClickAllowed() || (detailsDialog != null && detailsDialog!!.isAdded)) {
                    return false
                }
                // The details are built from the unfiltered events field.
                val payload = CombinedWorkSummary(isWorkBankEnabled)
                payload.acceptAll(events)

                val dialog = DialogWorkDetails()
                detailsDialog = dialog
                dialog.showDialog(payload, getString(R.string.details), parentFragmentManager)
            }
        }
        return false
    }

    override fun onSelectedTagsChanged(selectedTags: Iterable<String>) {
        super.onSelectedTagsChanged(selectedTags)
        updateOnEventsChanged()
    }

    override fun getCurrentPageMonth(): YearMonth {
        return currentMonth
    }

    override fun setCurrentPageMonth(newMonth: YearMonth?) {
        // A null month falls back to the current calendar month.
        setCurrentMonth(newMonth ?: YearMonth.now())
    }

    /**
     * Unlike the inherited no-argument version, this also moves the navigator and reloads
     * explicitly.
     */
    override fun updateCurrentMonth(month: YearMonth) {
        setCurrentMonth(month)
        binding.navigator.setMonth(currentMonth)
        onMonthChanged(currentMonth)
    }

    override val fragmentTitle: String get() {
        // getString needs an attached context, so a detached fragment reports an empty title.
        if (context == null) return ""
        return getString(R.string.list)
    }

    override fun setSwipeEnabled(enabled: Boolean) {
        isSwipeEnabled = enabled
    }

    override val monthYearNavigatorHeight: Int
        get() {
            // Returns 0 before onCreateView has inflated the binding, and also on any exception,
            // which is printed and sent to Crashlytics.
            return try {
                if (this::binding.isInitialized)
                    binding.navigator.height
                else
                    0
            }catch (e: Exception){
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
                0
            }
        }

    override fun getEventsForSpreadSheet(applyFilter: Boolean, forSpreadSheet: Boolean): Collection<BusinessEvent> {
        val interval = currentMonth.toInterval()
        @Suppress("UnnecessaryVariable")
        val result: Collection<BusinessEvent> = getCachedEvents(interval)
        // With applyFilter the cached month is passed through eventsFilter, and a null filter
        // gives an empty list instead of the unfiltered events.
        return if(!applyFilter){
            result
        }else{
            eventsFilter?.filterEvents(result) ?: emptyList()
        }
    }

    override val eventsToExport: Collection<BusinessEvent>
        get() = getEventsForSpreadSheet(true, true)

    override val menuIcon: Int
        get() = R.drawable.ic_month

    fun createSpreadSheetData() : CalendarTabFragment.SpreadSheetData{
        // workVisitor is reused across calls, so it is reset first and given the pause options
        // before the filtered events are fed in. Otherwise the totals would add onto the previous
        // result.
        workVisitor.reset()
        workVisitor.setPauseConfig(totalOptions)
        workVisitor.acceptAll(getEventsForSpreadSheet(true, true))
        return CalendarTabFragment.SpreadSheetData(
            workVisitor.workDurationMills,
            workVisitor.totalWorkEarning
        )
    }

}
