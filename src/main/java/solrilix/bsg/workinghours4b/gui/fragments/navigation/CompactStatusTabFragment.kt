package solrilix.bsg.workinghours4b.gui.fragments.navigation

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.localcache.EventsProvider
import app.calendar.DateFormatters
import app.calendar.Intervals
import app.calendar.WeekHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.date.isNotEqual
import app.ui.util.DialogHelper
import app.ui.util.DeviceInfo
import app.calendar.dialogs.DatesIntervalDialog
import app.calendar.dialogs.DatesIntervalListener
import app.event.BusinessEvent
import calendar.BaseInterval
import solrilix.bsg.calendar.gui.views.pickers.DatesIntervalPickerView
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.displayPeriod.DisplayPeriodPickerDialog
import solrilix.bsg.workinghours4b.gui.views.WorkBadgeView
import solrilix.bsg.workinghours4b.gui.views.details.DetailsSpreadSheetOptions
import solrilix.bsg.workinghours4b.gui.views.details.EventsDetailsView
import solrilix.bsg.workinghours4b.gui.views.details.SpreadSheetDetailsOptionsPreferences
import fragmentutils.DialogShownChecker
import calendar.interval.CyclicDayInterval
import calendar.interval.EventInterval
import calendar.interval.MonthInterval
import calendar.interval.WeekInterval
import calendar.interval.YearInterval
import jobs.Job
import app.model.DayRepeatMode
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth
import app.preferences2.AppPreferences
import app.preferences2.AppPreferences.IntervalType
import app.preferences2.CalendarPreferences
import app.preferences2.StatusPreferences
import app.custom.DateRange
import calendar.events.map.EventRepository
import app.text.StringUtils

/**
 * Status page tab that shows event details for a selectable period: month, week, biweekly cycle,
 * year or custom range. The chosen period, the biweekly start, the custom range and the badge
 * state are persisted in StatusPreferences.
 */
class CompactStatusTabFragment(
): PageFragment() {


    override val filterMenuActionEnabled: Boolean = true

    //Fields:
    private var _displayPeriod: IntervalType = IntervalType.Month
    /**
     * Snapshot taken at creation. updateCurrentDate refreshes it on resume when the day changes.
     */
    private var currentMonth: YearMonth = YearMonth.now()
    private var today: LocalDate = LocalDate.now()
    /**
     * Always one of the five filters below, chosen by _displayPeriod in updateComponents.
     */
    private lateinit var currentFilter: BaseInterval
    private lateinit var monthIntervalsFilter: MonthInterval
    private lateinit var weekIntervalsFilter: WeekInterval
    private lateinit var yearIntervalsFilter: YearInterval
    private lateinit var biweeklyIntervalsFilter: CyclicDayInterval
    private lateinit var customIntervalFilter: EventInterval



    private lateinit var eventsDetailsView: EventsDetailsView
    private lateinit var details_bottom_space: View
    private lateinit var lbl_todayIndicator: TextView
    private lateinit var container_root: RelativeLayout
    private lateinit var container_work_badge: ViewGroup
    private lateinit var img_workBadge: View
    private lateinit var container_bottomBar: View


    private var saturdayDayColor = 0
    private var sundayDayColor = 0
    private var defaultDayOfWeekColor = 0


    private var menu_topToolbar: Menu? = null
    /**
     * Null until the badge is first shown.
     */
    private var workBadgeView: View? = null


    private var options: DetailsSpreadSheetOptions? = null
    private var optionsPreferences: SpreadSheetDetailsOptionsPreferences? = null

    /**
     * Saves and refreshes only on an actual change. Exceptions are recorded and swallowed, so
     * _displayPeriod may already hold the new value when the save or the refresh fails.
     */
    var displayPeriod: IntervalType
        get() = _displayPeriod
        set(newDisplayPeriod) {
            try {
                if (_displayPeriod != newDisplayPeriod) {
                    _displayPeriod = newDisplayPeriod
                    StatusPreferences.displayModeRecord.save(
                        _displayPeriod,
                        safeContext
                    )
                    updateComponents()
                } // else nothing to do...
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }



    private fun findComponents(rootView: ViewGroup) {
        rootView.findViewById<EventsDetailsView>(R.id.compactStatus_eventsDetailsView).let {
            eventsDetailsView = it
        }
        rootView.findViewById<View>(R.id.compactStatus_bottom_space).let {
            details_bottom_space = it; }

        rootView.findViewById<TextView>(R.id.compactStatus_todayLabel).let {
            lbl_todayIndicator = it;
        }

        rootView.findViewById<RelativeLayout>(R.id.compactStatus_container_root).let {
            container_root = it
        }


        rootView.findViewById<ViewGroup>(R.id.compactStatus_container_top).let {
            container_work_badge = it
        }
        rootView.findViewById<View>(R.id.compactStatus_button_badgeClose).let {
            img_workBadge = it
        }


        rootView.findViewById<View>(R.id.compactStatus_bottomBar).let {
            container_bottomBar = it
        }
    }
    private fun initBiweeklyFilter(everyDayTouched: Boolean, repeatMode: DayRepeatMode) {
        val appContext = safeContext
        val n_days = StatusPreferences.biweeklyNumberDays.load(appContext)
        var startDate = StatusPreferences.biweeklyStartDate.loadNullable(appContext)
        // With no stored start, the first day of today's month is used.
        if(startDate == null) {
            startDate = today.dayOfMonth().withMinimumValue()
        }

        try {
            biweeklyIntervalsFilter =
                CyclicDayInterval.createFromNow(
                    startDate,
                    everyDayTouched,
                    n_days,
                    repeatMode
                )
        } catch(e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            val safeStartDate = LocalDate.now()
            biweeklyIntervalsFilter =
                CyclicDayInterval.createFromNow(
                    safeStartDate,
                    everyDayTouched,
                    n_days,
                    repeatMode
                )

            StatusPreferences.biweeklyStartDate.saveNullable(safeStartDate, appContext)
        }
    }

    private fun initColors(appContext: Context) {
        // theme attributes of the default, Saturday and Sunday day colors
        val value = TypedValue()
        appContext.theme.resolveAttribute(2130968797, value, true)
        defaultDayOfWeekColor = value.data
        appContext.theme.resolveAttribute(2130968803, value, true)
        saturdayDayColor = value.data
        appContext.theme.resolveAttribute(2130968804, value, true)
        sundayDayColor = value.data
    }

    private fun initCustomIntervalFilter(
        everyDayTouched: Boolean,
        repeatMode: DayRepeatMode
    ) {
        val appContext = safeContext
        val range = StatusPreferences.customIntervalDates.loadNullable(appContext)

        // With no stored custom range, the custom filter covers the whole current month.
        val readableInterval: ReadableInterval =
            range?.toInterval() ?: Intervals.monthInterval(currentMonth)
        customIntervalFilter =
            EventInterval(readableInterval, everyDayTouched, repeatMode)
    }

    private fun initFilters() {
        val appContext = safeContext
        val repeatMode = AppPreferences.eventsPlacement.load(appContext)
        // Every filter is built with the same placement mode and the flag derived from it.
        val everyDayTouched: Boolean =
            repeatMode === DayRepeatMode.EVERY_DAY_TOUCHED
        monthIntervalsFilter =
            MonthInterval(currentMonth, everyDayTouched, repeatMode)
        weekIntervalsFilter = WeekInterval(today,
            CalendarPreferences.startDayOfWeek.load(appContext),
            everyDayTouched,
            StatusPreferences.weekExcludeDaysFromOtherMonths.load(appContext),
            repeatMode)

        initBiweeklyFilter(everyDayTouched, repeatMode)

        initCustomIntervalFilter(everyDayTouched, repeatMode)

        yearIntervalsFilter = YearInterval(today.year, everyDayTouched, repeatMode, appContext)
    }

    private fun loadDetailsOptions() {
        // With no stored options, nothing below is set, because of the safe calls. This must run
        // before setupEventsDetails, which passes options to the view.
        options = optionsPreferences?.getSafeOptions()
        // The paid/unpaid indicator stays on only if both the app preference and the stored option
        // are on.
        options?.workingEvents?.includePaidUnpaidIndicator =
            (AppPreferences.paidUnpaidIndicator.load(safeContext)
                    && (options?.workingEvents?.includePaidUnpaidIndicator == true))

        // The work bank is included only if the option asks for it and the work bank is enabled.
        options?.workbank?.includeBank =
            (options?.workbank?.includeBank == true
                    && isWorkBankEnabled)
    }

    private fun onBiweeklyTitleIntervalClick() {
        val appContext = safeContext

        var start = StatusPreferences.biweeklyStartDate.loadNullable(appContext)
        if(start == null) {
            start = LocalDate.now()
        }
        // The initial picker date is derived from the stored start, today and the cycle length,
        // not from the stored start alone.
        start = CyclicDayInterval.recoverStartDate(
            start,
            today,
            biweeklyIntervalsFilter.dayCount
        )

        val dialog = DatePickerDialog(
            requireContext(),
            StyledDialogFragment.getDialogTheme(),
            { _: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                var newStartDate: LocalDate = LocalDate(year, monthOfYear + 1, dayOfMonth)

                // A start after today is clamped to today, so the cycle never starts in the
                // future.
                if (newStartDate.isAfter(today)) {
                    newStartDate = today
                }
                StatusPreferences.biweeklyStartDate.saveNullable(newStartDate, safeContext)
                biweeklyIntervalsFilter.setDateStart(newStartDate)

                updateDisplayIntervalTitle()
                requestCacheEventsForCurrentFilter()
            },
            start.year,
            start.monthOfYear.minus(1),
            start.dayOfMonth
        )

        val datePicker = dialog.datePicker
        // The picker's maximum is today at the current time, so later days cannot be picked.
        val datetime = today.toDateTimeAtCurrentTime()
        datePicker.maxDate = datetime.millis
        dialog.show()

        Toast.makeText(
            context,
            R.string.compactStatus_onIntervalTitle_notice_biweekly,
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun onCustomTitleIntervalClick() {
        val appContext = safeContext
        var interval = StatusPreferences.customIntervalDates.loadNullable(appContext)

        if(interval == null) {
            interval = DateRange.ofMonth(currentMonth)
        }

        val dialog = DatesIntervalDialog(safeContext)
        dialog.setStartDayOfWeek(CalendarPreferences.startDayOfWeek.load(safeContext))
        dialog.setListener(object: DatesIntervalListener {
            override fun onDatesIntervalSet(
                view: DatesIntervalPickerView?,
                selectedRange: DateRange?
            ) {
                // The dialog can report after the fragment has lost its context, and it can report
                // a null range. Both are ignored.
                if(context == null
                    || selectedRange == null) {
                    return
                }

                StatusPreferences.customIntervalDates.saveNullable(selectedRange, safeContext)
                customIntervalFilter.interval = selectedRange.toInterval()

                requestCacheEventsForCurrentFilter()
            }
        })
        dialog.setDates(interval.start, interval.end)
        dialog.show()

        Toast.makeText(
            context,
            R.string.compactStatus_onIntervalTitle_notice_custom,
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun onIntervalTitleClicked() {
        when(_displayPeriod) {
            IntervalType.Month, IntervalType.Year -> {
                showDisplayPicker()
            }

            IntervalType.Week -> {
                onWeekModeTitleIntervalClick()
            }

            IntervalType.Biweekly -> {
                onBiweeklyTitleIntervalClick()
            }

            IntervalType.CustomInterval -> {
                onCustomTitleIntervalClick()
            }
        }
    }

    private fun onWeekModeTitleIntervalClick() {
        // Toggling only applies to a week that spans two months. The new mode is persisted and the
        // events are refetched.
        if(weekIntervalsFilter.spansTwoMonths) {
            StatusPreferences.weekExcludeDaysFromOtherMonths.save(
                weekIntervalsFilter.toggleWeekMode(),
                safeContext
            )
            requestCacheEventsForCurrentFilter()
        } // else nothing to do...
    }

    private fun onWorkBadgeClick(view: View) {
        val isShowing = workBadgeView?.visibility == View.VISIBLE
        setWorkBadgeVisible(isShowing.not())
    }

    private fun requestCacheEventsForCurrentFilter() {
        // The progress dialog shown here is dismissed in onEventsCacheLoadFinish.
        showProgressDialog(container_root)
        this.cacheEvents(currentFilter.getCacheInterval())
    }

    private fun setWorkBadgeVisible(visible: Boolean) {

        val isClosed = workBadgeView?.visibility != View.VISIBLE
        // Returns early when the badge is already in the requested state. A null workBadgeView
        // counts as closed. Closed with show requested, or open with hide requested, carries on;
        // the other two cases return.
        if(isClosed xor visible) {
            return
        }

        // Changing the badge can change the bottom bar's height. The bottom spacer is resized only
        // after the next layout pass, so it matches the bar's new height.
        container_bottomBar.addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View?,
                p1: Int,
                p2: Int,
                p3: Int,
                p4: Int,
                p5: Int,
                p6: Int,
                p7: Int,
                p8: Int
            ) {
                // Posting runs the resize after the current layout pass instead of inside it. The
                // listener removes itself, so it fires once per call. For example, a 120px bar
                // plus dpToPx(5) at density 2 gives a 130px spacer.
                container_bottomBar.post {
                    val bottomMargin = container_bottomBar.height + DialogHelper.dpToPx(5)
                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomMargin)
                    details_bottom_space.layoutParams = params
                    details_bottom_space.invalidate()
                    details_bottom_space.requestLayout()
                    container_bottomBar.removeOnLayoutChangeListener(this)
                }
            }
        })

        // The badge view is created only the first time it is shown. Later calls just toggle its
        // visibility.
        if(workBadgeView == null) {
            val workBadgeView = WorkBadgeView(requireContext())
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            container_work_badge.addView(workBadgeView, params)
            workBadgeView.preferenceTag = "StatusWorkBadgeTag"
            workBadgeView.fragmentManager = parentFragmentManager
            this.workBadgeView = workBadgeView
        }
        workBadgeView?.visibility = if(visible) View.VISIBLE else View.GONE

        // Persisted so that setupComponents reopens the badge the next time the view is created.
        StatusPreferences.workBadgeOpen.save(visible, requireContext())
    }
    
    @SuppressLint("SetTextI18n")
    private fun setupComponents(rootView: ViewGroup) {
        // Filters must exist before anything that reads currentFilter.
        initFilters()

        mainActivity?.getToolBar()?.setCenteredTitleOnClickListener {
            onIntervalTitleClicked()
        }

        updateTodayBottomLabel()

        mainActivity?.getToolBar()?.setCenteredTitleVisible(true)
        mainActivity?.getToolBar()?.setTitleVisible(false)

        initColors(safeContext)

        img_workBadge.setOnClickListener {
            onWorkBadgeClick(it)
        }


        // Restores the badge if it was open when last used.
        val workBadgeOpen = StatusPreferences.workBadgeOpen.load(requireContext())
        if(workBadgeOpen) {
            setWorkBadgeVisible(true)
        }
    }

    private fun setupEventsDetails(rootView: ViewGroup) {
        eventsDetailsView.setFragmentManager(parentFragmentManager)
        eventsDetailsView.setOptions(options)
        eventsDetailsView.setWorkBankEnabled(isWorkBankEnabled)
    }

    private fun showDisplayPicker() {
        // The tag check keeps repeated taps from stacking a second picker dialog.
        if (DialogShownChecker.isShown(parentFragmentManager, "Pick display mode from status")) {
            return
        }

        val dialog = DisplayPeriodPickerDialog()

        dialog.show(displayPeriod, parentFragmentManager, "Pick display mode from status", { selectedDisplayPeriod ->
            displayPeriod = selectedDisplayPeriod

            // Choosing Biweekly or CustomInterval shows a longer notice.
            when(displayPeriod) {
                IntervalType.Biweekly,
                IntervalType.CustomInterval -> {
                    Toast.makeText(
                        context,
                        R.string.status_page_scroll_notice_biweeklyFuture_noUndo,
                        Toast.LENGTH_LONG
                    ).show()
                }
                else -> {}
            }

        })
    }

    /**
     * All five filters must be built by initFilters before this runs, because they are lateinit.
     * The order is: pick the filter, update the menu icon and title, then request events.
     */
    private fun updateComponents() {

        when(_displayPeriod) {
            IntervalType.Month -> {
                currentFilter = monthIntervalsFilter
            }

            IntervalType.Week -> {
                currentFilter = weekIntervalsFilter
            }

            IntervalType.Biweekly -> {
                currentFilter = biweeklyIntervalsFilter
            }

            IntervalType.Year -> {
                currentFilter = yearIntervalsFilter
            }

            IntervalType.CustomInterval -> {
                currentFilter = customIntervalFilter
            }
        }

        updateMenuTopToolbar()

        updateDisplayIntervalTitle()

        requestCacheEventsForCurrentFilter()
    }

    /**
     * If the day has changed since the fragment last checked, today, the month, the filters and
     * the label are rebuilt. Filters built on the old day would otherwise stay in use.
     */
    private fun updateCurrentDate() {
        val now: LocalDate = LocalDate.now()

        if(now.isNotEqual(today)) {
            currentMonth = YearMonth.now()
            today = LocalDate.now()
            initFilters()
            updateComponents()
            updateTodayBottomLabel()
        } // else nothing to do...
    }

    private fun updateDisplayIntervalTitle() {
        // onCreateOptionsMenu and getFragmentTitle can run before updateComponents has picked a
        // filter.
        if(this::currentFilter.isInitialized) {
            mainActivity?.getToolBar()?.centeredTitle =
                this.currentFilter.title
        } // else nothing to do...
    }

    private fun updateMenuTopToolbar() {
        val itemPickDisplayMode: MenuItem? = menu_topToolbar?.findItem(R.id.menu_page_status_option_selectDisplayMode)

        if (itemPickDisplayMode != null) {
            val drawableId: Int
            when(displayPeriod) {
                IntervalType.Month -> {
                    drawableId = R.drawable.ic_view_month_black_24dp
                }

                IntervalType.Week -> {
                    drawableId = R.drawable.ic_view_week_black_24dp
                }

                IntervalType.Biweekly -> {
                    drawableId = R.drawable.ic_calendar_blank_black_24dp
                }

                IntervalType.Year -> {
                    drawableId = R.drawable.ic_view_year_black_24dp
                }

                IntervalType.CustomInterval -> {
                    drawableId = R.drawable.ic_calendar_multiselect_black_24dp
                }
            }
            itemPickDisplayMode.setIcon(drawableId)
        } // else nothing to do...
    }

    @SuppressLint("SetTextI18n")
    private fun updateTodayBottomLabel() {
        val day = today.dayOfMonth.toString()
        val week = WeekHelper.getFullDayNameForDate(today)
        val month = StringUtils.capitalize(DateFormatters.monthNameFormatter.print(today))
        // Shown as "<weekday> <day of month> <month name>", with the month name capitalized.
        lbl_todayIndicator.text = "$week $day $month"
    }

    /**
     * Returns an empty title while a filter exists, because the interval is shown as the toolbar's
     * centered title instead. Before that, the plain page title is used. Any exception yields an
     * empty title.
     */
    override val fragmentTitle: String get() {
        try {
            if(context == null) {
                return ""
            }
            else if(this::currentFilter.isInitialized) {
                mainActivity?.getToolBar()?.setCenteredTitleVisible(true)
                mainActivity?.getToolBar()?.setTitleVisible(false)
                updateDisplayIntervalTitle()
                return ""
            } else {
                return getString(R.string.status_page_fragment_title)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            return ""
        }
    }

    override val pageNumber get() = PAGE_NUMBER

    override fun onAttach(context: Context) {
        super.onAttach(context)
        optionsPreferences = SpreadSheetDetailsOptionsPreferences(
            "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS",
            context
        )
    }

    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()
        // Exactly one updateComponents runs: through the setter when the stored period differs, or
        // directly otherwise.
        if(isViewCreated && context != null) {
            try {
                val newDisplayPeriod = StatusPreferences.displayModeRecord.load(
                    safeContext
                )

                if (_displayPeriod != newDisplayPeriod) {
                    displayPeriod = newDisplayPeriod
                } else {
                    updateComponents()
                }
            } catch(e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } // else nothing to do...
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is locked to portrait unless the device type is "Tablet".
        isPortraitLocked = (DeviceInfo.getDeviceType(safeContext) != "Tablet")
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        inflater.inflate(R.menu.menu_page_status, menu)
        this.menu_topToolbar = menu

        updateMenuTopToolbar()
        updateDisplayIntervalTitle()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        loadDetailsOptions()

        val rootView = inflater.inflate(R.layout.fragment_compact_status, container, false) as ViewGroup

        findComponents(rootView)
        setupEventsDetails(rootView)
        setupComponents(rootView)

        // The cache may already be ready when the view is created. This call makes the first
        // filter selection and fetch happen in that case.
        if(isCacheComponentsReady()) {
            onCacheComponentsReady()
        }

        super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The toolbar outlives this fragment, so the title click listener that captures it is
        // cleared.
        mainActivity?.getToolBar()?.setCenteredTitleOnClickListener(null)
    }

    override fun onEventsCacheLoadFinish(provider: EventsProvider) {
        updateDisplayIntervalTitle()

        // Reads back the same cache interval that requestCacheEventsForCurrentFilter asked for,
        // then narrows it with the current filter.
        val cachedEvents: Collection<BusinessEvent> =
            this.getCachedEvents(currentFilter.getCacheInterval())
        val eventWorkIntervals = currentFilter.filterEvents(cachedEvents)


        eventsDetailsView.setWorkBankEnabled(isWorkBankEnabled)
        eventsDetailsView.evaluateToDetails(eventWorkIntervals, isWorkBankEnabled)
        dismissProgressDialog()
    }


    override fun onEventsUpdated(source: EventRepository) {
        try {
            this.requestCacheEventsForCurrentFilter()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onJobSelectionChanged(selectedJobs: Collection<Job>) {
        super.onJobSelectionChanged(selectedJobs)
        requestCacheEventsForCurrentFilter()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_page_status_option_selectDisplayMode -> {
                showDisplayPicker()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        try {
            if(isViewCreated) {
                updateCurrentDate()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    override fun onSelectedTagsChanged(selectedTags: Iterable<String>) {
        super.onSelectedTagsChanged(selectedTags)
        requestCacheEventsForCurrentFilter()
    }

    companion object {
        const val HOME_PAGE_NUMBER = 0
        const val PAGE_NUMBER = 1
    }
}
