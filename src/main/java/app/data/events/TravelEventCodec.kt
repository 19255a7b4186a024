/*
 * Converts travel events between domain objects and Firebase Realtime Database records under the
 * TravelEvents node. The interval and its hourly cost are stored as Start, End and HourlyCost
 * beside the other fields, and readInterval reads that trio back. Apart from that, toMap and
 * fromSnapshot mirror each other key by key.
 */
package app.data.events

import firebase.database.EventCodec
import app.database.FirebaseDatabaseManager
import app.enterprise.EventMapper
import app.enterprise.MediaMapper
import app.events4.TravelEvent
import app.interval.PaidInterval as IntervalCost
import com.google.firebase.database.DataSnapshot
import org.joda.time.YearMonth

object TravelEventCodec : EventCodec {
    override val nodePath = "TravelEvents"
    val startKey = "Start"
    val endKey = "End"

    override fun monthQuery(month: YearMonth) = FirebaseDatabaseManager.travelRefFor(month)

    /**
     * Parses from the record's own snapshot rather than a child, because toMap writes the interval
     * fields at the record level.
     */
    fun readInterval(intervalSnapshot: DataSnapshot): IntervalCost? {
        return EventMapper.parseIntervalCost(intervalSnapshot, startKey, endKey, "HourlyCost")
    }

    fun toMap(event: TravelEvent, initialPath: String): MutableMap<String, Any?> {
        val values = mutableMapOf<String, Any?>()
        val interval = event.interval
        values.put(initialPath + startKey, interval.startMillis)
        values.put(initialPath + endKey, interval.endMillis)
        values.put(initialPath + "HourlyCost", interval.hourlyCost)
        // extras may be null, and then IconID and Note are written as null.
        values.put(initialPath + "IconID", event.extras?.imageId)
        values.put(initialPath + "Note", event.extras?.note)
        values.put(initialPath + "Paid", event.isPaid)
        // Distance holds event.hours and DistanceCost holds event.rate; fromSnapshot passes them
        // back in the same constructor positions.
        values.put(initialPath + "Distance", event.hours)
        values.put(initialPath + "DistanceCost", event.rate)
        values[initialPath + "Job"] = event.eventId?.jobKey
        values[initialPath + "Tags"] = EventMapper.joinTags(event.eventId)
        EventMapper.putCalendarIds(initialPath, values, event.eventId?.calendar)
        values.putAll(MediaMapper.mediasToMap(initialPath, event.items))
        return values
    }

    override fun fromSnapshot(businessEventSnapshot: DataSnapshot): TravelEvent? = try {
        // Without a usable interval there is no event. Missing icon or note data falls back to
        // TravelEvent.defaultExtras, and a missing Paid to false.
        val interval = readInterval(businessEventSnapshot) ?: return null
        val extras = EventMapper.parseIconNote(businessEventSnapshot, "IconID", "Note")
        val paid = businessEventSnapshot.child("Paid").value as? Boolean ?: false
        TravelEvent(
            interval,
            extras ?: TravelEvent.defaultExtras,
            EventMapper.parseFloat(businessEventSnapshot.child("Distance")),
            EventMapper.parseFloat(businessEventSnapshot.child("DistanceCost")),
            paid,
            MediaMapper.parseMediaList(businessEventSnapshot),
            EventMapper.parseEvent(businessEventSnapshot)
        )
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        null
    }
}
