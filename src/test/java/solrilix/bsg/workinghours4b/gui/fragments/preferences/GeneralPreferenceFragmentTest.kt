package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import app.calendar.DateFormatSettings
import numbers.NumberFormats
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class GeneralPreferenceFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    private fun open(): ActivityController<SettingsCompatActivity> {
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", GeneralPreferenceFragment::class.java.name)
        return Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup()
    }

    private fun page(settings: SettingsCompatActivity) =
        settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as GeneralPreferenceFragment

    /** What the list dialog does when the user picks an entry. */
    private fun choose(page: GeneralPreferenceFragment, key: String, value: String) {
        val list = page.findPreference<ListPreference>(key)!!
        if (list.callChangeListener(value)) list.value = value
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun dateAndTimeFormatsFollowTheChoice() {
        val page = page(open().get())

        choose(page, "pref_display_date_format", "MM/dd/yyyy")
        choose(page, "pref_display_hours_format_type", "1")

        assertEquals("MM/dd", DateFormatSettings.getDayMonthPattern())
        assertFalse(DateFormatSettings.isUse24Hour)
    }

    @Test
    fun decimalPlacesApplyWhenThePageCloses() {
        val controller = open()

        choose(page(controller.get()), "pref_list_decimal_places", "3")
        controller.pause().stop().destroy()

        assertEquals(3, NumberFormats.decimalPlaces)
    }

    @Test
    fun anotherLanguageRestartsTheApp() {
        val settings = open().get()
        val before = Locale.getDefault()
        try {
            choose(page(settings), context.getString(R.string.pref_application_language), "de_DE")

            assertEquals("de", Locale.getDefault().language)
            assertEquals(Intent.CATEGORY_LAUNCHER, shadowOf(settings).nextStartedActivity.categories?.single())
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun creditsShowTheirPage() {
        val page = page(open().get())

        page.findPreference<Preference>("pref_credits_for_dialog")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(text, text.contains("open-source libraries"))
    }
}
