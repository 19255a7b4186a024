/*
 * Builds the statistics for one calendar month: one overall summary for the month and one summary
 * per day. The overall summary comes from a month query to CalendarDataRepository. Each day's
 * summary comes from provider.eventsForDate, filtered by tags. Both pass through one shared
 * EventInterval filter, whose interval is moved from day to day. Index 0 of detailsList is an
 * empty placeholder, so day d sits at index d.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records

import app.localcache.CalendarDataRepository
import app.localcache.EventsProvider
import app.localcache.LocalCache
import app.menu.options.ToggleOptions
import app.model.DayRepeatMode
import app.payroll.CombinedWorkSummary
import app.payroll.report.PaidWorkSummary
import app.payroll.report.acceptAll
import app.tags.filterByTags
import solrilix.bsg.workinghours4b.gui.fragments.navigation.filterEvents
import calendar.events.map.AbstractEventsMap
import calendar.interval.EventInterval
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth

class MonthStatisticsRecord(
  provider: EventsProvider,
  val month: YearMonth,
  val jobsKeys: Set<String>?,
  val selectedTags: Iterable<String>?,
  localCache: LocalCache,
  val eventsPlacement: DayRepeatMode,
  override var totalOptions: ToggleOptions?,
  considerPauseAlways: Boolean
) : AbstractStatisticsRecord() {
    /**
     * The whole month as an interval, used both for the overall query and as the initial filter
     * window.
     */
    private val _interval: Interval = month.toInterval()
    override val amountEvaluated: Int
    override var amountEvaluatedOnNonEmptyData: Int = 0
        private set

    /**
     * Shared filter; it is declared before _details so that the overall summary is filtered by the
     * month interval before init moves the window to single days.
     */
    private val filter = EventInterval(
        _interval,
        true,
        eventsPlacement
    )

    override val detailsList: List<PaidWorkSummary>

    /**
     * Built during construction, before the init block runs, from every month event that passes
     * the tag and interval filters.
     */
    private val _details: CombinedWorkSummary =
        CombinedWorkSummary(considerPauseAlways).apply {
            totalOptions?.let { setPauseConfig(it) }

            // Add events
            this.acceptAll(
                filter.filterEvents(
                    CalendarDataRepository.queryForMonth(
                        month,
                        selectedTags,
                        localCache,
                        jobsKeys,
                        AbstractEventsMap.SortOrder.NONE
                    )
                )
            )
        }

    override val details: PaidWorkSummary
        get() = _details

    override val interval: ReadableInterval
        get() = _interval

    init {
        // Index 0 holds an empty entry so that each day sits at its day-of-month index
        val fullDetails: MutableList<PaidWorkSummary> = mutableListOf(CombinedWorkSummary.getEmpty())

        var day = month.toLocalDate(1)
        // Days in the month plus one for the placeholder, for example 31 for a 30-day month; the
        // loop then runs i = 1..30.
        amountEvaluated = day.dayOfMonth().maximumValue + 1

        fun evaluateDay(date: LocalDate) {
            val interval = date.toInterval()

            // Moves the shared filter to this day, which changes what the filter lets through for
            // later calls.
            filter.interval = interval

            val dayEvents = filter.filterEvents(
                provider.eventsForDate(date, jobsKeys, AbstractEventsMap.SortOrder.NONE).filterByTags(selectedTags)
            )

            // Only days with events count toward amountEvaluatedOnNonEmptyData, which later serves
            // as the averaging divisor.
            if (dayEvents.isNotEmpty()) {
                val details = CombinedWorkSummary(considerPauseAlways)
                totalOptions?.let { details.setPauseConfig(it) }
                details.acceptAll(dayEvents)
                amountEvaluatedOnNonEmptyData++
                fullDetails.add(details)
            }
            else {
                fullDetails.add(CombinedWorkSummary.getEmpty())
            }
        }

        for (i in 1 until amountEvaluated) {
            evaluateDay(day)

            day = day.plusDays(1)
        }

        // The list holds amountEvaluated entries, counting the placeholder.
        detailsList = fullDetails
    }
}
