/*
 * Draws a bar chart of per-period totals, either earnings or hours, for a year by month or a month
 * by day, with an optional dashed average line. onCreateView inflates the binding and runs
 * setupComponents. That reads the currency symbol, loads the theme colours, configures the axes
 * and value formatters, then calls switchToPreset. switchTo later rebuilds the single data set
 * from a StatisticsRecord, filtered by the paid and unpaid options. The x-axis formatter reads
 * displayPeriod when the chart draws, so switchTo stores the new period before it assigns data and
 * invalidates.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.total

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.BarChartCardBinding
import app.calendar.DurationUtils
import app.calendar.MonthNames
import numbers.NumberFormats
import app.helpers.IntervalUtils
import app.preferences2.AppPreferences
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.Utils
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsOptions
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsSingleTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.StatisticsRecord
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.plus
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.plusDurations
import org.joda.time.Duration
import org.joda.time.YearMonth
import app.collection.CollectionUtils
import kotlin.math.floor

class StatisticsTotalChartTab : BaseStatisticsTotalTab() {


    companion object {
        val TAB_NUMBER: Int = 0
    }


    private lateinit var binding: BarChartCardBinding


    /**
     * Read by the x-axis label formatter each time labels are drawn, so it must match the data
     * that switchTo last loaded.
     */
    var displayPeriod: AppPreferences.IntervalType = AppPreferences.IntervalType.Year

    /**
     * Set when the tab is created, and switchTo only uses it to count the days of the month for
     * the Month x-axis.
     */
    private var currentYearMonth: YearMonth = YearMonth.now()

    private lateinit var earningsValueFormatter: ValueFormatter
    private lateinit var durationValueFormatter: ValueFormatter

    /**
     * Assigned in setupComponents, and its lateinit means reading it before onCreateView throws.
     */
    lateinit var currencySymbol: String
        private set

    // theme
    var chartBackgroundColor: Int = Color.WHITE
    /**
     * These defaults hold only until setupTheme replaces them, which setupComponents does before
     * setupPlot and setupAxis copy them into the chart.
     */
    var labelColor: Int = Color.BLACK
    var axisLineColor: Int = Color.BLACK
    var gridColor: Int = Color.parseColor("#F2F2F2")


    /**
     * Indexed 0 to 11 by the Year-mode x-axis formatter, so a bar at x = i gets the i-th short
     * month name.
     */
    val monthsNames: List<String> = MonthNames.creteMonthsShortNameList(true)



    /**
     * Splits fractional hours into whole hours and truncated minutes: 7.25 gives 7 and 15, so "7 :
     * 15", while 8.0 gives just "8". Zero returns an empty string, so empty bars and labels show
     * no text.
     */
    fun fromHoursMinutesProportion(time: Float) : String {
        if(time == 0f) {
            return ""
        } else {
            val hours: Int = floor(time.toDouble()).toInt()
            val minutes: Int = ((time - hours) * 60).toInt()
            return if(minutes == 0) {
                "$hours"
            } else {
                "$hours : $minutes"
            }
        }
    }


    /**
     * The list index becomes the bar's x position, so entry i lines up with the x-axis label for
     * value i.
     */
    private fun earningsToBarEntry(
        earnings: List<Float>
    ) : MutableList<BarEntry> {
        return mutableListOf<BarEntry>().apply {
            for(i in earnings.indices) {
                add(BarEntry(i.toFloat(), earnings[i]))
            }
        }
    }


    /**
     * Same indexing as earningsToBarEntry, with each duration converted by
     * IntervalUtils.toHoursFloat into the float that durationValueFormatter turns back into hours
     * and minutes.
     */
    private fun durationsToBarEntry(
        durations: List<Duration>
    ) : MutableList<BarEntry> {
        return mutableListOf<BarEntry>().apply {
            for(i in durations.indices) {
                add(BarEntry(i.toFloat(), IntervalUtils.toHoursFloat(durations[i])))
            }
        }
    }


    /**
     * The order matters because setupPlot copies the colour fields that setupTheme fills. Both run
     * before switchToPreset, so the chart is styled before any data arrives.
     */
    private fun setupComponents() {
        currencySymbol = AppPreferences.getCurrencySymbol2(safeContext)

        setupTheme()
        setupPlot()

        switchToPreset()
    }





    private fun setupPlot() {
        setupAxis()

        // Zero values get no label, so empty periods do not show "0" above the axis.
        earningsValueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                if(value == 0f) {
                    return ""
                }

                return NumberFormats.decimalFormat().format(value.toDouble())
            }
        }

        durationValueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return fromHoursMinutesProportion(value)
            }
        }

        // The legend text and background use the themed colours loaded by setupTheme.
        binding.chart.apply {
            setBackgroundColor(chartBackgroundColor)

            // Legend
            legend.textColor = labelColor
        }
    }

    /**
     * A granularity of 1 keeps labels on whole x values, one per bar index, which the month-name
     * and day-number lookups below rely on.
     */
    private fun setupAxis() {
        binding.chart.apply {
            // xAxis
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                gridColor = this@StatisticsTotalChartTab.gridColor
                granularity = 1f
                isGranularityEnabled = true
                textColor = labelColor
                axisLineColor = this@StatisticsTotalChartTab.axisLineColor

            }


            // In Year mode, values 0 to 11 map to month names and 12 and above give no text. In
            // Month mode, 0 is blank and any other value prints as its integer. Any other interval
            // type throws UnsupportedOperationException.
            val monthFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return when(displayPeriod) {
                        AppPreferences.IntervalType.Year -> {
                            if(value < 12f) {
                                monthsNames[value.toInt()]
                            } else {
                                ""
                            }
                        }
                        AppPreferences.IntervalType.Month -> {
                            if(value == 0f) {
                                ""
                            } else {
                                value.toInt().toString()
                            }
                        }
                        else -> {
                            throw UnsupportedOperationException("Display period not implemented yet")
                        }
                    }
                }
            }

            xAxis.valueFormatter = monthFormatter


            // rightAxis
            axisRight.isEnabled = false
            axisRight.axisMinimum = 0f
            axisRight.gridColor = gridColor

            // leftAxis
            axisLeft.axisMinimum = 0f
            // The grid colour is also set on the x-axis, so both directions share the same grid
            // colour.
            axisLeft.gridColor = gridColor
            axisLeft.axisLineColor = axisLineColor
            axisLeft.textColor = labelColor
        }
    }

    /**
     * Label text and axis lines both take textColorSecondary, so they always match.
     */
    private fun setupTheme() {
        // set colors for the chart
        chartBackgroundColor = getThemeColor(R.attr.card_background_color)
        labelColor = getThemeColor(R.attr.textColorSecondary)
        gridColor = getThemeColor(R.attr.card_stroke_color)
        axisLineColor = getThemeColor(R.attr.textColorSecondary)
    }


    /**
     * Adds a dashed horizontal line at the given average to the left axis. Its label uses the same
     * number format as the bars: in DURATION mode, 7.5 reads "( 7 : 30 )" after the average
     * string. Each call adds another line, which is why switchTo removes the old ones first.
     */
    private fun addAverageToChart(
        average: Float,
        displayMode: StatisticsSingleTabFragment.DisplayMode,

    ) {

        val limitLine = LimitLine(average).apply {
            lineColor = Color.parseColor("#FFBC65")
            lineWidth = 2f
            // Converting 10 dp to pixels keeps the dash and gap lengths the same physical size on
            // any screen density.
            val dash = Utils.convertDpToPixel(10f)
            enableDashedLine(dash, dash, 0f)

            var label: String = getString(R.string.average) + " ( "
            label = when (displayMode) {
                StatisticsSingleTabFragment.DisplayMode.EARNING -> {
                    label + NumberFormats.decimalFormat().format(average.toDouble()) + " )"
                }
                StatisticsSingleTabFragment.DisplayMode.DURATION -> {
                    label + fromHoursMinutesProportion(average)  + " )"
                }
            }

            setLabel(label)
            textColor = Color.parseColor("#E8A200")
            textSize = 8f
        }

        binding.chart.axisLeft.addLimitLine(limitLine)
    }













    /**
     * binding must be assigned before setupComponents, since every setup step reaches the chart
     * through it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BarChartCardBinding.inflate(inflater)
        setupComponents()
        return binding.root
    }


    /**
     * Inside post, requests a fresh layout of the root after the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        post {
            binding.root.requestLayout()
        }
    }

    /**
     * Sets the period, rotates the labels, then builds one data set from the chosen mode and
     * paid/unpaid filter. It then decides label visibility and the average line, sizes the x-axis
     * for the period, and finally assigns the data and redraws.
     */
    override fun switchTo(
        displayPeriod: AppPreferences.IntervalType,
        displayMode: StatisticsSingleTabFragment.DisplayMode,
        statistics: StatisticsRecord,
        options: StatisticsOptions
    ) {
        this.displayPeriod = displayPeriod


        val dataBars: MutableList<BarEntry>
        lateinit var dataSet: BarDataSet


        val barData = BarData()

        var maxValue = 0f
        var sumValues = 0f
        // Used as the divisor for the average, so the average is taken only over the periods this
        // count covers.
        var amountEvaluatedOnNonEmptyData: Int = statistics.amountEvaluatedOnNonEmptyData



        binding.chart.apply {

            // first here modify the element that I might need modify
            when(displayPeriod) {
                AppPreferences.IntervalType.Month -> {
                    xAxis.labelRotationAngle = 0f
                }
                // Month names are tilted by 45 degrees to fit, while day numbers stay level.
                AppPreferences.IntervalType.Year -> {
                    xAxis.labelRotationAngle = -45f
                }
                else -> {
                    throw UnsupportedOperationException("Not supported yet")
                }
            }

            val unpaidDataSetName: String

            when(displayMode) {
                StatisticsSingleTabFragment.DisplayMode.EARNING -> {
                    description.text = getString(R.string.earnings) + "( " + currencySymbol + " )"

                    unpaidDataSetName = getString(R.string.earnings)
                    val payableEarnings = statistics.payableEarnings(options)
                    val earnings: MutableList<Float> = mutableListOf()

                    // If neither paid nor unpaid is included, the list stays empty. maxValue is
                    // then 0, the labels are hidden and no bars are drawn.
                    if (options.includePaid && options.includeUnpaid) {
                        earnings.addAll(payableEarnings.paid.plus(payableEarnings.unpaid))
                    } else if(options.includePaid) {
                        earnings.addAll(payableEarnings.paid)
                    } else if(options.includeUnpaid) {
                        earnings.addAll(payableEarnings.unpaid)
                    }


                    dataBars = earningsToBarEntry(earnings)
                    dataSet = BarDataSet(dataBars, unpaidDataSetName)
                    dataSet.valueFormatter = earningsValueFormatter

                    // maxOrNull returns null for an empty list, so maxValue falls back to 0.
                    maxValue = earnings.maxOrNull() ?: 0f
                    sumValues = CollectionUtils.sumFloats(earnings)
                }
                StatisticsSingleTabFragment.DisplayMode.DURATION -> {
                    description.text = getString(R.string.duration) + " ( " + getString(R.string.hours) + " : " + getString(R.string.minutes) + " )"

                    unpaidDataSetName = getString(R.string.duration)
                    val payableDurations = statistics.payableDurations(options)
                    val durations: MutableList<Duration> = mutableListOf()

                    if (options.includePaid && options.includeUnpaid) {
                        durations.addAll(payableDurations.paid.plusDurations(payableDurations.unpaid))
                    } else if(options.includePaid) {
                        durations.addAll(payableDurations.paid)
                    } else if(options.includeUnpaid) {
                        durations.addAll(payableDurations.unpaid)
                    }


                    dataBars = durationsToBarEntry(durations)
                    dataSet = BarDataSet(dataBars, unpaidDataSetName)
                    dataSet.valueFormatter = durationValueFormatter

                    val maxInterval = durations.maxOrNull()

                    // standardHours drops the minutes, so a peak of 5 h 50 min counts as 5 and
                    // still hides the x labels below.
                    maxValue = maxInterval?.standardHours?.toFloat() ?: 0f
                    // The sum is converted to fractional hours, so the average comes out in the
                    // same unit as the bar values.
                    sumValues = IntervalUtils.toHoursFloat(DurationUtils.sumDurations(durations))
                }
            }

            dataSet.valueTextSize = 8f
            barData.addDataSet(dataSet)
            dataSet.color = Color.BLUE
            barData.barWidth = 0.35f


            // hide the x axis labels when the max value is small
            if(maxValue < 6f) {
                // The threshold compares raw bar values, so it applies to currency amounts and
                // hours alike: a top earning of 5.99 also hides the labels.
                xAxis.setDrawLabels(false)
            } else {
                xAxis.setDrawLabels(true)
            }

            // Resetting the minimum drops the fixed 0 set in setupAxis so the chart computes it
            // from the new data. Removing the limit lines clears the average from the previous
            // call.
            axisLeft.resetAxisMinimum()
            axisLeft.removeAllLimitLines()

            // don't add average if there is not enough data to evaluate it
            if(amountEvaluatedOnNonEmptyData > 1) {
                // For example, 40 hours summed over a count of 5 draws the line at 8.0, labelled
                // "8".
                addAverageToChart(sumValues / amountEvaluatedOnNonEmptyData, displayMode)
            }

            when(displayPeriod) {
                AppPreferences.IntervalType.Month -> {
                    // For a 30-day month this gives 32 labels over an axis ending at 30, matching
                    // the day-number formatter.
                    val amountDaysOfThisMonth = currentYearMonth.toLocalDate(1).dayOfMonth().maximumValue
                    xAxis.labelCount = amountDaysOfThisMonth + 2
                    xAxis.axisMaximum = amountDaysOfThisMonth.toFloat()
                }
                AppPreferences.IntervalType.Year -> {
                    // 13 labels over the range 0 to 11. The formatter returns empty text for any
                    // value of 12 or above.
                    xAxis.labelCount = 13
                    xAxis.axisMaximum = 11f
                }
                else -> {
                    throw UnsupportedOperationException("Not supported yet")
                }
            }

            // dataSet basic styling
            barData.setValueTextColor(labelColor)
            // Replacing the data and invalidating makes the chart redraw with the new bars, the
            // axis limits and the average line.
            data = barData

            invalidate()
        }
    }


}
