/*
 * Holds calendar items in an AbstractEventsMap and answers listing queries for all items, a month,
 * an interval or a day, passing each result through filterEvents. The overridden hooks map each
 * item to a day span through EventDurationMapper, a placement through placementVisitor and a key
 * from its description. onEventAdded and onEventRemoved keep tags and tagCounts in step with the
 * stored items. Every hook casts the item to BusinessEvent, so any other CalendarItem type throws
 * ClassCastException.
 */
package app.localcache

import app.billing.PremiumManager
import app.collection.SetValuedMap
import app.event.BusinessEvent
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.events4.ContributeEvent
import app.events4.FakeEvent
import app.events4.NoteEvent
import app.events4.TravelEvent
import app.events4.BusinessEvent as WorkBankEvent
import app.model.DayRepeatMode
import app.payroll.report.EntryMapper
import calendar.events.map.AbstractEventsMap
import app.absence.HolidayEvent
import app.absence.WorkAbsenceEvent
import app.items.CalendarItem
import app.custom.countDays
import app.custom.countDaysExclusive
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth

class EventListing(source: AbstractEventsMap?, eventsPlacement: DayRepeatMode) : AbstractEventsMap(source, eventsPlacement), EventsProvider {
    /**
     * Becomes true once an event with a null summary is added, and only clear resets it.
     */
    private var dirty: Boolean = false
    /**
     * Read on each filterEvents call. While it is false, WorkBankEvent items are left out of every
     * listing.
     */
    var includeWork: Boolean = false
    /**
     * Collects each tag that addTags has seen, in first-seen order. removeTags never shrinks it,
     * so it can keep tags that no longer have entries in tagCounts.
     */
    val tags: MutableSet<String> = LinkedHashSet()
    /**
     * For each tag, the details keys of the events that carry it.
     */
    internal val tagCounts = SetValuedMap<String, Any?>()
    /**
     * Expense items go only on their start day, and pause-record and totals items go on every day
     * they touch. All other kinds follow the map's own getPlacement().
     */
    private val placementVisitor: EntryMapper<DayRepeatMode> = object : EntryMapper<DayRepeatMode> {
        override fun mapWork(workEvt: WorkingProfile): DayRepeatMode = getPlacement()
        override fun mapPaidWork(paidWorkEvt: TravelEvent): DayRepeatMode = getPlacement()
        override fun mapPause(pauseEvt: ContributeEvent): DayRepeatMode = getPlacement()
        override fun mapPaidPause(paidPauseEvt: WorkBankEvent): DayRepeatMode = getPlacement()
        override fun mapDay(dayAbsenceEvt: WorkAbsenceEvent): DayRepeatMode = getPlacement()
        override fun mapExpense(expenseEvt: FakeEvent): DayRepeatMode = DayRepeatMode.START_DAY
        override fun mapAbsence(absenceEvt: WorkingEvent): DayRepeatMode = getPlacement()
        override fun mapPauseRecord(pauseRecEvt: HolidayEvent): DayRepeatMode = DayRepeatMode.EVERY_DAY_TOUCHED
        override fun mapTotals(evt: NoteEvent): DayRepeatMode = DayRepeatMode.EVERY_DAY_TOUCHED
    }
    /**
     * Gives each event's length in days, which getDaySpan reports.
     */
    private val sortKeyVisitor: EntryMapper<Int> = EventDurationMapper()

    /**
     * Keeps the input order. The options are built once per call, so the premium flag and
     * includeWork are read at that moment. Each item is cast to BusinessEvent.
     */
    private fun filterEvents(events: Iterable<CalendarItem>, tags: Set<String>?): MutableList<CalendarItem> {
        val opts = FilterOptions(tags, PremiumManager.isMultipleJobsUnlocked, includeWork)
        return ArrayList<CalendarItem>().apply {
            events.forEach { (it as BusinessEvent).takeIf { event -> matchesFilter(event, opts) }?.let { event -> add(event) } }
        }
    }

    // Work bank events are only listed when includeWork is set
    private fun matchesFilter(event: BusinessEvent, options: FilterOptions): Boolean {
        // The tag check runs only when tags is non-null and multiple jobs are unlocked, and it
        // compares the event's summary against the set. For example, with tags {"A"} and summary
        // "B", the event is dropped when unlocked but kept when locked. Null tags skip the check.
        if (options.tags?.let { options.restrictToTags && !it.contains(event.summary) } == true) return false
        return options.includeWork || event !is WorkBankEvent
    }

    /**
     * Visits the event with EventDurationMapper and returns its day count.
     */
    fun sortKeyOf(event: BusinessEvent): Int = (event apply sortKeyVisitor) as Int

    private class FilterOptions(val tags: Set<String>?, val restrictToTags: Boolean, val includeWork: Boolean)

    /**
     * Work and absence items are counted with countDaysExclusive. Every other kind is counted with
     * countDays through durationDays.
     */
    class EventDurationMapper : EntryMapper<Int> {
        private fun durationDays(interval: ReadableInterval) = interval.countDays()
        override fun mapTotals(evt: NoteEvent): Int = durationDays(evt.interval)
        override fun mapWork(workEvt: WorkingProfile): Int = workEvt.interval.countDaysExclusive()
        override fun mapPause(pauseEvt: ContributeEvent): Int = durationDays(pauseEvt.interval)
        override fun mapPaidPause(paidPauseEvt: WorkBankEvent): Int = durationDays(paidPauseEvt.interval)
        override fun mapExpense(expenseEvt: app.events4.FakeEvent): Int = durationDays(expenseEvt.interval)
        override fun mapAbsence(absenceEvt: WorkingEvent): Int = absenceEvt.interval.countDaysExclusive()
        override fun mapDay(dayAbsenceEvt: WorkAbsenceEvent): Int = durationDays(dayAbsenceEvt.interval)
        override fun mapPauseRecord(pauseRecEvt: HolidayEvent): Int = durationDays(pauseRecEvt.interval)
        override fun mapPaidWork(paidWorkEvt: TravelEvent): Int = durationDays(paidWorkEvt.interval)
    }

    /**
     * Filters every stored event, then for ASC or DESC sets the comparator's direction and returns
     * a sorted copy. Any other order returns the filtered items in the order of
     * getEventsMap().values.
     */
    fun listSorted(tags: Set<String>?, order: AbstractEventsMap.SortOrder): MutableList<CalendarItem> {
        val list: MutableList<CalendarItem> = filterEvents(getEventsMap().values, tags)
        when (order) {
            AbstractEventsMap.SortOrder.ASC -> getComparator().setAscending(true)
            AbstractEventsMap.SortOrder.DESC -> getComparator().setAscending(false)
            else -> return list
        }
        return list.sortedWith(getComparator()).toMutableList()
    }

    /**
     * The order argument goes only to getEventsForMonth, and the filter keeps the order that call
     * returns.
     */
    fun listForMonth(month: YearMonth, tags: Set<String>?, order: AbstractEventsMap.SortOrder): MutableList<CalendarItem> = filterEvents(getEventsForMonth(month, order), tags)

    /**
     * Throws NullPointerException when the description is null. getKey returns this value.
     */
    fun titleOf(event: BusinessEvent): String = event.description!!

    /**
     * Adds the event's tags to the tag counts map and to the known tags
     */
    fun addTags(event: BusinessEvent) {
        // Events without details or tags are skipped. Each tag records the details key in
        // tagCounts.
        val details = event.details
        if (details != null) {
            val tags = details.tags
            if (tags != null) {
                if (tags.isNotEmpty()) {
                    for (tag in tags) {
                        tagCounts.putInSet(tag, details.key)
                        this.tags.add(tag)
                    }
                }
            }
        }
    }

    /**
     * Removes the removed event's tags from the tag counts map.
     */
    fun removeTags(removedEvent: BusinessEvent) {
        // Undoes addTags only in tagCounts.
        val details = removedEvent.details
        if (details != null) {
            val tags = details.tags
            if (tags != null) {
                if (tags.isNotEmpty()) {
                    for (tag in tags) {
                        tagCounts.removeFromSet(tag, details.key)
                    }
                }
            }
        }
    }

    override fun getDaySpan(event: CalendarItem): Int = sortKeyOf(event as BusinessEvent)
    override fun getKey(event: CalendarItem): Any = titleOf(event as BusinessEvent)
    override fun onEventAdded(event: CalendarItem) = addTags(event as BusinessEvent)
    override fun onEventRemoved(event: CalendarItem) = removeTags(event as BusinessEvent)
    override fun getEventPlacement(event: CalendarItem): DayRepeatMode = placementOf(event as BusinessEvent)
    /**
     * Dispatches to the placementVisitor method that matches the event's kind.
     */
    fun placementOf(event: BusinessEvent): DayRepeatMode = event apply placementVisitor
    override fun addEvent(event: CalendarItem): Boolean = addEventTracked(event as BusinessEvent)
    fun addEventTracked(event: BusinessEvent): Boolean {
        // The base add runs first, and dirty is set even when it returns false.
        val result = super.addEvent(event)
        if (event.summary == null) dirty = true
        return result
    }

    override fun clear() {
        // Resets the flag before the base map is emptied.
        dirty = false
        super.clear()
    }

    override fun listForIntervalWithTag(interval: ReadableInterval, tag: String?, order: AbstractEventsMap.SortOrder): MutableList<out CalendarItem> {
        // A null tag gives null tags, so no tag filter applies. Otherwise the filter uses a
        // one-element set.
        val tags: MutableSet<String>? = tag?.let { mutableSetOf(it) }
        return listForInterval(interval, tags, order)
    }

    override fun listForInterval(interval: ReadableInterval, tags: Set<String>?, order: AbstractEventsMap.SortOrder): MutableList<out CalendarItem> {
        // The order is applied by getEventsInInterval, and filtering keeps it.
        return filterEvents(getEventsInInterval(interval, order), tags)
    }

    override fun listForDay(day: LocalDate, tags: Set<String>?, order: AbstractEventsMap.SortOrder): MutableList<out CalendarItem> {
        // Same as listForInterval, but the events come from getEventsForDay.
        return filterEvents(getEventsForDay(day, order), tags)
    }
}
