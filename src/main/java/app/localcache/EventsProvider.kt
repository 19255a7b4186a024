/*
 * Three abstract list methods do all lookups, and every default method only narrows what they
 * return to BusinessEvent with filterIsInstance, so other CalendarItem kinds are dropped from
 * those lists. findEvents and eventsForDate just forward to the matching getEvents overload, and
 * eventsForInterval filters listForInterval the same way.
 */
package app.localcache

import app.event.BusinessEvent
import app.items.CalendarItem
import calendar.events.map.AbstractEventsMap.SortOrder
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval

/**
 * The loaded events, by key, day or interval. Tags here are job keys: a null set means every job.
 */
interface EventsProvider {

    fun getEvent(key: Any): CalendarItem?

    fun listForInterval(interval: ReadableInterval, tags: Set<String>?, order: SortOrder): MutableList<out CalendarItem>

    /**
     * Takes one job key where listForInterval takes a set; getEvents and findEvents for an
     * interval go through this method.
     */
    fun listForIntervalWithTag(interval: ReadableInterval, tag: String?, order: SortOrder): MutableList<out CalendarItem>

    fun listForDay(day: LocalDate, tags: Set<String>?, order: SortOrder): MutableList<out CalendarItem>

    /**
     * Asks for every job with a null tag set and SortOrder.NONE.
     */
    fun query(interval: ReadableInterval): List<BusinessEvent> =
        listForInterval(interval, null, SortOrder.NONE).filterIsInstance<BusinessEvent>()

    fun getEvents(interval: ReadableInterval, jobKey: String?, order: SortOrder): List<BusinessEvent> =
        listForIntervalWithTag(interval, jobKey, order).filterIsInstance<BusinessEvent>()

    fun findEvents(interval: ReadableInterval, jobKey: String?, order: SortOrder): List<BusinessEvent> =
        getEvents(interval, jobKey, order)

    /**
     * The day overload, reached through listForDay rather than through an interval lookup.
     */
    fun getEvents(day: LocalDate, jobKeys: Set<String>?, order: SortOrder): List<BusinessEvent> =
        listForDay(day, jobKeys, order).filterIsInstance<BusinessEvent>()

    fun eventsForDate(day: LocalDate, jobKeys: Set<String>?, order: SortOrder): List<BusinessEvent> =
        getEvents(day, jobKeys, order)

    fun eventsForInterval(interval: ReadableInterval, jobKeys: Set<String>?, order: SortOrder): List<BusinessEvent> =
        listForInterval(interval, jobKeys, order).filterIsInstance<BusinessEvent>()
}
