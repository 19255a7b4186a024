package app.interval

import app.custom.encloses
import org.joda.time.Days
import org.joda.time.Duration
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.ReadableInstant
import org.joda.time.ReadableInterval
import org.joda.time.base.BaseInterval

/**
 * An interval paid at an hourly cost. Its rate is the amount earned over the whole interval: 2 h
 * at 12.5 give 25. A pause is paid when its hourly cost is above 0.
 */
open class PaidInterval(start: ReadableInstant, end: ReadableInstant, val hourlyCost: Float) :
    BaseInterval(start, end), Cloneable {

    constructor(interval: ReadableInterval, hourlyCost: Float) : this(interval.start, interval.end, hourlyCost)

    constructor(interval: PaidInterval) : this(interval, interval.hourlyCost)

    constructor(startMillis: Long, endMillis: Long, hourlyCost: Float) :
            this(Interval(startMillis, endMillis), hourlyCost)

    val rate: Float
        get() = calculateAmount(toDuration(), hourlyCost)

    val isPaid: Boolean
        get() = hourlyCost > 0f

    /**
     * This interval when the container holds it whole, the overlap at the same hourly cost when
     * they overlap, otherwise null.
     */
    fun withInterval(container: ReadableInterval): PaidInterval? {
        if (container.encloses(this)) return this
        val overlap = toInterval().overlap(container) ?: return null
        return PaidInterval(overlap, hourlyCost)
    }

    public override fun clone(): PaidInterval = super.clone() as PaidInterval

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaidInterval) return false
        return startMillis == other.startMillis && endMillis == other.endMillis && hourlyCost == other.hourlyCost
    }

    override fun hashCode(): Int = (31 * startMillis.hashCode() + endMillis.hashCode()) * 31 + hourlyCost.hashCode()

    override fun toString(): String = "PaidInterval(${super.toString()}, hourlyCost=$hourlyCost)"

    companion object {

        private const val MILLIS_PER_HOUR = 3_600_000f

        fun calculateAmount(duration: Duration, hourlyCost: Float): Float =
            duration.millis / MILLIS_PER_HOUR * hourlyCost

        /**
         * The same times of day and hourly cost on another date.
         */
        fun clipToDate(interval: PaidInterval, date: LocalDate): PaidInterval {
            val days = Days.daysBetween(interval.start.toLocalDate(), date).days
            return PaidInterval(interval.start.plusDays(days), interval.end.plusDays(days), interval.hourlyCost)
        }

        /**
         * "<startMillis>#<endMillis>#<hourlyCost>"; null gives "0#0#0", which deserialize reads
         * back as null.
         */
        fun serialize(interval: PaidInterval?): String =
            if (interval == null) "0#0#0" else "${interval.startMillis}#${interval.endMillis}#${interval.hourlyCost}"

        /**
         * Null for a wrong field count or the null form; a non-numeric field throws.
         */
        fun deserialize(serialized: String): PaidInterval? {
            val tokens = serialized.split("#")
            if (tokens.size != 3) return null
            val start = tokens[0].toLong()
            val end = tokens[1].toLong()
            if (start == 0L && end == 0L) return null
            return PaidInterval(start, end, tokens[2].toFloat())
        }
    }
}
