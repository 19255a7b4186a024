package app.absence

import android.content.Context
import app.calendar.Intervals
import app.custom.encloses
import app.event.BusinessEvent
import app.events4.BusinessEventExtras
import app.events4.EventID
import app.interval.PaidInterval
import app.media.MediaItem
import app.payroll.report.EntryHandler
import app.payroll.report.EntryMapper
import app.payroll.report.EntryRenderer
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval

/**
 * Hours away from work, paid at the hourly cost of its interval: 2 h at 12 earn 24.
 */
class WorkAbsenceEvent(
    val intervalCost: PaidInterval,
    extras: BusinessEventExtras,
    paid: Boolean = false,
    items: List<MediaItem>? = null,
    eventId: EventID? = null
) : BusinessEvent(extras, paid, items, eventId) {

    /**
     * One unpaid hour on the date, with default extras.
     */
    constructor(date: LocalDate) : this(PaidInterval(Intervals.oneHourInterval(date), 0f), BusinessEventExtras())

    /**
     * The items list and details are copied, so clearing the copy's id leaves the source's key;
     * extras stay shared with the source.
     */
    constructor(event: WorkAbsenceEvent) : this(
        event.intervalCost,
        event.eventExtras,
        event.isPaid,
        event.items?.toMutableList(),
        event.details?.let { EventID(it.key, it.jobKey, it.calendar, it.tags) }
    )

    override val interval: ReadableInterval
        get() = intervalCost

    val paidInterval: PaidInterval
        get() = intervalCost

    override val eventExtras: BusinessEventExtras
        get() = extras as BusinessEventExtras

    override val amount: Float
        get() = intervalCost.rate

    override fun applyTo(entry: EntryHandler) = entry.onDay(this)

    override fun load(renderer: EntryRenderer, context: Context): Any? = renderer.createDayView(this, context)

    override fun <T> apply(renderer: EntryMapper<T>): T = renderer.mapDay(this)

    /**
     * This when the container encloses the interval, otherwise a copy over the overlap at the
     * same hourly cost, or null.
     */
    override fun withInterval(interval: ReadableInterval): BusinessEvent? =
        if (interval.encloses(intervalCost)) this
        else intervalCost.withInterval(interval)?.let {
            WorkAbsenceEvent(it, eventExtras, isPaid, items, details)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkAbsenceEvent) return false
        if (!super.equals(other)) return false
        return intervalCost == other.intervalCost
    }

    override fun hashCode(): Int = 31 * super.hashCode() + intervalCost.hashCode()

    override fun toString(): String = "WorkAbsenceEvent(intervalCost=$intervalCost)"
}
