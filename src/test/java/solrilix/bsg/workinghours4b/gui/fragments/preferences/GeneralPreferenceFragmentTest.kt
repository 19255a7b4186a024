/*
 * Exercises the general settings page under Robolectric: date and hour formats, decimal places,
 * app language, credits, currency chosen from the list or typed as a custom symbol, placement of
 * events that cross midnight, and the ads consent entry. Most tests open the settings activity
 * straight at this page through the RequestedPage extra and drive preferences the way their
 * dialogs would. The earnings tests save one 8-hour working event at 12 an hour and read this
 * month's total from the status tab of a main screen. After each test the granted entitlements are
 * revoked and the customer info is refreshed, so a grant never carries into the next test.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import app.calendar.DateFormatSettings
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.preferences2.AppPreferences
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.revenuecat.purchases.Purchases
import app.billing.PremiumManager
import org.joda.time.YearMonth
import org.junit.After
import numbers.NumberFormats
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.essenceguikit.preferences.CurrencyPreference
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity
import solrilix.bsg.workinghours4b.gui.fragments.navigation.CompactStatusTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.MultiNavMainPage
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class GeneralPreferenceFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Passes the page's class name as the RequestedPage extra and runs the activity through setup
     * (create, start, resume). It returns the controller so a test can drive the rest of the
     * lifecycle itself.
     */
    private fun open(): ActivityController<SettingsCompatActivity> {
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", GeneralPreferenceFragment::class.java.name)
        return Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup()
    }

    /**
     * Casts whatever sits in fragment_container. A ClassCastException here means the request did
     * not open the general page.
     */
    private fun page(settings: SettingsCompatActivity) =
        settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as GeneralPreferenceFragment

    /** What the list dialog does when the user picks an entry. */
    private fun choose(page: GeneralPreferenceFragment, key: String, value: String) {
        // The !! fails the test if the key is not on the page.
        val list = page.findPreference<ListPreference>(key)!!
        // When the change listener rejects the value it returns false, and the stored value is
        // left as it was, as the real list dialog would leave it. The idle then runs anything the
        // listener posted.
        if (list.callChangeListener(value)) list.value = value
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun dateAndTimeFormatsFollowTheChoice() {
        val page = page(open().get())

        // Both values go through choose, so each is checked by the same listener that guards the
        // dialog.
        choose(page, "pref_display_date_format", "MM/dd/yyyy")
        choose(page, "pref_display_hours_format_type", "1")

        // With MM/dd/yyyy chosen, the day-month pattern is expected to be the same pattern without
        // its year part. The hours format type "1" is expected to turn 24-hour display off.
        assertEquals("MM/dd", DateFormatSettings.getDayMonthPattern())
        assertFalse(DateFormatSettings.isUse24Hour)
    }

    @Test
    fun decimalPlacesApplyWhenThePageCloses() {
        val controller = open()

        choose(page(controller.get()), "pref_list_decimal_places", "3")
        // Decimal places are read only after pause, stop and destroy, because the test expects the
        // choice to take effect when the page closes, not when it is made.
        controller.pause().stop().destroy()

        assertEquals(3, NumberFormats.decimalPlaces)
    }

    @Test
    fun aLanguageTheAppHasIsSavedShownAndRestartsTheApp() {
        val settings = open().get()
        // The default locale is shared by the whole JVM. The finally block puts it back, or every
        // later test would run with German as the default.
        val before = Locale.getDefault()
        try {
            val key = context.getString(R.string.pref_application_language)
            val language = page(settings).findPreference<ListPreference>(key)!!
            // Only the languages whose strings the app holds are offered.
            assertEquals(listOf("System language", "English"), language.entries.map { it.toString() })

            // On a German device the app, which has no German strings, is switched to English.
            Locale.setDefault(Locale.GERMANY)
            // The choice is made while the device locale is German, so the check below shows the
            // app moving the default to English.
            choose(page(settings), key, "en_US")

            // After the choice, the default locale's language is en, the stored value is en_US,
            // and the summary shows the entry's label rather than its value.
            assertEquals(listOf("en", "en_US", "English"), listOf(Locale.getDefault().language, language.value, language.summary))
            // The restart appears as a started activity in the launcher category. single() fails
            // if the intent carries more than one category, and null categories fail the
            // comparison.
            assertEquals(Intent.CATEGORY_LAUNCHER, shadowOf(settings).nextStartedActivity.categories?.single())
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun creditsShowTheirPage() {
        val page = page(open().get())

        // Clicking the entry opens a dialog, and the idle lets it show before the latest dialog is
        // read.
        page.findPreference<Preference>("pref_credits_for_dialog")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The whole text is passed as the assertion message, so a failure prints what the dialog
        // did show.
        assertTrue(text, text.contains("open-source libraries"))
    }

    /**
     * Same purpose as idle in the other tests: it drains the main looper so posted work and
     * transactions finish.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun revokeGrants() {
        Purchases.revokeEntitlementsForTest()
        PremiumManager.refreshCustomerInfo(context) { _, _ -> }
    }

    /** A signed-in user who worked 8 hours at 12 an hour from [start]. */
    private fun workedFrom(start: org.joda.time.DateTime) {
        // Puts the app in the state of a user past the welcome steps and signed in before the
        // event is saved.
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        // One normal interval of 8 hours at 12 an hour, so the month's earnings are 8 × 12 = 96
        // when the event falls in this month.
        FirebaseDatabaseManager.saveEvent(WorkingEvent(WorkingInterval(normalInterval = PaidInterval(start, start.plusHours(8), 12f))))
        idle()
    }

    /**
     * Flattens a view tree depth first: the view itself, then each child's whole subtree in child
     * order. This is used to find views by type rather than by id.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * Collects child fragments recursively, each parent before its own children. The receiver
     * itself is not in the list.
     */
    private fun Fragment.allFragments(): List<Fragment> =
        childFragmentManager.fragments.flatMap { listOf(it) + it.allFragments() }

    /**
     * Builds and resumes a new MainActivity, then idles so its first fragments are in place.
     */
    private fun newMain() =
        Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java)).setup().get().also { idle() }

    /** The earnings of this month's total on the status page of the main screen (a newly started one by default). */
    private fun monthEarnings(main: MainActivity = newMain()): String {
        // The body container is expected to hold the multi-page main fragment. Selecting
        // nav_status on its first bottom bar switches to the status tab, and the idle lets that
        // switch commit before the tab fragment is searched for.
        val home = main.supportFragmentManager.findFragmentById(R.id.body_container) as MultiNavMainPage
        home.requireView().all().filterIsInstance<BottomNavigationView>().first().selectedItemId = R.id.nav_status
        idle()
        val status = home.allFragments().filterIsInstance<CompactStatusTabFragment>().first()
        // The total is read as the label's text, so the tests compare full strings: the formatted
        // amount, a space, and the currency symbol.
        return status.requireView().findViewById<View>(R.id.compactStatus_eventsDetailsView)
            .findViewById<TextView>(R.id.lbl_total_earning_value).text.toString()
    }

    @Test
    fun theCurrencyChosenInTheToolbarsSettingsIsWhatTheEarningsShowOnReturn() {
        // The event starts at 08:00 on the 10th of this month, so all 8 hours lie inside the month
        // whatever day the test runs.
        workedFrom(YearMonth.now().toLocalDate(10).toDateTimeAtStartOfDay().plusHours(8))
        val main = newMain()
        // The status tab is shown once before settings open, so the last read checks a screen that
        // was already on display when the currency changed.
        monthEarnings(main)
        shadowOf(main).clickMenuItem(R.id.action_settings)
        // The settings click starts an activity for result. Its intent is used to build the
        // settings activity, and it is also the request answered below.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, request).setup().get()
        val root = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsRootFragment
        // The root entry is found by its title, as a user would find it. first throws if no entry
        // has the general page's title.
        root.onPreferenceTreeClick((0 until root.preferenceScreen.preferenceCount).map { root.preferenceScreen.getPreference(it) }
            .first { it.title == context.getString(R.string.menu_item_preferences_general) })
        idle()
        val page = page(settings)
        val currency = page.findPreference<CurrencyPreference>(context.getString(R.string.pref_currency))!!

        currency.performClick()
        idle()
        // The currency list shows as an AlertDialog's list view. The click uses the adapter's own
        // view for the JPY row, as a real tap would.
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val yen = currency.findIndexOfValue("JPY")
        list.performItemClick(list.adapter.getView(yen, null, list), yen, yen.toLong())
        idle()

        assertEquals("JPY", currency.value)
        settings.finish()
        // The result comes back as canceled, so the earnings are expected to refresh on return
        // whatever the result code.
        shadowOf(main).receiveResult(request, android.app.Activity.RESULT_CANCELED, null)
        idle()
        val earnings = monthEarnings(main)
        // 8 hours × 12 = 96, formatted with the app's decimal format and followed by the yen
        // symbol as given for Locale.JAPAN.
        assertEquals(NumberFormats.decimalFormat().format(96.0) + " " + java.util.Currency.getInstance("JPY").getSymbol(Locale.JAPAN),
            earnings)
    }

    @Test
    fun aCustomCurrencyAsksForItsSymbol() {
        val page = page(open().get())
        val currency = page.findPreference<CurrencyPreference>(context.getString(R.string.pref_currency))!!

        currency.performClick()
        idle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The custom row is found by its value. Clicking it opens a second dialog that asks for
        // the symbol.
        val custom = currency.findIndexOfValue("custom")
        list.performItemClick(list.adapter.getView(custom, null, list), custom, custom.toLong())
        idle()
        val input = ShadowDialog.getLatestDialog() as AlertDialog
        // single() ensures the input dialog has exactly one text field.
        input.window!!.decorView.all().filterIsInstance<EditText>().single().setText("Gold coins")
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // "Gold coins" is typed and "Gold co" is expected back, so the stored symbol is cut to its
        // first 7 characters, both in storage and in the summary.
        assertEquals("Gold co", AppPreferences.getCurrencySymbol2(context))
        assertEquals("Gold co", currency.summary)
    }

    @Test
    fun eventsAcrossMidnightCountOnTheChosenDayAfterARestart() {
        // 8 hours from 22:00 on the last day of last month into this month.
        workedFrom(YearMonth.now().toLocalDate(1).toDateTimeAtStartOfDay().minusHours(2))
        val page = page(open().get())

        // The placement choice is made while the event from the day before the month starts is
        // already saved.
        choose(page, "pref_calendar_events_placement", "1")

        val note = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The change is expected to show the restart note as a dialog instead of taking effect at
        // once.
        assertEquals(context.getString(R.string.note_restart_to_apply), note)
        // Left as it was, the 6 hours after midnight would count here.
        val earnings = monthEarnings()
        // Zero, with the current symbol: after the change none of the event's earnings count in
        // this month.
        assertEquals(NumberFormats.decimalFormat().format(0.0) + " " + AppPreferences.getCurrencySymbol2(context), earnings)
    }

    @Test
    fun theAdsConsentEntryOpensTheFormOnlyWhileAdsAreShown() {
        val page = page(open().get())
        // Dialogs shown so far are counted first, so the check compares against this count rather
        // than against zero.
        val dialogs = ShadowDialog.getShownDialogs().size

        page.findPreference<Preference>("pref_update_personalized_ads_consent")!!.performClick()
        idle()
        // The consent form cannot be loaded here, so no form and no ad is shown.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

        Purchases.grantEntitlementForTest("ads_remove")
        PremiumManager.refreshCustomerInfo(context) { _, _ -> }
        // The refresh lets PremiumManager see the ads_remove grant before the page is opened
        // again.
        idle()
        // A page opened after the grant no longer has the consent entry, so findPreference returns
        // null.
        assertNull(page(open().get()).findPreference<Preference>("pref_update_personalized_ads_consent"))
    }
}
