/*
 * Converts bank-type business events to and from flat Firebase Realtime Database maps, and gives
 * the month reference and node name that EventCodec asks for. toMap puts each field under a key
 * made of initialPath plus a field name. fromSnapshot reads the same names back from a
 * DataSnapshot to build an event record. Only startKey and endKey are shared by both directions;
 * the other key names are literals repeated in each, so a rename has to be made in both places.
 */
package app.data.events

import app.database.FirebaseDatabaseManager
import durations.DurationCost
import app.enterprise.EventMapper
import app.event.BusinessEvent as BusinessEventRecord
import app.events4.BusinessEvent
import app.events4.BusinessEvent.BusinessEventType
import app.util2.toIntOrDefault
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import firebase.database.EventCodec
import org.joda.time.YearMonth

object BankEventMapper : EventCodec {
    override val nodePath: String = "WorkBankEvent"

    override fun monthQuery(month: YearMonth): DatabaseReference {
        return FirebaseDatabaseManager.workBankRefFor(month)
    }

    /**
     * The parseInterval call in fromSnapshot also reads these keys, so changing them changes the
     * stored key and the key read back.
     */
    val startKey: String = "Start"
    val endKey: String = "End"

    /**
     * initialPath is joined to each name with no separator added, so "x/" gives "x/Start" while
     * "x" gives "xStart". Fields that are null, such as a missing job key, stay in the map as null
     * entries.
     */
    fun toMap(event: BusinessEvent, initialPath: String): MutableMap<String, Any?> {
        val timeCost = event.paidDuration
        val params = hashMapOf<String, Any?>(
            initialPath + startKey to event.interval.getStartMillis(),
            initialPath + endKey to event.interval.getEndMillis(),
            initialPath + "Duration" to timeCost.duration.millis,
            initialPath + "HourlyCost" to timeCost.hourlyCost,
            initialPath + "Type" to event.type.code,
            initialPath + "IconID" to event.typedExtras.iconId,
            initialPath + "Note" to event.typedExtras.note,
            initialPath + "Color" to event.typedExtras.color,
            initialPath + "Paid" to event.isPaid,
            initialPath + "Job" to event.eventId?.jobKey,
            initialPath + "Tags" to EventMapper.joinTags(event.eventId)
        )

        val calendarEvent = event.eventId
        // Calendar ids go into the same params map through EventMapper, and then that map is
        // returned.
        EventMapper.putCalendarIds(initialPath, params, calendarEvent?.calendar)
        return params
    }

    /**
     * Returns null when no interval can be parsed or when anything throws. Cost, extras and the
     * paid flag fall back to DurationCost.empty(), defaultExtras and false.
     */
    override fun fromSnapshot(businessEventSnapshot: DataSnapshot): BusinessEventRecord? {
        return try {
            val interval = EventMapper.parseInterval(businessEventSnapshot, startKey, endKey) ?: return null
            val durationCost = EventMapper.parseDurationCost(businessEventSnapshot, "Duration", "HourlyCost")
                ?: DurationCost.empty()
            // A missing or unknown type code falls back to SubFromBank
            var type =
                BusinessEventType.fromCode(
                    businessEventSnapshot.child("Type").value
                        ?.toIntOrDefault() ?: BusinessEventType.SubFromBank.code
                )
            if (type == null) type = BusinessEventType.SubFromBank
            val extras =
                EventMapper.parseStyle(businessEventSnapshot, "IconID", "Note", "Color") ?: BusinessEvent.defaultExtras
            // The safe cast turns any stored value that is not a Boolean, such as the string
            // "true", into false rather than throwing.
            val isPaid = businessEventSnapshot.child("Paid").value as? Boolean ?: false

            val event = BusinessEvent(
                interval = interval,
                paidDuration = durationCost,
                type = type,
                extras = extras,
                paid = isPaid,
                details = EventMapper.parseEvent(businessEventSnapshot)
            )
            event
        } catch (e: Exception) {
            // Exceptions are sent to Crashlytics and printed, and the caller receives null.
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            null
        }
    }

}
