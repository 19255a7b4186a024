/*
 * Converts holiday events between domain objects and Firebase Realtime Database records under the
 * Holidays node. toMap builds path-keyed values for one holiday, storing the end as an inclusive
 * millisecond and the per-day duration as a nested pair. fromSnapshot reverses both conversions
 * and falls back to defaults for missing optional fields. monthQuery supplies the month's
 * reference from FirebaseDatabaseManager.
 */
package app.data.events

import android.graphics.Color
import firebase.database.EventCodec
import app.database.FirebaseDatabaseManager
import app.enterprise.EventMapper
import app.enterprise.MediaMapper
import app.events4.BusinessEventExtras as AbsenceExtras
import app.absence.HolidayEvent
import app.helpers.AppIcons
import app.util2.toIntOrDefault
import app.util2.toLongOrDefault
import com.google.firebase.database.DataSnapshot
import org.joda.time.Interval
import org.joda.time.YearMonth

object HolidayCodec : EventCodec {
    override val nodePath = "Holidays"
    val startKey = "Start"
    val endKey = "End"

    override fun monthQuery(month: YearMonth) = FirebaseDatabaseManager.holidayRefFor(month)

    /**
     * Keys are initialPath plus the field name, so the slash in DurationPerDay/Duration addresses
     * a nested child of the record.
     */
    fun toMap(holiday: HolidayEvent, initialPath: String): MutableMap<String, Any?> {
        val values = HashMap<String, Any?>()
        values[initialPath + "Name"] = holiday.name
        values[initialPath + startKey] = holiday.interval.startMillis
        // Stored inclusive, the last millisecond of the holiday; fromSnapshot adds 1 ms back.
        values[initialPath + endKey] = holiday.interval.endMillis - 1L
        values[initialPath + "Type"] = holiday.type.value
        values[initialPath + "IconID"] = holiday.eventExtras.imageId
        values[initialPath + "Note"] = holiday.eventExtras.note
        values[initialPath + "Color"] = holiday.eventExtras.color
        // The DurationPerDay pair is written only when a duration exists; otherwise the group is
        // removed, so an update drops an earlier one. A missing hourly cost is stored as 0.
        val millis = holiday.durationCost?.duration?.millis
        if (millis != null) {
            values[initialPath + "DurationPerDay/Duration"] = millis
            values[initialPath + "DurationPerDay/HourlyCost"] = holiday.durationCost?.hourlyCost ?: 0f
        } else {
            values[initialPath + "DurationPerDay"] = null
        }
        values[initialPath + "Job"] = holiday.eventId?.jobKey
        values[initialPath + "Tags"] = EventMapper.joinTags(holiday.eventId)
        EventMapper.putCalendarIds(initialPath, values, holiday.eventId?.calendar)
        values.putAll(MediaMapper.mediasToMap(initialPath, holiday.items))
        return values
    }

    /**
     * Returns null if Start or End is absent or unconvertible, or if any step throws; the failure
     * is only printed, not reported further.
     */
    override fun fromSnapshot(businessEventSnapshot: DataSnapshot): HolidayEvent? = try {
        val name = businessEventSnapshot.child("Name").value as? String
        val startBox = businessEventSnapshot.child(startKey).value ?: return null
        val start = startBox.toLongOrDefault() ?: return null
        val endBox = businessEventSnapshot.child(endKey).value ?: return null
        // For a holiday whose interval ends at 1,000,000 ms, the record holds 999,999, and the
        // rebuilt Interval ends at 1,000,000 again.
        val endInclusive = endBox.toLongOrDefault() ?: return null
        val imageRes = businessEventSnapshot.child("IconID").value
            ?.toIntOrDefault() ?: AppIcons.instance.defaultIcon.colorId
        val color = businessEventSnapshot.child("Color").value
            ?.toIntOrDefault() ?: Color.RED
        val extras = AbsenceExtras(
            imageRes,
            businessEventSnapshot.child("Note").value as? String,
            color
        )
        // Type is read as a String name. An absent name uses Holiday's value, and a name fromName
        // does not recognise also ends up as Holiday.
        val typeName = businessEventSnapshot.child("Type").value as? String
        val type = HolidayEvent.HolidayType.fromName(typeName ?: HolidayEvent.HolidayType.Holiday.value) ?: HolidayEvent.HolidayType.Holiday
        // parseDurationCost reads the Duration and HourlyCost children of the DurationPerDay group
        // that toMap writes. paid is fixed to false here, and toMap writes no Paid field, so a
        // holiday's paid flag never survives a round trip.
        HolidayEvent(
            name,
            Interval(start, endInclusive + 1L),
            EventMapper.parseDurationCost(
                businessEventSnapshot.child("DurationPerDay"),
                "Duration",
                "HourlyCost"
            ),
            type,
            extras,
            paid = false,
            items = MediaMapper.parseMediaList(businessEventSnapshot),
            eventId = EventMapper.parseEvent(businessEventSnapshot)
        )
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        null
    }
}
