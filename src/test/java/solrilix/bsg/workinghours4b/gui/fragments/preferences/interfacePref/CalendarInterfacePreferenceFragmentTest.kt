/*
 * Checks that the holidays switch on the calendar page can be on only while calendar access is
 * granted. The stored default is on, but without permission the switch shows off. A first click
 * leaves it off and asks the activity for both calendar permissions. After the permissions are
 * granted through the shadow application, a second click turns the switch on and stores it.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.preferences2.CalendarPreferences
import com.takisoft.preferencex.SwitchPreferenceCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.RootApplication
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity

@RunWith(RobolectricTestRunner::class)
class CalendarInterfacePreferenceFragmentTest {

    @Test
    fun holidaysTurnOnOnlyWithCalendarAccess() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", CalendarInterfacePreferenceFragment::class.java.name)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as CalendarInterfacePreferenceFragment
        // The key is written as a literal. The !! fails the test if the page does not hold it.
        val holidays = page.findPreference<SwitchPreferenceCompat>("show_holidays_calendar")!!
        // Without calendar access the stored default (on) is shown off.
        assertFalse(holidays.isChecked)

        holidays.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(holidays.isChecked)
        // The list comparison also fixes the order of the request: read before write.
        assertEquals(listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
            shadowOf(settings).lastRequestedPermission.requestedPermissions.toList())

        // The user allows it in the system prompt and taps again.
        shadowOf(ApplicationProvider.getApplicationContext<RootApplication>())
            .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // No idle follows this click. The check is made at once, so with access held the switch is
        // expected to turn on synchronously.
        holidays.performClick()

        assertTrue(holidays.isChecked)
        // The stored value is read back through the preferences helper, so the setting itself
        // changed and not just the switch on screen.
        assertTrue(CalendarPreferences.showHolidays.load(context))
    }
}
