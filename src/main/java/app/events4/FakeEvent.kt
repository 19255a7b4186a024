/*
 * Wraps a name, extras and interval as an unpaid BusinessEvent with no items or details. It is
 * routed to the expense entries of the report code: onExpense, createExpenseView and mapExpense.
 */
package app.events4

import android.content.Context
import app.custom.encloses
import app.custom.intersection
import app.event.BusinessEvent
import app.event.extras.EventExtras2
import app.payroll.report.EntryHandler
import app.payroll.report.EntryMapper
import app.payroll.report.EntryRenderer
import org.joda.time.ReadableInterval

class FakeEvent(
    override val interval: ReadableInterval,
    extras: EventExtras2?,
    name: String?
) :
    BusinessEvent(name = name, extras = extras, false, null, null) {

    override fun applyTo(entry: EntryHandler) = entry.onExpense(this)
    @Throws(Exception::class)
    override fun load(renderer: EntryRenderer, context: Context) = renderer.createExpenseView(this, context)
    override fun <T> apply(renderer: EntryMapper<T>): T = renderer.mapExpense(this)
    /**
     * Returns this when the container encloses the interval, and null when intersection gives
     * null. Otherwise it returns a new FakeEvent over the overlap that reuses the same extras and
     * name.
     */
    override fun withInterval(containerInterval: ReadableInterval): BusinessEvent? {
        if (containerInterval.encloses(interval))
            return this
        else
            return interval.intersection(containerInterval)?.let {
                FakeEvent(
                    interval = it,
                    extras = extras,
                    name = name
                )
            }
    }

    /**
     * Adds name and interval to the base comparison. hashCode mixes the same three parts as
     * (31*super + name)*31 + interval.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is FakeEvent) return false
        if (!super.equals(o)) return false
        if (name != o.name) return false
        return if (interval != o.interval) false else true
    }

    override fun hashCode() = (31 * super.hashCode() + (name?.hashCode() ?: 0)) * 31 + interval.hashCode()

    override fun toString() = "FakeEvent(name=$name, interval=$interval)"
}
