/*
 * Turns Firebase Realtime Database snapshots of an event into app value objects: style and note
 * extras, calendar IDs, contributions, intervals, hourly costs and tags. It also writes calendar
 * IDs back as flat path-to-value entries. The keyed parsers read children whose names the caller
 * passes in. A parser returns null as soon as a required child is absent; otherwise it catches any
 * exception, prints its stack trace and returns null, except parseFloat, which returns 0f.
 * parseEvent builds an EventID from the snapshot key plus parseCalendarIds and parseTags. Tags are
 * stored as one semicolon-joined string, which joinTags produces and parseTags splits.
 */
package app.enterprise

import app.contribute.FixedContribute
import app.event.extras.EventExtras
import app.events4.BusinessEventExtras
import app.events4.CalendarID
import app.events4.EventID
import app.helpers.AppIcons
import durations.DurationCost
import app.interval.PaidInterval
import app.interval.PaidPartialInterval
import app.tags.Taggable
import app.util2.toFloatOrDefault
import app.util2.toIntOrDefault
import app.util2.toLongOrDefault
import com.google.firebase.database.DataSnapshot
import org.joda.time.Interval
import org.joda.time.ReadableInterval

object EventMapper {

    /**
     * Returns null when the taggable or its tags are null. Otherwise ["a","b"] becomes "a;b" and
     * an empty list becomes "", using the same separator parseTags splits on.
     */
    fun joinTags(taggable: Taggable?): String? {
        return taggable?.let { tagged ->
            tagged.tags?.joinToString(separator = ";", transform = ::asCharSequence)
        }
    }

    fun parseStyle(
        eventSnapshot: DataSnapshot,
        iconIDKey: String,
        noteKey: String,
        colorKey: String,
    ): BusinessEventExtras? {
        return try {
            // A missing icon child falls back to the default icon's colorId. A missing or
            // non-string note stays null, unlike parseIconNote, which uses "".
            val icon = eventSnapshot.child(iconIDKey).value?.toIntOrDefault()
                ?: AppIcons.instance.defaultIcon.colorId
            // Red when no color is stored
            val color = eventSnapshot.child(colorKey).value?.toIntOrDefault()
                ?: 0xFFFF0000.toInt()
            val note = eventSnapshot.child(noteKey).value as? String
            BusinessEventExtras(icon, note, color)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Never returns null and is not guarded by try. The container is built even when the
     * CalendarID child is absent; any of its three IDs that is absent or stored as a non-string is
     * null.
     */
    fun parseCalendarIds(eventSnapshot: DataSnapshot) : CalendarID {
        val calendarIDSnap = eventSnapshot.child("CalendarID")
        val googleID = calendarIDSnap.child("GoogleID").value as? String
        val appleID = calendarIDSnap.child("AppleID").value as? String
        val outlookID = calendarIDSnap.child("OutlookID").value as? String

        return CalendarID(googleID, appleID, outlookID)
    }

    fun parseContribution(parent: DataSnapshot, contributeKey: String): FixedContribute? {
        return try {
            // Returns null when the child is absent; otherwise the stored value's float conversion
            // is wrapped in a FixedContribute.
            parent.child(contributeKey).value?.toFloatOrDefault()?.let {
                FixedContribute(it)
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    fun parseIconNote(
        eventSnapshot: DataSnapshot,
        iconIDKey: String,
        noteKey: String,
    ): EventExtras? {
        return try {
            val icon = eventSnapshot.child(iconIDKey).value?.toIntOrDefault()
                ?: AppIcons.instance.defaultIcon.colorId
            val note = eventSnapshot.child(noteKey).value as? String ?: ""
            EventExtras(icon, note)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Reads the snapshot's own value rather than a child. Any Number, including the Long or Double
     * values Firebase decodes, is converted; null or a non-number gives 0f.
     */
    fun parseFloat(
        parent: DataSnapshot,
    ): Float {
        return try {
            val num = parent.value as? Number
            num?.toFloat() ?: 0f
        } catch (e: Exception) {
            e.printStackTrace()
            0f
        }
    }

    fun parseEvent(eventSnapshot: DataSnapshot) : EventID {
        // The snapshot key becomes the event's ID, and Job is null when absent.
        val job = eventSnapshot.child("Job").value as String?
        return EventID(eventSnapshot.key, job, parseCalendarIds(eventSnapshot), parseTags(eventSnapshot))
    }

    fun parseInterval(
        intervalSnapshot: DataSnapshot,
        startKey: String,
        endKey: String,
    ): ReadableInterval? {
        return try {
            // This "return null" leaves parseInterval itself, so a missing start or end yields
            // null without reaching the constructor.
            val start = intervalSnapshot.child(startKey).value?.toLongOrDefault() ?: return null
            val end = intervalSnapshot.child(endKey).value?.toLongOrDefault() ?: return null

            // Joda's Interval throws when the end is before the start, and the catch turns that
            // into null. Start 5000 with end 1000 returns null; start 1000 with end 5000 gives a
            // 4000 ms interval.
            return Interval(start, end)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun parseDurationCost(
        intervalSnapshot: DataSnapshot,
        durationKey: String,
        hourlyCostKey: String,
    ): DurationCost? {
        return try {
            // Both the duration and the hourly cost must be present; if either is missing, the
            // method returns null.
            val duration = intervalSnapshot.child(durationKey).value?.toLongOrDefault() ?: return null
            val costPerHour = intervalSnapshot.child(hourlyCostKey).value?.toFloatOrDefault()
                ?: return null

            return DurationCost(duration, costPerHour)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun parseIntervalCost(
        intervalSnapshot: DataSnapshot,
        startKey: String,
        endKey: String,
        hourlyCostKey: String,
    ): PaidInterval? {
        return try {
            // All three children are required. No ordering check between start and end is made
            // here before PaidInterval is built.
            val start = intervalSnapshot.child(startKey).value?.toLongOrDefault() ?: return null
            val end = intervalSnapshot.child(endKey).value?.toLongOrDefault() ?: return null
            val costPerHour =
                intervalSnapshot.child(hourlyCostKey).value?.toFloatOrDefault() ?: return null

            PaidInterval(start, end, costPerHour)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun parseDateTimeCost(
        intervalSnapshot: DataSnapshot,
        dateTimeKey: String,
        hourlyCostKey: String,
    ): PaidPartialInterval? {
        return try {
            // Takes a single timestamp, instead of a start and an end, paired with the hourly
            // cost. If either is missing, the method returns null.
            val marker =
                intervalSnapshot.child(dateTimeKey).value?.toLongOrDefault() ?: return null
            val costPerHour =
                intervalSnapshot.child(hourlyCostKey).value?.toFloatOrDefault() ?: return null

            PaidPartialInterval(marker, costPerHour)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun parseTags(eventSnapshot: DataSnapshot) : Collection<String>? {
        // Not wrapped in try. An absent or non-string Tags child gives null, "a;b" gives
        // ["a","b"], and an empty string gives a one-element list holding "".
        return (eventSnapshot.child("Tags").value as? String)?.split(";")
    }

    fun putCalendarIds(
        initialPath: String,
        contentValues: MutableMap<String, Any?>,
        calendar: CalendarID?,
    ) {
        // All three keys go into the caller's map, replacing any entries with the same keys, even
        // when calendar is null, in which case each gets a null value. With initialPath
        // "Events/e1" the keys take the form "Events/e1/CalendarID/<name>ID".
        contentValues.put("$initialPath/CalendarID/GoogleID", calendar?.googleId)
        contentValues.put("$initialPath/CalendarID/AppleID", calendar?.appleId)
        contentValues.put("$initialPath/CalendarID/OutlookID", calendar?.outlookId)
    }

    /**
     * Identity transform that lets joinToString take the tag strings as CharSequence.
     */
    private fun asCharSequence(tag: String): CharSequence = tag


}
