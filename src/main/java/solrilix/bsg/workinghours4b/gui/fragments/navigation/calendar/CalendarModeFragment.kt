/*
 * Shows a month calendar grid for a tab and keeps a spreadsheet summary of work duration and
 * earnings in step with what the grid shows or what the user has selected. The real layout is
 * inflated asynchronously inside a loader container. Once it arrives, setupComponent wires the
 * views, listeners and month filter, and onCacheComponentsReady requests cached events for the
 * visible interval. Event, job, tag and month changes all lead to recomputing the summary through
 * createSpreadSheetData and redrawing the grid. The selection-mode flag is shared by the menu
 * item, back press, date-change listener, day-click listener and the day/week/month choice labels.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.calendar

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import app.localcache.EventsProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.event.BusinessEvent
import calendar.interval.MonthInterval
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.calendar.views.WorkingCalendar
import app.custom.toLocalDates
import jobs.Job
import app.model.DayRepeatMode
import app.menu.options.ToggleOptions
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import app.preferences2.AppPreferences
import app.preferences2.CalendarPreferences
import app.preferences2.WorkingIntervalPreferences
import calendar.events.map.EventRepository
import app.payroll.WorkSummary2
import app.payroll.report.acceptAll
import solrilix.bsg.workinghours4b.gui.fragments.navigation.filterEvents

class CalendarModeFragment : AbstractCalendarTabModeFragment() {
    /**
     * Decides how one day click grows into a selection; the mode integer is the value that from()
     * maps back to a constant.
     */
    enum class SelectionChoiceMode(val mode: Int) {
        DAY(0),
        WEEK(1),
        MONTH(2);

        companion object {
            @Suppress("SameParameterValue")
            fun from(mode: Int): SelectionChoiceMode? = when (mode) {
                DAY.mode -> DAY
                WEEK.mode -> WEEK
                MONTH.mode -> MONTH
                else -> null
            }
        }
    }

    /**
     * Assigned only in findComponents after the async inflation completes, so members that can run
     * earlier check isInitialized before touching it.
     */
    private lateinit var working_calendar: WorkingCalendar
    private lateinit var container_selection_choice: View
    private lateinit var lbl_day_select_choice_scc: View
    private lateinit var lbl_week_select_choice_scc: View
    private lateinit var lbl_month_select_choice_scc: View

    /**
     * Null until onCreateOptionsMenu runs; until then the null-safe calls in
     * switchSelectionModeMenuItem do nothing.
     */
    private var selectionModeMenuItem: MenuItem? = null

    /**
     * Stays DAY until enableSelectionMode restores the stored preference through
     * setSelectedChoiceMode.
     */
    private var selectionChoiceMode = SelectionChoiceMode.DAY
    /**
     * While true, the summary and export read the selected days instead of the whole current
     * month.
     */
    private var selectionModeEnabled = false

    /**
     * Built in setupComponent; its month follows the calendar through setComponentsMonth and the
     * month listener, and its repeatMode decides whether selected events are re-clipped per day.
     */
    private lateinit var eventsFilter: MonthInterval

    /**
     * A single accumulator that createSpreadSheetData resets before every use, so totals never
     * carry over between calls.
     */
    private lateinit var workVisitor: WorkSummary2
    private lateinit var totalOptions: ToggleOptions


    override fun onJobSelectionChanged(selectedJobs: Collection<Job>) {
        super.onJobSelectionChanged(selectedJobs)
        // Null job keys are dropped and duplicates collapse in the set before the adapter filters
        // its cells by them.
        working_calendar.monthAdapter!!.jobs = selectedJobs.mapNotNull { it.key }
            .toSet()
        updateOnJobChanged()
    }


    /**
     * Does nothing when already in the requested state, so a repeated request does not clear the
     * selection again.
     */
    private fun setSelectionModeEnabled(enabled: Boolean) {
        if (this.selectionModeEnabled != enabled) {
            if (enabled)
                enableSelectionMode()
            else
                disableSelectionMode()
        }
    }


    /**
     * Clears any old selection and turns off the day dialog so that clicks select days instead of
     * opening it. The summary is recomputed at once; with an empty selection it covers no events
     * until a day is picked.
     */
    private fun enableSelectionMode() {
        container_selection_choice.visibility = View.VISIBLE
        selectionModeEnabled = true
        working_calendar.monthView.adapter?.clearSelection()
        working_calendar.isEnabledWorkingDayDialog = false
        setSelectedChoiceMode(
            CalendarPreferences.selectionChoiceModeSetting.get(safeContext) as SelectionChoiceMode
        )
        working_calendar.monthView.adapter?.notifyEnabled = false
        updateSpreadSheet(createSpreadSheetData())
    }


    /**
     * Restores normal clicking, clears and redraws the selection, and recomputes the summary for
     * the whole month again.
     */
    private fun disableSelectionMode() {
        container_selection_choice.visibility = View.GONE
        selectionModeEnabled = false
        working_calendar.isEnabledWorkingDayDialog = true
        working_calendar.monthView.adapter?.clearSelection()
        working_calendar.monthView.adapter?.notifyDataSetChanged()
        // So as this case happens also when the menu item is pressed, if the call is from the menu press that must be undone
        switchSelectionModeMenuItem(selectionModeEnabled = false)
        updateSpreadSheet(createSpreadSheetData())
    }


    override fun setSwipeEnabled(enabled: Boolean) {
        if (::working_calendar.isInitialized)
            working_calendar.monthView.setSwipeEnabled(enabled)
    }


    override fun setWeekOfYearVisible(visible: Boolean) {
        super.setWeekOfYearVisible(visible)
        working_calendar.showWeekOfYear = visible
    }


    /**
     * Moves the calendar and the event filter together so that the grid and the summary describe
     * the same month.
     */
    private fun setComponentsMonth(month: YearMonth) {
        working_calendar.intervalControl.currentMonth = month
        eventsFilter.month = month
    }


    /**
     * Gives 0 while the calendar is not yet inflated or when reading its height throws; the
     * exception is reported instead of being raised.
     */
    override val monthYearNavigatorHeight: Int get() {
        try {
            if (::working_calendar.isInitialized)
                return working_calendar.monthYearNavigator.height
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        return 0
    }

    override fun onMonthChanged(month: YearMonth) {
        // The filter month must change before the summary is rebuilt, or the totals would still
        // describe the previous month.
        setComponentsMonth(month)
        updateSpreadSheet(createSpreadSheetData())
        // The same month leaves the model unchanged, so the grid is redrawn here (new holidays).
        refreshCalendar()
    }


    override fun onSelectedTagsChanged(selectedTags: Iterable<String>) {
        super.onSelectedTagsChanged(selectedTags)
        // The adapter gets the new tags first so that the redraw in updateOnEventsChanged already
        // shows only matching events.
        working_calendar.monthAdapter!!.setActiveTags(selectedTags)
        updateOnEventsChanged()
    }

    override val menuIcon: Int get() {
        return R.drawable.ic_calendar
    }

    override val fragmentTitle: String get() {
        return ""
    }


    /**
     * Returns the loader container at once and inflates the calendar layout asynchronously. When
     * the layout is ready, the callback adds it, wires it, marks the view as created and replays
     * the cache hook if the cache was ready first. If there is no context, no inflater is made and
     * only the container is returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(
            R.layout.fragment_safe_container_with_loader,
            container,
            false
        ) as ViewGroup
        val asyncLayoutInflater = context?.let { AsyncLayoutInflater(it) }

        asyncLayoutInflater?.inflate(R.layout.container_workable_calendar, container) { view, _, _ ->
            if(context != null) {
                v.addView(view)

                setupComponent(view)
                isViewCreated = true
                if (isCacheComponentsReady())
                    onCacheComponentsReady()
            }
        }
        super.onCreateView(inflater, container, savedInstanceState)
        // Runs before the async callback can set the flag back to true, so until then
        // onCacheComponentsReady skips all calendar work.
        isViewCreated = false

        return v
    }


    override fun onEventsUpdated(source: EventRepository) {
        // A failure while refreshing from the repository is logged and reported rather than thrown
        // back to the repository.
        try {
            super.onEventsUpdated(source)
            updateOnEventsChanged()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onEventsCacheLoadFinish(provider: EventsProvider) {
        super.onEventsCacheLoadFinish(provider)
        updateOnEventsChanged()
    }


    /**
     * Shared by events, tags and jobs: rebuild the totals first, then redraw every cell.
     */
    private fun updateOnEventsChanged() {
        updateSpreadSheet(createSpreadSheetData())
        refreshCalendar()
    }

    private fun updateOnJobChanged() {
        updateOnEventsChanged()
    }


    private fun refreshCalendar() {
        working_calendar.monthView.adapter?.notifyAllChanged()
    }


    /**
     * Gathers the cached events of each selected day into an insertion-ordered set. An event that
     * touches several selected days is therefore returned once. With no context or an empty
     * selection the result is empty.
     */
    private fun getSelectedDaysEvents(): Collection<BusinessEvent> {
        val selectedDays = working_calendar.monthView.adapter?.selection?.items
        val events = LinkedHashSet<BusinessEvent>()

        if(context == null)
            return emptyList()

        if (selectedDays?.isNotEmpty() == true) {
            for (day in selectedDays) {
                events.addAll(getCachedEvents(day as LocalDate))
            }
        }

        return events
    }

    /**
     * Uses the same arguments as createSpreadSheetData, so the exported events match the totals
     * shown.
     */
    override val eventsToExport: Collection<BusinessEvent> get() {
        return getEventsForSpreadSheet(
            filtered = true,
            clipOnDay = true
        )
    }

    override fun getEventsForSpreadSheet(filtered: Boolean, clipOnDay: Boolean): Collection<BusinessEvent> {
        // Before setupComponent builds the filter, no events are available.
        if (
            !::eventsFilter.isInitialized
        )
            return emptyList()

        // There are three sources. In selection mode with EVERY_DAY_TOUCHED, events are expanded
        // per selected day. In other selection modes the selected days' events are used as they
        // are. Outside selection mode the month's cached events are used, filtered when asked.
        val events: Collection<BusinessEvent> = if (selectionModeEnabled) {
            if (eventsFilter.repeatMode == DayRepeatMode.EVERY_DAY_TOUCHED) {
                // Re-clip days
                val clippedEvents = ArrayList<BusinessEvent>()
                val eventsToClip = getSelectedDaysEvents()
                val selectedDays = working_calendar.monthAdapter!!.selection

                // An event is emitted once for each selected day it touches. For example, an event
                // spanning Monday and Tuesday with only Tuesday selected gives one entry, and with
                // both days selected it gives two. With clipOnDay, each entry is the result of
                // withInterval for that day's interval, and a null result skips that day.
                for (event in eventsToClip) {
                    for (eDay in event.interval.toLocalDates()) {
                        if (selectedDays.contains(eDay)) {
                            if (clipOnDay)
                                clippedEvents.add(
                                    event.withInterval(
                                        eDay.toInterval()
                                    ) ?: continue
                                )
                            else
                                clippedEvents.add(event)
                        }
                    }
                }

                clippedEvents
            } else {
                getSelectedDaysEvents()
            }
        } else {
            // Reads the cache for the whole current month; the filter then applies its own month
            // and repeat-mode rules.
            val cache = getCachedEvents(currentMonth.toInterval())

            if (filtered)
                eventsFilter.filterEvents(cache)
            else
                cache
        }

        return events
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (::working_calendar.isInitialized) {
            // Rebinds every cell after a configuration change so that they are redrawn for the new
            // resources.
            working_calendar.monthView.adapter.apply {
                if (this != null)
                    working_calendar.monthView.adapter?.notifyItemRangeChanged(0, this.itemCount)
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_select_mode -> {
                // Toggles the mode, then syncs the icon and title with the resulting state; when
                // disabling, disableSelectionMode has already done the same.
                setSelectionModeEnabled(!selectionModeEnabled)
                switchSelectionModeMenuItem(selectionModeEnabled)

                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Only keeps the selection item so that its icon and title can be switched later; the menu
        // is not inflated here.
        selectionModeMenuItem = menu.findItem(R.id.menu_select_mode)
    }


    override fun onResume() {
        super.onResume()
        try {
            if (::working_calendar.isInitialized) {
                // The day changed while the calendar was in the background
                val today = LocalDate.now()
                // If the adapter's today no longer equals the current date, today is reset and the
                // navigator jumps to the current month. Any failure is reported and the fragment
                // keeps running.
                if (!working_calendar.monthAdapter!!.today.isEqual(today)) {
                    working_calendar.monthAdapter!!.resetToday()
                    working_calendar.monthYearNavigator.setMonth(YearMonth.now())
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }


    /**
     * Besides updating the icon and title, it also writes the field, so callers pass the state
     * they want kept.
     */
    private fun switchSelectionModeMenuItem(selectionModeEnabled: Boolean) {
        if (selectionModeEnabled) {
            selectionModeMenuItem?.setIcon(R.drawable.ic_selection_on_white)
            selectionModeMenuItem?.setTitle(R.string.menu_disable_selection_mode)
        } else {
            selectionModeMenuItem?.setIcon(R.drawable.ic_selection_white)
            selectionModeMenuItem?.setTitle(R.string.menu_enable_selection_mode)
        }

        this.selectionModeEnabled = selectionModeEnabled
    }


    /**
     * All five ids must exist in the asynchronously inflated calendar layout; the lateinit views
     * are set here and nowhere else.
     */
    private fun findComponents(v: View) {
        working_calendar = v.findViewById(R.id.working_calendar)
        container_selection_choice = v.findViewById(R.id.container_sel_choice)
        lbl_day_select_choice_scc = v.findViewById(R.id.lblDaySelectChoiceScc)
        lbl_week_select_choice_scc = v.findViewById(R.id.lblWeekSelectChoiceScc)
        lbl_month_select_choice_scc = v.findViewById(R.id.lblMonthSelectChoiceScc)
    }


    private fun setupSelectionChoiceComponents() {
        container_selection_choice.visibility = View.GONE
        // Clicks only select while selection mode is on. DAY selects a range of one day from the
        // clicked date, WEEK selects the week that starts on the preferred first weekday, and
        // MONTH selects the whole month. After each click the totals are recomputed for the new
        // selection.
        working_calendar.monthView.adapter?.addDayClickListener {
            if (selectionModeEnabled) {
                val selectionAdapter = working_calendar.monthView.adapter
                val mode = selectionChoiceMode
                when (mode) {
                    SelectionChoiceMode.DAY -> selectionAdapter?.selectRange(it!!, 1)
                    SelectionChoiceMode.WEEK -> selectionAdapter?.selectWeek(
                        it,
                        CalendarPreferences.startDayOfWeek.get(safeContext)
                    )
                    SelectionChoiceMode.MONTH -> selectionAdapter?.selectMonth(it!!)
                }

                updateSpreadSheet(createSpreadSheetData())
            }
        }

        lbl_day_select_choice_scc.setOnClickListener {
            // Tapping the label of the mode that is already active is ignored, which avoids
            // rewriting the same preference.
            if (selectionChoiceMode != SelectionChoiceMode.DAY)
                setSelectedChoiceMode(SelectionChoiceMode.DAY)
        }
        lbl_week_select_choice_scc.setOnClickListener {
            if (selectionChoiceMode != SelectionChoiceMode.WEEK)
                setSelectedChoiceMode(SelectionChoiceMode.WEEK)
        }
        lbl_month_select_choice_scc.setOnClickListener {
            if (selectionChoiceMode != SelectionChoiceMode.MONTH)
                setSelectedChoiceMode(SelectionChoiceMode.MONTH)
        }
    }


    /**
     * Highlights exactly one label, stores the choice in preferences and then in the field, so the
     * next enableSelectionMode restores it.
     */
    private fun setSelectedChoiceMode(sel: SelectionChoiceMode) {
        when (sel) {
            SelectionChoiceMode.DAY -> {
                lbl_day_select_choice_scc.setBackgroundResource(R.drawable.background_scc_selected_bgdd_center)
                lbl_week_select_choice_scc.setBackgroundResource(R.drawable.background_scc_not_selected_bgdd_center)
                lbl_month_select_choice_scc.setBackgroundResource(R.drawable.background_scc_not_selected_bgdd_center)
            }
            SelectionChoiceMode.WEEK -> {
                lbl_day_select_choice_scc.setBackgroundResource(R.drawable.background_scc_not_selected_bgdd_center)
                lbl_week_select_choice_scc.setBackgroundResource(R.drawable.background_scc_selected_bgdd_center)
                lbl_month_select_choice_scc.setBackgroundResource(R.drawable.background_scc_not_selected_bgdd_center)
            }
            SelectionChoiceMode.MONTH -> {
                lbl_day_select_choice_scc.setBackgroundResource(R.drawable.background_scc_not_selected_bgdd_center)
                lbl_week_select_choice_scc.setBackgroundResource(R.drawable.background_scc_not_selected_bgdd_center)
                lbl_month_select_choice_scc.setBackgroundResource(R.drawable.background_scc_selected_bgdd_center)
            }
        }

        CalendarPreferences.selectionChoiceModeSetting.set(sel, safeContext)
        selectionChoiceMode = sel
    }


    /**
     * May run before or after the async inflation. When the view is not yet created, only the base
     * work runs, and the inflation callback calls this again later. Otherwise it aligns the month
     * and requests the events for the calendar's visible interval.
     */
    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()

        if (isViewCreated) {
            try {
                setComponentsMonth(currentMonth)
                cacheEvents(working_calendar.intervalControl.visibleInterval)
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }


    override fun onBackPressed(): Boolean {
        // Back is consumed only to leave selection mode; otherwise it is passed on by returning
        // false.
        if (selectionModeEnabled) {
            disableSelectionMode()
            return true
        }
        return false
    }


    private fun setupComponent(v: View) {
        // The views are found before the context check, so the lateinit fields are assigned even
        // when setup stops early.
        findComponents(v)

        if(context == null)
            return

        val context: Context = safeContext

        setHasOptionsMenu(true)
        // The accumulator and pause options must exist before any summary is built; each summary
        // request calls createSpreadSheetData.
        workVisitor = WorkSummary2(isWorkBankEnabled)
        totalOptions = WorkingIntervalPreferences.getIncludeTotalOptions(context)
        val adapter = working_calendar.monthAdapter!!
        adapter.jobs = selectedJobsKeys
        // On each month change, the filter, the current month and the host callback are updated,
        // and then events for the new visible interval are requested.
        working_calendar.intervalControl.monthListeners.subscribe { _, newYearMonth ->
            eventsFilter.month = newYearMonth
            currentMonth = newYearMonth
            onMonthChangedInternally?.invoke(newYearMonth)

            cacheEvents(working_calendar.intervalControl.visibleInterval)
        }

        working_calendar.fragmentManager = parentFragmentManager
        working_calendar.onDayDialogFinishListener = {
            onReturnToMainScreenListener?.invoke()
        }
        // A date change from the adapter switches selection mode on and syncs the menu item. The
        // selection is then cleared, so it starts empty.
        adapter.addDateChangeListener {
            if (!selectionModeEnabled) {
                setSelectionModeEnabled(true)
                switchSelectionModeMenuItem(selectionModeEnabled)
                working_calendar.monthView.adapter?.clearSelection()
            }
        }
        eventsFilter = MonthInterval(
            currentMonth, true, AppPreferences.eventsPlacement.get(context) as DayRepeatMode
        )
        // Swiping starts disabled; the host turns it on later through setSwipeEnabled.
        working_calendar.monthView.setSwipeEnabled(false)
        setupSelectionChoiceComponents()
    }


    /**
     * Resets the accumulator, applies the pause options and feeds it the filtered, per-day clipped
     * events. It returns the total work duration in milliseconds together with the total earnings.
     */
    private fun createSpreadSheetData(): CalendarTabFragment.SpreadSheetData {
        return workVisitor.run {
            reset()
            setPauseConfig(totalOptions)
            acceptAll(getEventsForSpreadSheet(filtered = true, clipOnDay = true))
            CalendarTabFragment.SpreadSheetData(workDurationMills, totalWorkEarning)
        }
    }
}
