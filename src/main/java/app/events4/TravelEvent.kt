/*
 * Models a paid event whose duration adds the PaidInterval's own rate to hours times rate. It
 * round-trips through a five-field semicolon-separated string via serialize and deserialize.
 * Report visitors reach it through their paid-work callbacks, and withInterval clips it to a
 * container interval. Equality and hashing use the base-class state plus interval and hours.
 */
package app.events4

import android.content.Context
import app.calendar.Intervals
import app.custom.encloses
import app.event.BusinessEvent
import app.event.extras.EventExtras
import app.event.extras.EventExtras2
import app.helpers.AppIcons
import app.interval.Intervaled
import app.interval.PaidInterval
import app.media.MediaItem
import app.payroll.report.EntryHandler
import app.payroll.report.EntryMapper
import app.payroll.report.EntryRenderer
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval

/**
 * Exposes the interval as an Intervaled. Copies made by withInterval narrow it, and the other
 * fields stay unchanged.
 */
class TravelEvent(
    override var interval: PaidInterval = PaidInterval(Intervals.oneHourInterval(LocalDate.now()), 0f),
    eventExtras: EventExtras2 = defaultExtras,
    val hours: Float,
    val rate: Float,
    paid: Boolean,
    items: List<MediaItem>?,
    details: EventID? = null,
) :
    BusinessEvent(eventExtras, paid, items, details), Intervaled {

    /**
     * The items are copied into a new list and the details into new details, so clearing the
     * copy's id leaves the source's key. Interval and extras are passed by reference.
     */
    constructor(event: TravelEvent) : this(
        event.interval,
        event.typedExtras,
        event.hours,
        event.rate,
        event.isPaid,
        event.items?.toMutableList(),
        event.details?.let { EventID(it.key, it.jobKey, it.calendar, it.tags) },
    )

    /**
     * Casts eventExtras, declared as EventExtras2, to EventExtras and throws ClassCastException
     * for any other kind.
     */
    val typedExtras
        get() = eventExtras as EventExtras

    /**
     * For example, interval.rate 10, rate 2.5 and hours 4 give 10 + 2.5 × 4 = 20.
     */
    override val duration: Float
        get() = interval.rate + rate * hours

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    /**
     * Beyond super.equals, only interval and hours are compared, so two events that differ only in
     * rate are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so an instance of a subclass never equals a TravelEvent.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as TravelEvent

        if (interval != other.interval) return false
        if (hours != other.hours) return false

        return true
    }

    override fun applyTo(eventVisitor: EntryHandler) {
        eventVisitor.onPaidWork(this)
    }

    override val name: String?
        get() = null

    override fun load(visitor: EntryRenderer, context: Context): Any? = visitor.createPaidWorkView(this, context)

    /**
     * Mixes the same fields that equals compares, so equal events hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + interval.hashCode()
        result = 31 * result + hours.hashCode()
        return result
    }

    override fun <T> apply(visitor: EntryMapper<T>): T = visitor.mapPaidWork(this)

    /**
     * Returns this when the container covers the interval. Otherwise PaidInterval.withInterval
     * narrows it, and a null result means no event. Items and details are handed to the narrowed
     * copy unchanged.
     */
    override fun withInterval(containerInterval: ReadableInterval): BusinessEvent? = when {
        containerInterval.encloses(interval) -> this
        else -> interval.withInterval(containerInterval)?.let { iv ->
            TravelEvent(
                interval = iv,
                eventExtras = typedExtras,
                hours = hours,
                rate = rate,
                paid = isPaid,
                items = items,
                details = details
            )
        }
    }

    companion object {
        val defaultExtras: EventExtras = EventExtras(
            imageId = AppIcons.instance.defaultIcon.colorId,
            note = "",
        )

        fun deserialize(serialized: String): TravelEvent? {
            // Trailing empty tokens are dropped, so "a;b;c;d;e;" still yields five tokens, while
            // "a;b;c;d;" yields four and throws.
            val tokens = serialized.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // interval;hours;rate;imageId;paid
            if (tokens.size != 5)
                throw IllegalArgumentException("Not a valid serialized string: $serialized")

            // A null from PaidInterval.deserialize yields null, and malformed numbers throw
            // NumberFormatException. toBoolean reads anything but "true" (in any case) as false,
            // and the result has empty items and no details.
            return PaidInterval.deserialize(tokens[0])?.let {
                TravelEvent(
                    interval = it,
                    hours = tokens[1].toFloat(),
                    rate = tokens[2].toFloat(),
                    eventExtras = EventExtras(tokens[3].toInt(), ""),
                    paid = tokens[4].toBoolean(),
                    items = emptyList()
                )
            }
        }

        /**
         * Covers one hour on the given date at interval rate 0, with zero hours and zero rate, so
         * its duration is 0.
         */
        fun createForDate(date: LocalDate): TravelEvent =
            TravelEvent(
                interval = PaidInterval(Intervals.oneHourInterval(date), 0f),
                hours = 0f,
                rate = 0f,
                eventExtras = defaultExtras,
                paid = false,
                items = emptyList(),
            )

        /**
         * Writes the fields in the order deserialize reads them. From the extras only imageId is
         * kept, and items and details are not written. Throws NullPointerException if eventExtras
         * is null. The round trip holds only if PaidInterval's serialized form contains no
         * semicolon.
         */
        fun serialize(travelEvent: TravelEvent): String =
            "${PaidInterval.serialize(travelEvent.interval)};${travelEvent.hours};${travelEvent.rate};${travelEvent.eventExtras!!.imageId};${travelEvent.isPaid}"
    }

    /**
     * Shows only the interval, not hours, rate or extras.
     */
    override fun toString(): String {
        return "TravelEvent(interval=$interval)"
    }
}
