/*
 * Checks that refreshing the scheduler turns the notification settings into alarms. With
 * notifications on, it must set one RTC alarm per chosen week day at the chosen hour, each firing
 * the notification broadcast receiver with its day as an extra; with them off, it must set none.
 * Settings are written to the default shared preferences before each refresh, and the shadow alarm
 * manager's list is read after it.
 */
package solrilix.bsg.workinghours4b.notifications

import android.app.AlarmManager
import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R

@RunWith(RobolectricTestRunner::class)
class WorkingHoursAlarmSchedulerTest {

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    private fun settings(enabled: Boolean, days: Set<String>, hour: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(R.string.key_notifications_enabled), enabled)
            .putStringSet(context.getString(R.string.key_notifications_week_days), days)
            .putString(context.getString(R.string.key_notifications_hour), hour)
            .commit()
    }

    @Test
    fun remindersAreSetForTheChosenDaysAtTheChosenHour() {
        settings(true, setOf("1", "3"), "08:30")
        WorkingHoursAlarmScheduler.refreshAlarms(context)

        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        val now = DateTime.now()
        val byDay = alarms.associate { alarm ->
            val intent = shadowOf(alarm.operation).savedIntent
            assertEquals(WorkingHoursNotificationBroadcastReceiver::class.java.name, intent.component!!.className)
            assertEquals(AlarmManager.RTC, alarm.type)
            // A missing week-day extra reads as 0, which is no chosen day, so the key check below
            // catches an alarm that lacks it.
            intent.getIntExtra("TAG_WEEK_DAY", 0) to DateTime(alarm.triggerAtTime)
        }
        assertEquals(setOf(1, 3), byDay.keys)
        byDay.forEach { (day, time) ->
            assertEquals(listOf(day, 8, 30), listOf(time.dayOfWeek, time.hourOfDay, time.minuteOfHour))
            // Each trigger must be the next such moment: for day 1 and "08:30", a Monday at 08:30
            // that is later than now and less than a week ahead, as Joda numbers Monday 1.
            assertTrue(time.isAfter(now) && time.isBefore(now.plusWeeks(1)))
        }

        // Turned off: refreshing cancels them and sets none.
        settings(false, setOf("1", "3"), "08:30")
        WorkingHoursAlarmScheduler.refreshAlarms(context)
        assertEquals(0, shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
    }
}
