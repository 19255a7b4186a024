/*
 * Tests whether an interval starts on day 1 and ends on the last day of one and the same month;
 * time of day is not checked. The object forwards to the extension.
 */
package app.calendar

import org.joda.time.ReadableInterval

fun ReadableInterval.isFullMonth() = start.year == end.year &&
        start.monthOfYear == end.monthOfYear &&
        start.dayOfMonth == 1 &&
        end.dayOfMonth == end.dayOfMonth().maximumValue

object MonthIntervals {
    fun isFullMonth(interval: ReadableInterval) = interval.isFullMonth()
}
