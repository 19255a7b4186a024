/*
 * Handles the profile alarms set by NotificationScheduler. If the intent has a weekday list and
 * today is in it, it builds a start or end label with the alarm time and posts it through
 * showNotification, attaching a bundle for MainActivity. An intent without the weekday extra, or
 * one arriving on a day outside the list, produces nothing.
 */
package solrilix.bsg.workinghours4b.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.calendar.DateFormatters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.workinghours4b.R
import app.helpers.LocaleUtils
import app.model.WeekDay
import org.joda.time.DateTime
import org.joda.time.LocalTime
import theme.ContextThemer

class NotificationsBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val profileName = intent.getStringExtra("TAG_WORKING_PROFILE_NAME")
        // The key's hash becomes the notification id, so the begin and end reminders of one
        // profile replace each other.
        val profileKey = intent.getStringExtra("TAG_WORKING_PROFILE_KEY") ?: ""
        val isStart = intent.getBooleanExtra("TAG_WORKING_PROFILE_IS_START", false)

        val notificationTimeString = intent.getStringExtra("TAG_NOTIFICATION_TIME")

        val notificationWeekdays = intent.getStringExtra("TAG_NOTIFICATION_WEEKDAYS")
        val alarmMillis = DateTime.now()

        notificationWeekdays?.let { weekdays ->

            val weekdaysSet = ProfileAlarms.WeekdayCodec.parseWeekdays(weekdays)
            val currentDayOfWeek = alarmMillis.dayOfWeek
            // A day code with no matching WeekDay gives null, and then no notification is shown.
            val currentWeekDay = WeekDay.fromCode(currentDayOfWeek)

            if (currentWeekDay != null && weekdaysSet.contains(currentWeekDay)) {
                var notificationTime: LocalTime? = null
                if (notificationTimeString != null) {
                    try {
                        notificationTime = NotificationScheduler.timeFormatter.parseLocalTime(notificationTimeString)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        e.printStackTrace()
                    }
                }

                // Parsed times are shown in the app's time format. If parsing failed, the raw HHmm
                // text is used, and ? appears when the extra was absent.
                val notificationTimeStringText = if (notificationTime != null) {
                    notificationTime.toString(DateFormatters.getTimeFormatter())
                } else if (notificationTimeString != null) {
                    notificationTimeString
                } else {
                    "?"
                }

                val savedLocale = LocaleUtils.getSavedLocale(context)
                // Labels are read through a context wrapped with the saved app locale, so they
                // follow the in-app language.
                val localizedContext = ContextThemer.wrap(context, savedLocale)

                val notificationPrefix = if (isStart) {
                    localizedContext.getString(R.string.general_starts)
                } else {
                    localizedContext.getString(R.string.general_ends)
                }

                val notificationTitle = "$notificationPrefix $notificationTimeStringText"

                val b = Bundle()
                b.putString("RegisterStartArgument", "TAG_WORKING_PROFILE_REGISTER")
                b.putString("TAG_WORKING_PROFILE_NAME", profileName)
                b.putString("TAG_WORKING_PROFILE_KEY", profileKey)
                b.putBoolean("TAG_WORKING_PROFILE_IS_START", isStart)
                b.putString("TAG_NOTIFICATION_TIME", notificationTimeString)
                b.putLong("TAG_NOTIFICATION_LAUNCHED_INSTANT", alarmMillis.millis)

                try {
                    // The built label goes in as content and the profile name as title, so the
                    // heading is the profile name and the text is the label followed by the time.
                    NotificationScheduler.showNotification(
                        localizedContext,
                        "workingProfiles",
                        profileKey.hashCode(),
                        notificationTitle,
                        profileName,
                        b
                    )
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }
        }
    }
}
