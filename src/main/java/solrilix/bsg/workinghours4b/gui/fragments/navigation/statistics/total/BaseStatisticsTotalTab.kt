/*
 * Base class for total statistics tabs that can be given data before their views exist. preset
 * stores the period, mode, record and options, and switchTo is the subclass hook that shows them.
 * A subclass calls switchToPreset once its views are ready, which passes the stored values to
 * switchTo.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.total

import app.preferences2.AppPreferences

import solrilix.bsg.essenceguikit.fragments.ProgressFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsOptions
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsSingleTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records.StatisticsRecord

abstract class BaseStatisticsTotalTab : ProgressFragment() {

    /**
     * The four preset fields are only written together by preset, so a non-null period means the
     * other three are set as well.
     */
    protected var presetDisplayPeriod: AppPreferences.IntervalType? = null
    protected var presetDisplayMode: StatisticsSingleTabFragment.DisplayMode? = null
    protected var presetStatistics: StatisticsRecord? = null
    protected var presetOptions: StatisticsOptions? = null

    private fun setupComponents() {}

    fun preset(
        displayPeriod: AppPreferences.IntervalType,
        displayMode: StatisticsSingleTabFragment.DisplayMode,
        statistics: StatisticsRecord,
        options: StatisticsOptions
    ) {
        presetDisplayPeriod = displayPeriod
        presetDisplayMode = displayMode
        presetStatistics = statistics
        presetOptions = options
    }

    abstract fun switchTo(
        displayPeriod: AppPreferences.IntervalType,
        displayMode: StatisticsSingleTabFragment.DisplayMode,
        statistics: StatisticsRecord,
        options: StatisticsOptions
    )

    /**
     * Does nothing until preset has been called, and presetDisplayPeriod serves as the marker; the
     * !! calls rely on preset setting all four fields. The presets are never cleared, so each call
     * shows the same data again.
     */
    protected fun switchToPreset() {
        presetDisplayPeriod?.let { displayPeriod ->
            val displayMode = presetDisplayMode!!
            val statistics = presetStatistics!!
            val options = presetOptions!!
            switchTo(displayPeriod, displayMode, statistics, options)
        }
    }

}
