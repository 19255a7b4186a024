package app.interval

import org.joda.time.ReadableInterval

/**
 * Anything placed on the time line by one interval.
 */
interface Intervaled {
    val interval: ReadableInterval
}
