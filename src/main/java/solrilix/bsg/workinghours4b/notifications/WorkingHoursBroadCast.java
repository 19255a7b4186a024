/*
 * Handles a broadcast that carries a week day, and posts a reminder notification to add working
 * hours at most once per calendar day. The date returned by c.d is compared with today. When there
 * is no date or it is a different day, the receiver stores today, posts a notification that opens
 * MainActivity and reschedules. On the same day it only reschedules. scheduleNotification reads
 * the reminder time from the default shared preferences and passes it on with the week day.
 * Notification ids are the week day plus 10, and getWeekDayFromId reverses that.
 */
package solrilix.bsg.workinghours4b.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.b.am;

import solrilix.bsg.calendar.d.f;
import solrilix.bsg.calendar.d.g;
import solrilix.bsg.workinghours4b.R;
import solrilix.bsg.workinghours4b.a.e;
import solrilix.bsg.workinghours4b.gui.activities.MainActivity;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class WorkingHoursBroadCast extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		context = solrilix.bsg.essenceguikit.b.a_2.a(context, e.b(context));
		// A missing extra yields 0, and a value of 0 or less makes the receiver do nothing, not
		// even reschedule.
		int weekDay = intent.getIntExtra("TAG_WEEK_DAY", 0);
		if(weekDay > 0)
		{
			LocalDate today = LocalDate.now();
			LocalDate lastDay = c.d(context);
			// A null date counts as a new day, so the first broadcast ever posts the notification.
			if(lastDay == null || !lastDay.isEqual(today))
			{
				c.a(today, context);
				Uri ringtone = c.a(context);
				am.d notification = new am.d(context);
				notification.a(R.mipmap.ic_launcher);
				notification.a((CharSequence) context.getString(R.string.app_name));
				notification.b(context.getString(R.string.notification_working_interval_add_hours_warning));
				notification.a(ringtone);
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				// Open the app when the notification is pressed
				Intent mainIntent = new Intent(context, MainActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The week-day-based id is also the PendingIntent request code, giving one
				// PendingIntent per week day; FLAG_UPDATE_CURRENT refreshes an existing one. For
				// example, week day 3 gives id 13.
				int id = getNotificationId(weekDay);
				PendingIntent resultIntent = PendingIntent.getActivity(context, id, mainIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.a(resultIntent);

				notification.d(true);
				// Posting with the same id replaces any earlier notification for that week day.
				notificationManager.notify(id, notification.a());

				scheduleNotification(context, id);
			}
			else
			{
				scheduleNotification(context, getNotificationId(weekDay));
				c.a(today, context);
			}
		}
	}

	private void scheduleNotification(Context context, int id)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to "20:00" when no reminder time has been saved.
		String stringTime = sp.getString(context.getString(R.string.pref_time_picker_working_interval), "20:00");
		if(stringTime != null)
		{
			LocalTime time = f.a(stringTime);
			// getWeekDayFromId undoes getNotificationId, so id 13 becomes week day 3 before it is
			// passed to g.a_2.a.
			a_2.a(g.a_2.a(getWeekDayFromId(id)), time, context, false);
		}
	}

	public static int getNotificationId(int weekDay)
	{
		// Must stay the inverse of getWeekDayFromId, which subtracts the same 10.
		return weekDay + 10;
	}

	public static int getWeekDayFromId(int id)
	{
		return id - 10;
	}
}
