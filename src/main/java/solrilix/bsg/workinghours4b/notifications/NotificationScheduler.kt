package solrilix.bsg.workinghours4b.notifications

import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.event2.WorkingProfile
import solrilix.bsg.workinghours4b.R
import app.model.WeekDay
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import app.util2.PendingIntentFlags
import app.notifications.workinginterval.WorkingInterval
import app.notifications.workinginterval.WorkingIntervalPrefs

/**
 * Arms the daily alarms for each profile slot and posts the notifications they trigger.
 */
object NotificationScheduler {
    private val DEFAULT_TIME = LocalTime(20, 0)
    /**
     * This is the same "HHmm" pattern setOrCancelAlarm writes into TAG_NOTIFICATION_TIME, so
     * timeFormatter can parse that extra back.
     */
    private val TIME_FORMAT: DateTimeFormatter = DateTimeFormat.forPattern("HHmm")

    val defaultTime: LocalTime
        get() = DEFAULT_TIME

    val timeFormatter: DateTimeFormatter
        get() = TIME_FORMAT

    /**
     * Returns the next date of weekDay at localTime. When nextWeek is false, today counts only if
     * localTime has not passed yet. For example, on a Wednesday at 18:00, asking for Wednesday
     * 19:00 gives today, while asking for 17:00 gives next Wednesday.
     */
    fun nextOccurrence(weekDay: WeekDay, localTime: LocalTime, nextWeek: Boolean): DateTime {
        val now = LocalDate.now()
        // Joda's withDayOfWeek stays inside the current Monday-to-Sunday week, so the result can
        // lie in the past. It throws unless weekDay.code is between 1 and 7.
        var nextOccurrence = now.withDayOfWeek(weekDay.code)

        if (nextWeek) {
            nextOccurrence = nextOccurrence.plusWeeks(1)
        } else {
            if (now.isEqual(nextOccurrence)) {
                if (LocalTime.now().isAfter(localTime)) {
                    nextOccurrence = nextOccurrence
                        .plusWeeks(1)
                }
            } else if (now.isAfter(nextOccurrence)) {
                nextOccurrence = nextOccurrence.plusWeeks(1)
            }
        }

        // The result uses the default time zone.
        return nextOccurrence.toDateTime(localTime)
    }

    /**
     * The tags and isStart values must match scheduleProfile. Only the tag sets the request code,
     * and extras take no part in PendingIntent matching, so an interval-less call cancels the
     * alarm armed under that tag.
     */
    fun cancelProfileAlarms(context: Context, profileKey: String) {
        setOrCancelAlarm(context, null, profileKey + "_BEGIN", 1, true, null)
        setOrCancelAlarm(context, null, profileKey + "_BEGIN_REPEAT_BEFORE", 1, true, null)
        setOrCancelAlarm(context, null, profileKey + "_BEGIN_REPEAT_AFTER", 1, true, null)
        setOrCancelAlarm(context, null, profileKey + "_END", 1, false, null)
        setOrCancelAlarm(context, null, profileKey + "_END_REPEAT_BEFORE", 1, false, null)
        setOrCancelAlarm(context, null, profileKey + "_END_REPEAT_AFTER", 1, false, null)
    }

    /**
     * The sound is the working-interval ringtone, played with alarm usage.
     */
    fun createChannel(
        context: Context,
        notificationManager: NotificationManager,
        channelID: String
    ) {
        val channel =
            NotificationChannel(
                channelID,
                context.getString(R.string.settings_category_profiles),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        channel.setSound(
            WorkingIntervalPrefs.getRingtone(context),
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build()
        )
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * With an interval, this arms an alarm that repeats daily. With null, it cancels the alarm for
     * tag. The request code is tag.hashCode(), so two tags with equal hashes overwrite each other.
     * The type value is only stored as an extra.
     */
    fun setOrCancelAlarm(
        context: Context,
        interval: WorkingInterval?,
        tag: String,
        type: Int,
        isStart: Boolean,
        bundle: Bundle?
    ) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val requestCode = tag.hashCode()
        val alarmIntent = Intent(context, NotificationsBroadcastReceiver::class.java)

        if (interval != null) {
            alarmIntent.putExtra("TAG_NOTIFICATION_TYPE", type)
            alarmIntent.putExtra(
                "TAG_NOTIFICATION_TIME",
                interval.time.toString("HHmm")
            )
            alarmIntent.putExtra(
                "TAG_NOTIFICATION_WEEKDAYS",
                ProfileAlarms.WeekdayCodec.formatWeekdays(interval.weekDays)
            )
            alarmIntent.putExtra(
                "TAG_WORKING_PROFILE_IS_START",
                isStart
            )

            // These extras are added after the fixed ones, so a key with the same name in bundle
            // overrides them.
            bundle?.let { alarmIntent.putExtras(it) }

            val cal = DateTime.now()
            var alarmTime = cal.toLocalDate()
                .toDateTime(interval.time)

            // The index shifts the alarm by that many minutes. For example, a time of 08:00 with
            // index 15 fires at 08:15.
            alarmTime = alarmTime.plusMinutes(interval.index)

            // If today's time has already passed, the first firing moves to tomorrow. For example,
            // at 09:00 an 08:15 alarm first fires tomorrow at 08:15.
            val alarmTimeHolder = if (cal.isAfter(alarmTime)) {
                alarmTime.plusDays(1)
            } else {
                alarmTime
            }

            val pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                alarmIntent,
                PendingIntentFlags.create(PendingIntent.FLAG_UPDATE_CURRENT)
            )
            // Since API 19, setRepeating is inexact. It fires every day, and
            // NotificationsBroadcastReceiver drops the days the profile does not cover.
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                alarmTimeHolder.millis,
                AlarmManager.INTERVAL_DAY,
                pendingIntent
            )
        } else {
            // This intent has no extras but still matches the armed one, because the component and
            // request code are the same.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                alarmIntent,
                PendingIntentFlags.create(PendingIntent.FLAG_UPDATE_CURRENT)
            )
            alarmManager.cancel(pendingIntent)
            // Also cancels the PendingIntent so it is not handed out again.
            pendingIntent.cancel()
        }
    }

    fun scheduleProfile(context: Context, profile: WorkingProfile) {
        val b = Bundle()
        b.putString(
            "TAG_WORKING_PROFILE_KEY",
            profile.id
        )
        b.putString(
            "TAG_WORKING_PROFILE_NAME",
            profile.displayName
        )
        b.putString(
            "TAG_INTERVAL_START",
            profile.interval.start
                .toString("HHmm")
        )
        b.putString(
            "TAG_INTERVAL_END",
            profile.interval.end
                .toString("HHmm")
        )

        val alarms = profile.getActiveNotification()
        // This throws when id is null. scheduleProfiles catches that and skips the profile.
        val profileKey = profile.id!!

        // A null alarms object or a null slot cancels that tag, so rescheduling clears alarms that
        // were removed from the profile.
        setOrCancelAlarm(
            context,
            alarms?.getBegin(),
            profileKey + "_BEGIN",
            1,
            true,
            b
        )
        setOrCancelAlarm(
            context,
            alarms?.getBeginRepeatBefore(),
            profileKey + "_BEGIN_REPEAT_BEFORE",
            1,
            true,
            b
        )
        setOrCancelAlarm(
            context,
            alarms?.getBeginRepeatAfter(),
            profileKey + "_BEGIN_REPEAT_AFTER",
            1,
            true,
            b
        )

        setOrCancelAlarm(
            context,
            alarms?.getEnd(),
            profileKey + "_END",
            1,
            false,
            b
        )
        setOrCancelAlarm(
            context,
            alarms?.getEndRepeatBefore(),
            profileKey + "_END_REPEAT_BEFORE",
            1,
            false,
            b
        )
        setOrCancelAlarm(
            context,
            alarms?.getEndRepeatAfter(),
            profileKey + "_END_REPEAT_AFTER",
            1,
            false,
            b
        )
    }

    /**
     * A failing profile is recorded and skipped, so the remaining profiles are still scheduled.
     */
    fun scheduleProfiles(context: Context, profiles: Iterable<WorkingProfile>) {
        for (activeProfile in profiles) {
            try {
                scheduleProfile(context, activeProfile)
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * notificationId is also the PendingIntent request code. With FLAG_UPDATE_CURRENT, each id
     * keeps only its latest extras.
     */
    fun showNotification(context: Context, channelId: String, notificationId: Int, content: String, title: String?, bundle: Bundle?) {
        val soundUri = WorkingIntervalPrefs.getRingtone(context)

        val mBuilder =
            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(2131689485)
                .setContentTitle(title)
                .setContentText(content)
                .setSound(soundUri, AudioManager.STREAM_ALARM)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        createChannel(context, mNotificationManager, channelId)
        mBuilder.setChannelId(channelId)

        val resultIntent = Intent(context, MainActivity::class.java)

        resultIntent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        if (bundle != null) {
            resultIntent.putExtras(bundle)
        }

        val resultPendingIntent =
            PendingIntent.getActivity(
                    context,
                    notificationId,
                    resultIntent,
                    PendingIntentFlags.create(PendingIntent.FLAG_UPDATE_CURRENT)
            )

        mBuilder.setContentIntent(resultPendingIntent)
        mBuilder.setAutoCancel(true)
        try {
            mNotificationManager.notify(notificationId, mBuilder.build())
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }
}
