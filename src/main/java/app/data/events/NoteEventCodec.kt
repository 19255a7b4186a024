/*
 * Converts note events between domain objects and Firebase Realtime Database records under the
 * NoteEvents node. toMap writes the title, interval, extras and shared job, tag, calendar and
 * media data under keys prefixed by initialPath. fromSnapshot reads the same keys back into a
 * NoteEvent. monthQuery gives the month's reference from FirebaseDatabaseManager.
 */
package app.data.events

import android.graphics.Color
import firebase.database.EventCodec
import app.database.FirebaseDatabaseManager
import app.enterprise.EventMapper
import app.enterprise.MediaMapper
import app.events4.BusinessEventExtras
import app.events4.NoteEvent
import app.helpers.AppIcons
import app.util2.toIntOrDefault
import app.util2.toLongOrDefault
import com.google.firebase.database.DataSnapshot
import org.joda.time.Interval
import org.joda.time.YearMonth

object NoteEventCodec : EventCodec {
    override val nodePath = "NoteEvents"
    val startKey = "Start"
    val endKey = "End"

    override fun monthQuery(month: YearMonth) = FirebaseDatabaseManager.notesRefFor(month)

    fun toMap(noteEvent: NoteEvent, initialPath: String): MutableMap<String, Any?> {
        val values = HashMap<String, Any?>()
        // The name goes under Ref_Title, the key fromSnapshot reads it from; renaming either side
        // alone loses the title.
        values.put(initialPath + "Ref_Title", noteEvent.name)
        values.put(initialPath + startKey, noteEvent.interval.startMillis)
        values.put(initialPath + endKey, noteEvent.interval.endMillis)
        values.put(initialPath + "IconID", noteEvent.eventExtras.imageId)
        values.put(initialPath + "Note", noteEvent.eventExtras.note)
        values.put(initialPath + "Color", noteEvent.eventExtras.color)
        values[initialPath + "Job"] = noteEvent.eventId?.jobKey
        values[initialPath + "Tags"] = EventMapper.joinTags(noteEvent.eventId)
        EventMapper.putCalendarIds(initialPath, values, noteEvent.eventId?.calendar)
        values.putAll(MediaMapper.mediasToMap(initialPath, noteEvent.items))
        return values
    }

    /**
     * Returns null when Start or End is missing or unconvertible, or on any exception. A missing
     * title stays null, while IconID and Color fall back to the default icon's colorId and red.
     */
    override fun fromSnapshot(businessEventSnapshot: DataSnapshot): NoteEvent? = try {
        val name = businessEventSnapshot.child("Ref_Title").value as? String
        val startBox = businessEventSnapshot.child(startKey).value ?: return null
        val start = startBox.toLongOrDefault() ?: return null
        val endBox = businessEventSnapshot.child(endKey).value ?: return null
        val end = endBox.toLongOrDefault() ?: return null
        val imageRes = businessEventSnapshot.child("IconID").value
            ?.toIntOrDefault() ?: AppIcons.instance.defaultIcon.colorId
        val color = businessEventSnapshot.child("Color").value
            ?.toIntOrDefault() ?: Color.RED
        val extras = BusinessEventExtras(
            imageRes,
            businessEventSnapshot.child("Note").value as? String,
            color,
            null
        )
        NoteEvent(
            name,
            Interval(start, end),
            extras,
            MediaMapper.parseMediaList(businessEventSnapshot),
            EventMapper.parseEvent(businessEventSnapshot)
        )
    } catch (e: java.lang.Exception) {
        // Errors are printed and turned into null, with no further reporting.
        e.printStackTrace()
        null
    }
}
