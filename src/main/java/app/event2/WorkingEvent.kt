/*
 * An interval-bearing event that every visitor type routes to its absence branch: onAbsence,
 * createAbsenceView and mapAbsence. Its duration is the interval's rate, and it has no name.
 * withInterval clips it to a containing interval. It returns the same instance when the interval
 * is already enclosed, a new event over the clipped interval otherwise, or null when clipping
 * gives nothing.
 */
package app.event2

import android.content.Context
import app.custom.encloses
import app.event.BusinessEvent
import app.events4.BusinessEventExtras
import app.events4.EventID
import app.media.MediaItem
import app.interval2.TimeInterval
import app.interval2.WorkingInterval
import app.payroll.report.EntryHandler
import app.payroll.report.EntryMapper
import app.payroll.report.EntryRenderer
import org.joda.time.ReadableInterval

class WorkingEvent(
    interval: TimeInterval,
    extras: BusinessEventExtras? = null,
    paid: Boolean = false,
    items: List<MediaItem>? = null,
    details: EventID? = null
): BaseEvent(interval, extras, paid, items, details), Cloneable {

    /**
     * Starts from a default WorkingInterval, no extras, unpaid, with an empty items list.
     */
    constructor(): this(WorkingInterval(), null, false, emptyList(), null)
    
    /**
     * Wraps the interval in a new WorkingInterval and takes calendarEvent?.copy() and a copy of the
     * details, so clearing the copy's id leaves the source's key; the items list is passed by
     * reference.
     */
    constructor(event: BaseEvent):
        this(WorkingInterval(event.interval), event.calendarEvent?.copy(), event.isPaid, event.items,
            event.details?.let { EventID(it.key, it.jobKey, it.calendar, it.tags) })

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super<BaseEvent>.clone()
    }

    /**
     * Requires the other object to be a WorkingEvent before deferring to BaseEvent's interval and
     * parent comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkingEvent) return false
        if (!super.equals(other)) return false

        return true
    }

    override val duration: Float
        get() = interval.getRate()

    override val name: String?
        get() = null

    override fun applyTo(eventVisitor: EntryHandler) {
        eventVisitor.onAbsence(this)
    }

    override fun load(visitor: EntryRenderer, context: Context): Any? {
        return visitor.createAbsenceView(this, context)
    }

    override fun <T> apply(visitor: EntryMapper<T>): T {
        return visitor.mapAbsence(this)
    }

    /**
     * The new event shares calendarEvent, items and details with this one by reference, unlike the
     * copy constructor, which copies extras and details.
     */
    override fun withInterval(containerInterval: ReadableInterval): WorkingEvent? {
        if(containerInterval.encloses(interval)){
            return this
        }
        // A null clipped interval from the interval's own withInterval makes this method return
        // null.
        interval.withInterval(containerInterval)?.let {
            return WorkingEvent(it, calendarEvent, isPaid, items, details)
        }
        return null
    }

    override fun toString(): String {
        return "WorkingEvent() ${super.toString()}"
    }

}
