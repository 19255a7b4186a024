/*
 * Reads holidays from the device calendar provider into a process-wide cache keyed by date, and
 * writes app events into the device's primary calendar through the ContentResolver. Holiday reads
 * flow loadDay, then loadInterval, then getHolidays, which queries the provider only when some
 * year-month of the interval is not yet recorded in holidayDates, and then answers from
 * holidayCache via queryHolidays. saveEvent updates the row found by the event's googleId or
 * inserts a new row with a fresh uid2445. After an insert, a CalendarChangeObserver waits for the
 * provider to assign a _sync_id and saves it back to the event through FirebaseDatabaseManager.
 * deleteEvent and saveEvent locate rows with findEventId, which accepts either identifier.
 */
package app.calendar2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.ContentObserver
import android.provider.CalendarContract
import app.billing.PremiumManager
import app.custom.toLocalDates
import app.custom.toYearMonths
import app.database.FirebaseDatabaseManager
import app.event.BusinessEvent
import app.events4.CalendarID
import app.helpers.PermissionHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.joda.time.DateTimeZone
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@SuppressLint("Range")
object CalendarEvents {

    /**
     * Returns only the dates of the interval that already have a cached name. Dates with no
     * holiday are simply absent, so an empty result can mean either no holidays or nothing loaded.
     */
    private fun queryHolidays(interval: ReadableInterval): MutableMap<LocalDate?, String?> {
        val holidays: MutableMap<LocalDate?, String?> = mutableMapOf<LocalDate?, String?>()
        for (date in interval.toLocalDates()) {
            val result = holidayCache.get(date) ?: continue
            holidays.put(key = date, value = result)
        }
        return holidays
    }

    fun getHolidayName(date: LocalDate): String? {
        val result = holidayCache.get(date) ?: return null
        return result
    }

    /**
     * Filled only by getHolidays and never cleared here. A later row for the same date replaces
     * the earlier name.
     */
    private var holidayCache = Collections.synchronizedMap(mutableMapOf<LocalDate?, String?>())

    /**
     * Holds the year-month values from toYearMonths whose holidays have been loaded. A month is
     * added only when its query returned at least one row, so holiday-free intervals are queried
     * again on every call.
     */
    private var holidayDates = Collections.synchronizedSet(mutableSetOf<Any?>())

    /**
     * Looks up one event row by its _id and returns column 1, the _sync_id. Returns null when the
     * cursor is null, no row matches, or an exception occurs, including a null context hitting the
     * !!.
     */
    private fun readSyncId(context: Context?, id: Long): String? {
        try {
            val resolver = context!!.contentResolver
            val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id)
            val projection = arrayOf("_id", "_sync_id")
            val selection = null
            val selectionArgs = null as Array<String?>?
            val sortOrder = null
            val cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder)

            if (cursor == null) {
                return null
            }

            cursor.use {
                if (cursor.moveToFirst() != true) {
                    return null
                }

                val result = cursor.getString(1)
                return result
            }
        } catch (e: java.lang.Exception) {
            println(e)
        }
        return null
    }

    fun loadDay(
        context: Context,
        date: LocalDate,
        onResult: ((Map<LocalDate?, String?>?) -> Unit)? = null
    ) {
        // The interval spans the whole year of date, not one day. For 2024-03-15 it runs from the
        // start of 2024-01-01 to the start of 2025-01-01, so a single query fills the cache for
        // every month of that year.
        val start = date.dayOfYear().withMinimumValue().toDateTimeAtStartOfDay()
        val end = date.dayOfYear().withMaximumValue().plusDays(1).toDateTimeAtStartOfDay()
        val interval = Interval(start, end)
        // Loading runs in the background; onResult receives the cached holidays of the whole year,
        // or null on failure.
        loadInterval(context, interval, onResult)
    }

    /**
     * Returns true only when every gate passes. The premium gate applies only if requirePremium is
     * set. Then either requestCalendarPermissions (with fireSystemDialog) or
     * hasCalendarPermissions must return true. Any exception yields false.
     */
    fun checkCalendarAccess(
        activity: Activity,
        fireSystemDialog: Boolean,
        requirePremium: Boolean
    ): Boolean {
        try {
            if (requirePremium) {
                val ok = PremiumManager.hasAdsRemoved()
                if (ok == true) {
                } else {
                    return false
                }
            }
            if (fireSystemDialog == true) {
                val granted = PermissionHelper.requestCalendarPermissions(
                    activity = activity,
                    openSettings = false
                )
                if (granted == true) {
                } else {
                    return false
                }
            } else {
                val granted = PermissionHelper.hasCalendarPermissions(activity)
                if (granted == true) {
                } else {
                    return false
                }
            }
            return true
        } catch (e: Exception) {
            println(e)
        }
        return false
    }

    /**
     * True only when the provider reports at least one deleted row. It also returns false when
     * premium is missing, permission is missing, googleId is null, or no row matches.
     */
    fun deleteEvent(event: BusinessEvent, context: Context): Boolean {
        try {
            val isAllowed = PremiumManager.hasAdsRemoved()
            if (isAllowed != true) return false
            if (PermissionHelper.hasCalendarPermissions(context) != true) return false
            val id = event.details?.calendar?.googleId ?: return false
            val resolver = context.contentResolver
            val eventId = findEventId(context, id) ?: return false
            val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
            val result = resolver.delete(uri, null, null) > 0
            return result
        } catch (e: java.lang.Exception) {
            println(e)
        }
        return false
    }

    /**
     * googleId may hold either the uid2445 generated by saveEvent or the _sync_id stored by
     * CalendarChangeObserver, so both columns are matched against the same value. Only the first
     * matching row's _id is returned.
     */
    private fun findEventId(context: Context?, uid: String?): Long? {
        try {
            val resolver = context!!.contentResolver
            val selection = "uid2445 =? or _sync_id =?"
            val projection = arrayOf("_id", "uid2445")
            val selectionArgs = arrayOf(uid, uid)
            val cursor = resolver.query(
                CalendarContract.Events.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
            )

            if (cursor == null) return null
            cursor.use {
                if (cursor.moveToFirst() != true) return null

                val result = cursor.getLong(0)
                return result
            }
        } catch (e: java.lang.Exception) {
            println(e)
        }
        return null
    }

    /**
     * Returns the _ID of the first calendar flagged IS_PRIMARY = 1; the loop returns on its first
     * row. Null when none is flagged or the query fails.
     */
    private fun findPrimaryCalendarId(
        context: Context?
    ): Int? {
        try {
            val resolver = context!!.contentResolver

            val projection = arrayOf(
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.IS_PRIMARY
            )

            val selection = "${CalendarContract.Calendars.IS_PRIMARY} = 1"

            val cursor = resolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                projection,
                selection,
                null,
                null
            )

            if (cursor != null) {
                cursor.use {
                    while (cursor.moveToNext()) {
                        val calendarId = cursor.getInt(0)
                        return calendarId
                    }
                }
            }
            return null
        } catch (e: java.lang.Exception) {
            println(e)
        }
        return null
    }

    /**
     * Returns false after updating an existing row, and true only after inserting a new one. Any
     * exception yields false.
     */
    fun saveEvent(
        event: BusinessEvent,
        context: Context
    ): Boolean {
        try {
            val defaultCalendar = 3
            val googleCalendar = findPrimaryCalendarId(context)
            val calendarId = googleCalendar ?: defaultCalendar
            val resolver = context.contentResolver
            val values = buildEventValues(event, context)
            // This replaces the CALENDAR_ID set in buildEventValues, since both write the
            // calendar_id column.
            values.put("calendar_id", calendarId)

            val uid = event.details?.calendar?.googleId
            if (uid != null) {
                val eventId = findEventId(context, uid)
                if (eventId != null) {
                    val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
                    // Falls through to inserting when the stored id no longer matches a row or the
                    // update changed nothing.
                    if (resolver.update(uri, values, null, null) > 0) {
                        return false
                    }
                }
            }

            val newUid = generateUid()
            values.put("uid2445", newUid)
            val uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values)
            val calendar = event.details?.calendar ?: CalendarID()
            // The inserted row's id is the numeric last segment of the returned Uri. If it is not
            // numeric the method returns false before googleId is assigned.
            val id = uri!!.lastPathSegment?.toLongOrNull() ?: return false
            calendar.googleId = newUid
            event.details!!.calendar = calendar
            // once the provider changes the new event, store its sync id
            resolver.registerContentObserver(
                uri,
                true,
                CalendarChangeObserver(context, id, event, resolver)
            )
            return true
        } catch (e: java.lang.Exception) {
            println(e)
        }
        return false
    }

    /**
     * Strips the hyphens from a random UUID and lowercases it, so the 36-character UUID text
     * becomes a 32-character hex string.
     */
    private fun generateUid(): String {
        val uuid = java.util.UUID.randomUUID().toString()
        val uid = uuid.replace("-", "").lowercase(Locale.ROOT)
        return uid
    }

    /**
     * Checks calendar permission only, with no premium check. getHolidays uses it to decide
     * whether to query at all.
     */
    fun isCalendarAvailable(context: Context): Boolean {
        val isGranted = PermissionHelper.hasCalendarPermissions(context = context)
        if (isGranted == true) {
            return true
        }
        return false
    }

    private val mutex = Mutex()
    /**
     * An empty map means permission is missing, while null means the query failed or matched no
     * rows. The provider query runs synchronously on the calling thread inside suspendCoroutine,
     * and the coroutine resumes only after the cursor has been read.
     */
    suspend fun getHolidays(
        context: Context?, interval: ReadableInterval
    ): Map<LocalDate?, String?>? {
        try {
            val permission = isCalendarAvailable(context!!)
            if (permission != true) {
                return emptyMap()
            }

            val yearsMonths = interval.toYearMonths()
            val noCache = holidayDates.containsAll(yearsMonths) == false
            if (noCache) {
                return suspendCoroutine<Map<LocalDate?, String?>?> { continuation ->
                    Executors.newSingleThreadExecutor()
                    runBlocking {
                        try {
                            val resolver = context.contentResolver
                            val projection = arrayOf("title", "dtstart", "dtend")
                            val selection =
                                "dtstart >= ? and dtend <=? and organizer like ? and allDay = 1"
                            val selectionArgs =
                                arrayOf(interval.start.millis.toString(), interval.end.millis.toString(), "%holiday%")
                            val cursor = resolver.query(
                                /* uri = */ CalendarContract.Events.CONTENT_URI,
                                /* projection = */ projection,
                                /* selection = */ selection,
                                /* selectionArgs = */ selectionArgs,
                                /* sortOrder = */ null
                            )

                            if (cursor == null) {
                                continuation.resume(null)
                                return@runBlocking
                            }
                            cursor.use {
                                if (cursor.moveToFirst() != true) {
                                    continuation.resume(null)
                                    return@runBlocking
                                }

                                var added = false
                                do {
                                    val name = cursor.getString(0)
                                    val timestamp = cursor.getLong(1)
                                    // All-day events are kept at midnight UTC.
                                    val date = LocalDate(timestamp, DateTimeZone.UTC)
                                    holidayCache.put(date, name)
                                    added = true
                                } while (cursor.moveToNext())
                                if (added) {
                                    holidayDates.addAll(yearsMonths)
                                }
                                // The answer comes from the whole cache, so dates loaded by
                                // earlier calls inside this interval are included too.
                                continuation.resume(queryHolidays(interval))
                            }
                        } catch (e: Exception) {
                            continuation.resume(null)
                        }
                    }
                }
            } else {
                val result = queryHolidays(interval)
                return result
            }
        } catch (e: Exception) {
            println(e)
        }
        return null
    }

    fun loadInterval(
        context: Context,
        interval: ReadableInterval,
        onResult: ((Map<LocalDate?, String?>?) -> Unit)?
    ) {
        // GlobalScope.launch runs on Dispatchers.Default, so onResult is invoked off the main
        // thread.
        GlobalScope.launch {
            val isLoaded = getHolidays(context, interval)
            onResult?.invoke(isLoaded)
        }
    }

    /**
     * Registered on one inserted row. id is that row's _id, used to read back the _sync_id the
     * provider assigns later.
     */
    private class CalendarChangeObserver(
        private val context: Context,
        private val id: Long,
        private val event: BusinessEvent,
        private val resolver: ContentResolver
    ) : ContentObserver(null) {

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)

            try {
                // Without a sync id yet, it returns before unregistering, so the observer keeps
                // waiting for a later change.
                val uid = readSyncId(context, id) ?: return
                val calendar = event.details?.calendar ?: CalendarID()
                calendar.googleId = uid
                // The CalendarID carrying the sync id is written to event.info before the event is
                // saved.
                event.info = calendar
                FirebaseDatabaseManager.updateEventSelf(event = event)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            try {
                // Unregisters after one handled change, even when saving failed, so each observer
                // saves at most once.
                resolver.unregisterContentObserver(this)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

    }

    /**
     * The hard-coded CALENDAR_ID is a default that saveEvent overwrites. Start and end come from
     * start2 and end, the time zone is the device default, alarms are off, and title and
     * description are produced by EventCalendarSync.
     */
    private fun buildEventValues(
        event: BusinessEvent,
        context: Context
    ): ContentValues {
        val ret = ContentValues()
        ret.put(CalendarContract.Events.CALENDAR_ID, 3)
        ret.put(CalendarContract.Events.DTSTART, event.start2)
        ret.put(CalendarContract.Events.DTEND, event.end)
        ret.put(CalendarContract.Events.TITLE, EventCalendarSync.getTitle(event, context))
        ret.put(CalendarContract.Events.DESCRIPTION, EventCalendarSync.getDescription(event, context))
        ret.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        ret.put(CalendarContract.Events.HAS_ALARM, 0)
        return ret
    }

}
