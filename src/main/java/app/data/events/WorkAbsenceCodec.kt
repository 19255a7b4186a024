/*
 * Converts work-absence events between domain objects and Firebase Realtime Database records under
 * the WorkAbsence node. toMap writes the costed interval, extras, paid flag and shared job, tag,
 * calendar and media data under keys prefixed by initialPath. fromSnapshot reads them back, with
 * EventMapper.parseIntervalCost rebuilding the costed interval from Start, End and HourlyCost.
 */
package app.data.events

import android.graphics.Color
import firebase.database.EventCodec
import app.database.FirebaseDatabaseManager
import app.enterprise.EventMapper
import app.enterprise.MediaMapper
import app.events4.BusinessEventExtras as AbsenceExtras
import app.absence.WorkAbsenceEvent
import app.helpers.AppIcons
import app.util2.toIntOrDefault
import com.google.firebase.database.DataSnapshot
import org.joda.time.YearMonth

object WorkAbsenceCodec : EventCodec {
    override val nodePath = "WorkAbsence"
    val startKey = "Start"
    val endKey = "End"

    override fun monthQuery(month: YearMonth) = FirebaseDatabaseManager.absenceRefFor(month)

    fun toMap(event: WorkAbsenceEvent, initialPath: String): MutableMap<String, Any?> {
        val values = HashMap<String, Any?>()
        // Start and End are written as they are, with none of the inclusive-end adjustment
        // HolidayCodec applies.
        values.put(initialPath + startKey, event.intervalCost.startMillis)
        values.put(initialPath + endKey, event.intervalCost.endMillis)
        values.put(initialPath + "HourlyCost", event.intervalCost.hourlyCost)
        values.put(initialPath + "IconID", event.eventExtras.imageId)
        values.put(initialPath + "Note", event.eventExtras.note)
        values.put(initialPath + "Color", event.eventExtras.color)
        values.put(initialPath + "Paid", event.isPaid)
        values[initialPath + "Job"] = event.eventId?.jobKey
        values[initialPath + "Tags"] = EventMapper.joinTags(event.eventId)
        EventMapper.putCalendarIds(initialPath, values, event.eventId?.calendar)
        values.putAll(MediaMapper.mediasToMap(initialPath, event.items))
        return values
    }

    /**
     * Extras are built before the interval and never stop parsing: a missing IconID or Color
     * becomes the default icon's colorId or red. Only a null from parseIntervalCost or a thrown
     * exception yields null.
     */
    override fun fromSnapshot(businessEventSnapshot: DataSnapshot): WorkAbsenceEvent? = try {
        val imageRes = businessEventSnapshot.child("IconID").value
            ?.toIntOrDefault() ?: AppIcons.instance.defaultIcon.colorId
        val color = businessEventSnapshot.child("Color").value
            ?.toIntOrDefault() ?: Color.RED
        val extras = AbsenceExtras(
            imageRes,
            businessEventSnapshot.child("Note").value as? String,
            color
        )
        val interval = EventMapper.parseIntervalCost(
            businessEventSnapshot,
            startKey,
            endKey,
            "HourlyCost"
        ) ?: return null
        WorkAbsenceEvent(
            interval,
            extras,
            paid = businessEventSnapshot.child("Paid").value as? Boolean ?: false,
            MediaMapper.parseMediaList(businessEventSnapshot),
            EventMapper.parseEvent(businessEventSnapshot)
        )
    } catch (e: java.lang.Exception) {
        // Exceptions are printed and returned as null.
        e.printStackTrace()
        null
    }
}
