/*
 * Converts contribution events between domain objects and Firebase Realtime Database records under
 * the ContributeEvents node. toMap flattens one event into a map whose keys are initialPath joined
 * directly to a field name, so any separator must already end initialPath. fromSnapshot reads the
 * same keys back and falls back to defaults for optional fields. monthQuery hands out the month's
 * reference from FirebaseDatabaseManager.
 */
package app.data.events

import android.graphics.Color
import firebase.database.EventCodec
import app.database.FirebaseDatabaseManager
import app.enterprise.EventMapper
import app.enterprise.MediaMapper
import app.events4.BusinessEventExtras
import app.events4.ContributeEvent
import app.events4.ContributeEvent.ContributeType
import app.helpers.AppIcons
import app.util2.toIntOrDefault
import app.util2.toLongOrDefault
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import org.joda.time.Interval
import org.joda.time.YearMonth

object ContributeEventCodec : EventCodec {
    override val nodePath = "ContributeEvents"
    val startKey = "Start"
    val endKey = "End"

    override fun monthQuery(month: YearMonth) = FirebaseDatabaseManager.contributeRefFor(month)

    /**
     * Type is stored as the numeric ContributeType value, which fromSnapshot casts back as a Long.
     */
    fun toMap(contributeEvent: ContributeEvent, initialPath: String): MutableMap<String, Any?> {
        val values = HashMap<String, Any?>()
        values.put(initialPath + startKey, contributeEvent.interval.startMillis)
        values.put(initialPath + endKey, contributeEvent.interval.endMillis)
        values.put(initialPath + "Type", contributeEvent.type.value)
        values.put(initialPath + "Value", contributeEvent.contribute)
        values.put(initialPath + "Category", contributeEvent.subtype)
        values.put(initialPath + "IconID", contributeEvent.eventExtras.imageId)
        values.put(initialPath + "Note", contributeEvent.eventExtras.note)
        values.put(initialPath + "Color", contributeEvent.eventExtras.color)
        values.put(initialPath + "Paid", contributeEvent.isPaid)
        values[initialPath + "Job"] = contributeEvent.eventId?.jobKey
        values[initialPath + "Tags"] = EventMapper.joinTags(contributeEvent.eventId)
        EventMapper.putCalendarIds(initialPath, values, contributeEvent.eventId?.calendar)
        values.putAll(MediaMapper.mediasToMap(initialPath, contributeEvent.items))
        return values
    }

    /**
     * Returns null when Start or End is missing, when toLongOrDefault gives null for either, or
     * when any step throws; every other field has a fallback.
     */
    override fun fromSnapshot(businessEventSnapshot: DataSnapshot): ContributeEvent? = try {
        val typeBox = businessEventSnapshot.child("Type").value
        // Only a Long passes the cast, and Long is the type the database returns for whole
        // numbers. Anything else, including an absent Type, becomes the bonus value before
        // fromValue maps it back.
        val type = (typeBox as? Long) ?: ContributeType.bonus.value.toLong()
        val contributeType = ContributeType.fromValue(type.toInt())
        val category = businessEventSnapshot.child("Category").value as? String
        val contribute = EventMapper.parseFloat(businessEventSnapshot.child("Value"))
        val startBox = businessEventSnapshot.child(startKey).value ?: return null
        val start = startBox.toLongOrDefault() ?: return null
        val endBox = businessEventSnapshot.child(endKey).value ?: return null
        val end = endBox.toLongOrDefault() ?: return null
        // A missing or unconvertible IconID falls back to the default icon's colorId, a missing
        // Color to Color.RED, and a missing Paid to false.
        val imageRes = businessEventSnapshot.child("IconID").value
            ?.toIntOrDefault() ?: AppIcons.instance.defaultIcon.colorId
        val color = businessEventSnapshot.child("Color").value
            ?.toIntOrDefault() ?: Color.RED
        val note = businessEventSnapshot.child("Note").value as? String
        val paid = businessEventSnapshot.child("Paid").value as? Boolean ?: false
        ContributeEvent(
            Interval(start, end),
            contribute,
            contributeType,
            category,
            BusinessEventExtras(imageRes, note, color, null),
            paid,
            MediaMapper.parseMediaList(businessEventSnapshot),
            EventMapper.parseEvent(businessEventSnapshot)
        )
    } catch (e: java.lang.Exception) {
        // The failure is printed and reported to Crashlytics, then swallowed as null, so the
        // caller gets no event for this record.
        e.printStackTrace()
        FirebaseCrashlytics.getInstance().recordException(e)
        null
    }
}
