/*
 * Keeps calendar items in two in-memory indexes: one from each item's key to the item, and one
 * from an integer day key to the keys of items placed on that day. Subclasses decide each item's
 * key, day span and placement, and they are told about each addition and removal. Day and interval
 * queries read the day index, resolve keys through the key index and can sort the results with one
 * shared comparator. Batch operations turn off per-item notifications and send at most one
 * dispatch to observers at the end.
 */
package calendar.events.map

import app.calendar.Intervals
import app.collection.PendingItems
import app.custom.compareIntervals
import app.custom.countDaysExclusive
import app.events2.ChildListenerSet
import app.events2.OneArgEventDispatcher
import app.items.CalendarItem
import app.model.DayRepeatMode
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth

/**
 * Subclasses must return a stable getKey for an item, because containsEvent, addEvent and
 * removeEvent all find entries by that key.
 */
abstract class AbstractEventsMap : EventRepository {

    /**
     * NONE skips sorting, so results stay in the order they were inserted into the index.
     */
    enum class SortOrder {
        ASC,
        DESC,
        NONE
    }

    /**
     * Within this class it is read only through getPlacement; each item is indexed by
     * getEventPlacement instead.
     */
    private val placement: DayRepeatMode

    private val eventsById = mutableMapOf<Any, CalendarItem>()
    /**
     * Maps a day key to item keys; one item key can appear under several days, and lists emptied
     * by removals stay in the map.
     */
    private val eventsByDay = mutableMapOf<Int, MutableCollection<Any>>()

    /**
     * While false, addEvent and removeEvent skip their own dispatch, so a batch can send a single
     * dispatch at the end.
     */
    private var notifyEnabled = false

    private val observable = OneArgEventDispatcher<AbstractEventsMap>()

    /**
     * Both sorted queries share this comparator and set its direction before sorting, so the
     * direction from the last call persists.
     */
    private val comparator = EventComparator()

    /**
     * Copies the items of other through addAllFrom, so onEventAdded runs for each copied item.
     */
    constructor(other: AbstractEventsMap?, eventsPlacement: DayRepeatMode) {
        placement = eventsPlacement
        if (other != null) {
            addAllFrom(other)
        }
        notifyEnabled = true
    }

    // One key per day, from the interval start over daySpan + 1 days
    private fun dayKeysInInterval(interval: ReadableInterval, daySpan: Int?): Array<Int> {
        val keys = mutableListOf<Int>()
        val totalDays: Int
        var current = interval.start.toLocalDate()
        // Without an explicit span, the count comes from countDaysExclusive on the interval.
        totalDays = daySpan ?: interval.countDaysExclusive()
        for (i in 0..totalDays) {
            keys.add(current.toDayKey())
            current = current.plusDays(1)
        }
        return keys.toTypedArray()
    }

    // Day keys under which an interval is indexed for the given placement
    private fun toDaysHashCode(
            interval: ReadableInterval,
            daySpan: Int? = null,
            placement: DayRepeatMode,
            onlyPlacement : Boolean = false): Array<Int> {
        // Ignores placement and walks every day of the interval, which is what interval queries
        // need.
        if (onlyPlacement){
            return dayKeysInInterval(interval,daySpan)
        }
        return when (placement) {
            // START_DAY and END_DAY index a single day, so getEventsForDay finds such an item only
            // on that day.
            DayRepeatMode.START_DAY -> arrayOf(interval.start.toLocalDate().toDayKey())
            DayRepeatMode.END_DAY -> arrayOf(interval.end.toLocalDate().toDayKey())
            DayRepeatMode.EVERY_DAY_TOUCHED -> dayKeysInInterval(interval, daySpan)
        }

    }

    /**
     * Packs the date into one integer of the form year*10000 + month*100 + day, so month 7, day 4
     * gives year*10000 + 704, and later days get larger keys.
     */
    private fun LocalDate.toDayKey(): Int = (this.year * 10000) + (this.monthOfYear * 100) + dayOfMonth

    private fun addToDayIndex(event: CalendarItem, key: Any) {
        // The day keys come from the subclass's span and placement for this item, so
        // removeFromDayIndex must compute the same keys to undo this.
        val dayKeys = toDaysHashCode(event.interval, getDaySpan(event), getEventPlacement(event))
        for (day in dayKeys) {
            // The default branch creates and stores the list the first time a day is used.
            val ids = eventsByDay.getOrElse(day) {
                val newIds = mutableListOf<Any>()
                eventsByDay[day] = newIds
                newIds
            }
            ids.add(key)
        }
    }

    private fun removeFromDayIndex(event: CalendarItem, key: Any) {
        // Only the lists on the recomputed days are changed; a day with no list is skipped.
        val dayKeys = toDaysHashCode(event.interval, getDaySpan(event), getEventPlacement(event))
        for (day in dayKeys) {
            eventsByDay[day]?.remove(key)
        }
    }

    /**
     * Resolves keys to stored items and drops keys that have no item; null or empty input gives an
     * empty list.
     */
    fun filterExisting(coll : Collection<Any>?): Collection<CalendarItem> {
        val list = mutableListOf<CalendarItem>()
        if (coll!=null){
            if (coll.isNotEmpty()){
                for (key in coll) {
                    val event = eventsById[key]
                    if (event!=null) {
                        list.add(event)
                    }
                }
            }
        }
        return list
    }

    abstract fun onEventAdded(item: CalendarItem)

    abstract fun onEventRemoved(item: CalendarItem)

    abstract fun getKey(item: CalendarItem): Any

    abstract fun getDaySpan(item: CalendarItem): Int

    abstract fun getEventPlacement(item: CalendarItem): DayRepeatMode

    /**
     * Membership is decided by key, so a different object with the same key counts as present.
     */
    open fun containsEvent(event: CalendarItem): Boolean {
        val key = getKey(event)
        return eventsById.containsKey(key)
    }

    /**
     * Dispatches only if something was removed, whatever notifyEnabled is.
     */
    open fun clear() {
        val wasEmpty = eventsById.isEmpty()
        eventsById.clear()
        eventsByDay.clear()
        if (!wasEmpty) {
            observable.dispatch(this)
        }
    }

    /**
     * Indexes the days before storing the item, then calls onEventAdded; an item whose key already
     * exists is rejected with false and no dispatch.
     */
    open fun addEvent(event: CalendarItem): Boolean {
        if (!containsEvent(event)) {
            val key = getKey(event)
            addToDayIndex(event, key)
            eventsById[key] = event
            onEventAdded(event)
            if (notifyEnabled) {
                observable.dispatch(this)
            }
            return true
        } else {
            return false
        }
    }

    fun addAllFrom(eventsMap: AbstractEventsMap): Boolean {
        return addAllEvents(eventsMap.eventsById.values)
    }

    /**
     * Suppresses per-item dispatch, sends one dispatch if at least one item was new, and always
     * leaves notifications on.
     */
    fun addAllEvents(events: Collection<CalendarItem>): Boolean {
        var wasAdded: Boolean = false
        if (events.isNotEmpty()) {
            notifyEnabled = false
            for (event in events) {
                if (addEvent(event)) {
                    wasAdded = true
                }
            }
            notifyEnabled = true
            if (wasAdded) {
                observable.dispatch(this)
            }
        }
        return wasAdded
    }

    override fun getPlacement(): DayRepeatMode = placement

    override fun getEventsForDay(day: LocalDate, sort: SortOrder): MutableList<CalendarItem> {
        // Returns only items indexed under this exact day key; a day with no entries gives an
        // empty list.
        val coll = filterExisting(eventsByDay[day.toDayKey()])
        val sorted = coll.toMutableList()
        when (sort) {
            SortOrder.ASC -> {
                comparator.setAscending(true)
                sorted.sortWith(comparator)
            }
            SortOrder.DESC -> {
                comparator.setAscending(false)
                sorted.sortWith(comparator)
            }
            SortOrder.NONE -> {
            }
        }
        return sorted
    }

    override fun getEvent(key: Any): CalendarItem? = eventsById[key]

    override fun getEventsInInterval(interval: ReadableInterval, sort: SortOrder): MutableList<CalendarItem> {
        val onlyPlacement = true;
        // Scans every day in range, so an item is found if it is indexed on any of those days.
        val dayKeys = toDaysHashCode(interval, null, getPlacement(),onlyPlacement)
        // The set merges items indexed under several days, such as EVERY_DAY_TOUCHED items.
        val unsorted = mutableSetOf<CalendarItem>()
        for (day in dayKeys) {
            val existing = filterExisting(eventsByDay[day])
            if (existing.isNotEmpty()) {
                unsorted.addAll(existing)
            }
        }
        val sorted = unsorted.toMutableList()
        when (sort) {
            SortOrder.ASC -> {
                comparator.setAscending(true)
                sorted.sortWith(comparator)
            }
            SortOrder.DESC -> {
                comparator.setAscending(false)
                sorted.sortWith(comparator)
            }
            SortOrder.NONE -> {
            }
        }
        return sorted
    }

    /**
     * Removes the day entries first, using the passed event's interval and placement, then the key
     * entry, then calls onEventRemoved with the stored item.
     */
    override fun removeEvent(event: CalendarItem): Boolean {
        if (containsEvent(event)) {
            val key = getKey(event)
            removeFromDayIndex(event, key)
            val removed = eventsById.remove(key)
            if (removed != null) {
                onEventRemoved(removed)
            }
            if (notifyEnabled) {
                observable.dispatch(this)
            }
            return true
        } else {
            return false
        }
    }

    /**
     * A null update acts as a plain removal. Dispatches if either step changed the map and
     * notifications were on when called, but returns true only when both removal and addition
     * succeeded.
     */
    fun replaceEvent(oldEvent: CalendarItem, updated: CalendarItem?): Boolean {
        var wasReplaced = false
        // Keeps the caller's setting, so a replace inside a batch leaves notifications off
        // afterwards.
        val wasEnabled = notifyEnabled
        notifyEnabled = false
        val wasRemoved = removeEvent(oldEvent)
        if (updated != null){
            wasReplaced = addEvent(updated)
        }
        notifyEnabled = wasEnabled
        if (wasEnabled && (wasRemoved||wasReplaced)) {
            observable.dispatch(this)
        }
        return wasRemoved&&wasReplaced
    }

    /**
     * Applies replacements from extras first, then additions from items, then removals from
     * pending, so an item that is both added and pending ends up removed. A null or empty batch
     * does nothing; otherwise one dispatch follows if any step changed the map.
     */
    fun applyChanges(pending: PendingItems<CalendarItem>?) {
        if (pending != null) {
            if (!pending.isEmpty()) {
                var anyChanges = false
                notifyEnabled = false
                val extras = pending.extras
                if (!extras.isEmpty()) {
                    for (key in extras.keys) {
                        val replacement = extras[key]
                        // Each extras key is the item to replace and its value is the replacement;
                        // a null value only removes.
                        val removedOld = removeEvent(key)
                        val addedNew = replacement != null && addEvent(replacement)
                        if (removedOld || addedNew) {
                            anyChanges = true
                        }
                    }
                }
                val added = pending.items
                if (!added.isEmpty()) {
                    for (add in added) {
                        if (addEvent(add)) {
                            anyChanges = true
                        }
                    }
                }
                val removed = pending.pending
                if (!removed.isEmpty()) {
                    for (rem in removed) {
                        if (removeEvent(rem)) {
                            anyChanges = true
                        }
                    }
                }
                notifyEnabled = true
                if (anyChanges) {
                    observable.dispatch(this)
                }
            }
        }
    }

    override fun getObservable(): ChildListenerSet<AbstractEventsMap> = observable

    open fun getEventsForMonth(month: YearMonth, sort: SortOrder): MutableList<CalendarItem> =
            getEventsInInterval(Intervals.instance.monthInterval(month), sort)

    fun getComparator(): EventComparator = comparator

    /**
     * Returns the live key map typed as read-only, so subclasses see later changes.
     */
    protected fun getEventsMap(): Map<Any, CalendarItem> = eventsById

    /**
     * Orders by interval, then by the hash of the class name, then by the item's hashCode;
     * descending order negates the result.
     */
    class EventComparator : Comparator<CalendarItem?> {

        /**
         * Stays descending until setAscending is called.
         */
        private var ascending = false

        private fun compareEvents(ev1: CalendarItem?, ev2: CalendarItem?): Int {
            if (ev1 == null && ev2 == null) {
                return 0
            } else {
                if (ev1 == null) {
                    return 0
                } else {
                    // A null second argument makes the first compare as greater.
                    if (ev2 == null) {
                        return 1
                    } else {
                        // normal case, compare, ascending
                        var intComp = ev1.interval.compareIntervals(ev2.interval)
                        if (intComp == 0) {
                            // When intervals tie, the class-name hash decides, then the item hash;
                            // equal hashes still give 0.
                            intComp = ev1.javaClass.name.hashCode().compareTo(ev2.javaClass.name.hashCode())
                        }
                        if (intComp == 0) {
                            intComp = ev1.hashCode().compareTo(ev2.hashCode())
                        }
                        return intComp
                    }
                }
            }
        }

        fun compareWithDirection(ev1: CalendarItem?, ev2: CalendarItem?): Int {
            val comp: Int = compareEvents(ev1, ev2)
            if (ascending) {
                return comp
            } else {
                return -comp
            }
        }

        fun setAscending(asc: Boolean) {
            ascending = asc
        }

        override fun compare(ev1: CalendarItem?, ev2: CalendarItem?) = compareWithDirection(ev1, ev2)

    }

}
