/*
 * Models a titled note over an interval as an unpaid BusinessEvent with zero amount and its title
 * as name. It is dispatched to the totals entries: onTotals, createTotalsView and mapTotals. A
 * note is built from a date, as a copy of another note, or by withInterval clipping.
 */
package app.events4

import android.content.Context
import app.calendar.Intervals
import app.custom.encloses
import app.custom.intersection
import app.event.BusinessEvent
import app.event.extras.EventExtras2
import app.helpers.AppIcons
import app.interval.Intervaled
import app.media.MediaItem
import app.payroll.report.EntryHandler
import app.payroll.report.EntryMapper
import app.payroll.report.EntryRenderer
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval

class NoteEvent(
    val title: String?,
    override val interval: ReadableInterval,

    eventExtras: BusinessEventExtras,
    items: List<MediaItem>?, details: EventID?
)
    : BusinessEvent(
    eventExtras,
    false, items, details), Intervaled {

    /**
     * Uses an empty title and Intervals.dayInterval(date). All notes built this way share the one
     * emptyExtras instance, and its icon is a var.
     */
    constructor(date: LocalDate) : this("", Intervals.dayInterval(date), emptyExtras, null, null)

    /**
     * The items list and details are copied, so clearing the copy's id leaves the source's key;
     * extras stay shared with the source note.
     */
    constructor(event: NoteEvent)
            : this(
        event.title,
        event.interval,
        event.eventExtras,
        event.items?.toMutableList(),
        event.details?.let { EventID(it.key, it.jobKey, it.calendar, it.tags) }
    )

    /**
     * Casts the base class extras and throws ClassCastException if they are not
     * BusinessEventExtras.
     */
    override val eventExtras: BusinessEventExtras get() = extras as BusinessEventExtras
    override val amount: Float get() = 0.0f
    override val name: String?
        get() = title

    override val extras: EventExtras2
        get() = super.extras

    override fun applyTo(entry: EntryHandler) = entry.onTotals(this)

    override fun load(renderer: EntryRenderer, context: Context) = renderer.createTotalsView(this, context)

    override fun <T> apply(renderer: EntryMapper<T>): T = renderer.mapTotals(this)

    /**
     * An enclosed interval returns this, and a null intersection gives null. Otherwise the clipped
     * note shares items and details with this one instead of copying them.
     */
    override fun withInterval(containerInterval: ReadableInterval): BusinessEvent? {
        return if (containerInterval.encloses(interval))
            this
        else
            interval.intersection(containerInterval)?.let {
                NoteEvent(
                    title,
                    it,
                    eventExtras,
                    items,
                    details,
                )
            }
    }

    /**
     * Only title, interval and the base equality count, and hashCode mixes the same three.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is NoteEvent) return false
        if (!super.equals(o)) return false
        if (title != o.title) return false
        return if (interval != o.interval) false else true
    }

    override fun hashCode() = (31 * super.hashCode() + (title?.hashCode() ?: 0)) * 31 + interval.hashCode()

    override fun toString() = "NoteEvent(title=$title, interval=$interval)"

    companion object {
        /**
         * Built once: the default icon's colorId goes into the imageId slot, with color 0 and no
         * icon.
         */
        private val emptyExtras: BusinessEventExtras = BusinessEventExtras(
            AppIcons.instance.getDefaultIcon().colorId,
            "",
            0,
            null
        )
    }
}
