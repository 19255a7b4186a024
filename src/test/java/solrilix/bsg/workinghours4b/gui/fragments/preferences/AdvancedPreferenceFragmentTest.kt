/*
 * Robolectric test for the all-files storage switch on the advanced settings page. allFilesAccess
 * sets this app's MANAGE_EXTERNAL_STORAGE app-op mode through the AppOpsManager shadow, standing
 * in for what the user picks on the system screen. The test opens the page while access is not
 * granted, checks that the switch sends the user to the app's system details screen, grants
 * access, returns a result and checks that the switch shows the new state.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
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
import org.robolectric.shadows.ShadowEnvironment
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity

@RunWith(RobolectricTestRunner::class)
class AdvancedPreferenceFragmentTest {

    /**
     * Mode is keyed by this app's uid and package name, the same pair the page checks.
     */
    private fun allFilesAccess(context: Context, mode: Int) =
        shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.applicationInfo.uid, context.packageName, mode)

    @Test
    fun storageAccessIsAskedInTheSystemSettingsAndShownOnReturn() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A device with shared storage, where all-files access is not yet allowed.
        ShadowEnvironment.addExternalDir("shared")
        allFilesAccess(context, AppOpsManager.MODE_DEFAULT)
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", AdvancedPreferenceFragment::class.java.name)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as AdvancedPreferenceFragment
        val access = page.findPreference<SwitchPreferenceCompat>("pref_read_write_disk_permission")!!
        // With access not granted, the switch starts off.
        assertFalse(access.isChecked)

        access.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The switch opens the system details screen for this package; the data string is
        // "package:" plus the package name.
        val asked = shadowOf(settings).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, asked.intent.action)
        assertEquals("package:" + context.packageName, asked.intent.dataString)

        // The user allows it on the system page.
        allFilesAccess(context, AppOpsManager.MODE_ALLOWED)
        // The result is RESULT_CANCELED with no data, so the page must read the access state again
        // on return whatever the result says.
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()

        // Once access is granted the switch is shown on and can no longer be changed.
        assertTrue(access.isChecked)
        assertFalse(access.isEnabled)
    }
}
