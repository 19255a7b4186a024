package calendar.events.map

import app.events2.ChildListenerSet
import app.items.CalendarItem
import app.model.DayRepeatMode
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval

/**
 * Calendar entries indexed by key and by day. Its observable tells listeners when the entries
 * change.
 */
interface EventRepository {

    fun getPlacement(): DayRepeatMode

    fun getEvent(key: Any): CalendarItem?

    fun getEventsForDay(day: LocalDate, sort: AbstractEventsMap.SortOrder): MutableList<CalendarItem>

    fun getEventsInInterval(interval: ReadableInterval, sort: AbstractEventsMap.SortOrder): MutableList<CalendarItem>

    fun removeEvent(event: CalendarItem): Boolean

    fun getObservable(): ChildListenerSet<AbstractEventsMap>
}
