package app.absence

import android.content.Context
import app.custom.countDays
import app.custom.encloses
import app.custom.intersection
import app.event.BusinessEvent
import app.events4.BusinessEventExtras
import app.events4.EventID
import app.media.MediaItem
import app.payroll.report.EntryHandler
import app.payroll.report.EntryMapper
import app.payroll.report.EntryRenderer
import durations.DurationCost
import org.joda.time.Duration
import org.joda.time.Interval
import org.joda.time.ReadableInterval

/**
 * A holiday or sick leave over whole days. durationCost is the paid time per day, null when the
 * leave is unpaid: 3 days of 8 h at 10 give 24 h and 240.
 */
class HolidayEvent(
    name: String?,
    override val interval: ReadableInterval,
    val durationCost: DurationCost?,
    val type: HolidayType,
    extras: BusinessEventExtras,
    paid: Boolean = false,
    items: List<MediaItem>? = null,
    eventId: EventID? = null
) : BusinessEvent(name, extras, paid, items, eventId) {

    /**
     * The items list and details are copied, so clearing the copy's id leaves the source's key;
     * extras and cost stay shared with the source.
     */
    constructor(event: HolidayEvent) : this(
        event.name,
        event.interval,
        event.durationCost,
        event.type,
        event.eventExtras,
        event.isPaid,
        event.items?.toMutableList(),
        event.details?.let { EventID(it.key, it.jobKey, it.calendar, it.tags) }
    )

    enum class HolidayType(val value: String) {
        Holiday("Holiday"),
        SickLeave("SickLeave");

        companion object {
            fun fromName(name: String): HolidayType? = values().find { it.value == name }
        }
    }

    override val eventExtras: BusinessEventExtras
        get() = extras as BusinessEventExtras

    val holidayType: HolidayType
        get() = type

    val leaveType: HolidayType
        get() = type

    val cost: DurationCost?
        get() = durationCost

    /**
     * Days from the start date to the end date, both counted, as the summaries count them: the
     * interval of a leave ends at the start of its last day.
     */
    val dayCount: Int
        get() = interval.countDays() + 1

    val durationMills: Long
        get() = (durationCost?.duration?.millis ?: 0L) * dayCount

    val totalDuration: Duration
        get() = Duration(durationMills)

    val earning: Float
        get() = (durationCost?.earning ?: 0f) * dayCount

    override val amount: Float
        get() = earning

    override fun applyTo(entry: EntryHandler) = entry.onPauseRecord(this)

    override fun load(renderer: EntryRenderer, context: Context): Any? = renderer.createPauseView(this, context)

    override fun <T> apply(renderer: EntryMapper<T>): T = renderer.mapPauseRecord(this)

    /**
     * This when the container holds the interval before its end, otherwise a copy over the
     * overlap (ending on the last day inside the container when cut at its end), or null.
     */
    override fun withInterval(interval: ReadableInterval): BusinessEvent? =
        if (interval.encloses(this.interval) && this.interval.end.isBefore(interval.end)) this
        else this.interval.intersection(interval)?.let {
            // The end is the leave's last day, so a copy cut at the container's end ends on the
            // last day inside it, which dayCount counts once.
            val lastDay = it.end.minusMillis(1).withTimeAtStartOfDay()
            if (it.end.isBefore(interval.end)) HolidayEvent(name, it, durationCost, type, eventExtras, isPaid, items, details)
            else if (lastDay.isBefore(it.start)) null
            else HolidayEvent(name, Interval(it.start, lastDay), durationCost, type, eventExtras, isPaid, items, details)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HolidayEvent) return false
        if (!super.equals(other)) return false
        return name == other.name && interval == other.interval && durationCost == other.durationCost && type == other.type
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + interval.hashCode()
        result = 31 * result + (durationCost?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String = "HolidayEvent(name=$name, type=$type, interval=$interval, durationCost=$durationCost)"
}
