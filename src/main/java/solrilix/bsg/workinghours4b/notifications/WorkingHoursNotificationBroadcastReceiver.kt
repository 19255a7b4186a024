/*
 * Runs the daily working-hours reminder. An alarm carrying a weekday arrives here, a notification
 * is shown at most once per calendar day, and that weekday's alarm is scheduled again through
 * WorkingHoursAlarmScheduler. The last notification date stored in WorkingIntervalPrefs is the
 * shared state that blocks repeats on the same day. The weekday travels inside the notification
 * id, using the offset in NotificationIdOffsets.
 */
package solrilix.bsg.workinghours4b.notifications

import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import app.calendar.DateFormatters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.workinghours4b.R
import app.helpers.LocaleUtils
import app.model.WeekDay
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import theme.ContextThemer
import app.notifications.workinginterval.WorkingIntervalPrefs
import app.util2.PendingIntentFlags

class WorkingHoursNotificationBroadcastReceiver : BroadcastReceiver() {

    // Weekday reminder notification ids are the weekday shifted by 10
    companion object NotificationIdOffsets {
        /**
         * Example: weekday 3 becomes id 13, and fromNotificationId(13) gives 3 back. The two must
         * stay inverse because rescheduling recovers the weekday from the id.
         */
        fun toNotificationId(weekday: Int): Int {
            return weekday + 10
        }

        fun fromNotificationId(notificationId: Int): Int {
            return notificationId - 10
        }
    }

    /**
     * Reads the saved reminder time as text (20:00 when unset), parses it, and hands the weekday
     * and time to scheduleDayAlarm. An unparsable time ends the call without rescheduling, and an
     * id whose code has no WeekDay reaches the scheduler as null.
     */
    private fun rescheduleWorkingNotification(context: Context, notificationId: Int) {
        val settingsWorkingHoursTag = "pref_time_picker_working_interval"
        val alarmTime: String =
            PreferenceManager.getDefaultSharedPreferences(context)
                .getString(settingsWorkingHoursTag, "20:00") ?: return

        val alarmTimeHolder: LocalTime = DateFormatters.parseTime(alarmTime) ?: return
        val weekDay = WeekDay.fromCode(NotificationIdOffsets.fromNotificationId(notificationId))

        WorkingHoursAlarmScheduler.scheduleDayAlarm(weekDay, alarmTimeHolder, context, false)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val savedLocale = LocaleUtils.getSavedLocale(context)
        val localizedContext = ContextThemer.wrap(context, savedLocale)

        val weekDay = intent.getIntExtra("TAG_WEEK_DAY", 0)
        // A missing or non-positive weekday extra makes the receiver do nothing, not even
        // reschedule.
        if (weekDay > 0) {
            val now = LocalDate.now()
            val lastNotificationDate: LocalDate? =
                WorkingIntervalPrefs.lastNotificationDatePref.load(localizedContext) as LocalDate?

            if (lastNotificationDate != null && lastNotificationDate.isEqual(now)) {
                // A second delivery on a date that already had a notification shows nothing but
                // still schedules the next alarm. For example, two firings on one Monday give one
                // notification.
                rescheduleWorkingNotification(localizedContext, NotificationIdOffsets.toNotificationId(weekDay))
                WorkingIntervalPrefs.lastNotificationDatePref.save(now, localizedContext)
            } else {
                // Saved before posting, so a notify that fails still counts as today's
                // notification.
                WorkingIntervalPrefs.lastNotificationDatePref.save(now, localizedContext)

                val soundUri = WorkingIntervalPrefs.getRingtone(localizedContext)

                val channelID = "default"

                val mBuilder =
                    NotificationCompat.Builder(localizedContext, channelID)
                        .setSmallIcon(2131689484)
                        .setContentTitle(localizedContext.getString(R.string.app_name))
                        .setContentText(localizedContext.getString(R.string.general_work_hours_work))
                        .setSound(soundUri, AudioManager.STREAM_ALARM)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)

                val mNotificationManager = localizedContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                NotificationScheduler.createChannel(localizedContext, mNotificationManager, channelID)
                mBuilder.setChannelId(channelID)

                // Opens MainActivity without extras, reusing an instance already at the top
                // through CLEAR_TOP with SINGLE_TOP.
                val resultIntent = Intent(localizedContext, MainActivity::class.java)

                resultIntent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP)

                // Used as both the notification id and the request code, one per weekday, so
                // reminders for different weekdays do not replace each other.
                val offsetNotificationId = NotificationIdOffsets.toNotificationId(weekDay)

                val resultPendingIntent =
                    PendingIntent.getActivity(
                        localizedContext,
                        offsetNotificationId,
                        resultIntent,
                        PendingIntentFlags.create(PendingIntent.FLAG_UPDATE_CURRENT)
                    )

                mBuilder.setContentIntent(resultPendingIntent)
                mBuilder.setAutoCancel(true)

                try {
                    mNotificationManager.notify(offsetNotificationId, mBuilder.build())
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
                // Placed after notify and its catch, so rescheduling happens even when posting
                // fails.
                rescheduleWorkingNotification(localizedContext, offsetNotificationId)
            }
        }
    }
}
