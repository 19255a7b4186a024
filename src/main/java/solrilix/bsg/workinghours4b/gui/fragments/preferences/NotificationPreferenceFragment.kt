/*
 * Runs the notification settings screen. After the preference XML is inflated, it finds the key
 * entries, hides the ringtone entry, links a button to the system channel settings and, on Android
 * 13 and later, syncs a switch with the notification permission. While the screen is resumed it
 * listens for shared-preference changes. It updates the matching summary or enabled state, and for
 * the time, weekday, master-switch and ringtone keys it reschedules alarms through
 * WorkingHoursAlarmScheduler. Any change with a non-null key also saves null as the last
 * notification date.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import app.model.WeekDay
import app.notifications.workinginterval.WorkingIntervalPrefs
import app.util2.PendingIntentFlags
import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat
import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager

import com.takisoft.preferencex.RingtonePreference
import com.takisoft.preferencex.SwitchPreferenceCompat
import com.takisoft.preferencex.TimePickerPreference

import comparators.WeekDaysComparator

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.essenceguikit.preferences.MultipleSelectListPreference
import solrilix.bsg.workinghours4b.notifications.WorkingHoursAlarmScheduler

import java.util.TreeSet

/**
 * The listener is registered only between onResume and onPause. Changes made while paused are
 * shown by updatePreferences on the next resume, not by onSharedPreferenceChanged.
 */
class NotificationPreferenceFragment : BasePreferenceFragment(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * These lateinit fields are assigned only in findComponents. Reading them before
     * setupComponents runs throws UninitializedPropertyAccessException.
     */
    private lateinit var pref_change_channel: Preference
    private lateinit var pref_switch_notifications: SwitchPreferenceCompat
    private lateinit var ringtonePreference: RingtonePreference
    // Set once the permission request was denied; later toggles open the system settings instead
    private var notificationPermissionNotGranted: Boolean = false

    /**
     * Sets the order of weekday code strings when the summary is built. It is created in
     * onCreatePreferencesFix before the first summary update needs it.
     */
    private lateinit var weekDaysComparator: WeekDaysComparator

    /**
     * Each lookup uses !!, so a key missing from notification_preferences fails with a
     * NullPointerException while the screen is being created.
     */
    private fun findComponents() {
        ringtonePreference = findPreference(getString(R.string.prefs_ringtone_key))!!
        pref_change_channel = findPreference("pref_change_channel")!!
        pref_switch_notifications = findPreference("pref_switch_notifications")!!
    }

    /*
     *  FUNCTIONALITY
     */
    private fun setWorkingIntervalPageEnabled(enabled: Boolean) {
        (findPreference<TimePickerPreference>(
            getString(R.string.prefs_time_picker_key)))!!.isEnabled = enabled

        (findPreference<MultipleSelectListPreference>(
            getString(R.string.prefs_week_day_picker_key)))!!.isEnabled = enabled

        (findPreference<RingtonePreference>(
            getString(R.string.prefs_ringtone_key)))!!.isEnabled = enabled

        (findPreference<SwitchPreferenceCompat>(
            getString(R.string.prefs_reminder_notifications_key)))!!.isEnabled = enabled

        (findPreference<SwitchPreferenceCompat>(
            getString(R.string.prefs_reminder_notifications_key)))!!.isEnabled = enabled

        // The caller passes the master working-interval switch state, both on resume and when that
        // switch changes, so all dependent entries turn on or off together.
        findPreference<Preference>(
            "pref_change_channel")!!.isEnabled = enabled
    }

    private fun setupComponents() {
        findComponents()
        // The entry stays hidden, but updatePreferences and ringtone changes still set its
        // summary.
        ringtonePreference.isVisible = false
        pref_change_channel.setOnPreferenceClickListener {
            val context = requireContext()
            val intent = Intent().apply {
                action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                // The channel id is passed as a literal, so the settings page opens for the
                // channel registered under "default".
                putExtra(Settings.EXTRA_CHANNEL_ID, "default")
            }
            context.startActivity(intent)
            true
        }
        updateNotificationsSwitch()
    }

    private fun updateNotificationsSwitch() {
        // Below Android 13 there is no runtime permission for posting notifications, so the switch
        // is hidden instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permCode = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS)
            val checked = when (permCode) {
                PackageManager.PERMISSION_GRANTED -> true
                else -> false
            }
            // The checked state comes from the real permission grant, not from the stored
            // preference value, so it is reset each time the components are set up.
            pref_switch_notifications.isChecked = checked
            // The return value decides whether the toggle is kept: true stores the new value,
            // false rejects it.
            pref_switch_notifications.setOnPreferenceChangeListener { preference, newValue ->
                when(newValue) {
                    true -> {
                        // After one denial, turning the switch on opens the app's notification
                        // settings instead of requesting the permission again.
                        if (notificationPermissionNotGranted)
                            PendingIntentFlags.openSettings(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, requireContext())
                        else
                            settingsActivity.requestPermission(Manifest.permission.POST_NOTIFICATIONS) {
                                if (!it) {
                                    notificationPermissionNotGranted = true
                                    pref_switch_notifications.isChecked = false
                                }
                            }
                        // Returns true at once while the request finishes asynchronously. On
                        // denial, the callback unchecks the switch afterwards.
                        true
                    }
                    false -> {
                        PendingIntentFlags.openSettings(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, requireContext())
                        // Turning the switch off only opens the system page, where the user can
                        // change notifications, so the switch stays checked.
                        false
                    }
                    else -> true
                }
            }
        } else
            pref_switch_notifications.isVisible = false
    }

    /**
     * Runs on every resume to show state that may have changed while the listener was
     * unregistered.
     */
    private fun updatePreferences() {
        val multiSelectionPreference = (findPreference<MultiSelectListPreference>(getString(R.string.prefs_week_day_picker_key)))!!
        updateWeekDaysSummary(multiSelectionPreference)

        val switchPreference = (findPreference<SwitchPreferenceCompat>(getString(R.string.prefs_enable_working_intervals_key)))!!
        // Despite its name, this variable holds the master switch's boolean state.
        val weekDaysStringSet = switchPreference.isChecked
        setWorkingIntervalPageEnabled(weekDaysStringSet)

        val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        try {
            val ringtoneKey = getString(R.string.prefs_ringtone_key)
            // If no ringtone is stored, "DEFAULT_SOUND" is parsed as the URI. A null ringtone
            // leaves the summary unchanged, and any exception is only printed.
            val uri = Uri.parse(defaultPreferences.getString(ringtoneKey, "DEFAULT_SOUND"))
            val ringtone = RingtoneManager.getRingtone(activity, uri)
            if (ringtone != null)
                ringtonePreference.summary = ringtone.getTitle(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the stored weekday set as text. If no set is stored, nothing changes. An empty set
     * shows a "no days" text, in red when the master switch is on and light gray when it is off.
     * Six days without Sunday and all seven days get fixed texts. Six days that include Sunday
     * fall through to the listed names.
     */
    private fun updateWeekDaysSummary(weekDaysMultiSelect: MultiSelectListPreference) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        val key = weekDaysMultiSelect.key
        val weekDaysStringSet = prefs.getStringSet(key, null)?: return
        when (weekDaysStringSet.size) {
            0 -> {
                val text = getString(R.string.needs_ty_noDays)
                val spannable = SpannableString(text)
                val switchPreference = (findPreference<SwitchPreferenceCompat>(getString(R.string.prefs_enable_working_intervals_key)))!!
                val weekdays = switchPreference.isChecked
                if (weekdays)
                    spannable.setSpan(ForegroundColorSpan(Color.RED), 0, spannable.length, 0)
                else
                    spannable.setSpan(ForegroundColorSpan(Color.LTGRAY), 0, spannable.length, 0)
                weekDaysMultiSelect.summary = spannable
                return
            }
            6 -> {
                if (!weekDaysStringSet.contains(WeekDay.SUNDAY.code.toString())) {
                    val text = getString(R.string.needs_ty_all_but_sunday)
                    val spannable = SpannableString(text)
                    spannable.setSpan(
                        ForegroundColorSpan(Color.GRAY), 0, spannable.length, 0)
                    weekDaysMultiSelect.summary = spannable
                    return
                }
            }
            7 -> {
                val text = getString(R.string.needs_ty_all_days)
                val spannable = SpannableString(text)
                spannable.setSpan(
                    ForegroundColorSpan(Color.GRAY), 0, spannable.length, 0)
                weekDaysMultiSelect.summary = spannable
                return
            }
        }

        var text = ""
        val entries = resources.getStringArray(R.array.days)
        val entryValues = TreeSet<String>(weekDaysComparator)

        // Inserting into the TreeSet calls the comparator. If that throws NumberFormatException,
        // the stored days are cleared, alarms are cancelled, and the summary is left as it was.
        try {
            for (s in weekDaysStringSet) {
                entryValues.add(s)
            }
        } catch (e: NumberFormatException) {
            WorkingHoursAlarmScheduler.clearDaysAndCancelAlarms(activity)
            return
        }

        for (entryValue in entryValues) {
            try {
                // Each value is a 1-based index into R.array.days, so "1" maps to entries[0]. A
                // non-numeric value throws NumberFormatException, which is caught here as an
                // IllegalArgumentException.
                val entry = entries[entryValue.toInt() - 1]
                text += "$entry, "
            } catch (e: IllegalArgumentException) {
                WorkingHoursAlarmScheduler.clearDaysAndCancelAlarms(activity)
                // After clearing, the method calls itself to rebuild the summary from whatever is
                // then stored.
                updateWeekDaysSummary(weekDaysMultiSelect)
                return
            }
        }

        try {
            // Cuts the trailing ", ". For example, "Mon, Tue, " becomes "Mon, Tue". An empty text
            // would give a negative end index, and that exception is ignored.
            text = text.substring(0, text.length - 2)
        } catch (e: IndexOutOfBoundsException) { }

        val spannable = SpannableString(text)
        spannable.setSpan(
            ForegroundColorSpan(Color.GRAY), 0, spannable.length, 0)
        weekDaysMultiSelect.summary = spannable
    }

    override fun getTitleID(): Int = R.string.title_prefsActivity_notificationsFragment

    override fun onCreatePreferencesFix(savedInstanceState: Bundle?, rootKey: String?) {
        // The comparator must exist before inflation, because setup and later summary updates
        // depend on it.
        weekDaysComparator = WeekDaysComparator(activity)
        addPreferencesFromResource(R.xml.notification_preferences)
        setupComponents()
    }

    override fun onPause() {
        super.onPause()
        // Stops change callbacks while the screen is not in front.
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Registers before updatePreferences, so edits made from this screen are also handled from
        // here on.
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)

        updatePreferences()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // A null key carries no preference to look up, so nothing is updated, including the
        // last-notification date.
        if (key == null)
            return

        val pref = findPreference<Preference>(key)

        when (pref) {
            is TimePickerPreference -> {
                // A new time of day only needs the alarms rescheduled.
                WorkingHoursAlarmScheduler.refreshAlarms(activity)
            }
            is MultiSelectListPreference -> {
                updateWeekDaysSummary(pref)
                // The summary is rebuilt for any multi-select list, but only the weekday picker
                // triggers rescheduling.
                if (pref.key == getString(R.string.prefs_week_day_picker_key))
                    WorkingHoursAlarmScheduler.refreshAlarms(activity)
            }
            is SwitchPreferenceCompat -> {
                // Only the master switch is handled here. Other switches, such as the permission
                // switch, reach only the date reset below.
                if (pref.key == getString(R.string.prefs_enable_working_intervals_key)) {
                    val isChecked = pref.isChecked
                    setWorkingIntervalPageEnabled(isChecked)
                    WorkingHoursAlarmScheduler.refreshAlarms(activity)

                    val settingsFrag = findPreference<MultiSelectListPreference>(getString(R.string.prefs_week_day_picker_key))
                    // Rebuilt because an empty-day summary changes color with the master switch
                    // state.
                    updateWeekDaysSummary(settingsFrag!!)
                }
            }
            is ListPreference -> {
                // Shows the label of the selected value.
                pref.summary = pref.entry
            }
            is RingtonePreference -> {
                val uri = Uri.parse(sharedPreferences.getString(getString(R.string.prefs_ringtone_key), "DEFAULT_SOUND"))
                val ringtone = RingtoneManager.getRingtone(activity, uri)

                pref.summary = ringtone.getTitle(activity)
                WorkingHoursAlarmScheduler.refreshAlarms(activity)
            }
        }

        if (context != null)
            // requireContext would throw while detached, so the check above skips saving in that
            // case.
            WorkingIntervalPrefs.lastNotificationDatePref.save(null, requireContext())
    }
}
