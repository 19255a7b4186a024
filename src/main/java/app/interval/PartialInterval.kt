package app.interval

import org.joda.time.DateTime

/**
 * This is a parent class for intervals that extend the data type [Boundary]. It just
 * defines a new subtype of a [Boundary]
 * @param dateTime this is the [DateTime] that the [PartialInterval] represents at its point in
 * time
 */
open class PartialInterval(
    override val dateTime: DateTime
) : Boundary, Cloneable {

    /**
     * Returns a shallow copy of this [PartialInterval].
     */
    public override fun clone(): Boundary {
        // super.clone() copies fields shallowly. Cloneable is implemented, so the catch is not
        // expected to run.
        return try {
            super.clone() as PartialInterval
        } catch (e: CloneNotSupportedException) {
            throw InternalError("Check clone method")
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PartialInterval) return false

        if (dateTime != other.dateTime) return false

        return true
    }

    override fun hashCode(): Int {
        return dateTime.hashCode()
    }

    override fun toString(): String {
        return "PartialInterval(dateTime=$dateTime)"
    }

    companion object PartialIntervalSerializer {

        /**
         * Zero stands for a null boundary, mirroring serialize. Non-numeric text throws
         * NumberFormatException.
         */
        fun deserialize(serialized: String): PartialInterval? {
            val ts = serialized.toLong()
            return if (ts == 0L) null
                    else PartialInterval(DateTime(ts))
        }

        fun serialize(boundary: Boundary?): String {
            return boundary?.dateTime?.millis?.toString() ?: "0"
        }

    }
}
