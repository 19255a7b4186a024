/*
 * Checks that the floating badge switch turns on only once drawing over other apps is allowed. A
 * first click leaves it off and starts the system overlay permission page for a result. The test
 * then allows overlays through ShadowSettings and feeds RESULT_OK back to the activity. After that
 * the switch is on, the value is stored under its key in the default shared preferences, and at
 * least one notification has been posted.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.takisoft.preferencex.SwitchPreferenceCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity

@RunWith(RobolectricTestRunner::class)
class FloatingBadgeInterfacePreferenceFragmentTest {

    @Test
    fun theBadgeTurnsOnOnceDrawingOverAppsIsAllowed() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", FloatingBadgeInterfacePreferenceFragment::class.java.name)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as FloatingBadgeInterfacePreferenceFragment
        val key = context.getString(R.string.pref_working_interval_floating_badge)
        val badge = page.findPreference<SwitchPreferenceCompat>(key)!!

        // The idle after the click lets the page start the system settings request before the
        // started activities are read.
        badge.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(badge.isChecked)
        val asked = shadowOf(settings).nextStartedActivityForResult
        // The request is identified by its action, the system page for the overlay permission.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.action)

        // The user allows it on the system page and comes back.
        ShadowSettings.setCanDrawOverlays(true)
        // Answers the same intent the page started with RESULT_OK, as if the user came back from
        // the system page. The idle runs whatever handling the result posts.
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(badge.isChecked)
        // Reads the key straight from the default shared preferences. The false default makes a
        // missing entry fail.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false))
        val notifications = context.getSystemService(NotificationManager::class.java)
        // Turning the badge on is expected to post a notification through the NotificationManager.
        assertTrue(shadowOf(notifications).allNotifications.isNotEmpty())
    }
}
