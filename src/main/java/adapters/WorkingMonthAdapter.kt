package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.cells.CellView
import app.items.CalendarItem
import app.localcache.CalendarDataRepository
import app.localcache.LocalCache
import app.calendar.DateFormatters
import app.calendar2.CalendarEvents
import app.preferences2.CalendarPreferences
import calendar.event.cell.EventCellView
import calendar.events.map.AbstractEventsMap
import calendar.events.map.EventRepository
import calendar.ui2.DayBindingAdapter
import calendar2.CalendarModel
import org.joda.time.LocalDate
import solrilix.bsg.workinghours4b.R
import ui.month.BaseMonthCellHolder
import ui.month.LinearEventsMonthCellHolder

/**
 * The working calendar's month grid: each day cell lists the day's events of the selected jobs
 * and tags, one row per event, drawn as the calendar preferences say (name shown, single line,
 * time bar, job colour).
 */
class WorkingMonthAdapter(
    context: Context,
    model: CalendarModel,
    eventsCache: EventRepository,
    private val localCache: LocalCache
) : DayBindingAdapter(context, model, eventsCache) {

    private val nameDisplayMode = CalendarPreferences.nameDisplayMode.load(context)
    private val singleLine = CalendarPreferences.singleLineDisplayMode.load(context)
    private val showLabels = CalendarPreferences.showTemporalBar.load(context)
    private val showJob = CalendarPreferences.showJobColor.load(context)
    private val timeFormatter = DateFormatters.getTimeFormatter()
    private val showHolidays = CalendarPreferences.showHolidays.load(context)

    private var activeTags: Iterable<String>? = null

    /**
     * Keys of the jobs whose events are shown; null or empty shows every job.
     */
    var jobs: Collection<String>? = null
        set(value) {
            field = value
            notifyAllChanged()
        }

    fun setActiveTags(tags: Iterable<String>?) {
        activeTags = tags
        notifyAllChanged()
    }

    override fun getItemsForDate(date: LocalDate): List<CalendarItem> =
        CalendarDataRepository.queryForDate(
            date, activeTags, localCache, jobs?.toSet(), AbstractEventsMap.SortOrder.ASC
        ).toList()

    override fun bindDay(holder: BaseMonthCellHolder<CalendarItem>, position: Int) {
        super.bindDay(holder, position)
        // A holiday of the device calendar marks its day, while holidays are shown.
        val holiday = showHolidays && holder.date?.let { CalendarEvents.getHolidayName(it) } != null
        (holder as MonthCellHolder).setIconVisibility(if (holiday) View.VISIBLE else View.GONE)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthCellHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.month_cell_events, parent, false)
        val holder = MonthCellHolder(view as ViewGroup, parent)
        holder.setIconResource(R.drawable.ic_sunny_calendar)
        applyLayoutParams(view, holder)
        return holder
    }

    inner class MonthCellHolder(itemView: ViewGroup, parent: ViewGroup) :
        LinearEventsMonthCellHolder<CalendarItem>(itemView, parent) {

        override fun createRowView(context: Context): CellView<CalendarItem> =
            EventCellView(
                context, timeFormatter, timeFormatter, nameDisplayMode,
                config?.getPlacement() ?: localCache.remoteCache.cache.getPlacement(),
                localCache, showLabels, showJob
            ).apply { setSingleLine(singleLine) }

        override fun bindRow(event: CalendarItem?, rowView: CellView<CalendarItem>) {
            // The row reads the day to place a multi-day event, so it gets the date first.
            (rowView as EventCellView).setDate(date)
            super.bindRow(event, rowView)
        }
    }
}
