/*
 * Shows total working statistics for one year or one month: a navigation bar steps through
 * periods, a spinner picks the display mode, paid and unpaid switches filter the totals, and a
 * pager holds the chart, details and average tabs. Any change to the period, year-month, mode or
 * options goes through updateComponents, which refreshes the labels and the menu icon and then
 * asks for statistics. A request is answered from the year or month record lists when a matching
 * record exists. Otherwise it sets requestedStatistics and asks the base class to cache events,
 * and onEventsCacheLoadFinish builds the record, stores it and hands it to the visible tab.
 * Changes to tags or jobs empty both lists, so the records are rebuilt for the new selection.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.total

import app.calendar.DateFormatters
import app.calendar.Intervals
import app.calendar.MonthNames
import app.calendar.dialogs.MonthPickerDialog
import dialogs.YearPickerDialog
import fragmentutils.DialogShownChecker
import app.localcache.EventsProvider
import jobs.Job
import app.menu.options.ToggleOptions
import app.preferences.IntPreference
import app.preferences.Preference2 as Preference
import app.preferences2.AppPreferences
import app.preferences2.AppPreferences.IntervalType as DisplayPeriod
import app.preferences2.WorkingIntervalPreferences
import app.tags.TagConfig
import app.text.StringUtils

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.kyleduo.switchbutton.SwitchButton

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.displayPeriod.DisplayPeriodPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsOptions
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsSingleTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsSingleTabFragment.DisplayMode
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.MonthStatisticsRecord
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.StatisticsRecord
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.YearStatisticsRecord
import solrilix.bsg.workinghours4b.gui.views.pickers.WorkingIntervalComponentsPickerView

import org.joda.time.YearMonth

/**
 * The chosen period, mode, year-month and switch states are kept both in fields and in
 * preferences, so they come back when the fragment is set up again.
 */
class TotalStatisticsFragment : StatisticsSingleTabFragment() {

    private lateinit var containerDatePicker : LinearLayout
    private lateinit var lblYearValue : TextView
    private lateinit var lblMonthValue : TextView
    private lateinit var imgViewGoBack : View
    private lateinit var imgViewGoForward : View
    private lateinit var imgViewGoHome : View

    private lateinit var spinnerDisplayMode : Spinner
    private lateinit var scrollViewRoot : ScrollView

    private lateinit var containerIncludeComponents : View
    private lateinit var lblIncludedComponentsValue : TextView
    private lateinit var tabHostResult : TabLayout

    private lateinit var tabHostViewPager : ViewPager2
    private lateinit var pageAdapter : StatisticsTotalViewPagerAdapter

    private lateinit var cotainerPaidUnpaid : View
    private lateinit var switchPaid : SwitchButton
    private lateinit var switchUnpaid : SwitchButton
    private lateinit var optionsPicker : WorkingIntervalComponentsPickerView
    private lateinit var containerRoot : RelativeLayout
    private lateinit var totalOptions : ToggleOptions
    private var displayPeriodMenuItem : MenuItem? = null
    private var menuInflated : Menu?= null

    /**
     * Its value doubles as the spinner position, both in setSelection and in the comparison inside
     * onItemSelected.
     */
    private var displayMode = DisplayMode.EARNING

    /**
     * Only Month and Year are handled; every when over this field throws
     * UnsupportedOperationException for any other period.
     */
    var displayPeriod = DisplayPeriod.Year

    /**
     * In Year mode only the year part is used, but the month is kept so that switching back to
     * Month mode returns to it.
     */
    private var currentYearMonth = todayYearMonth
    /**
     * Holds the record last passed to the tabs. It stays null until the first load finishes, and
     * until then the page callback, the switches and new tab fragments do nothing with it.
     */
    private var statisticsRecord : StatisticsRecord? = null
    /**
     * The first tab-selected event is ignored, so only later tab choices scroll the view down to
     * the results.
     */
    private var isFirstTimeTabChanged = true
    /**
     * True from the moment cacheEvents is called until onEventsCacheLoadFinish handles the result.
     * While it is set, the navigation controls ignore clicks, and a load finishing with the flag
     * unset is treated as outside data changing.
     */
    private var requestedStatistics = false


    private val prefIsPaidButtonEnabled = Preference("pref_totalStatisticsFragment_paidButtonEnabled", true)
    private val prefIsUnpaidButtonEnabled = Preference("pref_totalStatisticsFragment_unpaidButtonEnabled", true)
    private val prefDisplayPeriod = Preference("pref_totalStatisticsFragment_displayPeriod", displayPeriod.label)
    private val prefDisplayMode = IntPreference("pref_totalStatisticsFragment_displayMode", displayMode.value)
    /**
     * A stored value of 0 means nothing has been saved yet; restorePreferences replaces it with
     * today's year or month.
     */
    private val prefYear = IntPreference("pref_totalStatisticsFragment_year", 0)
    private val prefMonthOfYear = IntPreference("pref_totalStatisticsFragment_monthOfYear", 0)

    /**
     * These lists act as caches of built records. They are searched with firstOrNull by month or
     * year, grow with each new period loaded, and are emptied only by clearStatistics.
     */
    private val yearWorkingStatisticsList = mutableListOf<YearStatisticsRecord>()
    private val monthWorkingStatisticsList = mutableListOf<MonthStatisticsRecord>()

    /**
     * Records are built for a fixed job and tag selection, so they must be dropped whenever that
     * selection or the event data changes.
     */
    private fun clearStatistics() {
        yearWorkingStatisticsList.clear()
        monthWorkingStatisticsList.clear()
    }
    private fun onStatisticsFinishLoad(record : StatisticsRecord) {
        switchPlotTo(displayPeriod, displayMode, record)
        dismissProgressDialog()
    }
    /**
     * The progress dialog is shown in both branches. A cached record dismisses it at once through
     * onStatisticsFinishLoad, while a new load leaves it up until onEventsCacheLoadFinish builds
     * the record.
     */
    private fun requestMonthStatistics() {
        val previousRequest = monthWorkingStatisticsList.firstOrNull { it.month == currentYearMonth }

        showProgressDialog(containerRoot)

        if(previousRequest != null) {
            onStatisticsFinishLoad(previousRequest)

        } else {
            requestedStatistics = true
            cacheEvents(currentYearMonth)
        }
    }
    /**
     * Any period other than Month or Year throws instead of loading.
     */
    private fun requestStatistics(period: DisplayPeriod) {
        when(period) {
            DisplayPeriod.Month -> {
                requestMonthStatistics()
            }
            DisplayPeriod.Year -> {
                requestYearStatistics()
            }
            else -> {
                throw UnsupportedOperationException("Not supported yet")
            }
        }
    }
    /**
     * The cached lookup matches on year only, so every month of that year reuses the same record.
     * A new load caches events for the whole year interval.
     */
    private fun requestYearStatistics() {
        val previousRequest = yearWorkingStatisticsList.firstOrNull { it.year == currentYearMonth.year }

        showProgressDialog(containerRoot)

        if(previousRequest != null) {
            onStatisticsFinishLoad(previousRequest)

        } else {
            requestedStatistics = true
            cacheEvents(Intervals.yearInterval(currentYearMonth.year))
        }
    }
    /**
     * The switches are set before their listeners exist and without firing events, so restoring
     * does not re-plot or save anything. A saved year of 0 or less falls back to today's year, and
     * a month outside 1..12 falls back to today's month. For example, a month of 0 on first use
     * becomes the current month. An exception is logged and leaves the values assigned before it
     * in place.
     */
    private fun restorePreferences() {
        try {
            switchPaid.setCheckedImmediatelyNoEvent(
                prefIsPaidButtonEnabled.load(safeContext)
            )
            switchUnpaid.setCheckedImmediatelyNoEvent(
                prefIsUnpaidButtonEnabled.load(safeContext)
            )
            optionsPicker.options.includePaid = switchPaid.isChecked
            optionsPicker.options.includeUnpaid = switchUnpaid.isChecked

            displayPeriod = DisplayPeriod.fromLabel(
                prefDisplayPeriod.load(safeContext)
            ) ?: DisplayPeriod.Year

            displayMode = DisplayMode.from(
                prefDisplayMode.load(safeContext)
            ) ?: DisplayMode.EARNING

            val year = prefYear.load(safeContext).let {
                if(it <= 0) {
                    todayYearMonth.year
                } else {
                    it
                }
            }
            val monthOfYear = prefMonthOfYear.load(safeContext).let {
                if(it <= 0 || it > 12) {
                    todayYearMonth.monthOfYear
                } else {
                    it
                }
            }

            currentYearMonth = YearMonth(year, monthOfYear)

        } catch (e : Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }
    /**
     * Refreshes the view, which also requests statistics, before saving the year and month, so the
     * stored values always match the period on screen.
     */
    private fun setYearMonth(yearMonth: YearMonth) {
        currentYearMonth = yearMonth

        updateComponents()

        prefYear.save(currentYearMonth.year, safeContext)
        prefMonthOfYear.save(currentYearMonth.monthOfYear, safeContext)
    }

    /**
     * Each picker ignores a result while a load is pending or when the value picked equals the
     * current one, which avoids reloading the same period. The month picker may return null when
     * nothing is chosen.
     */
    private fun setupNavigationComponents() {
        lblMonthValue.setOnClickListener {

            MonthPickerDialog(safeContext).showForMonth(MonthNames.Month.from(currentYearMonth.monthOfYear)) {
                it?.let { month ->
                    if(!requestedStatistics && month.number != currentYearMonth.monthOfYear) {
                        setYearMonth(currentYearMonth.withMonthOfYear(month.number))
                    }
                }
            }
        }
        lblYearValue.setOnClickListener {
            // The year picker allows years 1900 to 4000 and starts at the current year.
            YearPickerDialog(safeContext).show(1900, 4000, currentYearMonth.year) {
                if(!requestedStatistics && it != currentYearMonth.year) {
                    setYearMonth(currentYearMonth.withYear(it))
                }
            }
        }

        // In Month mode the step crosses year boundaries: month 1 of a year goes back to month 12
        // of the previous year.
        imgViewGoBack.setOnClickListener {
            if(requestedStatistics) {
                return@setOnClickListener
            }

            when(displayPeriod) {
                DisplayPeriod.Month -> setYearMonth(currentYearMonth.minusMonths(1))
                DisplayPeriod.Year -> setYearMonth(currentYearMonth.minusYears(1))
                else -> throw UnsupportedOperationException("Not yet supported")
            }
        }

        imgViewGoHome.setOnClickListener {
            if(requestedStatistics) {
                return@setOnClickListener
            }

            // This local copy shadows the property, so today's year-month is read only once for
            // the jump.
            val todayYearMonth = todayYearMonth

            setYearMonth(todayYearMonth)
        }

        imgViewGoForward.setOnClickListener {
            if(requestedStatistics) {
                return@setOnClickListener
            }

            when(displayPeriod) {
                DisplayPeriod.Month -> setYearMonth(currentYearMonth.plusMonths(1))
                DisplayPeriod.Year -> setYearMonth(currentYearMonth.plusYears(1))
                else -> throw UnsupportedOperationException("Not yet supported")
            }

        }
    }
    /**
     * Tab fragments created after a record exists get it through the preset call, so a tab first
     * opened after loading shows data at once. Before any record exists, new tabs are left unset.
     */
    private fun setupTabLayout() {

        pageAdapter = StatisticsTotalViewPagerAdapter(this)
        pageAdapter.onNewFragmentCreated = { fragment ->
            statisticsRecord?.let { actualRecord ->
                if(fragment is BaseStatisticsTotalTab) {
                    fragment.preset(displayPeriod, displayMode, actualRecord, optionsPicker.options)
                }
            }
        }

        tabHostViewPager.adapter = pageAdapter
        // Each page position is matched against the tab classes' TAB_NUMBER constants to set its
        // title and icon; any other position gets neither.
        TabLayoutMediator(tabHostResult, tabHostViewPager) { tab, pos ->
            if(pos == StatisticsTotalChartTab.TAB_NUMBER) {
                tab.setText(R.string.chart)
                tab.setIcon(R.drawable.chart)
            } else if(pos == StatisticsTotalDetailsTab.TAB_NUMBER) {
                tab.setText(R.string.details)
                tab.setIcon(R.drawable.detail)
            } else if(pos == StatisticsTotalAverageDetailsTab.TAB_NUMBER) {
                tab.setText(R.string.average)
                tab.setIcon(R.drawable.detail)
            }

        }.attach()

        // Only the visible tab receives updates, so each page change pushes the current period,
        // mode, record and options to the page that just became visible.
        tabHostViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if(statisticsRecord == null) {
                    return
                }

                switchCurrentTab(displayPeriod, displayMode, statisticsRecord!!, optionsPicker.options)

            }
        })

        tabHostResult.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if(isFirstTimeTabChanged) {
                    isFirstTimeTabChanged = false
                    return
                }
                // The scroll is posted so it runs after layout. Scrolling to the view's own height
                // brings the tab results into view, since the scroll position is clamped to the
                // content.
                scrollViewRoot.post {
                    try {
                        scrollViewRoot.smoothScrollTo(0, scrollViewRoot.height)
                    } catch (e : Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}

        })

        // After the flags are copied in, updateComponents requests the record again, using the
        // cached one if present, and the visible tab redraws it with the new options.
        optionsPicker.onOptionsChanged = {
            // The picked options come without the paid and unpaid choices, which the switches keep.
            optionsPicker.options.includePaid = switchPaid.isChecked
            optionsPicker.options.includeUnpaid = switchUnpaid.isChecked
            updateComponents()
        }

    }
    /**
     * Returns without doing anything when the adapter has no fragment of the tab base type at the
     * current position, for example before the page has been created.
     */
    private fun switchCurrentTab(
        period : DisplayPeriod,
        mode : DisplayMode,
        record : StatisticsRecord,
        options : StatisticsOptions
    ) {
        val fragment = pageAdapter.getFragment(tabHostViewPager.currentItem)

        if(fragment !is BaseStatisticsTotalTab) {
            return
        }

        fragment.switchTo(period, mode, record, options)
    }
    /**
     * The record and period are stored before the context check, so they are kept even while the
     * fragment is detached. Saving preferences and updating the tab happen only when a context is
     * available.
     */
    private fun switchPlotTo(
        displayPeriod : DisplayPeriod,
        mode : DisplayMode,
        statisticsRecord : StatisticsRecord
    ) {
        this.statisticsRecord = statisticsRecord
        this.displayPeriod = displayPeriod
        val context = context ?: return

        prefDisplayPeriod.save(displayPeriod.label, context)
        prefDisplayMode.save(displayMode.value, context)

        switchCurrentTab(displayPeriod, mode, statisticsRecord, optionsPicker.options)


    }

    /**
     * The order matters: labels and icon are refreshed before the request, because a cached record
     * is shown immediately inside requestStatistics.
     */
    private fun updateComponents() {
        updateNavigationComponents()
        updatePeriodMenuItem()
        requestStatistics(displayPeriod)
    }
    /**
     * Month mode shows both labels across a weight sum of 2, while Year mode hides the month label
     * and uses a weight sum of 1. The home button is hidden only when today's month, or year in
     * Year mode, is already displayed.
     */
    private fun updateNavigationComponents(){
        when(displayPeriod) {
            DisplayPeriod.Month -> {
                lblMonthValue.visibility = View.VISIBLE
                lblYearValue.text = currentYearMonth.year.toString()
                lblMonthValue.text = StringUtils.capitalize(
                    currentYearMonth.toString(DateFormatters.monthNameAltFormatter)
                )

                containerDatePicker.weightSum = 2f
                imgViewGoHome.visibility = if(todayYearMonth.isEqual(currentYearMonth)) {
                    View.INVISIBLE

                } else {
                    View.VISIBLE
                }

            }
            DisplayPeriod.Year -> {
                lblMonthValue.visibility = View.INVISIBLE
                lblYearValue.text = currentYearMonth.year.toString()

                containerDatePicker.weightSum = 1f
                imgViewGoHome.visibility = if(todayYearMonth.year == currentYearMonth.year) {
                    View.INVISIBLE

                } else {
                    View.VISIBLE
                }

            }
            else -> {
                throw UnsupportedOperationException("Not supported yet")
            }
        }

        // Asks for a new layout so the changed weight sum takes effect.
        containerDatePicker.requestLayout()
    }
    /**
     * Does nothing until onCreateOptionsMenu has stored the menu item.
     */
    private fun updatePeriodMenuItem() {
        if(displayPeriodMenuItem != null) {
            when(displayPeriod) {
                DisplayPeriod.Year -> {
                    displayPeriodMenuItem?.setIcon(R.drawable.calendar_year)
                }
                DisplayPeriod.Month -> {
                    displayPeriodMenuItem?.setIcon(R.drawable.calendar_month)
                }
                else -> {
                    throw UnsupportedOperationException("Not supported yet")
                }
            }
        }

    }

    /**
     * Must run before any other method touches the lateinit views, or reading them throws
     * UninitializedPropertyAccessException.
     */
    fun findComponents(view: View) {

        scrollViewRoot = view.findViewById(R.id.scrollViewRoot)
        containerDatePicker = view.findViewById(R.id.containerDatePicker)
        lblYearValue = view.findViewById(R.id.lblYearValue)
        lblMonthValue = view.findViewById(R.id.lblMonthValue)
        imgViewGoBack = view.findViewById(R.id.imgViewGoBack)
        imgViewGoHome = view.findViewById(R.id.imgViewGoHome)
        imgViewGoForward = view.findViewById(R.id.imgViewGoForward)
        spinnerDisplayMode = view.findViewById(R.id.spinnerDisplayMode)

        containerIncludeComponents = view.findViewById(R.id.containerIncludeComponents)
        lblIncludedComponentsValue = view.findViewById(R.id.lblIncludedComponentsValue)
        tabHostResult = view.findViewById(R.id.tabHostResult)

        cotainerPaidUnpaid = view.findViewById(R.id.cotainerPaidUnpaid)
        switchPaid = view.findViewById(R.id.switchPaid)
        switchUnpaid = view.findViewById(R.id.switchUnpaid)

        optionsPicker = view.findViewById(R.id.optionsPicker)

        containerRoot = view.findViewById(R.id.containerRoot)

        tabHostViewPager = view.findViewById(R.id.tabHostResult_pager)
    }
    /**
     * Preferences are restored before the tab layout and listeners are set up, so the restored
     * period, mode and options are in place before any listener can fire or any tab can be preset.
     */
    override fun setupComponents(view: View) {
        super.setupComponents(view)
        findComponents(view)

        totalOptions = WorkingIntervalPreferences.getIncludeTotalOptions(safeContext)

        setHasOptionsMenu(true)

        restorePreferences()
        setupTabLayout()
        setupNavigationComponents()

        // This listener can also fire with the position that was just set. The check against
        // displayMode.value makes that a no-op, so no extra reload happens.
        spinnerDisplayMode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                if(position != displayMode.value) {
                    // The !! makes a spinner position with no matching mode throw.
                    displayMode = DisplayMode.from(position)!!
                    updateComponents()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}

        }

        ArrayAdapter.createFromResource(
            requireContext(), R.array.statistics_displayModes_short, R.layout.spinner_item
        ).also {  adapter ->

            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
            spinnerDisplayMode.adapter = adapter
            spinnerDisplayMode.setSelection(displayMode.value, false)
        }

        // The paid and unpaid row is shown only when the app-wide paid/unpaid indicator preference
        // is on.
        cotainerPaidUnpaid.visibility =
            if(AppPreferences.paidUnpaidIndicator.load(safeContext)) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // Turning paid off while unpaid is also off turns unpaid on, which fires the unpaid
        // listener. The current record is then re-plotted with the new options without reloading,
        // and the state is saved.
        switchPaid.setOnCheckedChangeListener { _, isChecked ->
            if(!isChecked) {
                if(!switchUnpaid.isChecked) {
                    switchUnpaid.isChecked = true
                }
            }
            optionsPicker.options.includePaid = isChecked

            statisticsRecord?.let {
                switchPlotTo(displayPeriod, displayMode, it)
            }


            prefIsPaidButtonEnabled.save(isChecked, safeContext)
        }
        // Updates includeUnpaid, re-plots the current record if one exists, and saves the new
        // switch state.
        switchUnpaid.setOnCheckedChangeListener { _, isChecked ->
            if(!isChecked) {
                if(!switchUnpaid.isChecked) {
                    switchPaid.isChecked = true
                }
            }
            optionsPicker.options.includeUnpaid = isChecked

            statisticsRecord?.let {
                switchPlotTo(displayPeriod, displayMode, it)
            }


            prefIsUnpaidButtonEnabled.save(isChecked, safeContext)
        }

        // Posted so the reset to the top happens after the first layout pass.
        scrollViewRoot.post { scrollViewRoot.scrollTo(0, 0)}

    }
    /**
     * The first statistics load starts here, once the base class reports that its cache is ready.
     */
    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()

        updateComponents()
    }

    /**
     * Stored records were built with the old tags, so they are dropped and the current period is
     * loaded again.
     */
    override fun onTagsUpdated(tags: Map<String, TagConfig>) {
        super.onTagsUpdated(tags)
        clearStatistics()
        updateComponents()
    }
    override fun onJobSelectionChanged(selectedJobs: Collection<Job>) {
        super.onJobSelectionChanged(selectedJobs)
        clearStatistics()
        updateComponents()
    }
    override fun onSelectedTagsChanged(selectedTags: Iterable<String>) {
        super.onSelectedTagsChanged(selectedTags)
        clearStatistics()
        updateComponents()
    }

    /**
     * With a request pending, builds a record for the current period, stores it in the matching
     * list and displays it. Without a pending request, the event cache changed for some other
     * reason, so all records are dropped and updateComponents starts a fresh request, which sets
     * the flag and caches events again. The !! on localCache throws if no local cache is present.
     */
    override fun onEventsCacheLoadFinish(provider: EventsProvider) {
        if(requestedStatistics) {
            requestedStatistics = false

            // An empty or missing key collection is turned into null, which the record classes
            // receive as "all jobs".
            val selectedJobs = selectedJobsKeys.let {
                if(it.isNullOrEmpty()) {
                    //includes all jobs
                    null
                } else {
                    //includes the selected jobs
                    it
                }
            }

            when(displayPeriod) {
                DisplayPeriod.Month -> {
                    val record = MonthStatisticsRecord(
                        provider,
                        currentYearMonth,
                        selectedJobs,
                        selectedTags,
                        localCache!!,
                        eventsPlacement,
                        totalOptions,
                        isWorkBankEnabled
                    )
                    monthWorkingStatisticsList.add(
                        record
                    )
                    onStatisticsFinishLoad(record)
                }
                DisplayPeriod.Year -> {
                    val record = YearStatisticsRecord(
                        provider,
                        currentYearMonth.year,
                        selectedJobs,
                        selectedTags,
                        localCache!!,
                        eventsPlacement,
                        totalOptions,
                        isWorkBankEnabled
                    )
                    yearWorkingStatisticsList.add(
                        record
                    )
                    onStatisticsFinishLoad(record)
                }
                else -> throw UnsupportedOperationException("Not supported yet")
            }

        } else {
            clearStatistics()

            updateComponents()
        }

    }

    override val layoutID: Int
        get() = R.layout.fragment_statistics_total
    /**
     * An empty title is returned.
     */
    override val fragmentTitle: String
        get() = ""

    /**
     * The menu and the period item are kept so the icon can be changed later and the item removed
     * when navigation changes; the icon is only adjusted by updatePeriodMenuItem.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_tabs_statistics_total, menu)
        displayPeriodMenuItem = menu.findItem(R.id.action_pickerDisplayPeriod)
        menuInflated = menu
    }
    /**
     * Removes the period item and turns the options menu off when the user navigates away. Any
     * failure is logged and does not propagate.
     */
    override fun onNavigationItemChanging() {
        super.onNavigationItemChanging()

        try {
            menuInflated?.removeItem(R.id.action_pickerDisplayPeriod)
            displayPeriodMenuItem?.isVisible = false
            setHasOptionsMenu(false)

        } catch (e : Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_pickerDisplayPeriod -> {
                // The fixed tag lets DialogShownChecker prevent a second picker from opening while
                // one is already shown.
                val fragTag = "Picker period from statistics tab"
                val fragmentManager = parentFragmentManager

                if(!DialogShownChecker.isShown(fragmentManager, fragTag)) {
                    DisplayPeriodPickerDialog().show(
                        displayPeriod,
                        statisticsTabOptions,
                        { period ->
                            if(displayPeriod != period) {
                                // The field is set before onDisplayPeriodChanged, because
                                // updateComponents reads the field and not its argument.
                                displayPeriod = period
                                onDisplayPeriodChanged(period)
                                updatePeriodMenuItem()
                            }
                        },
                        fragmentManager,
                        fragTag
                    )

                }

            }
            R.id.action_toggleToolbarView -> {
                // Only hides the action bar; the result is still passed to the superclass.
                mainActivity?.supportActionBar?.hide()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Ignores its argument and reloads from the displayPeriod field, so callers must set that
     * field first.
     */
    override fun onDisplayPeriodChanged(displayPeriod: DisplayPeriod) { updateComponents() }
}
