/*
 * Converts working events to and from flat Firebase maps. Each event is built around a
 * WorkingInterval made of a normal interval plus optional early entry, pause, overtime and
 * overtime pause. toMap writes each part under slash-separated child keys such as
 * NormalInterval/Start, and it writes null to the whole child when a part is absent.
 * parseIntervals reads those children back, and fromSnapshot wraps the result with icon, note,
 * location, paid flag, media and event details. WorkingProfileMapper also calls toMap and
 * parseIntervals, so profiles share this key layout.
 */
package app.data.events

import app.database.FirebaseDatabaseManager
import app.enterprise.EventMapper
import app.enterprise.LocationMapper
import app.enterprise.MediaMapper
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.event.extras.EventExtras
import app.interval.EarlyEntryInterval
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import firebase.database.EventCodec
import org.joda.time.YearMonth

object WorkingEventMapper: EventCodec {

    override val nodePath: String = "WorkingEvents"

    override fun monthQuery(month: YearMonth): DatabaseReference {
        return FirebaseDatabaseManager.workingRefFor(month)
    }

    val startKey: String = "Start"
    val endKey: String = "End"

    /**
     * These paths are built from startKey and endKey, so the names written inside NormalInterval,
     * Pause and OvertimePause are the same names parseNormalInterval reads inside each child
     * snapshot.
     */
    private val normalIntervalStartKey: String = "NormalInterval/$startKey"
    private val normalIntervalEndKey: String = "NormalInterval/$endKey"
    private val normalIntervalHourlyCostKey: String = "NormalInterval/HourlyCost"

    private val pauseStartKey: String = "Pause/$startKey"
    private val pauseEndKey: String = "Pause/$endKey"
    private val pauseHourlyCostKey: String = "Pause/HourlyCost"

    private val overtimePauseStartKey: String = "OvertimePause/$startKey"
    private val overtimePauseEndKey: String = "OvertimePause/$endKey"
    private val overtimePauseHourlyCostKey: String = "OvertimePause/HourlyCost"

    /**
     * Early entry is stored as one instant under Start and overtime as one instant under End. This
     * matches the dateTimeKey that parseIntervals passes for each of them.
     */
    private val earlyEntryStartKey: String = "EarlyEntry/$startKey"
    private val earlyEntryHourlyCostKey: String = "EarlyEntry/HourlyCost"

    private val overtimeEndKey: String = "Overtime/$endKey"


    fun toMap(event: BaseEvent, initialPath: String): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        // This cast is unchecked: an interval that is not a WorkingInterval throws
        // ClassCastException, and toMap has no catch, so the exception reaches the caller.
        val workingInterval = event.interval as WorkingInterval
        // parseIntervals does not read RealStartDateTime or RealEndDateTime; on reading, the
        // interval is rebuilt from its parts.
        params[initialPath + "RealStartDateTime"] = workingInterval.startMillis
        params[initialPath + "RealEndDateTime"] = workingInterval.endMillis

        val normalInterval = workingInterval.normalInterval
        params[initialPath + normalIntervalStartKey] = normalInterval.startMillis
        params[initialPath + normalIntervalEndKey] = normalInterval.endMillis
        params[initialPath + normalIntervalHourlyCostKey] = normalInterval.hourlyCost

        val pause = workingInterval.pause
        if (pause != null) {
            params[initialPath + pauseStartKey] = pause.startMillis
            params[initialPath + pauseEndKey] = pause.endMillis
            params[initialPath + pauseHourlyCostKey] = pause.hourlyCost
        } else {
            // In Firebase a null value deletes the node, so an absent pause clears the whole Pause
            // child, including any Start, End and HourlyCost left from an earlier save.
            params[initialPath + "Pause"] = null
        }

        val earlyEntry = workingInterval.earlyEntry as EarlyEntryInterval?
        if (earlyEntry != null) {
            params[initialPath + earlyEntryStartKey] =
                earlyEntry.dateTime.millis
            params[initialPath + earlyEntryHourlyCostKey] = earlyEntry.hourlyCost
        } else {
            params[initialPath + "EarlyEntry"] = null
        }

        // Overtime is read through the same EarlyEntryInterval type, and only its instant and cost
        // are stored, under Overtime/End and Overtime/HourlyCost.
        val overtimeEnd = workingInterval.overtime as EarlyEntryInterval?
        if (overtimeEnd != null) {
            params[initialPath + overtimeEndKey] =
                overtimeEnd.dateTime.millis
            // The literal matches the "HourlyCost" name that parseIntervals reads inside the
            // Overtime child.
            params[initialPath + "Overtime/HourlyCost"] = overtimeEnd.hourlyCost
        } else {
            params[initialPath + "Overtime"] = null
        }

        val overtimePause = workingInterval.overtimePause
        if (overtimePause != null) {
            params[initialPath + overtimePauseStartKey] = overtimePause.startMillis
            params[initialPath + overtimePauseEndKey] = overtimePause.endMillis
            params[initialPath + overtimePauseHourlyCostKey] = overtimePause.hourlyCost
        } else {
            params[initialPath + "OvertimePause"] = null
        }

        // The location is written under the "Default" name, the same one fromSnapshot passes to
        // parseLocation. When calendarEvent is null, locationToMap receives null.
        val typedExtras: BusinessEventExtras? = event.calendarEvent
        params.putAll(LocationMapper.locationToMap(initialPath, "Default", typedExtras?.icon))
        // Only the value of each contribution is stored, and it is null when the contribution is
        // absent. parseContribution reads the same two names back.
        params[initialPath + "Bonus"] = workingInterval.bonus?.value
        params[initialPath + "Expense"] = workingInterval.expense?.value

        params[initialPath + "IconID"] = event.extras.iconId
        params[initialPath + "Note"] = event.extras.note
        params[initialPath + "Paid"] = event.isPaid
        params[initialPath + "Job"] = event.eventId?.jobKey
        params[initialPath + "Tags"] = EventMapper.joinTags(event.eventId)

        val businessEvent = event.eventId
        EventMapper.putCalendarIds(initialPath, params, businessEvent?.calendar)

        // Media entries are merged last, so they replace any earlier entry with the same key.
        params.putAll(MediaMapper.mediasToMap(initialPath, event.items))

        return params
    }

    /**
     * Returns null when parseIntervals yields nothing or anything throws. Icon and note default to
     * EventExtras.empty() and the paid flag to false. Exceptions are only printed here, not sent
     * to Crashlytics as in BankEventMapper.
     */
    override fun fromSnapshot(businessEventSnapshot: DataSnapshot): WorkingEvent? {
        return try {
            val interval: WorkingInterval = parseIntervals(businessEventSnapshot) ?: return null
            val extras: EventExtras =
                EventMapper.parseIconNote(businessEventSnapshot, "IconID", "Note") ?: EventExtras.empty()
            val isPaid = businessEventSnapshot.child("Paid").value as? Boolean ?: false
            val label = LocationMapper.parseLocation(businessEventSnapshot, "Default")
            val typedExtras = BusinessEventExtras(extras, label)
            val medias = MediaMapper.parseMediaList(businessEventSnapshot)
            val event = WorkingEvent(interval, typedExtras, isPaid, medias, EventMapper.parseEvent(businessEventSnapshot))
            event
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Used for the normal interval, the pause and the overtime pause, since each is stored as
     * Start, End and HourlyCost inside its own child.
     */
    fun parseNormalInterval(intervalSnapshot: DataSnapshot): PaidInterval? {
        return EventMapper.parseIntervalCost(
            intervalSnapshot = intervalSnapshot,
            startKey = this.startKey,
            endKey = this.endKey,
            hourlyCostKey = "HourlyCost"
        )
    }

    fun parseIntervals(eventSnapshot: DataSnapshot): WorkingInterval? {
        try {

            val normalIntervalSnapshot = eventSnapshot.child("NormalInterval")
            // Without a normal interval there is no working interval
            val normalInterval: PaidInterval = parseNormalInterval(
                intervalSnapshot = normalIntervalSnapshot
            ) ?: return null

            val earlyEntrySnapshot = eventSnapshot.child("EarlyEntry")
            val earlyEntry = EventMapper.parseDateTimeCost(
                intervalSnapshot = earlyEntrySnapshot,
                dateTimeKey = this.startKey,
                hourlyCostKey = "HourlyCost"
            )

            val pauseSnapshot = eventSnapshot.child("Pause")
            // Pause and overtime pause have no early return, so whatever parseNormalInterval gives
            // for them, null included, is passed on to WorkingInterval.
            val pause = parseNormalInterval(
                intervalSnapshot = pauseSnapshot
            )

            // Overtime is read by endKey, matching overtimeEndKey in toMap.
            val outTimeSnapshot = eventSnapshot.child("Overtime")
            val outTime = EventMapper.parseDateTimeCost(
                intervalSnapshot = outTimeSnapshot,
                dateTimeKey = this.endKey,
                hourlyCostKey = "HourlyCost"
            )

            val overtimePauseSnapshot = eventSnapshot.child("OvertimePause")
            val overtimePause = parseNormalInterval(
                intervalSnapshot = overtimePauseSnapshot
            )
            val bonus = EventMapper.parseContribution(eventSnapshot, "Bonus")
            val expense = EventMapper.parseContribution(eventSnapshot, "Expense")

            return WorkingInterval(
                earlyEntry = earlyEntry,
                normalInterval = normalInterval,
                pause = pause,
                overtime = outTime,
                overtimePause = overtimePause,
                bonus = bonus,
                expense = expense,
            )
        } catch (e: Exception) {
            // Any exception becomes null, which fromSnapshot and WorkingProfileMapper.parseProfile
            // in turn pass on as a missing result.
            e.printStackTrace()
            return null
        }
    }
}
