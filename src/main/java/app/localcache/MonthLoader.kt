package app.localcache

import android.content.Context
import app.collection.isNullOrEmpty
import app.custom.toYearMonths
import app.events5.EventsHarvesterGroup
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth
import app.preferences2.AppPreferences

/**
 * Loads calendar events month by month into one shared EventListing and tells listeners when their
 * months are done. load skips months already requested and marks the rest loaded at once. It then
 * starts one EventsHarvesterGroup per month, or parks the months in deferredMonths while enabled
 * is false. Each group's callback marks its month completed and re-checks every pending request. A
 * request is satisfied once all its months are completed.
 */
class MonthLoader(
    ctx: Context
) {

    /**
     * Months already handed to a loader or deferred. They are added before loading finishes, so a
     * repeated request does not start a second loader.
     */
    private val loadedMonths: MutableCollection<YearMonth> = mutableSetOf()

    /**
     * Months whose loader has called back. isSatisfied checks requests against this set.
     */
    private val completedMonths: MutableCollection<YearMonth> = mutableSetOf()

    var enabled = false
        set(value) {
            // Only a change from false to true starts the deferred loaders. Setting true while
            // already true does nothing extra.
            if (value && !field) {
                addDeferred()
            }
            field = value
        }

    val cache: EventListing = EventListing(null, AppPreferences.eventsPlacement.read(ctx))

    /**
     * A concurrent set, so notifyPendingRequests can iterate while other calls add or remove
     * requests without ConcurrentModificationException.
     */
    private val pendingRequests = Collections.newSetFromMap(
        ConcurrentHashMap<PendingRequest, Boolean>()
    )

    private val deferredMonths = mutableSetOf<YearMonth>()
    private val loaders = mutableListOf<EventsHarvesterGroup>()

    @Synchronized
    private fun markCompleted(month: YearMonth) {
        completedMonths += month
    }

    @Synchronized
    private fun markLoaded(months: Collection<YearMonth>) {
        loadedMonths += months
    }

    private fun addLoader(month: YearMonth) {
        EventsHarvesterGroup(month, cache) {
            // The month must be marked before notifying, or a request waiting on it would not yet
            // see it as completed.
            markCompleted(month)
            notifyPendingRequests()
        }.also(loaders::add)
    }

    private fun addDeferred() {
        if (deferredMonths.isNotEmpty()) {
            deferredMonths.forEach(::addLoader)
            deferredMonths.clear()
        }
    }

    private fun notifyPendingRequests() {
        // Satisfied requests stay in the set, so their listener is called again each time any
        // later month completes, until cancel removes it.
        pendingRequests.forEach { request ->
            if (request.isSatisfied) {
                request.listener?.onLoaded(cache)
            }
        }
    }

    private fun findRequest(listener: EventsCacheLoadListener): PendingRequest? {
        return pendingRequests.find { it.listener === listener }
    }

    @Synchronized
    private fun filterUnloaded(months: Iterable<YearMonth>): Collection<YearMonth> {
        return months.filterNot { it in loadedMonths }
    }

    fun load(months: Iterable<YearMonth>?, listener: EventsCacheLoadListener?) {
        if (months == null || months.isNullOrEmpty()) {
            listener?.onLoaded(cache)
        } else {
            val filtered = filterUnloaded(months)
            // Months are marked loaded before any loader starts, deferred ones included.
            markLoaded(filtered)
            if (listener != null) {
                val existingRequest = findRequest(listener)
                if (existingRequest != null) {
                    // A listener that is already waiting keeps one request whose months grow:
                    // asking for one month and then another gives one request that needs both.
                    existingRequest.addMonths(months)
                } else {
                    val newRequest = PendingRequest(months, listener)
                    pendingRequests += newRequest
                }
            }
            // When every month was requested before, the listener is called at once, even if those
            // earlier loaders have not completed.
            if (filtered.isEmpty()) {
                listener?.onLoaded(cache)
                return
            }
            if (enabled) {
                filtered.forEach(::addLoader)
            } else {
                deferredMonths.addAll(filtered)
            }
        }
    }

    fun loadInterval(interval: ReadableInterval?, listener: EventsCacheLoadListener?) {
        val months = interval?.toYearMonths()
        // A null interval becomes an empty list, and load answers that by calling the listener
        // immediately.
        load(months ?: emptyList(), listener)
    }

    fun loadMonth(month: YearMonth, listener: EventsCacheLoadListener?) {
        load(listOf(month), listener)
    }

    fun clear() {
        // pendingRequests and deferredMonths are left as they are. Each loader is detached before
        // the list is emptied.
        loadedMonths.clear()
        completedMonths.clear()
        if (loaders.isNotEmpty()) {
            loaders.forEach(EventsHarvesterGroup::detachAll)
            loaders.clear()
        }
        cache.clear()
    }

    fun cancel(listener: EventsCacheLoadListener?) {
        if (listener != null && pendingRequests.isNotEmpty()) {
            val iterator = pendingRequests.iterator()
            while (iterator.hasNext()) {
                iterator.next().also {
                    if (it.listener === listener) {
                        // The listener is also set to null, so a notify pass already holding this
                        // request calls nothing for it.
                        it.listener = null
                        iterator.remove()
                    }
                }
            }
        }
    }

    private inner class PendingRequest(
        monthsListened: Iterable<YearMonth>,
        externalListener: EventsCacheLoadListener
    ) {

        private val months = mutableSetOf<YearMonth>()

        init {
            addMonths(monthsListened)
        }

        var listener: EventsCacheLoadListener? = externalListener

        fun addMonths(newMonths: Iterable<YearMonth>) {
            months.addAll(newMonths)
        }

        val isSatisfied: Boolean
            get() = if (months.isEmpty()) true else {
                months.all { it in completedMonths }
            }

    }

}
