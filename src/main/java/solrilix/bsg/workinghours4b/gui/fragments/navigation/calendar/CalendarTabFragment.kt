/*
 * Runs the calendar tab page: it hosts a child fragment that shows the month as a calendar or as a
 * list, with a totals bar and a details spreadsheet below it inside a lockable scroll view.
 * onCreateView calls setupComponent, which finds the views, builds and attaches the mode fragment
 * through updateDisplayMode, wires the scroll arrows and touch listeners, and starts the holiday
 * load. The mode fragment reports back through callbacks: month changes update currentMonth, and
 * spreadsheet requests fill the totals labels and recompute the details. currentMonth is the state
 * shared by the mode fragment, the toolbar title and the holiday cache. Every scroll reruns
 * updateToolbarMenu, which sets the title, the scroll lock, the arrow visibility and the selection
 * menu item.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.calendar

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.calendar.DateFormatters
import app.calendar2.CalendarEvents
import app.database.FirebaseDatabaseManager
import app.event.BusinessEvent
import app.helpers.IntervalUtils
import jobs.Job
import app.menu.options.ToggleOptions
import app.payroll.CombinedWorkSummary
import app.payroll.report.PaidStatusFilter
import app.payroll.report.acceptAll
import app.preferences2.AppPreferences
import app.preferences2.CalendarPreferences
import app.preferences2.SpreadSheetExportOptionsManager
import app.preferences2.WorkingIntervalPreferences
import numbers.NumberFormats
import app.text.StringUtils
import app.ui.util.DialogHelper
import fragmentutils.DialogShownChecker

import solrilix.bsg.essenceguikit.views.LockableNestedScrollView
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.ExportOnFileDialog
import solrilix.bsg.workinghours4b.gui.fragments.navigation.PageFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.PageWithMonth
import solrilix.bsg.workinghours4b.gui.views.details.EventsDetailsView
import solrilix.bsg.workinghours4b.gui.views.details.SpreadSheetDetailsOptionsPreferences

import org.joda.time.Duration
import org.joda.time.YearMonth

class CalendarTabFragment : PageFragment(), PageWithMonth
{

    override val pageNumber: Int
        get() = HOME_PAGE_NUMBER

    // Last height of container_root that was copied onto container_rootCalendar; starting at 0
    // means the first nonzero measured height is always applied.
    private var lastContainerHeight = 0
    // updateDisplayMode replaces this first instance during setup before anything is attached, so
    // every forwarding call goes to whichever instance is current.
    private var modeFragment: AbstractCalendarTabModeFragment = CalendarModeFragment()
    // Month shared with the mode fragment, the toolbar title and the holiday cache; it is written
    // from initialMonth, setMonth, setCurrentPageMonth and the mode fragment's month callback.
    private var currentMonth: YearMonth = YearMonth.now()
    // Chooses which mode fragment updateDisplayMode builds and whether the selection-mode menu
    // item is shown.
    private var displayMode: DisplayMode = DisplayMode.Calendar



    // Delegates to the current mode fragment, so the title follows whichever mode
    // updateDisplayMode last installed.
    override val fragmentTitle: String get() =
        modeFragment.fragmentTitle



    private lateinit var scrollView_root: LockableNestedScrollView
    private lateinit var container_root: View
    private lateinit var lbl_total_hours_value_fct: TextView
    private lateinit var lbl_total_earning_value_fct: TextView
    private lateinit var imgView_exportMonth: ImageView
    private lateinit var container_spreadSheet: View
    private lateinit var container_rootCalendar: View
    private lateinit var imgView_scrollUp: View
    private lateinit var imgView_scrollDown: View

    // Stays null until loadSpreadSheet inflates its stub; every use goes through a safe call, so
    // updates requested before that are skipped.
    private var spreadSheet_fct: EventsDetailsView? = null
    private lateinit var totalOptions: ToggleOptions

    private lateinit var space_footer: View

    private var selectionModeMenuItem: MenuItem? = null

    private var action_show_week_of_year: MenuItem? = null
    private var action_hide_week_of_year: MenuItem? = null

    // Kept as a field so the exact same listener instance can be removed again when the scroll
    // view detaches.
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        updateToolbarMenu()
    }


    override val filterMenuActionEnabled: Boolean = true


    override fun getCurrentPageMonth(): YearMonth =
        currentMonth

    // A null month falls back to the current month.
    override fun setCurrentPageMonth(yearMonth: YearMonth?)
    {
        currentMonth = yearMonth ?: YearMonth.now()
    }



    // Does nothing when holidays are turned off. When the load completes, the callback refreshes,
    // on the main thread, whichever month the mode fragment shows at that moment.
    private fun cacheHolidays() {
        // cache holidays
        if (!CalendarPreferences.showHolidays.load(requireContext())) return

        // Only the first day of the month is passed to the load; the callback posts to the view,
        // so nothing runs if the view is already gone by then.
        val month = currentPageMonth ?: YearMonth.now()
        val date = month.toLocalDate(1)
        CalendarEvents.loadDay(requireContext(), date) {
            view?.post { modeFragment.updateCurrentMonth() }
        }
    }


    /**
     * Find components
     */
    private fun findComponents(fragmentView: View?)
    {
        // Throws if the view is null; every lateinit field must be set here before any other setup
        // step reads it.
        container_root = fragmentView!!.findViewById(R.id.container_root)
        lbl_total_hours_value_fct = fragmentView.findViewById(R.id.lbl_total_hours_value_fct)
        lbl_total_earning_value_fct = fragmentView.findViewById(R.id.lbl_total_earning_value_fct)
        imgView_exportMonth = fragmentView.findViewById(R.id.imgView_exportMonth)
        container_spreadSheet = fragmentView.findViewById(R.id.container_spreadSheet)
        container_rootCalendar = fragmentView.findViewById(R.id.container_rootCalendar)
        imgView_scrollUp = fragmentView.findViewById(R.id.imgView_scrollUp)
        imgView_scrollDown = fragmentView.findViewById(R.id.imgView_scrollDown)
        scrollView_root = fragmentView.findViewById(R.id.scrollView_root)
        space_footer = fragmentView.findViewById(R.id.space_footer)
    }



    private fun loadSpreadSheet() {
        // The guard keeps inflation and setup to a single run; after the first inflate the stub is
        // no longer in the hierarchy.
        if (spreadSheet_fct != null) return

        getView()
            ?.findViewById<ViewStub>(R.id.viewStub_spreadSheetDetails)
            ?.inflate()

        // The inflated layout is looked up by its own id; if it is not found the field stays null
        // and the next call tries again.
        spreadSheet_fct = getView()?.findViewById(R.id.spreadSheetDetails)
        spreadSheet_fct?.setFragmentManager(parentFragmentManager)
        spreadSheet_fct?.setWorkBankEnabled(isWorkBankEnabled)

        // Options and totals are applied right after inflation so the new view starts with current
        // data.
        setupDetailsComponents()
        updateSpreadSheet()
    }



    // Keeps the field and the mode fragment in sync before refreshing the toolbar, which prints
    // currentMonth in its title.
    private fun setMonth(month: YearMonth) {
        currentMonth = month
        modeFragment.setCurrentMonth(month)
        updateToolbarMenu()
    }

    // The events accepted by a PaidStatusFilter built with the target flag are each written back
    // one by one, with the same event passed as both arguments of updateEvent.
    private fun setPaidEvents(events: Collection<BusinessEvent>, paid: Boolean) {
        val matchesFct = PaidStatusFilter(paid)
        matchesFct.acceptAll(events)
        for (event in matchesFct.getMatches()) {
            FirebaseDatabaseManager.updateEvent(event, event)
        }
    }


    /**
     *
     *
     * Layouts operations
     *
     *
     */

    private fun setRootCalendarContainerSize() {
        // Only a changed height is applied; since this also runs from a layout listener, the guard
        // stops requestLayout from triggering endless relayouts.
        if (lastContainerHeight != container_root.height) {
            lastContainerHeight = container_root.height
            container_rootCalendar.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                lastContainerHeight)
            container_rootCalendar.requestLayout()
        }
    }

    /**
     *  Set up function
     */
    private fun setupBottomBarComponents() {
        // The same tag is used for the check and for show, so repeated taps cannot open a second
        // export dialog.
        imgView_exportMonth.setOnClickListener {
            if (!DialogShownChecker.isShown(parentFragmentManager,
                    "dialog choosing export for month from calendar tab fragment")) {
                ExportOnFileDialog().show(
                    events = modeFragment.getEventsForSpreadSheet(false, true),
                    fragmentManager = parentFragmentManager,
                    tag = "dialog choosing export for month from calendar tab fragment"
                )
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupComponent(fragmentView: View?)
    {
        findComponents(fragmentView)


        // Applied before updateDisplayMode so the new mode fragment starts on this month.
        initialMonth?.let {
            currentMonth = it
        }


        // Must be set before any updateSpreadSheet call, which reads this lateinit field.
        totalOptions = WorkingIntervalPreferences.getIncludeTotalOptions(safeContext)
        setHasOptionsMenu(true)

        setupBottomBarComponents()


        // Must follow findComponents, because it reaches updateToolbarMenu and updateScrollLock,
        // which read the scroll view and arrow fields.
        updateDisplayMode()
        // Before the first layout the height may be 0 and nothing changes; the layout listener
        // below applies the real height later.
        setRootCalendarContainerSize()

        val currentContext = context
        if (currentContext != null && !CalendarPreferences.arrowsScrollUpDown.load(currentContext)) {
            imgView_scrollUp.visibility = View.GONE
            imgView_scrollDown.visibility = View.GONE
        }

        imgView_scrollUp.setOnClickListener {
            scrollView_root.smoothScrollTo(0, 0)
        }

        // The spreadsheet is inflated first and the scroll is posted so it runs after the new
        // content is laid out and space_footer.bottom is final.
        imgView_scrollDown.setOnClickListener {
            loadSpreadSheet()
            post {
                scrollView_root.smoothScrollTo(0, space_footer.bottom)
            }
        }

        // Every scroll re-evaluates the toolbar title, the scroll lock and the arrow visibility.
        // The listener is held by the window's tree observer, so it goes with the view's window.
        scrollView_root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = v.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
            override fun onViewDetachedFromWindow(v: View) = v.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        })


        // make scrollView lock
        scrollView_root.setLocked(true)
        // Any touch on the spreadsheet area also inflates the spreadsheet; returning false leaves
        // the event for the views underneath.
        container_spreadSheet.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                scrollView_root.setLocked(false)
            } else if (event.action == MotionEvent.ACTION_UP) {
                updateScrollLock()
            }

            loadSpreadSheet()

            false
        }

        // Releasing a finger anywhere on the scroll view re-evaluates the lock and the arrows
        // without consuming the event.
        scrollView_root.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                updateScrollLock()
            }
            false
        }

        // Fires on every layout pass of container_root; the height guard in
        // setRootCalendarContainerSize keeps repeated calls cheap.
        container_root.addOnLayoutChangeListener { _, _, _, _, _, _, _,_,_ ->
            setRootCalendarContainerSize()
        }


        // get holidays
        cacheHolidays()
    }


    /**
     * Setup SpreadSheetView
     */
    private fun setupDetailsComponents() {
        // Options are read under a fixed preferences key; getSafeOptions supplies the object that
        // the indicator flag below is adjusted on.
        val options = SpreadSheetDetailsOptionsPreferences("DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS", safeContext)
            .getSafeOptions()

        // special case:
        // IncludePaidUnpaidIndicators should be set to true ONLY IF
        //   - It is true in preferences AND
        //   - It is true in options
        options.workingEvents.includePaidUnpaidIndicator =
            AppPreferences.paidUnpaidIndicator.load(safeContext) &&
            options.workingEvents.includePaidUnpaidIndicator

        spreadSheet_fct?.setOptions(options)
    }



    private fun showWeekOfYear(show: Boolean) {
        modeFragment.setWeekOfYearVisible(show)
        CalendarPreferences.showWeekNumbers.save(show, requireContext())
        updateWeekOfYearMenu()
    }

    /**
     * Change between current mode:
     *
     *  - Calendar
     *  - List
     */
    private fun updateDisplayMode() {
        try {
            // Each call builds a fresh mode fragment, removes the one found under
            // FRAGMENT_MODE_TAG and adds the new one under the same tag in a separate transaction.
            modeFragment = when (displayMode) {
                DisplayMode.Calendar -> CalendarModeFragment()
                DisplayMode.List -> ListModeFragment()
            }

            // Runs against the new instance, so the title threshold uses its navigator height.
            updateToolbarMenu()

            val currentFragment = childFragmentManager.findFragmentByTag(FRAGMENT_MODE_TAG)
            if (currentFragment != null) {
                childFragmentManager.beginTransaction()
                    .remove(currentFragment)
                    .commit()
            }



            // Month changes made inside the mode fragment only update the field and reload
            // holidays; they are not sent back to the mode fragment.
            modeFragment.onMonthChangedInternally = {
                currentMonth = it
                cacheHolidays()
            }

            // The month and callbacks are set before the add transaction, so they are already in
            // place when the child fragment starts.
            modeFragment.setCurrentMonth(currentMonth)

            // The totals labels are filled from the supplied data first, then the details summary
            // is recomputed from the mode fragment's events.
            modeFragment.onSpreadSheetUpdateRequested = {
                setSpreadSheet(it)

                updateSpreadSheet()
            }

            // On return to the main screen, the export options are applied again to the
            // spreadsheet view, which may still be null.
            modeFragment.onReturnToMainScreenListener = {
                SpreadSheetExportOptionsManager.applyToView(requireContext(), spreadSheet_fct)
            }

            childFragmentManager.beginTransaction()
                .add(R.id.container_rootFragmentMode, modeFragment, FRAGMENT_MODE_TAG)
                .commit()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    private fun updateScrollLock() {
        try {
            val scrollY = scrollView_root.scrollY
            // Locked exactly when the page is at the top; the up arrow is hidden while locked.
            scrollView_root.setLocked(scrollY <= 0)
            imgView_scrollUp.visibility = if (scrollView_root.isLocked()) View.INVISIBLE else View.VISIBLE

            // Bottom is reached only on exact equality; for example, a child bottom of 2000,
            // height 800 and scrollY 1200 gives 0, which hides the down arrow.
            val isPageArrivedToBottom =
                scrollView_root.getChildAt(0).bottom - (scrollView_root.height + scrollView_root.scrollY) == 0
            imgView_scrollDown.visibility = if (isPageArrivedToBottom) View.INVISIBLE else View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Update spreadSheet cached info
     */
    private fun updateSpreadSheet()
    {
        try {
            spreadSheet_fct?.run {
                // A new summary is built on each call from the work-bank flag and the pause
                // options, then it is fed the mode fragment's events.
                val sumFct = CombinedWorkSummary(this@CalendarTabFragment.isWorkBankEnabled)
                sumFct.setPauseConfig(totalOptions)
                sumFct.acceptAll(modeFragment.getEventsForSpreadSheet(true, true))

                setDetails(sumFct)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    private fun updateToolbarMenu() {
        modeFragment.setSwipeEnabled(true)
        // The month name replaces the tab title once scrolled past 80% of the navigator height;
        // for example, a navigator 200 px high switches at any scrollY above 160.
        if (scrollView_root.scrollY > modeFragment.monthYearNavigatorHeight * 0.80) {
            val monthName = DateFormatters.instance.monthYearTitleFormatter.print(currentMonth)
            mainActivity?.setTitle(StringUtils.capitalize(monthName),true)
        } else {
            try {
                mainActivity?.setTitle(getString(R.string.title_fragment_navigation_calendar),true)
            } catch (e: Exception) {
                println(e)
            }
        }
        updateScrollLock()

        // While search is expanded the selection item is hidden; otherwise it is shown only in
        // Calendar mode.
        if (mainActivity?.isSearchExpanded() == true) {
            selectionModeMenuItem?.isVisible = false
        } else {
            when(displayMode) {
                DisplayMode.Calendar -> {
                    selectionModeMenuItem?.isVisible = true
                }
                DisplayMode.List -> {
                    selectionModeMenuItem?.isVisible = false
                }
            }
        }
    }

    private fun updateWeekOfYearMenu() {
        // Shows only the action that flips the stored setting, so exactly one of the two items is
        // visible when both exist.
        val show = CalendarPreferences.showWeekNumbers.load(safeContext)




        action_show_week_of_year?.isVisible = !show
        action_hide_week_of_year?.isVisible = show
    }

    /**
     *
     *
     * Menu options
     *
     *
     */

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.m_fragment_navigation_calendar, menu)
        selectionModeMenuItem = menu.findItem(R.id.action_changeCalendarTabFragmentMode)

        val action_menu_paid = menu.findItem(R.id.action_menu_paid_work)
        val action_menu_unpaid = menu.findItem(R.id.action_menu_notPaid_work)

        val paidUnpaidIndicator = AppPreferences.paidUnpaidIndicator.load(safeContext)
        // Paid and unpaid actions appear only while the paid/unpaid indicator preference is on.
        action_menu_paid.isVisible = paidUnpaidIndicator
        action_menu_unpaid.isVisible = paidUnpaidIndicator



        action_show_week_of_year = menu.findItem(R.id.action_showWeekOfYear)
        action_hide_week_of_year = menu.findItem(R.id.action_hideWeekOfYear)
        updateWeekOfYearMenu()


        // Runs once the menu item references are stored, so the selection item's visibility
        // matches the current mode and search state.
        updateToolbarMenu()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val fragmentView = inflater.inflate(R.layout.fragment_calendar, container, false)
        setupComponent(fragmentView)
        return fragmentView
    }


    override fun onDestroy() {
        try {
            // The mode fragment is removed unless the child manager is already destroyed; failures
            // are recorded rather than rethrown.
            if (!childFragmentManager.isDestroyed) {
                childFragmentManager.beginTransaction().remove(modeFragment).commit()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
        super.onDestroy()
    }


    override fun onJobSelectionChanged(selectedJobs: Collection<Job>) {
        super.onJobSelectionChanged(selectedJobs)
        // The base class handles the selection first, then the current mode fragment receives it.
        modeFragment.onJobSelectionChanged(selectedJobs)
    }

    override fun onNavigationItemChanging() {
        super.onNavigationItemChanging()
        modeFragment.onNavigationItemChanging()
    }

    // Every branch falls through to the superclass, so its return value is used even for ids
    // handled here.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_showWeekOfYear -> {
                showWeekOfYear(true)
            }
            R.id.action_hideWeekOfYear -> {
                showWeekOfYear(false)
            }
            R.id.action_menu_paid_work -> {
                setPaidEvents(modeFragment.getEventsForSpreadSheet(false, false), true)
            }
            R.id.action_menu_notPaid_work -> {
                setPaidEvents(modeFragment.getEventsForSpreadSheet(false, false), false)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSelectedTagsChanged(selectedTags: Iterable<String>) {
        super.onSelectedTagsChanged(selectedTags)
        // The base class handles the tags first, then the current mode fragment receives them.
        modeFragment.onSelectedTagsChanged(selectedTags)
    }


    /**
     * Set spreadSheet data and update components
     */
    @SuppressLint("SetTextI18n")
    fun setSpreadSheet(data: SpreadSheetData)
    {
        // Without a context the labels are left as they are.
        if (context == null) return

        // The duration is treated as milliseconds by the Joda Duration constructor; the earning
        // gets the currency symbol after a space.
        lbl_total_hours_value_fct.text =
            IntervalUtils.formatDurationWithSeparator(Duration(data.duration), safeContext, true)
        lbl_total_earning_value_fct.text =
            NumberFormats.decimalFormat().format(data.earning) + " " +
            AppPreferences.getCurrencySymbol2(safeContext)

        // Only positive earnings get the earning color; zero or negative values use the theme's
        // primary text color, and a null mainActivity throws here.
        if (data.earning > 0) {
            lbl_total_earning_value_fct.setTextColor(DialogHelper.getColorInt(safeContext, R.color.def_earning_color))
        } else {
            val color = mainActivity!!.resolveThemeAttr(R.attr.app_primary_text_color)
            lbl_total_earning_value_fct.setTextColor(color)
        }
    }


    override fun updateCurrentMonth(month: YearMonth) {
        super.updateCurrentMonth(month)
        // Failures in setMonth are logged and recorded, not propagated to the caller.
        try {
            setMonth(month)
        } catch (e: Exception) {
            println(e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }



    /**
     * Built to hold useful data
     */
    data class SpreadSheetData(val duration: Long, val earning: Float)


    // Calendar mode
    enum class DisplayMode(val mode: String) {
        Calendar("Calendar"),
        List("List");

        companion object {
            /**
             * Exact, case-sensitive match on the two mode strings; any other input gives null.
             */
            fun from(str: String): DisplayMode? {
                if (str == "Calendar") return Calendar
                if (str == "List") return List
                return null
            }
        }
    }


    companion object {
        const val HOME_PAGE_NUMBER = 1

        const val FRAGMENT_MODE_TAG = "CALENDAR_FRAGMENT_MODE_TAG"
        val BOTTOM_MARGIN_CALENDAR_PX = DialogHelper.dpToPx(0)

        /**
         * Same value as HOME_PAGE_NUMBER, which pageNumber returns.
         */
        const val PAGE_NUMBER = HOME_PAGE_NUMBER
    }
}
