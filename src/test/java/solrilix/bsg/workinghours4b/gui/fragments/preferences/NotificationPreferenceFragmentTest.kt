/*
 * Checks that turning on working interval reminders and picking one week day on the notification
 * settings page schedules exactly one alarm, and that the alarm carries that day. The page is
 * opened through the RequestedPage extra. The switch is clicked and the day set is assigned
 * directly, without their dialogs, and the scheduled alarms are then read from the shadow
 * AlarmManager.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.takisoft.preferencex.SwitchPreferenceCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.essenceguikit.preferences.MultipleSelectListPreference
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity

@RunWith(RobolectricTestRunner::class)
class NotificationPreferenceFragmentTest {

    @Test
    fun choosingAReminderDaySchedulesItsAlarm() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", NotificationPreferenceFragment::class.java.name)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as NotificationPreferenceFragment

        // performClick toggles the switch, so the test relies on reminders starting off.
        page.findPreference<SwitchPreferenceCompat>(context.getString(R.string.prefs_enable_working_intervals_key))!!
            .performClick()
        // Assigning the set directly skips the picker dialog. Days are stored as strings, here
        // "3".
        page.findPreference<MultipleSelectListPreference>(context.getString(R.string.prefs_week_day_picker_key))!!
            .values = setOf("3")
        // Drains the main looper so the work posted by both changes has run before the alarms are
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        val alarms = shadowOf(settings.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertEquals(1, alarms.size)
        // The day goes in as the string "3" and comes out of the PendingIntent's saved intent as
        // the int 3. The default 0 makes a missing extra fail.
        assertEquals(3, shadowOf(alarms[0].operation).savedIntent.getIntExtra("TAG_WEEK_DAY", 0))
    }
}
