/*
 * Models an event of one BusinessEventType whose pay comes from a DurationCost rather than from
 * the length of its interval. Secondary constructors cover one whole calendar day, either with the
 * standard zero-rate cost or with explicit millis and rate. Report visitors reach it through their
 * paid-pause callbacks, and withInterval clips it to a container interval.
 */
package app.events4

import android.content.Context
import app.calendar.Intervals
import app.custom.encloses
import app.custom.intersection
import app.event.BusinessEvent as BaseEvent
import app.interval.Intervaled
import app.payroll.report.EntryHandler
import app.payroll.report.EntryMapper
import app.payroll.report.EntryRenderer
import durations.DurationCost
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval

/**
 * A null extras is replaced by the shared defaultExtras instance, so every event built without
 * extras holds that same object.
 */
class BusinessEvent(
    override val interval: ReadableInterval,
    var paidDuration: DurationCost,
    val type: BusinessEventType,
    extras: BusinessEventExtras?,
    paid: Boolean,
    details: EventID?,
) : BaseEvent(extras ?: defaultExtras, paid, null, details), Intervaled {

    /**
     * Builds an unpaid, detail-less whole-day event whose cost is the standard eight hours at rate
     * 0.
     */
    constructor(
        date: LocalDate,
        type: BusinessEventType,
    ) : this(
        interval = Intervals.dayInterval(date),
        paidDuration = standardPaidDuration,
        type = type,
        extras = null,
        paid = false,
        details = null
    )

    constructor(
        date: LocalDate,
        type: BusinessEventType,
        paidDurationMillis: Long,
        rate: Float,
        details: EventID?,
    ) : this(
        interval = Intervals.dayInterval(date),
        paidDuration = DurationCost(paidDurationMillis, rate),
        type = type,
        extras = null,
        paid = false,
        details = details
    )

    /**
     * Shares the same DurationCost instance rather than copying it; the details are copied, so
     * clearing the copy's id leaves the source's key.
     */
    constructor(event: BusinessEvent) : this(
        interval = event.interval,
        paidDuration = event.paidDuration,
        type = event.type,
        extras = event.typedExtras,
        paid = event.isPaid,
        details = event.details?.let { EventID(it.key, it.jobKey, it.calendar, it.tags) },
    )

    enum class BusinessEventType(val code: Int) {
        AddToBank(0),
        SubFromBank(1),
        Transformed(2),
        ;

        companion object {
            /**
             * Scans the constants in declaration order, so fromCode(1) gives SubFromBank and an
             * unknown code such as 5 gives null.
             */
            fun fromCode(code: Int): BusinessEventType? {
                for (type in values()) {
                    if (type.code == code) return type
                }
                return null
            }
        }
    }

    /**
     * Casts the base eventExtras and throws ClassCastException if it holds some other extras type.
     */
    val typedExtras
        get() = eventExtras as BusinessEventExtras

    /**
     * Reports the cost's hours, whatever the interval's length.
     */
    override val duration: Float
        get() = paidDuration.hours

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    override fun applyTo(eventVisitor: EntryHandler) {
        eventVisitor.onPaidPause(this)
    }

    override val name: String?
        get() = null

    override fun load(visitor: EntryRenderer, context: Context): Any? = visitor.createPaidPauseView(this, context)

    override fun <T> apply(visitor: EntryMapper<T>): T = visitor.mapPaidPause(this)

    /**
     * Returns this when the container covers the interval, null when the two don't overlap, and
     * otherwise a copy on the overlap. The copy keeps the full paidDuration rather than a share
     * scaled to the shorter interval.
     */
    override fun withInterval(containerInterval: ReadableInterval): BaseEvent? = when {
        containerInterval.encloses(interval) -> this
        else -> interval.intersection(containerInterval)?.let { iv ->
            BusinessEvent(
                interval = iv,
                paidDuration = paidDuration,
                type = type,
                extras = typedExtras,
                paid = isPaid,
                details = details,
            )
        }
    }

    companion object {

        val defaultExtras: BusinessEventExtras = BusinessEventExtras()

        private val hoursPerDay = 8

        /**
         * Eight standard hours come to 28,800,000 ms.
         */
        val standardDurationMillis: Long = Duration.standardHours(hoursPerDay.toLong()).millis

        val standardPaidDuration: DurationCost = DurationCost(Duration(standardDurationMillis), 0f)

    }
}
