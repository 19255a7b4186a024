/*
 * Shows working statistics for one year or one month as a bar chart, a totals panel and an
 * averages panel, each in its own tab. After the views are set up, onCacheComponentsReady calls
 * updateComponents, which refreshes the navigation labels and menu icon and then asks
 * requestStatistics for the current period. A record already in the year or month cache is shown
 * at once. Otherwise requestedStatistics is set and cacheEvents is called, and
 * onEventsCacheLoadFinish builds the record, caches it and hands it to onStatisticsFinishLoad.
 * While requestedStatistics is set, the navigation controls ignore clicks, and changes to jobs or
 * tags empty both caches before reloading.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics

import android.graphics.Color
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TabHost
import android.widget.TextView

import be.d_2

import com.github.mikephil.charting.charts.BarChart
import com.kyleduo.switchbutton.SwitchButton

import d2.g_2
import d2.h_2

import f2.c_2

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.displayPeriod.DisplayPeriodPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.MonthStatisticsRecord
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.StatisticsRecord
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.YearStatisticsRecord
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.averageNotEmptyData
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.plus
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.plusDurations
import solrilix.bsg.workinghours4b.gui.views.details.DetailsAbsencesView
import solrilix.bsg.workinghours4b.gui.views.details.DetailsWorkingIntervalView
import solrilix.bsg.workinghours4b.gui.views.details.SpreadSheetDetailsOptionsPreferences
import solrilix.bsg.workinghours4b.gui.views.pickers.WorkingIntervalComponentsPickerView

import ge.t_2

import m2.i_2

import o9.e_2

import org.joda.time.Duration
import org.joda.time.YearMonth

import q8.i0_2

import ra.a_2

import zd.b_2

/**
 * Fragment for the total statistics tab; its state is the display mode, the period, the chosen
 * YearMonth and the last record plotted, and most of that state is persisted through the pref_
 * fields so it survives a restart.
 */
class TotalStatisticsFragment : StatisticsSingleTabFragment()
{
    /* =========== GUI components =========== */
    private lateinit var container_root : RelativeLayout
    private lateinit var scrollView_root: ScrollView

    private lateinit var lbl_year_value : TextView

    private lateinit var lbl_month : View
    private lateinit var lbl_month_value : TextView

    private lateinit var imgView_goBack : View
    private lateinit var imgView_goHome : View
    private lateinit var imgView_goForward : View

    private lateinit var spinner_displayMode : Spinner

    private lateinit var container_includeComponents: View
    private lateinit var lbl_includedComponents_value: TextView

    private lateinit var tabHostSelector: a_2
    private lateinit var tabHost_result: TabHost

    private lateinit var chart: BarChart
    private lateinit var working_details_total: DetailsWorkingIntervalView
    private lateinit var working_details_average: DetailsWorkingIntervalView
    private lateinit var detailsAbsenceView: DetailsAbsencesView

    private lateinit var cotainer_paidUnpaid: View
    private lateinit var switch_paid: SwitchButton
    private lateinit var switch_unpaid: SwitchButton

    private lateinit var options_picker: WorkingIntervalComponentsPickerView

    private var displayPeriodMenuItem: MenuItem? = null
    private var menuInflated: Menu? = null

    /* ======================================= */

    private lateinit var totalOptions: b_2

    /**
     * Starts as EARNING and Year; restorePreferences may replace both values before the first
     * load.
     */
    private var displayModality = DisplayMode.EARNING
    var displayPeriod: d_2.a_2 = d_2.a_2.Year
    /**
     * The year and month being viewed; in Year mode only its year is used to find or build a
     * record, but the month is kept so that switching back to Month mode returns to it.
     */
    internal var currentYearMonth = getTodayYearMonth()
    /**
     * True from a cache miss until onEventsCacheLoadFinish consumes the load; it makes the
     * navigation clicks no-ops and tells onEventsCacheLoadFinish whether a load answers this
     * fragment's own request.
     */
    private var requestedStatistics: Boolean = false

    /**
     * Last record given to switchPlotTo, and null until the first load finishes; the paid and
     * unpaid switches re-plot from it without loading again.
     */
    private var statisticsRecord: StatisticsRecord? = null

    //  private value used to prevent scrollView
    //  scroll down at the first time
    private var isFirstTimeTabChanged = true


    /* ========= PREFERENCES =============*/
    private val pref_isPaidButtonEnabled = e_2(
        "pref_totalStatisticsFragment_paidButtonEnabled", true)
    /**
     * The default of each preference below is taken when the fragment is constructed, so
     * pref_displayPeriod defaults to the code of Year and pref_displayMode to the EARNING value.
     */
    private val pref_isUnpaidButtonEnabled = e_2(
        "pref_totalStatisticsFragment_unpaidButtonEnabled", true)
    private val pref_displayPeriod = e_2(
        "pref_totalStatisticsFragment_displayPeriod", displayPeriod.f())
    private val pref_displayMode = o9.c_2(
        "pref_totalStatisticsFragment_displayMode", displayModality.value)
    /**
     * A stored year or month of 0 is the default, and restorePreferences replaces any year <= 0
     * and any month outside 1..12 with today's value.
     */
    private val pref_year = o9.c_2(
        "pref_totalStatisticsFragment_year", 0)
    private val pref_monthOfyear = o9.c_2(
        "pref_totalStatisticsFragment_monthOfYear", 0)

    /* ===== FORMATTERS ===== */
    private lateinit var earningsValueFormatter : c_2
    /**
     * Both formatters are assigned in setupPlot, so switchPlotTo must not run before setupPlot or
     * reading them throws.
     */
    private lateinit var durationValueFormatter: c_2

    /*
    *  =========   CACHE  =========
    */
    private val yearWorkingStatisticsList = ArrayList<YearStatisticsRecord>()
    /**
     * Per-period record caches, searched linearly by year or by YearMonth. A record is appended
     * only after a miss, so a period is built at most once until clearStatistics empties both
     * lists.
     */
    private val monthWorkingStatisticsList = ArrayList<MonthStatisticsRecord>()

    /**
     * Common end of both the cached and the freshly loaded paths, and it also closes the progress
     * dialog that the request methods opened.
     */
    private fun onStatisticsFinishLoad(statisticsRecord: StatisticsRecord)
    {
        // switchPlotTo stores the record into this.statisticsRecord before any early return, so
        // the three calls below always read the record just passed in, even when there is no
        // context and the chart is left unchanged.
        switchPlotTo(displayPeriod, displayModality, statisticsRecord)
        switchDetailsTo(this.statisticsRecord)
        switchAveragesTo(this.statisticsRecord)
        detailsAbsenceView.setDetails(this.statisticsRecord?.details)

        this.dismissProgressDialog()
    }

    /**
     * Fills the averages panel from averageNotEmptyData of the record, and passes null when there
     * is no record.
     */
    private fun switchAveragesTo(statisticsRecord: StatisticsRecord?)
    {
        working_details_average.setDetails(
            statisticsRecord?.let { averageNotEmptyData(it) }
        )
    }

    private fun switchDetailsTo(statisticsRecord: StatisticsRecord?)
    {
        working_details_total.setDetails(statisticsRecord?.details)
    }

    /**
     * Each bar's x value is its position in the list. In Year mode index 0 is labelled with the
     * first month name, and in Month mode the axis formatter prints the x value itself and leaves
     * 0 blank.
     */
    private fun durationsToBarEntry(list: List<Duration>) : List<e2.c_2>
    {
        val res = ArrayList<e2.c_2>()

        for(i in 0 until list.size)
        {
            res.add(e2.c_2(i.toFloat(), t_2.u(list[i]).toFloat()) )
        }
        return res
    }

    /**
     * Same indexing as durationsToBarEntry, but the earnings values are used as bar heights
     * without conversion.
     */
    private fun earningsToBarEntry(list: List<Float>) : List<e2.c_2>
    {
        val res = ArrayList<e2.c_2>()

        for(i in 0 until list.size)
        {
            res.add(e2.c_2(i.toFloat(), list[i]) )
        }
        return res
    }

    /**
     * Rebuilds the whole chart from a record for the given period and mode. It fills one bar data
     * set from the payable series that the options picker allows, works out the largest entry and
     * the sum of the entries, optionally draws an average line, sets the x-axis extent for the
     * period and redraws the chart.
     */
    private fun switchPlotTo(displayPeriod : d_2.a_2,
                             displayModality : DisplayMode,
                             statisticsRecord : StatisticsRecord)
    {
        this.statisticsRecord = statisticsRecord
        this.displayPeriod = displayPeriod

        // With the fragment detached there is no context for the preferences, so nothing is saved
        // or drawn, although the record and period above are already stored.
        val safeContext = context ?: return
        pref_displayPeriod.g(displayPeriod.f(), safeContext)
        pref_displayMode.g(displayModality.value, safeContext)

        val barData = e2.a_2()
        val maxEntry : Float
        val itemsSum : Float

        // Only Year and Month are handled in this method; any other period throws.
        when(displayPeriod)
        {
            d_2.a_2.Year  -> chart.xAxis.U(-45f)
            d_2.a_2.Month -> chart.xAxis.U(0f)

            else -> throw UnsupportedOperationException( "Not supported yet" )
        }

        var barDataSet : e2.b_2

        when(displayModality)
        {
            DisplayMode.EARNING  -> {

                chart.description.m(getString(R.string.earning) + "( " + getCurrencySymbol() + " )")

                //  bars  data
                val paySeries = statisticsRecord.payableEarnings(options_picker.options)
                val payableEarnings = ArrayList<Float>()

                // With both switches on, the series combined by plus is plotted. With only one on,
                // that series alone is plotted. With neither on, the list stays empty and maxEntry
                // becomes 0.
                if(options_picker.options.includePaid && options_picker.options.includeUnpaid)
                {
                    payableEarnings.addAll(plus(paySeries.paid, paySeries.unpaid))
                }
                else
                {
                    if(options_picker.options.includePaid)
                        payableEarnings.addAll(paySeries.paid)

                    if(options_picker.options.includeUnpaid)
                        payableEarnings.addAll(paySeries.unpaid)
                }

                barDataSet = e2.b_2(earningsToBarEntry(payableEarnings), getString(R.string.earning))
                barDataSet.l0(earningsValueFormatter)
                // The emptiness check and the ?: 0f both keep maxEntry at 0 when no bars exist.
                maxEntry = if(payableEarnings.isEmpty()) 0f else payableEarnings.max() ?: 0f
                itemsSum = i9.a_2.a(payableEarnings)
            }
            DisplayMode.DURATION -> {

                chart.description.m(getString(R.string.duration) +
                            " ( " + getString(R.string.hours) + " : " + getString(R.string.minutes) + " )")

                //  bars  data
                val paySeries = statisticsRecord.payableDurations(options_picker.options)

                val payableDurations = ArrayList<Duration>()

                if(options_picker.options.includePaid && options_picker.options.includeUnpaid)
                {
                    payableDurations.addAll(plusDurations(paySeries.paid, paySeries.unpaid))
                }
                else
                {
                    if(options_picker.options.includePaid)
                        payableDurations.addAll(paySeries.paid)

                    if(options_picker.options.includeUnpaid)
                        payableDurations.addAll(paySeries.unpaid)
                }

                barDataSet = e2.b_2(
                    durationsToBarEntry(payableDurations),
                    getString(R.string.duration))
                barDataSet.l0(durationValueFormatter)
                // maxEntry uses whole standard hours (a longest bar of 5h50 gives 5), while
                // itemsSum is converted with t_2.u the same way the bar heights are.
                maxEntry = if(payableDurations.isEmpty()) 0f else payableDurations.max()?.standardHours?.toFloat() ?: 0f
                itemsSum = t_2.u( g9.b_2.a(payableDurations) ).toFloat()
            }
        }

        barDataSet.y0(8f)
        barData.a(barDataSet)
        barDataSet.K0(Color.BLUE)

        barData.w(0.35f)

        /*
        *  Setup axis
        */
        if(maxEntry < 6f)
            // Threshold of 6 on the largest entry: earnings of at most 5.99, or a longest duration
            // under 6 whole hours, take the false branch.
            chart.xAxis.J(false)
        else
            chart.xAxis.J(true)

        chart.axisLeft.F()

        // The divisor is the record's count of non-empty units, not the number of bars. For
        // example, itemsSum 120 over 4 non-empty months gives an average line at 30, and a single
        // non-empty unit draws no line.
        val amountEvaluatedOnNonEmptyData = statisticsRecord.amountEvaluatedOnNonEmptyData
        if(amountEvaluatedOnNonEmptyData > 1)
        {
            val avg = itemsSum / amountEvaluatedOnNonEmptyData
            addAverageToChart(avg, displayModality)
        }

        // Year plots 12 bars at indices 0..11, so 11f matches the last index. Month plots one bar
        // per day, where indices run up to the month's length.
        when(displayPeriod)
        {
            d_2.a_2.Year ->
            {
                chart.xAxis.N(13)
                chart.xAxis.H(11f)
            }

            d_2.a_2.Month ->
            {
                // Length of currentYearMonth's month; for February 2024 it is 29, giving N(31) and
                // H(29f). It matches the record because both requests build or find the record for
                // currentYearMonth.
                val maxValue = currentYearMonth.toLocalDate(1).dayOfMonth().maximumValue

                chart.xAxis.N(maxValue+2)
                chart.xAxis.H(maxValue.toFloat())

            }
            else -> throw UnsupportedOperationException("Not supported yet")
        }

        barData.u( getLabelColor() )
        chart.setData(barData)

        // invalidate makes the view redraw with the new data.
        chart.invalidate()
    }

    /**
     * Refreshes the labels and the menu icon before requesting, because on a cache hit
     * requestStatistics draws the chart synchronously.
     */
    private fun updateComponents()
    {
        updateNavigationComponents()
        updatePeriodMenuItem()

        // at last,
        requestStatistics(displayPeriod)
    }


    /**
     * Called whenever the inputs of a record (jobs, tags, events) change, so stale records are
     * never served from the cache.
     */
    private fun clearStatistics()
    {
        yearWorkingStatisticsList.clear()
        monthWorkingStatisticsList.clear()
    }

    /**
     * Reads every pref_ field back into the switches and the fragment state. Any exception is
     * printed and swallowed, so the values assigned before it remain and the rest keep their
     * defaults.
     */
    private fun restorePreferences()
    {
        try
        {
            // The NoEvent setter keeps the switch listeners from firing, and setupComponents
            // attaches those listeners only after this method has run.
            switch_paid.setCheckedImmediatelyNoEvent(
                pref_isPaidButtonEnabled.f(getSafeContext())
            )
            switch_unpaid.setCheckedImmediatelyNoEvent(
                pref_isUnpaidButtonEnabled.f(getSafeContext())
            )


            // An unknown stored period falls back to Year, and an unknown mode falls back to
            // EARNING.
            displayPeriod = d_2.a_2.g.a(pref_displayPeriod.f(getSafeContext())) ?: d_2.a_2.Year

            displayModality = DisplayMode.Companion.from(pref_displayMode.f(getSafeContext()))
                ?: DisplayMode.EARNING

            val year : Int = pref_year.f(getSafeContext())
            val month : Int = pref_monthOfyear.f(getSafeContext())

            // For example, a stored year of 0 becomes the current year, and a stored month of 13
            // becomes the current month while the stored year is kept.
            val _year = if( year <= 0 ) getTodayYearMonth().year else year

            val _month = if(month <= 0 || month > 12) getTodayYearMonth().monthOfYear else month

            currentYearMonth = YearMonth(_year, _month)
        }
        catch (ex: Exception)
        {
            ex.printStackTrace()
        }
    }

    /**
     * Changes the viewed period, reloads, and then persists the year and month so that
     * restorePreferences returns to them.
     */
    internal fun setYearMonth(yearMonth: YearMonth)
    {
        currentYearMonth = yearMonth
        updateComponents()

        pref_year.g(yearMonth.year, getSafeContext() )
        pref_monthOfyear.g(yearMonth.monthOfYear, getSafeContext() )
    }

    private fun setupAxis()
    {

        // Called once from setupPlot; these settings persist across the data rebuilds in
        // switchPlotTo.
        chart.xAxis.V(h_2.a_2.BOTTOM)

        chart.xAxis.M( getGridColor() )
        chart.xAxis.K(1f)
        chart.xAxis.L(true)

        chart.xAxis.h(getLabelColor())
        chart.xAxis.G(getAxisLineColor())
        // The formatter reads displayPeriod every time it formats, so it follows period changes
        // without being replaced. In Year mode values 12 and above give an empty label; in Month
        // mode 0 gives an empty label.
        chart.xAxis.Q(object : c_2()
        {
            override fun getFormattedValue(value: Float): String
            {
                return when(displayPeriod)
                {
                    d_2.a_2.Year  -> if(value < 12f) getMonthsNames()[value.toInt()] else ""
                    d_2.a_2.Month -> if(value != 0f) value.toInt().toString() else ""

                    else      -> throw UnsupportedOperationException("Display period not implemented yet")
                }
            }

        })

        // ================= RIGHT AXIS ==============
        chart.axisRight.g(false)
        chart.axisRight.I(0f)
        chart.axisRight.M( getGridColor() )


        // ================= LEFT AXIS ===============

        chart.axisLeft.I(0f)
        chart.axisLeft.M( getGridColor() )
        chart.axisLeft.G(getAxisLineColor())
        chart.axisLeft.h(getLabelColor())

    }
    /**
     * Builds the average line for the left axis, labelled with the average text and the value
     * formatted as money in EARNING mode or as hours and minutes in DURATION mode.
     */
    private fun addAverageToChart(averageValue: Float, displayModality: DisplayMode)
    {
        val average = g_2(averageValue)
        average.s( Color.parseColor("#FFBC65") )
        average.t(2f)
        average.j(
            i_2.e(10f),
            i_2.e(10f), 0f)

        var averageLabel = getString(R.string.average) + " ( "
        averageLabel += when(displayModality)
        {
            DisplayMode.EARNING  -> vb.a_2.g.d().format(averageValue.toDouble()) + " )"

            DisplayMode.DURATION -> fromHoursMinutesProportion(averageValue) + " )"
        }
        average.r(averageLabel)

        average.h( Color.parseColor( "#E8A200" ) )
        average.i(8f)

        // switchPlotTo calls axisLeft.F() before it reaches this method.
        chart.axisLeft.j(average)
    }

    /**
     * Gives both detail panels the options stored under the default key, fully expanded and locked
     * against changes by the user.
     */
    private fun setupDetailsViews()
    {
        val defaultWorkingIntervalDetailsOptions = SpreadSheetDetailsOptionsPreferences(
            "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS", getSafeContext()).safeOptions

        // The paid/unpaid indicator stays on only when d_2.a.s().f(...) is true and the stored
        // option already has it on; the same call also controls whether the paid/unpaid switches
        // are shown.
        defaultWorkingIntervalDetailsOptions.workingEvents.setIncludePaidUnpaidIndicator(
            d_2.a.s().f( getSafeContext() ) &&
                    defaultWorkingIntervalDetailsOptions.workingEvents.includePaidUnpaidIndicator )

        working_details_total.setOptions(
            defaultWorkingIntervalDetailsOptions.workingEvents
        )
        working_details_total.setAllPanelsExpansion(true)

        working_details_total.setOptionsChangeable(false)
        working_details_average.setOptions(
            defaultWorkingIntervalDetailsOptions.workingEvents
        )
        working_details_average.setAllPanelsExpansion(true)

        working_details_average.setOptionsChangeable(false)
    }

    /**
     * Wires the month and year labels to pickers and the three arrows to stepping. Every handler
     * ignores input while requestedStatistics is set, which keeps a second load from starting
     * before the first one finishes.
     */
    private fun setupNavigationComponents()
    {
        lbl_month_value.setOnClickListener {

            val monthPickerDialog = i0_2(getSafeContext())

            val itemSelected = g9.g_2.a_2.c(currentYearMonth.monthOfYear)


            monthPickerDialog.i( itemSelected ) {

                            // The picker result is ignored when it is null, when a load is pending
                            // or when it is the month already shown; withMonthOfYear keeps the
                            // current year.
                            if( it != null && !requestedStatistics &&
                                it.f() != currentYearMonth.monthOfYear)
                            {
                                val newYearMonth = currentYearMonth.withMonthOfYear(it.f())
                                setYearMonth(newYearMonth)
                            }
                }
        }


        lbl_year_value.setOnClickListener {

            // The picker receives the bounds 1900 and 4000 and starts at the current year;
            // choosing the same year does nothing.
            aa.b_2(getSafeContext())
                .h(1900, 4000,
                        currentYearMonth.year) {

                            if( !requestedStatistics && it != currentYearMonth.year)
                            {
                                val newYearMonth = currentYearMonth.withYear(it)
                                setYearMonth( newYearMonth )
                            }
                }
        }

        // One step back is a month in Month mode and a year in Year mode; for example, 2024-01
        // becomes 2023-12 in Month mode.
        imgView_goBack.setOnClickListener {

            if( !requestedStatistics )
            {
                when(displayPeriod)
                {
                    d_2.a_2.Month -> setYearMonth(currentYearMonth.minusMonths(1))

                    d_2.a_2.Year -> setYearMonth(currentYearMonth.minusYears(1))

                    else -> throw UnsupportedOperationException("Not yet supported")
                }
            }
        }

        // Jumps to today's YearMonth; in Month mode the button is hidden when that is already
        // shown.
        imgView_goHome.setOnClickListener {
            if( !requestedStatistics )
                setYearMonth( getTodayYearMonth() )

        }

        imgView_goForward.setOnClickListener {

            if( !requestedStatistics )
            {
                when(displayPeriod)
                {
                    d_2.a_2.Month -> setYearMonth(currentYearMonth.plusMonths(1))

                    d_2.a_2.Year -> setYearMonth(currentYearMonth.plusYears(1))

                    else -> throw UnsupportedOperationException("Not yet supported")
                }
            }
        }
    }

    /**
     * Must run before the first switchPlotTo because it assigns the lateinit formatters.
     */
    private fun setupPlot()
    {
        setupAxis()

        //      =====  VALUE FORMATTERS ======

        earningsValueFormatter = object: c_2()
        {
            // Zero values get no label, so empty bars show no text; the duration formatter below
            // labels every value, zero included.
            override fun getFormattedValue(value: Float) :  String
            {
                return if(value == 0.0f)
                    ""
                else
                    vb.a_2.g.d().format( value.toDouble() )
            }
        }

        durationValueFormatter = object: c_2()
        {
            override fun getFormattedValue(value: Float) :  String
            {
                return fromHoursMinutesProportion(value)
            }
        }
        /*
        *        ===== SETUP ENVIRONMENT =====
        */

        chart.setBackgroundColor( getChartBackgroundColor() )
        chart.legend.h(getLabelColor())
    }

    /**
     * Builds the chart, total and average tabs and registers each indicator with tabHostSelector
     * under its spec tag.
     */
    private fun setupTabHost()
    {
        // A TabHost found through findViewById needs setup() before any addTab call.
        tabHost_result.setup()

        tabHostSelector = object: a_2(tabHost_result)
        {
            override fun onTabChanged(tabId: String)
            {
                super.onTabChanged(tabId)

                if(isFirstTimeTabChanged)
                {
                    // prevent ScrollView to scroll down
                    // at the first time that this is called
                    isFirstTimeTabChanged = false
                }
                else
                {
                    // Posting defers the scroll until after layout, and scrolling to the view's
                    // height moves it to the bottom so the newly selected tab is in view.
                    scrollView_root.post { scrollView_root.scrollTo(0, scrollView_root.height) }
                }
            }
        }

        val currentContext = getSafeContext()
        val tabMargins = na.h_2.a.r(25)

        // Tab 1
        val tab1 = tabHost_result.newTabSpec("chart_tab")
        // Each indicator gets the same tabMargins value on both sides.
        val indicator1 = ra.b_2(currentContext)

        indicator1.setText(R.string.chart)
        indicator1.setIcon(R.drawable.ic_insert_chart_48dp)
        indicator1.b(tabMargins, tabMargins)

        tab1.setIndicator(indicator1)
        tab1.setContent(R.id.tab_container_chart)

        tabHost_result.addTab(tab1)
        tabHostSelector.addTabIndicator(indicator1, tab1.tag)


        // Tab 2
        val tab2 = tabHost_result.newTabSpec("total_tab")
        val indicator2 = ra.b_2(currentContext)

        indicator2.setText(R.string.total)
        indicator2.setIcon(R.drawable.ic_receipt_black_36dp)
        indicator2.b(tabMargins, tabMargins)

        tab2.setIndicator(indicator2)
        tab2.setContent(R.id.tab_total)

        tabHost_result.addTab(tab2)
        tabHostSelector.addTabIndicator(indicator2, tab2.tag)


        // Tab 3

        val indicator3 = ra.b_2(currentContext)

        indicator3.setText(R.string.average)
        indicator3.setIcon(R.drawable.ic_receipt_black_36dp)
        indicator3.b(tabMargins, tabMargins)

        val tab3 = tabHost_result.newTabSpec("average_tab")

        tab3.setIndicator(indicator3)
        tab3.setContent(R.id.tab_average)

        tabHost_result.addTab(tab3)
        tabHostSelector.addTabIndicator(indicator3, tab3.tag)


        // Any change in the options picker reloads through updateComponents rather than only
        // re-plotting.
        options_picker.setOnOptionsChanged { updateComponents() }
    }

    /**
     * Assigns every lateinit view; it must run before any setup method that touches them.
     * tabHostSelector is not assigned here but in setupTabHost.
     */
    fun findComponents(rootView : View)
    {
        scrollView_root = rootView.findViewById(R.id.scrollView_root)

        lbl_year_value = rootView.findViewById(R.id.lbl_year_value)

        lbl_month = rootView.findViewById(R.id.lbl_month)
        lbl_month_value = rootView.findViewById(R.id.lbl_month_value)

        imgView_goBack = rootView.findViewById(R.id.imgView_goBack)
        imgView_goHome = rootView.findViewById(R.id.imgView_goHome)

        imgView_goForward = rootView.findViewById(R.id.imgView_goForward)


        spinner_displayMode = rootView.findViewById(R.id.spinner_displayMode)

        container_includeComponents = rootView.findViewById(R.id.container_includeComponents)
        lbl_includedComponents_value = rootView.findViewById(R.id.lbl_includedComponents_value)

        // =======      RESULT ======

        tabHost_result = rootView.findViewById(R.id.tabHost_result)

        chart = rootView.findViewById(R.id.chart)
        working_details_total = rootView.findViewById(R.id.working_details_total)
        working_details_average = rootView.findViewById(R.id.working_details_average)
        detailsAbsenceView = rootView.findViewById(R.id.detailsAbsenceView)

        // =======  SWITCH BUTTONS  ======
        cotainer_paidUnpaid = rootView.findViewById(R.id.cotainer_paidUnpaid)

        switch_paid = rootView.findViewById(R.id.switch_paid)
        switch_unpaid = rootView.findViewById(R.id.switch_unpaid)

        options_picker = rootView.findViewById(R.id.options_picker)

        container_root = rootView.findViewById(R.id.container_root)

    }

    /**
     * Looks for a cached record of currentYearMonth's year. The progress dialog is shown on both
     * paths and is closed only in onStatisticsFinishLoad.
     */
    private fun requestYearStatistics()
    {
        var yearWorkingStatistics: YearStatisticsRecord? = null
        for(i in yearWorkingStatisticsList)
        {
            if(i.year == currentYearMonth.year)
            {
                yearWorkingStatistics = i
                break
            }
        }

        showProgressDialog(container_root)

        if(yearWorkingStatistics != null)
        {
            onStatisticsFinishLoad(yearWorkingStatistics)
        }
        else
        {
            // The flag must be set before cacheEvents so that onEventsCacheLoadFinish treats the
            // resulting load as this request.
            requestedStatistics = true
            cacheEvents(g9.d_2.a.d(currentYearMonth.year))
        }

    }

    /**
     * displayPeriodMenuItem is null until onCreateOptionsMenu runs, so calls made earlier change
     * nothing.
     */
    private fun updatePeriodMenuItem()
    {
        if(displayPeriodMenuItem != null)
        {
            when(displayPeriod)
            {
                d_2.a_2.Month -> displayPeriodMenuItem?.setIcon(R.drawable.ic_calendar_month)
                d_2.a_2.Year -> displayPeriodMenuItem?.setIcon(R.drawable.ic_calendar_year)

                else -> throw UnsupportedOperationException("Not supported yet")
            }
        }
    }

    /**
     * Month mode shows the month labels and hides home when today's month is shown; Year mode
     * hides the month labels and hides home when today's year is shown.
     */
    private fun updateNavigationComponents()
    {
        when(displayPeriod)
        {
            d_2.a_2.Month ->
            {
                lbl_month_value.visibility = View.VISIBLE
                lbl_month.visibility = View.VISIBLE

                lbl_year_value.text = currentYearMonth.year.toString()

                val monthName = currentYearMonth.toString( g9.i_2.a.g() )
                lbl_month_value.text = nb.f_2.c(monthName)

                imgView_goHome.visibility = if(getTodayYearMonth().isEqual(currentYearMonth)) View.INVISIBLE else View.VISIBLE

            }

            d_2.a_2.Year ->
            {
                lbl_month_value.visibility = View.INVISIBLE
                lbl_month.visibility = View.INVISIBLE

                lbl_year_value.text = currentYearMonth.year.toString()

                imgView_goHome.visibility = if(getTodayYearMonth().year == currentYearMonth.year) View.INVISIBLE
                else View.VISIBLE
            }

            else -> throw UnsupportedOperationException("Not supported yet")
        }
    }

    /**
     * Dispatches on the period; any period other than Month or Year throws.
     */
    private fun requestStatistics(type: d_2.a_2)
    {
        when(type){
            d_2.a_2.Month -> requestMonthStatistics()
            d_2.a_2.Year -> requestYearStatistics()

            else -> throw UnsupportedOperationException("Not supported yet")
        }
    }

    /**
     * Matches on the whole YearMonth, so the same month in different years is cached separately.
     */
    private fun requestMonthStatistics()
    {
        var monthWorkingStatistics: MonthStatisticsRecord? = null
        for(i in monthWorkingStatisticsList)
        {
            if(i.month == currentYearMonth)
            {
                monthWorkingStatistics = i
                break
            }
        }

        showProgressDialog(container_root)

        if(monthWorkingStatistics != null)
        {
            onStatisticsFinishLoad(monthWorkingStatistics)
        }
        else
        {
            requestedStatistics = true
            cacheEvents(currentYearMonth)
        }

    }

    // =========     INHERITED  ==========

    override fun getLayoutID() = R.layout.fragment_statistics_total

    /**
     * Returns an empty title.
     */
    override fun getFragmentTitle() = ""

    /**
     * The order matters: views first, totalOptions before any record is built, restorePreferences
     * before the tabs, the navigation and the spinner selection so those use the restored state,
     * and the switch listeners last.
     */
    override fun setupComponents(rootView: View)
    {
        super.setupComponents(rootView)

        findComponents(rootView)

        totalOptions = be.i_2.a.c( getSafeContext() )

        setHasOptionsMenu(true)


        restorePreferences()

        setupTabHost()
        setupPlot()
        setupNavigationComponents()
        setupDetailsViews()


        // The guard skips a reload when the spinner reports the mode already shown. The !!
        // requires every position in the plot_statistics_mode array to map to a DisplayMode.
        spinner_displayMode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(adapterView : AdapterView<*>, v: View, newPosition : Int, id: Long)
            {
                if(newPosition != displayModality.value)
                {
                    displayModality = DisplayMode.Companion.from(newPosition)!!
                    updateComponents()
                }
            }

            override fun onNothingSelected(adapterView : AdapterView<*>)
            {

            }

        }
        ArrayAdapter.createFromResource(
            requireContext(),
            R.array.plot_statistics_mode, R.layout.theme_spinner_item).also { adapter ->
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource( R.layout.theme_dropdown_spinner_item  )
            // Apply the adapter to the spinner
            spinner_displayMode.adapter = adapter
        }
        // Passing false as the second argument selects the restored mode without animating.
        spinner_displayMode.setSelection(displayModality.value, false)

        // The paid/unpaid switches are hidden (GONE) whenever d_2.a.s().f(...) is false.
        cotainer_paidUnpaid.visibility = if( d_2.a.s().f( getSafeContext() ) ) View.VISIBLE else View.GONE

        // Turning paid off while unpaid is also off turns unpaid on. The change then re-plots the
        // last record without reloading and persists the switch state.
        switch_paid.setOnCheckedChangeListener { _, checked ->

            if(!checked)
                if(!switch_unpaid.isChecked)
                    switch_unpaid.isChecked = true


            // Updates the picker options that switchPlotTo reads when it chooses the series.
            options_picker.options.includePaid = checked

            if(statisticsRecord != null)
                switchPlotTo(displayPeriod, displayModality, statisticsRecord as StatisticsRecord)

            pref_isPaidButtonEnabled.g(checked, getSafeContext())
        }
        // Records the new unpaid choice in the picker options, re-plots the last record if there
        // is one, and persists the switch state.
        switch_unpaid.setOnCheckedChangeListener { _, checked ->

            if(!checked)
                if(!switch_unpaid.isChecked)
                    switch_paid.isChecked = true

            options_picker.options.includeUnpaid = checked

            if(statisticsRecord != null)
                switchPlotTo(displayPeriod, displayModality, statisticsRecord as StatisticsRecord)

            pref_isUnpaidButtonEnabled.g(checked, getSafeContext())
        }
    }

    /**
     * Triggers the first load only after the base class reports its cache components ready.
     */
    override fun onCacheComponentsReady()
    {
        super.onCacheComponentsReady()

        // then, set the events Cache to the components
        updateComponents()


    }

    /**
     * Keeps the menu and the period item so that updatePeriodMenuItem can set its icon and
     * onNavigationItemChanging can remove it.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)
    {
        inflater.inflate(R.menu.statistics_frag, menu)
        displayPeriodMenuItem = menu.findItem(R.id.action_displayPeriod_sf)

        menuInflated = menu
    }

    /**
     * Removes and hides the period item and turns off the options menu when leaving this tab; any
     * exception is printed and swallowed.
     */
    override fun onNavigationItemChanging()
    {
        super.onNavigationItemChanging()

        try
        {
            menuInflated?.removeItem(R.id.action_displayPeriod_sf)
            displayPeriodMenuItem?.isVisible = false
            setHasOptionsMenu(false)
        }
        catch (ex : Exception)
        {
            ex.printStackTrace()
        }
    }

    /**
     * The period picker opens only when ca.a_2.b(...) returns true for the same tag that is passed
     * to show. action_expand hides the support action bar, and every item still returns through
     * super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        when(item.itemId)
        {
            R.id.action_displayPeriod_sf ->
            {
                val fragmentManager = fragmentManager ?: return super.onOptionsItemSelected(item)
                if( ca.a_2.b(fragmentManager, "Picker period from statistics tab") )
                {
                    DisplayPeriodPickerDialog()
                        .show(
                            displayPeriod,
                            statisticsTabOptions,
                            { period : d_2.a_2 ->
                               if( displayPeriod != period )
                               {
                                   // Applies only an actual change. onDisplayPeriodChanged reloads
                                   // through updateComponents, and the icon is then refreshed
                                   // again.
                                   displayPeriod = period
                                   onDisplayPeriodChanged(displayPeriod)
                                   updatePeriodMenuItem()
                               }
                            },
                            fragmentManager,
                            "Picker period from statistics tab")
                }


            }

            R.id.action_expand ->
            {
                getMainActivity()?.supportActionBar?.hide()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A load answering this fragment's request builds a record for the current period, caches it
     * and displays it. Any other load means the events changed, so both caches are cleared and the
     * current period is requested again, which starts a new load that arrives with the flag set.
     */
    override fun onEventsCacheLoadFinish(list: cd.a_2<pc.a_2>)
    {
        if(requestedStatistics)
        {
            requestedStatistics = false

            // An empty job selection is passed as null; getLocalCache()!! requires the cache to
            // exist by the time a load finishes.
            val selectedJobsKeys = if(getSelectedJobsKeys().isNullOrEmpty()) null else getSelectedJobsKeys()
            when(displayPeriod)
            {
                d_2.a_2.Month ->
                {
                    val s = MonthStatisticsRecord(
                        list,
                        currentYearMonth,
                        selectedJobsKeys, // pass null when no selection has been made
                        getSelectedTags(),
                        getLocalCache()!!,
                        getEventsPlacement(),
                        totalOptions,
                        isWorkBankEnabled()
                    )

                    // Cached before display so that returning to this month later skips the load.
                    monthWorkingStatisticsList.add( s )

                    onStatisticsFinishLoad(s)
                }

                d_2.a_2.Year ->
                {
                    val s = YearStatisticsRecord(
                        list,
                        currentYearMonth.year,
                        selectedJobsKeys, // pass null when no selection has been made
                        getSelectedTags(),
                        getLocalCache()!!,
                        getEventsPlacement(),
                        totalOptions,
                        isWorkBankEnabled()
                    )

                    yearWorkingStatisticsList.add( s )

                    onStatisticsFinishLoad(s)
                }

                else -> throw UnsupportedOperationException("Not supported yet")
            }
        }
        else
        {
            clearStatistics()
            updateComponents()
        }
    }

    /**
     * Records are built for the selected jobs, so a new selection invalidates both caches before
     * reloading.
     */
    override fun onJobSelectionChanged(list: Collection<xd.a_2>)
    {
        super.onJobSelectionChanged(list)

        clearStatistics()
        updateComponents()
    }

    /**
     * Tags filter the records just as jobs do, so the caches are cleared here too.
     */
    override fun onSelectedTagsChanged(list: Iterable<String>)
    {
        super.onSelectedTagsChanged(list)

        clearStatistics()
        updateComponents()
    }

    /**
     * Only reloads. The caches stay valid because each period type has its own list.
     */
    override fun onDisplayPeriodChanged(displayPeriod: d_2.a_2)
    {
        updateComponents()
    }

    /**
     * Updated tag data can change what each record contains, so both caches are cleared before the
     * reload.
     */
    override fun onTagsUpdated(map: Map<String, ee.b_2>)
    {
        super.onTagsUpdated(map)

        clearStatistics()
        updateComponents()
    }
}
