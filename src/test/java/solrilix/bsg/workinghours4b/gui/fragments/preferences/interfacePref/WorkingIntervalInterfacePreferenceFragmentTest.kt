/*
 * Tests two entries on the working interval settings page. One is the default pause, which is read
 * back through the working interval preferences. The other is the clear-hourly-costs entry, which
 * empties the normal hourly cost options the working event picker remembers and shows a
 * confirmation dialog. open starts settings at the page through the RequestedPage extra and
 * returns the page fragment.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import app.event2.WorkingEvent
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.preferences2.WorkingIntervalPreferences
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog

@RunWith(RobolectricTestRunner::class)
class WorkingIntervalInterfacePreferenceFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    private fun open(): WorkingIntervalInterfacePreferenceFragment {
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", WorkingIntervalInterfacePreferenceFragment::class.java.name)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()
        return settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as WorkingIntervalInterfacePreferenceFragment
    }

    @Test
    fun theDefaultPauseIsTheOneThePickerReads() {
        // The !! fails the test if the page has no pause entry.
        val pause = open().findPreference<EditTextPreference>("pref_default_pause_minutes")!!

        // What the edit dialog does on OK.
        if (pause.callChangeListener("45")) pause.text = "45"

        // The text is stored as the string "45" but loads as the int 45, so the preferences helper
        // converts between the two.
        assertEquals(45, WorkingIntervalPreferences.defaultPauseMinutes.load(context))
    }

    @Test
    fun clearingForgetsTheHourlyCostsUsedBefore() {
        // A fixed date keeps the event the same whatever day the test runs.
        val start = LocalDate(2024, 3, 12).toDateTimeAtStartOfDay()
        // Stores one event at 12.5 an hour as the picker's base, which gives the picker one
        // remembered hourly cost.
        WorkingEventPickerDialog.getPreference(context).putWorkingEventBase(
            WorkingEvent(WorkingInterval(normalInterval = PaidInterval(start.plusHours(8), start.plusHours(16), 12.5f)))
        )
        // The precondition makes sure the clear below has something to remove.
        assertEquals(1, WorkingEventPickerDialog.getPreference(context).normalHourlyCosts.options().size)

        open().findPreference<Preference>("pref_working_interval_clear_hourly_costs")!!.performClick()
        // The click posts its work and its dialog, and the idle lets both finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(WorkingEventPickerDialog.getPreference(context).normalHourlyCosts.options().isEmpty())
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text
        // The cleared message is expected as the dialog's message text.
        assertEquals(context.getString(R.string.activity_settings_hourly_costs_cleared_message), message.toString())
    }
}
