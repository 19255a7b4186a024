/*
 * Reads calendar events from the local cache for a date, an interval, a month or the whole cache,
 * narrowed by job ids and tags. Each load method reads the selected job ids from AppPreferences
 * and passes them as a set to the matching query method. Each query method looks the events up in
 * localCache.remoteCache.cache. Each query turns an empty job set into null before the lookup. It
 * filters by tags only when tags are given, otherwise it returns the cache's result unchanged.
 */
package app.localcache

import android.content.Context
import app.collection.isNotNullOrEmpty
import app.event.BusinessEvent as EventInstance
import calendar.events.map.AbstractEventsMap.SortOrder
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth
import app.preferences2.AppPreferences
import app.tags.filterByTags

object CalendarDataRepository {

    fun loadForDate(
        date: LocalDate,
        tags: Iterable<String>?,
        localCache: LocalCache,
        ctx: Context,
        order: SortOrder = SortOrder.ASC
    ): Collection<EventInstance> {
        val jobs = AppPreferences.selectedJobs.read(ctx)
        // toSet drops duplicate job ids. An empty selection becomes an empty set, which the query
        // then turns into null.
        return queryForDate(date, tags, localCache, jobs.toSet(), order)
    }

    fun queryForDate(
        date: LocalDate,
        tags: Iterable<String>?,
        localCache: LocalCache,
        jobIds: Set<String>?,
        order: SortOrder
    ): Collection<EventInstance> {
        // Null and empty reach the cache the same way: emptySet() gives jobs = null.
        val jobs = if (jobIds.isNullOrEmpty()) null else jobIds
        var list = localCache.remoteCache.cache.eventsForDate(date, jobs, order)
        // A null or empty tag list means no tag filtering at all, not an empty result.
        if (tags.isNotNullOrEmpty()) {
            list = list.filterByTags(tags)
        }
        return list
    }

    fun loadForInterval(
        interval: ReadableInterval,
        tags: Iterable<String>?,
        localCache: LocalCache,
        ctx: Context,
        order: SortOrder = SortOrder.ASC
    ): Collection<EventInstance> {
        val jobs = AppPreferences.selectedJobs.read(ctx)
        // Same path as loadForDate, with the job selection read fresh from preferences on every
        // call.
        return queryForInterval(interval, tags, localCache, jobs.toSet(), order)
    }

    fun queryForInterval(
        interval: ReadableInterval,
        tags: Iterable<String>?,
        localCache: LocalCache,
        jobIds: Set<String>?,
        order: SortOrder
    ): Collection<EventInstance> {

        val jobs = if (jobIds.isNullOrEmpty()) null else jobIds
        var list = localCache.remoteCache.cache.eventsForInterval(interval, jobs, order)
        if (tags.isNotNullOrEmpty()) {
            list = list.filterByTags(tags)
        }
        return list
    }

    fun loadAll(
        tags: Iterable<String>?,
        localCache: LocalCache,
        ctx: Context,
        order: SortOrder
    ): Collection<EventInstance> {
        val jobIds = AppPreferences.selectedJobs.read(ctx)
        return queryAll(tags, localCache, jobIds.toSet(), order)
    }

    fun queryAll(
        tags: Iterable<String>?,
        localCache: LocalCache,
        jobIds: Set<String>?,
        order: SortOrder
    ): Collection<EventInstance> {
        val jobs = if (jobIds.isNullOrEmpty()) null else jobIds
        // filterIsInstance keeps only the EventInstance elements of the sorted list, in their
        // order, before tag filtering.
        var list = localCache.remoteCache.cache.listSorted(jobs, order).filterIsInstance<EventInstance>()
        if (tags.isNotNullOrEmpty()) {
            list = list.filterByTags(tags)
        }
        return list
    }

    fun queryForMonth(
        month: YearMonth,
        tags: Iterable<String>?,
        localCache: LocalCache,
        jobIds: Set<String>?,
        order: SortOrder
    ): Collection<EventInstance> {
        val jobs = if (jobIds.isNullOrEmpty()) null else jobIds
        // Same steps as queryAll, but the cache lookup is limited to one month through
        // listForMonth.
        var list = localCache.remoteCache.cache.listForMonth(month, jobs, order).filterIsInstance<EventInstance>()
        if (tags.isNotNullOrEmpty()) {
            list = list.filterByTags(tags)
        }
        return list
    }

}
