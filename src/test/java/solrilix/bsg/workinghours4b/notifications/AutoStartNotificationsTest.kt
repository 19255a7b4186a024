/*
 * Stores reminder settings (enabled, days "1" and "5", time "20:00") in default preferences and
 * sends BOOT_COMPLETED. It then checks that two alarms are scheduled, each of type RTC, and that
 * each alarm's PendingIntent targets WorkingHoursNotificationBroadcastReceiver.
 */
package solrilix.bsg.workinghours4b.notifications

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R

@RunWith(RobolectricTestRunner::class)
class AutoStartNotificationsTest {

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun bootCompletedReschedulesTheReminderAlarms() {
        // commit writes synchronously, so the receivers read these values when the broadcast
        // arrives.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(R.string.key_notifications_enabled), true)
            .putStringSet(context.getString(R.string.key_notifications_week_days), setOf("1", "5"))
            .putString(context.getString(R.string.key_notifications_hour), "20:00")
            .commit()

        // Delivered to the receivers the manifest registers for BOOT_COMPLETED.
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()

        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // Two alarms, the same count as the two weekday entries stored.
        assertEquals(2, alarms.size)
        alarms.forEach {
            // RTC, so these alarms do not wake the device.
            assertEquals(AlarmManager.RTC, it.type)
            // Each alarm's PendingIntent wraps an intent addressed to the reminder receiver.
            assertEquals(
                WorkingHoursNotificationBroadcastReceiver::class.java.name,
                shadowOf(it.operation).savedIntent.component?.className
            )
        }
    }
}
