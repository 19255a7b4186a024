/*
 * Shows two pie charts, one for earnings and one for worked duration, that split a chosen date
 * range by job. When the range changes, the dates are stored and events are loaded, and
 * onEventsCacheLoadFinish then rebuilds both charts. Changes to tags, jobs, the paid/unpaid
 * switches or the hour options only redraw from data already loaded. updateDataSet clears both
 * data sets, adds one slice per job through addJobIntoChart, hides labels on small slices and then
 * sets custom legends from JobLegend objects. Every view field is lateinit and is bound in
 * findComponents, so setupComponents must run before any of the update paths.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics

import datepref.DatePreference

import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry

import com.github.mikephil.charting.formatter.ValueFormatter

import jobs.Job

import app.interval.preferences.IntervalPreference

import numbers.NumberFormats

import app.menu.options.ToggleOptions

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import app.preferences2.AppPreferences
import app.preferences2.WorkingIntervalPreferences

import com.github.mikephil.charting.charts.PieChart
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.kyleduo.switchbutton.SwitchButton

import app.billing.PremiumManager

import solrilix.bsg.calendar.gui.views.pickers.DatesIntervalPickerView
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.pickers.WorkingIntervalComponentsPickerView

import app.helpers.IntervalUtils

import calendar.events.map.AbstractEventsMap

import app.ui.util.DialogHelper

import java.text.DecimalFormat

import org.joda.time.Duration
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth

import app.payroll.report.acceptAll

import app.payroll.CombinedWorkSummary
import app.payroll.PayrollPeriod

import app.localcache.CalendarDataRepository
import app.localcache.EventsProvider

class JobsStatisticsFragment : StatisticsSingleTabFragment() {

    companion object {
        val CURRENT_INTERVAL_TAG = "JobsStatisticsCurrentInterval"
        val IMAGE_SIZE = DialogHelper.dpToPx(20)
        /**
         * Percentage threshold below which a slice shows no entry label and no value text, so
         * small slices are left unlabeled.
         */
        val MIN_DRAWABLE_PERCENT = 15f

        /**
         * Prints at most one decimal and drops a zero decimal: 25.0 prints as "25" and 33.333 as
         * "33.3".
         */
        val percentFormatter = DecimalFormat("#.#")
    }

    /**
     * Stores the start of the chosen range so the next setup can restore it; restorePreferences
     * falls back to the current month while either date is null.
     */
    private var pref_startInterval = DatePreference("pref_jobsStatisticsFragment_startInterval", null)
    private var pref_endInterval = DatePreference("pref_jobsStatisticsFragment_endInterval", null)

    private lateinit var datesIntervalPreference: IntervalPreference

    private lateinit var pie_chart_earning: PieChart
    private lateinit var pie_chart_duration: PieChart
    private lateinit var picker_intervalDates: DatesIntervalPickerView
    private lateinit var switch_paid: SwitchButton
    private lateinit var switch_unpaid: SwitchButton
    private lateinit var lbl_earningValue: TextView
    private lateinit var lbl_durationValue: TextView
    private lateinit var options_picker: WorkingIntervalComponentsPickerView
    private lateinit var imgView_goHome: View
    private lateinit var container_root: RelativeLayout
    private lateinit var container_paidUnpaid: View

    private lateinit var totalOptions: ToggleOptions

    private lateinit var currencyPart: String

    private lateinit var earningChartDataSet: PieDataSet
    private lateinit var earningChartData: PieData

    private lateinit var durationChartDataSet: PieDataSet
    private lateinit var durationChartData: PieData


    /**
     * Holds the two legend entries of one job, plus its earning and duration, so labels can get
     * percentages after every job's total is known. The adjust methods must run once per refresh,
     * because they append to the label built in init.
     */
    private class JobLegend(
        job: Job?,
        val earning: Float,
        val duration: Float,
        val currency: String,
        val context: Context
    ) {

        val earningLegend: LegendEntry
        val durationLegend: LegendEntry

        init {
            // A null job stands for the combined total when several jobs are not unlocked, and it
            // is shown with the default job's name and color.
            val legendJob = job ?: Job.defaultJob

            earningLegend = LegendEntry()
            earningLegend.label = legendJob.name
            // Uses the same color that addJobIntoChart gives the job's slice, so legend dots match
            // the slices.
            earningLegend.formColor = legendJob.iconColor.color
            earningLegend.form = Legend.LegendForm.CIRCLE

            durationLegend = LegendEntry()
            durationLegend.label = legendJob.name
            durationLegend.formColor = legendJob.iconColor.color
            durationLegend.form = Legend.LegendForm.CIRCLE
        }

        fun adjustEarning(total: Float) {
            adjustPercentLegendName(earningLegend, earning, total)
            // Gives a label such as "Name (25%) " followed by the formatted amount and currency,
            // for an earning of 30 out of a total of 120.
            earningLegend.label += " " + NumberFormats.decimalFormat().format(earning) + currency
        }

        fun adjustDuration(total: Float) {
            adjustPercentLegendName(durationLegend, duration, total)
            // The duration is in milliseconds and is stored as a Float, so it is turned back into
            // a Long for Joda Duration.
            durationLegend.label += " " + IntervalUtils.formatDurationWithSeparator(Duration(duration.toLong()), context, true)
        }

        fun adjustPercentLegendName(legendEntry: LegendEntry, v: Float, total: Float) {
            // A zero total gives "0%" rather than dividing by zero, which happens when no job
            // contributed anything.
            val percent = if (total == 0f)
                "0"
            else
                percentFormatter.format(v / total * 100)

            legendEntry.label += " ($percent%)"
        }
    }

    /**
     * The earning and duration that one job added. Both are 0 when the job added no slice, so they
     * can always be added into the totals.
     */
    data class JobInsertionResult(val earning: Float, val duration: Float)

    /**
     * Builds a new summary for each call, so each job's totals come only from its own events. The
     * call adds at most one slice to each chart and returns the sums, which updateDataSet adds up
     * for the center labels and the legend percentages.
     */
    private fun addJobIntoChart(job: Job?, interval: ReadableInterval): JobInsertionResult {
        val combinedWorkSummary = CombinedWorkSummary(isWorkBankEnabled)
        /**
         * The pause settings are given before acceptAll feeds in the events, so they can apply to
         * every event the summary takes in.
         */
        combinedWorkSummary.setPauseConfig(totalOptions)

        val chartJob = job ?: Job.defaultJob

        // Events of the given job only, or of all jobs when no job is given
        val result = if (job != null)
            CalendarDataRepository.queryForInterval(
                interval, selectedTags, localCache!!,
                setOf(job.id), AbstractEventsMap.SortOrder.NONE
            )
        else
            CalendarDataRepository.queryForInterval(
                interval, selectedTags, localCache!!,
                null, AbstractEventsMap.SortOrder.NONE
            )

        combinedWorkSummary.acceptAll(result)

        /**
         * With the paid/unpaid indicator off, the switches are ignored and both paid and unpaid
         * work always count.
         */
        val paidUnpaidActive = AppPreferences.paidUnpaidIndicator.load(requireContext())

        var sum = 0f
        if (paidUnpaidActive) {
            if (switch_paid.isChecked)
                sum += getEarnings(combinedWorkSummary.paidWork)
        } else
            sum += getEarnings(combinedWorkSummary.paidWork)

        if (paidUnpaidActive) {
            if (switch_unpaid.isChecked)
                sum += getEarnings(combinedWorkSummary.unpaidWork)
        } else
            sum += getEarnings(combinedWorkSummary.unpaidWork)

        // this prevents from adding in the chart a slice with no contribution
        if (sum != 0f) {
            val entry = PieEntry(sum, chartJob.name)
            // Skipping zero sums keeps the entry list and the color list the same length.
            earningChartDataSet.addEntry(entry)
            if (earningChartDataSet.entryCount == 1)
                // setColor replaces the data set's color list with this one color, which drops the
                // library's default colors on the first slice; later slices append, so colors
                // match entries by index.
                earningChartDataSet.setColor(chartJob.iconColor.color)
            else
                earningChartDataSet.addColor(chartJob.iconColor.color)
        }

        /**
         * Duration honours the paid and unpaid switches only when the paid/unpaid preference is on,
         * as earnings do.
         */
        var durationSum = 0f
        /**
         * With the indicator on, at least one switch is always checked because of the listeners in
         * setupComponents, so at least one of these two adds runs.
         */
        if (!paidUnpaidActive || switch_paid.isChecked)
            durationSum += getDuration(combinedWorkSummary.paidWork)

        if (!paidUnpaidActive || switch_unpaid.isChecked)
            durationSum += getDuration(combinedWorkSummary.unpaidWork)

        // this prevents from adding in the chart a slice with no contribution
        if (durationSum > 0) {
            // The slice value is in milliseconds, and the value formatter of the duration chart
            // turns it back into a Duration.
            val entry = PieEntry(durationSum, chartJob.name)
            durationChartDataSet.addEntry(entry)
            if (durationChartDataSet.entryCount == 1)
                durationChartDataSet.setColor(chartJob.iconColor.color)
            else
                durationChartDataSet.addColor(chartJob.iconColor.color)
        }

        return JobInsertionResult(sum, durationSum)
    }

    /**
     * Must run before any other method touches a view, since every view field is lateinit.
     */
    private fun findComponents(view: View) {
        pie_chart_earning = view.findViewById(R.id.jobsStatisticsFragment_pieChart_earning)
        pie_chart_duration = view.findViewById(R.id.jobsStatisticsFragment_pieChart_duration)

        picker_intervalDates = view.findViewById(R.id.jobsStatisticsFragment_interval_dates_picker)

        switch_paid = view.findViewById(R.id.jobsStatisticsFragment_switch_paid)
        switch_unpaid = view.findViewById(R.id.jobsStatisticsFragment_switch_unpaid)

        lbl_earningValue = view.findViewById(R.id.jobsStatisticsFragment_lbl_value_earning)
        lbl_durationValue = view.findViewById(R.id.jobsStatisticsFragment_lbl_value_duration)

        options_picker = view.findViewById(R.id.jobsStatisticsFragment_options_picker)

        imgView_goHome = view.findViewById(R.id.jobsStatisticsFragment_goHome)

        container_root = view.findViewById(R.id.jobsStatisticsFragment_container_root)

        container_paidUnpaid = view.findViewById(R.id.jobsStatisticsFragment_container_paidUnpaid)
    }

    override val layoutID: Int get() {
        return R.layout.fragment_charts_jobs_statistics
    }

    override val fragmentTitle: String get() {
        return getString(R.string.title_stats_jobs)
    }

    override fun setupComponents(view: View) {
        findComponents(view)

        // Loaded before the base setup and before any statistics update, because addJobIntoChart
        // passes it to every summary.
        totalOptions = WorkingIntervalPreferences.getIncludeTotalOptions(safeContext)

        super.setupComponents(view)

        // Fills the date picker from the stored range or the current month before the charts
        // exist; no data is loaded here.
        restorePreferences()

        // A failure here is only recorded, and amounts are then shown with an empty currency part
        // instead of breaking setup.
        currencyPart = try {
            AppPreferences.getCurrencySymbol2(requireContext())
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            ""
        }

        setupEarningChart()
        setupDurationChart()

        datesIntervalPreference = IntervalPreference(CURRENT_INTERVAL_TAG, safeContext)

        // Registered after restorePreferences, so the dates set during restore are not sent
        // through this listener; onCacheComponentsReady starts the first load instead.
        picker_intervalDates.onIntervalChange.subscribe { _, _ ->
            onIntervalChanged()
        }

        switch_paid.setOnCheckedChangeListener { v, checked ->

            // ensuring that at least one is always active
            if (!checked) {
                if (!switch_unpaid.isChecked) {
                    // Rechecks the other switch without firing its listener, so unchecking the
                    // only checked switch runs a single refresh with unpaid work shown instead.
                    switch_unpaid.setCheckedNoEvent(true)
                }
            }

            onPaidUnpaidCheckChange()
        }

        switch_unpaid.setOnCheckedChangeListener { v, checked ->
            // ensuring that at least one is always active
            if (!checked) {
                if (!switch_paid.isChecked) {
                    switch_paid.setCheckedNoEvent(true)
                }
            }

            onPaidUnpaidCheckChange()
        }

        // Option changes only recount the loaded data. getEarnings and getDuration read these
        // options on every refresh.
        options_picker.onOptionsChanged = {
            updateStatistics()
        }

        // Jumps back to the current month. The picker's change listener then reloads the data.
        imgView_goHome.setOnClickListener {
            setIntervalNow()
        }
    }

    private fun setupDurationChart() {
        pie_chart_duration.holeRadius = 20f
        pie_chart_duration.transparentCircleRadius = 25f

        pie_chart_duration.setEntryLabelTextSize(13f)
        pie_chart_duration.setEntryLabelColor(
            DialogHelper.getColorInt(requireContext(), android.R.color.black)
        )
        pie_chart_duration.setEntryLabelTypeface(Typeface.DEFAULT)

        pie_chart_duration.legend.isEnabled = true
        pie_chart_duration.legend.textSize = 11f
        pie_chart_duration.legend.textColor = labelColor

        pie_chart_duration.setNoDataText(getString(R.string.fragment_statistics_chart_empty_state))

        pie_chart_duration.holeColor = chartBackgroundColor

        val description = Description()
        description.text = ""
        description.textSize = 20f
        pie_chart_duration.description = description

        // Made empty so addJobIntoChart can fill it; PieData wraps this same instance, so later
        // adds and clears show up in the chart.
        durationChartDataSet = PieDataSet(null, null)
        durationChartDataSet.valueTextSize = 11f
        durationChartDataSet.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Slices under MIN_DRAWABLE_PERCENT show nothing. Larger ones show the percent
                // and, on a second line, the duration in initials form.
                return if (getPercent(value, pie_chart_duration) < MIN_DRAWABLE_PERCENT)
                    ""
                else {
                    getPercentFormatted(value, pie_chart_duration) +
                            "\n" + IntervalUtils.formatDurationInitials((Duration(value.toLong())), context!!, " : ")
                }
            }
        }
        durationChartData = PieData(durationChartDataSet)
        pie_chart_duration.data = durationChartData

        val paidUnpaidActive = AppPreferences.paidUnpaidIndicator.load(requireContext())
        // The paid/unpaid switches are hidden when the indicator is off, which matches
        // addJobIntoChart ignoring them then.
        if (!paidUnpaidActive)
            container_paidUnpaid.visibility = View.GONE
    }

    private fun setupEarningChart() {
        pie_chart_earning.holeRadius = 20f
        pie_chart_earning.transparentCircleRadius = 25f

        pie_chart_earning.setEntryLabelTextSize(13f)
        pie_chart_earning.setEntryLabelColor(
            DialogHelper.getColorInt(requireContext(), android.R.color.black)
        )
        pie_chart_earning.setEntryLabelTypeface(Typeface.DEFAULT)

        pie_chart_earning.legend.isEnabled = true
        pie_chart_earning.legend.textSize = 11f
        pie_chart_earning.legend.textColor = labelColor

        pie_chart_earning.setNoDataText(getString(R.string.fragment_statistics_chart_empty_state))

        pie_chart_earning.holeColor = chartBackgroundColor

        val description = Description()
        description.text = ""
        description.textSize = 20f
        pie_chart_earning.description = description

        earningChartDataSet = PieDataSet(null, null)
        earningChartDataSet.valueTextSize = 11f
        earningChartDataSet.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Slices under MIN_DRAWABLE_PERCENT show no value. Larger ones show the percent, a
                // dash and the amount.
                return if (getPercent(value, pie_chart_earning) < MIN_DRAWABLE_PERCENT)
                    ""
                else {
                    getPercentFormatted(value, pie_chart_earning) +
                            " - " + NumberFormats.decimalFormat().format(value) +
                            currencySymbol
                }
            }
        }
        earningChartData = PieData(earningChartDataSet)
        pie_chart_earning.data = earningChartData
    }

    /**
     * Rebuilds both charts' entries from the events already loaded for the picker's range; it does
     * not reload events. updateStatistics calls it and then redraws the charts.
     */
    private fun updateDataSet() {
        // Both data sets start empty on each refresh; old colors are replaced by the first
        // setColor in addJobIntoChart.
        earningChartDataSet.clear()
        earningChartDataSet.calcMinMax()

        durationChartDataSet.clear()
        durationChartDataSet.calcMinMax()

        val interval = picker_intervalDates.interval

        var totalEarning = 0f
        var totalDuration = 0f

        val jobsLegend = ArrayList<JobLegend>()

        var insertion: JobInsertionResult? = null

        // Without the unlock there is a single slice for all jobs combined. With it, each selected
        // job gets its own slice.
        if (PremiumManager.isMultipleJobsUnlocked) {

            for (key in selectedJobsKeys) {
                // The default job's key is resolved directly. Other keys are looked up in the jobs
                // cache, and keys with no entry, or a missing cache, are skipped.
                val job = if (key == Job.defaultJobKey)
                    Job.defaultJob
                else
                    jobsCache?.getEntry(key)

                if (job != null) {
                    insertion = addJobIntoChart(job, interval)
                    totalEarning += insertion.earning
                    totalDuration += insertion.duration

                    jobsLegend.add(
                        JobLegend(job, insertion.earning, insertion.duration, currencyPart, requireContext())
                    )
                }
            }
        } else {
            insertion = addJobIntoChart(null, interval)
            totalEarning += insertion.earning
            totalDuration += insertion.duration
            jobsLegend.add(
                JobLegend(null, insertion.earning, insertion.duration, currencyPart, requireContext())
            )
        }

        // The center labels show the sum over all jobs, including jobs that added no slice (they
        // add 0).
        val formattedEarning = NumberFormats.decimalFormat().format(totalEarning)
        lbl_earningValue.text = formattedEarning + currencyPart

        lbl_durationValue.text =
                IntervalUtils.formatDurationWithSeparator(Duration(totalDuration.toLong()), requireContext(), true)

        // Hide the label of any slice below MIN_DRAWABLE_PERCENT
        var entry: PieEntry?
        for (i in 0 until earningChartDataSet.entryCount) {
            entry = earningChartDataSet.getEntryForIndex(i)
            // With totals of 100 and a slice of 10, the percent is 10, which is below 15, so the
            // slice's label is cleared. A zero total counts as 0 percent and also clears it.
            val percent = if (totalEarning == 0f) 0f else entry.value / totalEarning * 100
            if (percent < MIN_DRAWABLE_PERCENT) {
                entry.label = ""
            }
        }
        for (i in 0 until durationChartDataSet.entryCount) {
            entry = durationChartDataSet.getEntryForIndex(i)
            val percent = if (totalDuration == 0f) 0f else entry.value / totalDuration * 100
            if (percent < MIN_DRAWABLE_PERCENT) {
                entry.label = ""
            }
        }

        // Runs only after the loop, because the percentages need the final totals. Jobs with no
        // slice still get a legend entry that shows 0%.
        for (jobLegend in jobsLegend) {
            jobLegend.adjustEarning(totalEarning)
            jobLegend.adjustDuration(totalDuration)
        }

        // Set the custom values for the chart legend
        pie_chart_duration.legend.setCustom(jobsLegend.map { it.durationLegend }.toMutableList())

        pie_chart_earning.legend.setCustom(jobsLegend.map { it.earningLegend }.toMutableList())

        earningChartDataSet.notifyDataSetChanged()
        durationChartDataSet.notifyDataSetChanged()
    }

    /**
     * The single refresh path for every trigger. Failures are recorded and printed, and the charts
     * keep their last drawing.
     */
    private fun updateStatistics() {
        try {
            // Updating the data set
            updateDataSet()

            // Updating earning chart view
            pie_chart_earning.notifyDataSetChanged()
            pie_chart_earning.invalidate()

            // Updating duration chart view
            pie_chart_duration.notifyDataSetChanged()
            pie_chart_duration.invalidate()


        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Takes the share of the chart's own value sum. With only positive slices this equals the
     * total used in updateDataSet. A zero sum gives 0.
     */
    private fun getPercent(value: Float, pie: PieChart): Float {
        return if ((pie.data as PieData).yValueSum == 0f) 0f else value / (pie.data as PieData).yValueSum * 100
    }

    private fun getPercentFormatted(value: Float, pie: PieChart): String {
        return percentFormatter.format(getPercent(value, pie)) + "%"
    }

    /**
     * Loading has finished, so the charts are rebuilt and the progress dialog shown in
     * onIntervalChanged is closed.
     */
    override fun onEventsCacheLoadFinish(provider: EventsProvider) {
        super.onEventsCacheLoadFinish(provider)

        try {
            updateStatistics()

            dismissProgressDialog()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()

        // The first load happens here, from whatever range restorePreferences put in the picker.
        onIntervalChanged()
    }

    override fun onSelectedTagsChanged(selectedTags: Iterable<String>) {
        super.onSelectedTagsChanged(selectedTags)
        updateStatistics()
    }

    /**
     * Only redraws; the period type is not read anywhere in this class.
     */
    override fun onDisplayPeriodChanged(displayPeriod: AppPreferences.IntervalType) {
        updateStatistics()
    }

    override fun onJobSelectionChanged(selectedJobs: Collection<Job>) {
        super.onJobSelectionChanged(selectedJobs)

        updateStatistics()
    }

    private fun onIntervalChanged() {
        // Goes on only when validateAndShowErrors returns false, so a rejected range is neither
        // stored nor loaded.
        if (!picker_intervalDates.validateAndShowErrors()) {
            try {
                val interval = picker_intervalDates.interval

                val startDate = interval.start.toLocalDate()
                val endDate = interval.end.toLocalDate()

                // Saved before loading starts, so a reopened screen restores this range even if
                // loading fails.
                pref_startInterval.store(startDate, safeContext)
                pref_endInterval.store(endDate, safeContext)

                showProgressDialog(container_root)

                // Starts loading events for the new range. The charts update later in
                // onEventsCacheLoadFinish, not here.
                cacheEvents(interval)

                updateHomeButtonVisibility()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Hides the home button only when the range is exactly the whole current month. In a 30-day
     * current month, day 1 to day 30 hides it, while day 2 to day 30, or any range in another
     * month, shows it.
     */
    private fun updateHomeButtonVisibility() {
        try {
            val interval = picker_intervalDates.interval

            val startDate = interval.start.toLocalDate()
            val endDate = interval.end.toLocalDate()

            val currentMonth = YearMonth.now()
            val startMonth = YearMonth(startDate)
            val endMonth = YearMonth(endDate)

            if (currentMonth.isEqual(startMonth) && currentMonth.isEqual(endMonth)) {
                if (startDate.dayOfMonth == 1 && endDate.dayOfMonth == endDate.dayOfMonth().withMaximumValue().dayOfMonth)
                    imgView_goHome.visibility = View.GONE
                else
                    imgView_goHome.visibility = View.VISIBLE
            } else {
                imgView_goHome.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    private fun restorePreferences() {
        try {
            val startDate = pref_startInterval.load(safeContext)
            val endDate = pref_endInterval.load(safeContext)

            // If either date is missing, both are reset to the current month, so a half-stored
            // range is never used.
            if (startDate == null || endDate == null) {
                setIntervalNow()
            } else {
                picker_intervalDates.setStartDate(startDate)
                picker_intervalDates.setEndDate(endDate)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * YearMonth() is the current month, so the range runs from its first day to its last day.
     */
    private fun setIntervalNow() {
        val startDate = YearMonth().toLocalDate(1)
        val endDate = startDate.dayOfMonth().withMaximumValue()

        picker_intervalDates.setStartDate(startDate)
        picker_intervalDates.setEndDate(endDate)
    }

    private fun onPaidUnpaidCheckChange() {
        updateStatistics()
    }

    /**
     * Sums milliseconds for the parts switched on in the options picker. Pause adds both paid and
     * unpaid pause time, while getEarnings adds only paid pause earnings.
     */
    private fun getDuration(payrollPeriod: PayrollPeriod): Float {
        return payrollPeriod.run {
            val o = options_picker.options

            var r = if (o.includeEarlyEntry) earlyEntryHoursDurationMills else 0L

            if (o.includeNormalHours)
                r += normalHoursDurationMills

            if (o.includePause)
                r += pausePaidDurationMills

            if (o.includePause)
                r += pauseUnpaidDurationMills

            if (o.includeOvertime)
                r += overtimeHoursDurationMills

            if (o.includeTravel)
                r += travelDurationMills

            if (o.includeAbsences)
                r += workAbsenceDuration

            if (o.includeWorkBank)
                r += totalWorkBankMills

            r
        }.toFloat()
    }

    /**
     * Sums earnings for the parts switched on in the options picker. Expenses are subtracted, so
     * the result can fall to zero or below even when work was done.
     */
    private fun getEarnings(payrollPeriod: PayrollPeriod): Float {
        return payrollPeriod.run {
            val o = options_picker.options

            var r = if (o.includeEarlyEntry) earlyEntryHoursEarning else 0f

            if (o.includeNormalHours)
                r += normalHoursEarning

            if (o.includePause)
                r += pausePaidEarning

            if (o.includeOvertime)
                r += overtimeHoursEarning

            if (o.includeBonus)
                r += payrollPeriod.bonus

            if (o.includeExpense)
                r -= payrollPeriod.expense

            if (o.includeTravel)
                r += travelEarning

            if (o.includeAbsences)
                r += workAbsenceEarning

            if (o.includeWorkBank)
                r += totalWorkBankEarnings

            r
        }
    }
}
