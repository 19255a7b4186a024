/*
 * Represents one point in time carrying an hourly cost. Giving it a start or an end turns it into
 * a full PaidInterval at the same cost. Equality, hashing, text form and serialization all add
 * hourlyCost on top of the PartialInterval data.
 */
package app.interval

import org.joda.time.DateTime

open class PaidPartialInterval(
    override val dateTime: DateTime,
    override val hourlyCost: Float
) : PartialInterval(dateTime), EarlyEntryInterval, Cloneable {

    constructor(dateTimeMs: Long, hourlyCost: Float) : this(DateTime(dateTimeMs), hourlyCost)

    public override fun clone(): EarlyEntryInterval {
        return super<PartialInterval>.clone() as EarlyEntryInterval
    }

    /**
     * The stored dateTime becomes the end, so the result runs from start to this point.
     */
    override fun withStart(start: DateTime): PaidInterval {
        return PaidInterval(start = start, end = dateTime, hourlyCost = hourlyCost)
    }

    override fun withEnd(end: DateTime): PaidInterval {
        return PaidInterval(start = dateTime, end = end, hourlyCost = hourlyCost)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaidPartialInterval) return false
        if (!super.equals(other)) return false

        if (dateTime != other.dateTime) return false
        if (hourlyCost != other.hourlyCost) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + dateTime.hashCode()
        result = 31 * result + hourlyCost.hashCode()
        return result
    }

    override fun toString(): String {
        return "PaidPartialInterval(dateTime=$dateTime, hourlyCost=$hourlyCost) ${super.toString()}"
    }

    companion object PaidPartialIntervalSerializer {

        /**
         * Expects the form "<millis>#<cost>", for example "1000#12.5". Any other token count
         * returns null, as does a millis value of 0. A non-numeric part throws
         * NumberFormatException.
         */
        fun deserialize(serialized: String): PaidPartialInterval? {
            val tokens = serialized.split("#").toTypedArray()
            if (tokens.size != 2) return null
            val paidPartialInterval = PartialInterval.deserialize(tokens[0]) ?: return null
            return PaidPartialInterval(paidPartialInterval.dateTime, tokens[1].toFloat())
        }

        /**
         * A null input serializes to "0#0", which deserialize reads back as null.
         */
        fun serialize(paid: EarlyEntryInterval?): String {
            return with (StringBuilder()) {
                append(PartialInterval.serialize(paid))
                append("#")
                append(paid?.hourlyCost ?: 0)
                this
            }.toString()
        }
    }
}
