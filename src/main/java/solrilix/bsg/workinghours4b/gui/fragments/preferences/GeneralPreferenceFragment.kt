/*
 * Builds the general settings screen from the pref_general XML, then looks up its entries and
 * attaches click and change listeners to them. Language, date-format and time-format changes are
 * passed to LocaleUtils and DateFormatSettings, and some changes show a note that a restart is
 * needed. On each resume the fragment registers itself for shared-preference changes and refreshes
 * the currency entry. After a change, a list entry's summary is set to the label of its selected
 * choice. On destroy the theme is applied again.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.os.Bundle
import android.content.SharedPreferences
import android.widget.Toast
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.base.BaseActivity
import app.billing.ConsentManager
import app.billing.PremiumManager
import app.calendar.DateFormatSettings
import app.helpers.LocaleUtils
import app.util2.FileUtils
import app.util2.PendingIntentFlags
import com.google.firebase.database.FirebaseDatabase
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.essenceguikit.preferences.CurrencyPreference
import solrilix.bsg.workinghours4b.gui.preferences.DateFormatPreference
import app.ui.util.DialogHelper
import links.LinkLauncher
import java.util.Locale

class GeneralPreferenceFragment : BasePreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    private lateinit var credits: Preference
    private lateinit var languageListPreference: ListPreference

    private lateinit var dateFormat : ListPreference
    private lateinit var timeFormat : ListPreference

    private lateinit var events_placement: Preference

    override fun getTitleID(): Int = R.string.menu_item_preferences_general

    /**
     * The XML must be inflated before setupComponents runs, because the lookups there use
     * findPreference with !! and throw NullPointerException for any key the inflated screen lacks.
     */
    override fun onCreatePreferencesFix(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_general)
        setupComponents()
    }

    private fun setupComponents(){
        findComponents()

        // Builds pointing at the test database get a visible warning entry
        if(
            FirebaseDatabase.getInstance().reference.root.toString()
                .contains("WorkingHours4bTEST".lowercase(Locale.getDefault())))
            // The warning entry is created in code and added at the end of the inflated screen.
            Preference(requireActivity()).apply {
                title = "Test version: contact assistance!"
                setIcon(R.drawable.ic_warning)
                preferenceScreen.addPreference(this)
            }

        languageListPreference
            .setOnPreferenceChangeListener { _, newValue ->
                val isSuccessful: Boolean =
                    LocaleUtils.applyLocale(activity, newValue as String)
                if(isSuccessful) {
                    DialogHelper.restartApplication(settingsActivity)
                    showRestartNote()
                }else
                    Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
                isSuccessful
            }

        // Reads the raw "credits" resource as an HTML string and opens it through LinkLauncher
        // under the credits title. Any exception from reading or launching is printed and
        // swallowed, and the click still counts as handled.
        credits.setOnPreferenceClickListener {
            try {
                val htmlPage: String =
                    FileUtils
                        .readRawResource("credits", settingsActivity)
                LinkLauncher(activity, true, null).launch(
                    htmlPage,
                    getString(R.string.credits)
                )
            } catch(e: Exception){
                e.printStackTrace()
            }
            true
        }

        val termsAndConditions: Preference =
            findPreference<Preference>("pref_terms_and_conditions_for_dialog")!!
        termsAndConditions.setOnPreferenceClickListener {
            LinkLauncher.launch(
                activity,
                "terms_and_conditions",
                getString(R.string.terms_and_conditions),
                true
            )
            true
        }

        val privacyPolicy: Preference =
            findPreference<Preference>("pref_privacy_policy_for_dialog")!!
        privacyPolicy.setOnPreferenceClickListener {
            LinkLauncher.launch(
                activity,
                "privacy_policy",
                getString(R.string.privacy_policy),
                true
            )
            true
        }

        // Only a value equal to the month-first format selects month-first order: that value gives
        // setDayFirst(false), and every other value gives true.
        dateFormat.setOnPreferenceChangeListener { _, newValue ->
            val dayFirst = DateFormatPreference.getMonthFirstFormat() != newValue
            DateFormatSettings.setDayFirst(dayFirst)
            true
        }

        // Only the string "1" turns the 24-hour clock off; "0" or any other value gives
        // setUse24Hour(true).
        timeFormat.setOnPreferenceChangeListener { _, newValue ->
            val use24Hour = "1" != newValue
            DateFormatSettings.setUse24Hour(use24Hour)
            true
        }

        // The new value is not inspected here; the change is always accepted and only the restart
        // note is shown.
        events_placement.setOnPreferenceChangeListener { _, _ ->
            showRestartNote()
            true
        }

        // The beta-testing entry hands a fixed store testing address to PendingIntentFlags.openUrl
        // and reports the click as handled.
        findPreference<Preference>("pref_betaTesting")!!.let {
            it.setOnPreferenceClickListener {
                PendingIntentFlags.openUrl(
                    "https://play.google.com/apps/testing/solrilix.bsg.workinghours4b",
                    requireActivity()
                )
                true
            }
        }

        val updatePersonalizedAds: Preference =
            findPreference<Preference>("pref_update_personalized_ads_consent")!!
        // adsConsentHelper is assigned only in this branch, so the consent entry works only while
        // ads are shown. When ads are removed, the entry is taken off the screen so it cannot be
        // clicked.
        if(!PremiumManager.isAdsRemoved()){
            adsConsentHelper = ConsentManager(settingsActivity)
            adsConsentHelper.checkConsentStatus(false)
            updatePersonalizedAds.setOnPreferenceClickListener {
                adsConsentHelper.showConsentForm()
                true
            }
        } else {
            preferenceScreen.removePreference(updatePersonalizedAds)
        }

        val listDecimalPlaces: Preference =
            findPreference<Preference>("pref_list_decimal_places")!!
        // Every new decimal-places value is accepted unchanged.
        listDecimalPlaces.setOnPreferenceChangeListener { _, _ ->
            true
        }
    }

    /**
     * Each lookup ends in !!, so a key missing from pref_general makes setup fail at once rather
     * than later inside a listener.
     */
    private fun findComponents(){
        languageListPreference = findPreference<ListPreference>(
            getString(R.string.pref_application_language)
        )!!
        credits = findPreference<Preference>("pref_credits_for_dialog")!!

        dateFormat = findPreference<ListPreference>(
            "pref_display_date_format"
        )!!
        timeFormat = findPreference<ListPreference>("pref_display_hours_format_type")!!
        events_placement = findPreference<Preference>("pref_calendar_events_placement")!!
    }

    private fun showRestartNote() {
        DialogHelper.showMessageFromRes(settingsActivity, R.string.settings, R.string.note_restart_to_apply)
    }

    /**
     * Called from onResume, so the currency entry shows current values whenever the screen returns
     * to the foreground.
     */
    private fun updatePreferences(){
        findPreference<CurrencyPreference>(getString(R.string.pref_currency))!!
            .refreshValues()
    }

    /**
     * A failure while applying the theme is printed and ignored, so onDestroy always completes.
     */
    private fun updatePreferencesFromState(){
        try {
            BaseActivity.applyTheme(requireContext())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        updatePreferencesFromState()
    }

    override fun onResume() {
        super.onResume()
        // Registration happens on every resume, so changes saved while this screen is visible
        // reach onSharedPreferenceChanged.
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
        updatePreferences()
    }

    /**
     * When a list preference has no entry for its stored value, only the start-day keys get a
     * fallback. The key read from resources falls back to Monday; otherwise the literal
     * "pref_startDayOfWeek" key falls back to Sunday. In both cases the summary and the value are
     * set to the same string.
     */
    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences,
        key: String?
    ) {
        if(key != null) {
            val pref: Preference? = findPreference<Preference>(key)
            if (pref is ListPreference) {
                val listPreference: ListPreference = pref
                val entry: CharSequence? = listPreference.entry

                if (entry != null)
                    listPreference.summary = entry
                else {
                    if(listPreference.key == getString(R.string.pref_startDayOfWeek)) {
                        listPreference.summary = getString(R.string.monday)
                        listPreference.value = getString(R.string.monday)
                    }
                    else if(listPreference.key == "pref_startDayOfWeek"){
                        listPreference.summary = getString(R.string.sunday)
                        listPreference.value = getString(R.string.sunday)
                    }
                }
            }
        }
    }

    /**
     * This field is read only from the consent click listener, which is attached only after it is
     * assigned. Reading it in any other path before that assignment would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var adsConsentHelper: ConsentManager
}
