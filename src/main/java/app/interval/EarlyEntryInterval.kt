package app.interval

import org.joda.time.DateTime

/**
 * A paid point in time, such as an early entry or an overtime end: it becomes a PaidInterval at
 * its hourly cost once the other end is known.
 */
interface EarlyEntryInterval : Boundary {
    val hourlyCost: Float

    /**
     * The interval from start to this point.
     */
    fun withStart(start: DateTime): PaidInterval

    /**
     * The interval from this point to end.
     */
    fun withEnd(end: DateTime): PaidInterval

    override fun clone(): EarlyEntryInterval
}
