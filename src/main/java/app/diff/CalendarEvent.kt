/*
 * Holds a calendar entry's title, note, all-day flag and optional date.
 */
package app.diff

import org.joda.time.DateTime

class CalendarEvent(
        val title: String?,
        val note: String?,
        val allDay: Boolean,
        val date: DateTime?) {

    companion object
}
