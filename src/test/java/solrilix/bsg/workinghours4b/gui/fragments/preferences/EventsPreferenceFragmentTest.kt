/*
 * Checks under Robolectric that the part switches on the events settings page decide which parts
 * the working event picker shows. The test opens the settings activity straight at this page
 * through the RequestedPage extra. It turns the four part switches so that earlyEntry and expense
 * end on and overtime and bonus end off. It then starts the main screen, shows the picker on it,
 * and reads each part's visibility from the latest dialog. The settings are changed before the
 * picker is shown, so the picker is built from the new choices.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.preferences2.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import com.takisoft.preferencex.SwitchPreferenceCompat
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog

@RunWith(RobolectricTestRunner::class)
class EventsPreferenceFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Runs every task queued on the paused main looper, so clicks and fragment transactions take
     * effect before the next step reads the screen.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theWorkingPickerShowsOnlyTheSwitchedOnParts() {
        // Sets up a user past the welcome steps and signed in, the state the main activity started
        // below runs in.
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", EventsPreferenceFragment::class.java.name)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as EventsPreferenceFragment

        // Builds the key from the part name, so "expense" gives
        // pref_interface_workingInterval_expense_activated. The !! fails the test at once if a key
        // is not on the page.
        fun switch(part: String) = page.findPreference<SwitchPreferenceCompat>("pref_interface_workingInterval_${part}_activated")!!
        // Each click is followed by idle so the work the switch's listener posts finishes before
        // the next switch is read.
        fun tap(part: String) = switch(part).performClick().also { idle() }
        // All four on, then overtime and bonus off again.
        for (part in listOf("earlyEntry", "expense", "overtime", "bonus")) if (!switch(part).isChecked) tap(part)
        // After the loop all four are on, so each of these taps turns its part off. This leaves
        // two parts on and two off, and the picker is checked for both states.
        tap("overtime")
        tap("bonus")

        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java))
            .setup().get()
        idle()
        // Shows the picker for today on the main activity's fragment manager. The idle before lets
        // the main screen settle, and the idle after lets the show transaction commit, so the
        // latest dialog is the picker.
        WorkingEventPickerDialog().show(LocalDate.now(), main.supportFragmentManager, "working picker")
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        // Returns the visibility of the view with this id inside the picker dialog. Some parts are
        // checked by their container and others by their switch, with the ids taken as they stand.
        fun shown(id: Int) = dialog.findViewById<View>(id).visibility

        assertEquals(View.VISIBLE, shown(R.id.container_earlyEntry_vcwip))
        assertEquals(View.VISIBLE, shown(R.id.switch_expense_vwip))
        assertEquals(View.GONE, shown(R.id.container_overtime_vcwip))
        assertEquals(View.GONE, shown(R.id.switch_bonus_vwip))
    }
}
