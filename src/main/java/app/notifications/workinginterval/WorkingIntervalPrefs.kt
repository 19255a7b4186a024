/*
 * Reads working-interval notification settings (time, ringtone, enabled week days) from the
 * default shared preferences, and keeps the auto-cancel flag and the last notification date as
 * typed preferences. Absent values fall back to a default rather than failing.
 */
package app.notifications.workinginterval

import android.content.Context
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.net.Uri
import app.calendar.DateFormatters
import app.model.WeekDay
import app.preferences.Preference2
import app.preferences.TypedPreference
import solrilix.bsg.workinghours4b.notifications.NotificationScheduler
import org.joda.time.LocalDate
import org.joda.time.LocalTime

object WorkingIntervalPrefs {
    val autoCancelPref = Preference2(
        "pref_cb_working_interval_schedule_autocancel_if_inserted", false
    )

    fun getWorkingIntervalTime(context: Context): LocalTime {
        return try {
            val sp = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
            // A missing key yields "20:00", which is then parsed; a null parse result or any
            // exception falls back to NotificationScheduler.defaultTime.
            val raw = sp.getString("pref_time_picker_working_interval", "20:00")
            DateFormatters.parseTime(raw!!) ?: NotificationScheduler.defaultTime
        } catch (e: Exception) {
            e.printStackTrace()
            NotificationScheduler.defaultTime
        }
    }

    fun getRingtone(context: Context): Uri {
        val sp = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key gives the system default notification sound; any stored string is turned
        // into a Uri as is.
        val raw = sp.getString("pref_working_interval_scedule_week_ringtone", null)
            ?: return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        return Uri.parse(raw)
    }

    fun isWeekDayEnabled(weekDay: WeekDay, context: Context): Boolean {
        val sp = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
        var weekDays: Set<String>? = null
        weekDays = sp.getStringSet("pref_list_working_interval_schedule_week_days", null)

        // Days are matched by the string form of WeekDay.code, so the stored set must hold codes,
        // not names; a missing set means no day is enabled.
        return if (weekDays == null) {
            false
        } else weekDays.contains(weekDay.code.toString())
    }

    val lastNotificationDatePref: TypedPreference<LocalDate?> = object : TypedPreference<LocalDate?>(
        "TAG_WORKING_INTERVAL_LAST_NOTIFICATION_DATE_v2",
        null,
        LocalDate::class.java
    ) {
        override fun write(value: Any?, editor: SharedPreferences.Editor) {
            writeDate(value as LocalDate?, editor)
        }

        override fun read(preferences: SharedPreferences): LocalDate {
            // Stored as epoch millis of the date's start of day in the default zone; a missing key
            // reads 0L, so read returns the epoch date rather than null.
            val epochDate = preferences.getLong("TAG_WORKING_INTERVAL_LAST_NOTIFICATION_DATE_v2", 0L)
            return LocalDate(epochDate)
        }

        // A null date removes the key instead of writing a value.
        fun writeDate(value: LocalDate?, editor: SharedPreferences.Editor) {
            if (value != null) {
                val epochMillis = value.toDateTimeAtStartOfDay().millis
                editor.putLong("TAG_WORKING_INTERVAL_LAST_NOTIFICATION_DATE_v2", epochMillis)
            } else {
                editor.remove("TAG_WORKING_INTERVAL_LAST_NOTIFICATION_DATE_v2")
            }
        }
    }
}
