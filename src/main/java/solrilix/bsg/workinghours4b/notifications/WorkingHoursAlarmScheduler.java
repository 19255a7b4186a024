/*
 * Keeps one alarm per selected week day, each of which fires
 * WorkingHoursNotificationBroadcastReceiver at the user's chosen time. scheduleAlarms reads the
 * enabled flag, the day-code set and the time from default shared preferences, then passes each
 * day to scheduleDayAlarm. scheduleDayAlarm asks NotificationScheduler for the next occurrence and
 * registers an RTC alarm. Every PendingIntent for a day uses request code
 * toNotificationId(dayCode), so scheduling, cancelling one day and cancelling all days address the
 * same alarm. refreshAlarms cancels before it schedules, so days dropped from the set lose their
 * alarms.
 */
package solrilix.bsg.workinghours4b.notifications;

import app.calendar.DateFormatters;
import app.model.WeekDay;
import app.text.ArabicDigits;
import app.util2.PendingIntentFlags;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import solrilix.bsg.workinghours4b.R;

import java.util.Set;
import java.util.TreeSet;

import org.joda.time.LocalTime;
import org.joda.time.base.BaseDateTime;

public abstract class WorkingHoursAlarmScheduler {

    public static void scheduleAlarms(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);


        // The default is false. With no stored value, nothing is scheduled and any existing alarms
        // are left untouched.
        boolean notificationsEnabled = preferences.getBoolean(context.getString(R.string.key_notifications_enabled), false);


        if(!notificationsEnabled) {
            // the user disabled the notifications then no need to schedule notifications
            return ;
        }


        Set<String> daysCodesSet = preferences.getStringSet(context.getString(R.string.key_notifications_week_days), null);

        // When no time has been stored, 20:00 is used.
        String timeString = preferences.getString(context.getString(R.string.key_notifications_hour), "20:00");


        LocalTime time;
        try{
            time = DateFormatters.instance.parseTime(timeString);
        }catch (IllegalArgumentException ex) {
            // for some reasons, the time string is not in a correct format
            FirebaseCrashlytics.getInstance().recordException(ex);

            // The parse is retried after the string goes through toWesternDigits. If this second
            // parse also throws, the exception leaves the method uncaught.
            timeString = ArabicDigits.INSTANCE.toWesternDigits(timeString);
            time = DateFormatters.instance.parseTime(timeString);
        }

        // A null day set schedules nothing. An unreadable code stops the loop, empties the stored
        // set and cancels all seven alarms, including any scheduled earlier in this loop. A code
        // is unreadable when it is not an integer (NumberFormatException is an
        // IllegalArgumentException) or when any IllegalArgumentException comes from fromCode or
        // scheduling.
        if(daysCodesSet != null) {
            for(String dayCodeStr : daysCodesSet) {
                try{
                    int dayCode = Integer.parseInt(dayCodeStr);
                    WeekDay weekDay = WeekDay.Companion.fromCode(dayCode);

                    scheduleDayAlarm(weekDay, time, context, false);
                }catch(IllegalArgumentException ex) {

                    FirebaseCrashlytics.getInstance().recordException(ex);
                    WorkingHoursAlarmScheduler.clearDaysAndCancelAlarms(context);
                    return ;
                }
            }
        }
    }

    /**
     * The force flag is used only by nextOccurrence. The extras give the receiver the day code and
     * the trigger time in milliseconds.
     */
    public static void scheduleDayAlarm(WeekDay weekDay, LocalTime time, Context context, boolean force) {
        BaseDateTime nextDateTime = NotificationScheduler.INSTANCE.nextOccurrence(weekDay, time, force);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, WorkingHoursNotificationBroadcastReceiver.class);
        intent.putExtra("TAG_WEEK_DAY", weekDay.getCode());
        intent.putExtra("TAG_DATE_TIME_MILLS", nextDateTime.getMillis());

        // The request code is the same on every call for a day. FLAG_UPDATE_CURRENT replaces the
        // extras of an existing matching PendingIntent, and set() with a matching PendingIntent
        // replaces its earlier alarm, so calling this again for a day moves that day's alarm
        // instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, WorkingHoursNotificationBroadcastReceiver.NotificationIdOffsets.toNotificationId(weekDay.getCode()), intent, PendingIntentFlags.INSTANCE.buildFlags(PendingIntent.FLAG_UPDATE_CURRENT, true));

        // RTC uses wall-clock time and does not wake a sleeping device.
        alarmManager.set(AlarmManager.RTC, nextDateTime.getMillis(), pendingIntent);

    }

    public static void refreshAlarms(Context context) {
        cancelAllAlarms(context);
        scheduleAlarms(context);
    }

    public static void cancelAllAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Codes 1 through 7 are rebuilt with each day's request code. PendingIntent matching
        // ignores extras, so the target class and request code alone identify the scheduled alarm.
        int weekDayCode = 1;
        while (weekDayCode <= 7) {
            int requestCode = WorkingHoursNotificationBroadcastReceiver.NotificationIdOffsets.toNotificationId(weekDayCode);
            Intent intent = new Intent(context, WorkingHoursNotificationBroadcastReceiver.class);
            intent.putExtra("TAG_WEEK_DAY", weekDayCode);

            int flags = Build.VERSION.SDK_INT >= 31
                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                flags
            );

            alarmManager.cancel(pendingIntent);

            weekDayCode++;
        }
    }

    public static void cancelDayAlarm(WeekDay weekDay, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, WorkingHoursNotificationBroadcastReceiver.class);
        intent.putExtra("TAG_WEEK_DAY", weekDay.getCode());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, WorkingHoursNotificationBroadcastReceiver.NotificationIdOffsets.toNotificationId(weekDay.getCode()), intent, PendingIntentFlags.INSTANCE.buildFlags(PendingIntent.FLAG_UPDATE_CURRENT, true));

        alarmManager.cancel(pendingIntent);

    }

    /**
     * An empty set is stored instead of the key being removed, so scheduleAlarms later finds no
     * days. apply writes asynchronously, while the alarms are cancelled at once.
     */
    public static void clearDaysAndCancelAlarms(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putStringSet(context.getString(R.string.key_notifications_week_days), new TreeSet<String>());
        editor.apply();

        cancelAllAlarms(context);
    }
}
