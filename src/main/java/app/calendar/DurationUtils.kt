/*
 * Adds durations up by their milliseconds and returns Duration.ZERO for an empty collection or a
 * zero total; the object forwards to the extension.
 */
package app.calendar

import org.joda.time.Duration

fun Collection<Duration>.sumDurations() =
    fold(0L) { acc, duration -> acc + duration.millis }
        .let {
            if(it == 0L) Duration.ZERO
            else Duration(it)
        }

object DurationUtils {
    fun sumDurations(durations: Collection<Duration>) = durations.sumDurations()
}
