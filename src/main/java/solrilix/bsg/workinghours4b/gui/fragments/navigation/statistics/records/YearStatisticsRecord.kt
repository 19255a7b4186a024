/*
 * Builds the statistics for one year in twelve monthly slots, with January at index 0 and no
 * placeholder. The overall summary comes from provider.eventsForInterval over the whole year. Each
 * monthly entry comes from a CalendarDataRepository month query, passed through the shared
 * EventInterval filter, whose interval is moved from month to month. Months with events are
 * counted in amountEvaluatedOnNonEmptyData.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records

import app.calendar.Intervals
import app.localcache.CalendarDataRepository
import app.localcache.EventsProvider
import app.localcache.LocalCache
import app.menu.options.ToggleOptions
import app.model.DayRepeatMode
import app.payroll.CombinedWorkSummary
import app.payroll.report.PaidWorkSummary
import app.payroll.report.acceptAll
import solrilix.bsg.workinghours4b.gui.fragments.navigation.filterEvents
import calendar.events.map.AbstractEventsMap
import calendar.interval.EventInterval
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth

class YearStatisticsRecord(
  provider: EventsProvider,
  val year: Int,
  val jobsKeys: Set<String>?,
  val selectedTags: Iterable<String>?,
  localCache: LocalCache,
  val eventsPlacement: DayRepeatMode,
  totalOptions: ToggleOptions?,
  considerPauseAlways: Boolean
) : AbstractStatisticsRecord() {
    private val _interval = Intervals.yearInterval(year)

    override val amountEvaluated: Int = 12

    override var amountEvaluatedOnNonEmptyData: Int = 0
        private set

    /**
     * In the initializers below, the name totalOptions refers to the constructor parameter, which
     * holds the same value at construction time.
     */
    override var totalOptions: ToggleOptions? = totalOptions

    private val filter = EventInterval(
        _interval,
        true,
        eventsPlacement
    )

    /**
     * Starts empty and receives exactly twelve entries in month order during init.
     */
    override val detailsList: MutableList<PaidWorkSummary> = mutableListOf()

    /**
     * Built before the init block because it is declared earlier.
     */
    private val _details = CombinedWorkSummary(considerPauseAlways).apply {
        totalOptions?.let { setPauseConfig(it) }

        // Add events
        this.acceptAll(
            provider.eventsForInterval(
                _interval,
                jobsKeys,
                AbstractEventsMap.SortOrder.NONE
            )
        )
    }

    override val details: PaidWorkSummary
        get() = _details

    override val interval: ReadableInterval
        get() = _interval

    init {
        var month = YearMonth(year, 1)

        fun evaluateMonth(month: YearMonth) {
            val interval = month.toInterval()

            // Narrows the shared filter to this month; once construction ends, the filter is left
            // on December.
            filter.interval = interval

            val monthEvents = filter.filterEvents(
                CalendarDataRepository.queryForMonth(
                    month,
                    selectedTags,
                    localCache,
                    jobsKeys,
                    AbstractEventsMap.SortOrder.NONE
                )
            )

            if (monthEvents.isNotEmpty()) {
                val details = CombinedWorkSummary(considerPauseAlways)
                totalOptions?.let { details.setPauseConfig(it) }
                details.acceptAll(monthEvents)
                amountEvaluatedOnNonEmptyData++
                detailsList.add(details)
            }
            else {
                detailsList.add(
                    CombinedWorkSummary.getEmpty()
                )
            }
        }

        // Runs for months 1 to 12, each pass appending one entry, so the list length matches
        // amountEvaluated.
        for (i in 0 until amountEvaluated) {
            evaluateMonth(month)

            month = month.plusMonths(1)
        }
    }
}
