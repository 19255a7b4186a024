/*
 * Truncates the current time to the start of its minute or its hour.
 */
package app.date

import org.joda.time.DateTime

object DateTimeHelper {

    val currentMinuteStart: DateTime
        get() = DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0)

    val currentHourStart: DateTime
        get() = currentMinuteStart.withMinuteOfHour(0)
}
