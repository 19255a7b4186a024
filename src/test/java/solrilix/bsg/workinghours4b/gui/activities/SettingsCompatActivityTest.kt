/*
 * Robolectric tests for how SettingsCompatActivity chooses the preference fragment it shows in its
 * fragment container. The first test captures the intent that start() builds and launches the
 * activity from that intent. The second reaches the settings from the main screen's menu and moves
 * from the root list to a child page. page() reads whatever fragment currently sits in the
 * container.
 */
package solrilix.bsg.workinghours4b.gui.activities

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import app.preferences2.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.preferences.SettingsRootFragment
import solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref.InterfacePreferenceFragment
import solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref.JobsInterfacePreferenceFragment

@RunWith(RobolectricTestRunner::class)
class SettingsCompatActivityTest {

    private fun page(activity: SettingsCompatActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun startOpensTheRequestedPage() {
        // A bare AppCompatActivity acts as the caller, so its shadow can record the intent that
        // start() fires without running any app screen.
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        SettingsCompatActivity.start(caller, null, JobsInterfacePreferenceFragment::class)
        val intent = shadowOf(caller).nextStartedActivity

        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()

        assertTrue(page(settings) is JobsInterfacePreferenceFragment)
        // The activity title must follow the page that was opened, not a generic settings title.
        assertEquals(settings.getString(R.string.app_preferences_title_interface_jobs), settings.title)
    }

    @Test
    fun theMainScreensSettingsItemOpensTheRootListAndItsPages() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // MainActivity needs the welcome flag and a signed-in user, the same setup as in the main
        // screen tests.
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.action_settings)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().get()
        val root = page(settings) as SettingsRootFragment

        val title = settings.getString(R.string.app_preferences_title_interface)
        // The loop walks the screen's top-level preferences by index; first throws
        // NoSuchElementException if no entry has the interface title.
        val entry = (0 until root.preferenceScreen.preferenceCount)
            .map { root.preferenceScreen.getPreference(it) }
            .first { it.title == title }
        // Calls the fragment's click handler directly, so no preference list has to be laid out.
        root.onPreferenceTreeClick(entry as Preference)
        // The switch to the child page is committed by work queued on the main looper, which this
        // idle call runs.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(page(settings) is InterfacePreferenceFragment)
    }
}
