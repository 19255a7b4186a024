/*
 * Builds the calendar sync settings screen, with switches for Google and Microsoft calendar sync
 * and a "sync now" action over a chosen date range. onCreatePreferencesFix loads the XML, binds
 * the four lateinit preferences, refreshes their state and then attaches the listeners, so binding
 * must happen before any update or listener runs. Turning either switch on first passes a premium
 * check. The Google path may then request calendar runtime permissions and fall back to the app's
 * system settings page, while the Microsoft path signs in asynchronously behind a progress row.
 * Each switch's checked state is recomputed from the saved flag, the permission or sign-in state
 * and premium status together.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import solrilix.bsg.workinghours4b.R

import app.helpers.PermissionHelper

import app.calendar2.CalendarAuthHelper
import app.calendar2.CalendarEvents
import app.calendar2.EventCalendarSync

import app.preferences2.CalendarPreferences

import app.calendar.DatePickers

import app.cloud.sync.MsalAccountManager

import app.billing.PremiumManager

import app.ui.dialogs.DebouncedDialog
import app.ui.dialogs.DialogFinishListener

import java.util.concurrent.Executors

import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.YearMonth

class CalendarSyncPreferenceFragment : BasePreferenceFragment() {

    companion object

    private lateinit var pref_calendar_sync_now: Preference
    private lateinit var pref_google_calendar: SwitchPreferenceCompat
    private lateinit var pref_microsoft_calendar: SwitchPreferenceCompat
    private lateinit var pref_progress_settings_calendar: Preference

    /**
     * Captured just before each permission request: true means the system would already show a
     * rationale, which is taken to mean the user has denied at least once.
     */
    private var userAlreadyDeniedGoogleCalendarPermission = false

    /**
     * Registered as a property initializer so registration happens while the fragment is created.
     * The lambda only reads calendarPermissions when a result arrives, by which time that
     * later-declared property is initialized.
     */
    private var permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { grantedPermissions ->
        var hasPermission = true
        for (permission in calendarPermissions) {
            // A permission missing from the result map counts as denied, as does an explicit
            // false.
            if (grantedPermissions[permission] != true) {
                hasPermission = false
                break
            }
        }

        if (hasPermission) {
            CalendarPreferences.googleCalendarSync.save(true, requireContext())
        } else {
            val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(),
                Manifest.permission.WRITE_CALENDAR,
            )

            // Trace: on a first request the flag is false, so a denial does nothing. On a later
            // request the flag is true; if the user picks "don't ask again" the rationale is now
            // false, and the app settings page opens instead.
            if (!shouldShowRationale && userAlreadyDeniedGoogleCalendarPermission) {
                // denied and don't ask again
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", requireContext().packageName, null)
                }
                // Returning from the settings page triggers
                // updateComponentsAfterSettingActivityResult through startActivityLauncher.
                startActivityLauncher.launch(intent)
                Toast.makeText(
                    requireContext(),
                    getString(R.string.screen_message_must_grant_calendar_permissions), Toast.LENGTH_LONG,
                ).show()
            }
        }

        // Runs for both outcomes, so a switch left checked by onGoogleCalendarPrefClick is reset
        // to unchecked when the permissions were not granted.
        updateComponents()
    }
    private val calendarPermissions = arrayOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR,
    )
    private val startActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        updateComponentsAfterSettingActivityResult()
    }

    /**
     * Each !! throws if pref_calendar_sync lacks the key, so these keys must match the XML.
     */
    private fun findComponents() {
        pref_google_calendar = findPreference(
            "pref_google_calendar_sync",
        )!!
        pref_microsoft_calendar = findPreference(
            "pref_microsoft_calendar_sync",
        )!!
        pref_calendar_sync_now = findPreference("pref_calendar_sync_now")!!
        pref_progress_settings_calendar = findPreference(
            "pref_progress_settings_calendar",
        )!!
    }

    /**
     * Returning true lets the switch take newValue, false keeps the old one. Turning on while the
     * calendar is unavailable returns true at once, but true is saved only when the permission
     * callback sees every permission granted.
     */
    private fun onGoogleCalendarPrefClick(preference: Preference?, newValue: Any?): Boolean {
        if (newValue as? Boolean != true) {
            CalendarPreferences.googleCalendarSync.save(false, requireContext())
            updateSyncNow()
            return true
        }
        // With the paywall shown, the switch stays off; a positive paywall result checks it later
        // through the dialog listener.
        if (showPaywallIfNeeded(pref_google_calendar)) return false
        if (!CalendarEvents.isCalendarAvailable(requireContext())) {
            userAlreadyDeniedGoogleCalendarPermission = PermissionHelper.shouldShowRationale(
                requireActivity(),
                calendarPermissions.toList(),
            )
            permissionLauncher.launch(calendarPermissions)
        } else {
            CalendarPreferences.googleCalendarSync.save(true, requireContext())
            updateSyncNow()
        }
        return true
    }

    /**
     * Turning off saves false and reinitializes MsalAccountManager. Turning on disables the switch
     * and shows the progress row until sign-in reports back, which blocks a second tap mid-flow.
     */
    private fun onMicrosoftCalendarPrefClick(preference: Preference?, newValue: Any?): Boolean {
        if (newValue as? Boolean != true) {
            CalendarPreferences.microsoftCalendarSync.save(false, requireContext())
            updateSyncNow()
            MsalAccountManager.initialize(requireContext())
            return true
        }
        if (showPaywallIfNeeded(pref_microsoft_calendar)) return false
        val activity = requireActivity()
        pref_microsoft_calendar.isEnabled = false
        pref_progress_settings_calendar.isVisible = true

        CalendarAuthHelper.signIn(activity) { granted ->
            activity.runOnUiThread {
                // requireContext throws if the fragment has detached during sign-in; that is
                // recorded instead of crashing.
                try {
                    pref_microsoft_calendar.isEnabled = true
                    pref_progress_settings_calendar.isVisible = false
                    pref_microsoft_calendar.isChecked = granted
                    CalendarPreferences.microsoftCalendarSync.save(granted, requireContext())
                    updateSyncNow()
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
        return true
    }

    /**
     * The picker is preselected with the current month, from day 1 to the month's last day (day 30
     * in a 30-day month).
     */
    private fun onSyncNowPrefClick(preference: Preference): Boolean {
        if (showPaywallIfNeeded(null)) return false
        val calendars = YearMonth.now().toLocalDate(1).let {
            Pair(
                it,
                it.dayOfMonth().let { it.withMaximumValue() },
            )
        }
        val localDate = LocalDate.now()
        DatePickers.showRangePicker(
            localDate,
            calendars,
            requireContext(),
            childFragmentManager,
        ) { rangePicker ->
            val interval = Interval(
                rangePicker.first.toDateTimeAtStartOfDay(),
                rangePicker.second.toDateTimeAtStartOfDay().plusDays(1).minusMillis(1),
            )
            // The interval ends one millisecond before the next day's midnight, so the last picked
            // day is fully included: a single-day pick spans 00:00:00.000 to 23:59:59.999. The
            // completion callback is empty.
            EventCalendarSync.startSync(interval, requireContext()) { }
        }
        return true
    }

    /**
     * Returns true when the paywall was shown because ads are not removed; callers must then
     * abort. Sync now passes null because it has no switch to check.
     */
    private fun showPaywallIfNeeded(modePreference: SwitchPreferenceCompat?): Boolean {
        if (!PremiumManager.hasAdsRemoved()) {
            PremiumManager.showPaywall(
                childFragmentManager,
                object : DialogFinishListener {
                    override fun onDialogFinish(buttonType: DebouncedDialog.ButtonType?) {
                        // Only a positive paywall result marks the switch, then updateComponents
                        // recomputes every state.
                        if (buttonType == DebouncedDialog.ButtonType.POSITIVE) {
                            modePreference?.isChecked = true
                            updateComponents()
                        }
                    }
                },
            )
            return true
        }
        return false
    }

    /**
     * Google and sync-now states are set synchronously, while the Microsoft state is set later
     * from a background thread; any exception is recorded rather than thrown.
     */
    fun updateComponents() {
        try {
            updateGoogleCalendar()
            updateMicrosoftCalendar()
            updateSyncNow()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * If the user granted calendar permissions in system settings, Google sync is saved as
     * enabled; otherwise only the display is refreshed.
     */
    private fun updateComponentsAfterSettingActivityResult() {
        if (!PermissionHelper.hasCalendarPermissions(requireContext())) {
            updateComponents()
            return
        }
        CalendarPreferences.googleCalendarSync.save(true, requireContext())
        pref_google_calendar.isChecked = true
        updateComponents()
    }

    private fun updateGoogleCalendar() {
        val calendarAvailable = CalendarEvents.isCalendarAvailable(requireContext())
        val savedValue = CalendarPreferences.googleCalendarSync.load(requireContext())
        val hasAdsRemoved = PremiumManager.hasAdsRemoved()
        // A saved true still shows as off when the calendar is unavailable or premium is absent.
        pref_google_calendar.isChecked = calendarAvailable && savedValue && hasAdsRemoved
    }

    private fun updateMicrosoftCalendar() {
        // A fresh single-thread executor runs isSignedIn off the main thread for each call.
        // shutdown right after execute still lets the queued task finish.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            try {
                // Inside the background task, a detached fragment makes requireContext or
                // requireActivity throw, which the catch records.
                val context = requireContext()
                val microsoftCalendarSignedIn = CalendarAuthHelper.isSignedIn(context)
                val savedValue = CalendarPreferences.microsoftCalendarSync.load(
                    context,
                )
                val hasAdsRemoved = PremiumManager.hasAdsRemoved()
                requireActivity().runOnUiThread {
                    val checked = microsoftCalendarSignedIn && savedValue && hasAdsRemoved
                    pref_microsoft_calendar.isChecked = checked
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        executor.shutdown()
    }

    private fun updateSyncNow() {
        val googleCalendarSync = CalendarPreferences.googleCalendarSync.load(requireContext())
        val microsoftCalendarSync = CalendarPreferences.microsoftCalendarSync.load(requireContext())
        // Depends only on the saved flags, not on permissions, sign-in or premium status.
        pref_calendar_sync_now.isEnabled = googleCalendarSync || microsoftCalendarSync
    }

    override fun getTitleID(): Int {
        return R.string.title_calendar_sync
    }

    override fun onCreatePreferencesFix(savedInstanceState: Bundle?, rootKey: String?) {
        // Order matters: findComponents binds the lateinit fields that updateComponents and
        // setupComponents both read.
        addPreferencesFromResource(R.xml.pref_calendar_sync)

        findComponents()
        updateComponents()
        setupComponents()
    }

    private fun setupComponents() {
        // The progress row starts hidden and is shown only while a Microsoft sign-in is pending.
        pref_progress_settings_calendar.isVisible = false

        pref_google_calendar.setOnPreferenceChangeListener { preference, newValue ->
            onGoogleCalendarPrefClick(preference, newValue)
        }

        pref_microsoft_calendar.setOnPreferenceChangeListener { preference, newValue ->
            onMicrosoftCalendarPrefClick(preference, newValue)
        }

        pref_calendar_sync_now.setOnPreferenceClickListener { preference ->
            onSyncNowPrefClick(preference)
        }
    }
}
