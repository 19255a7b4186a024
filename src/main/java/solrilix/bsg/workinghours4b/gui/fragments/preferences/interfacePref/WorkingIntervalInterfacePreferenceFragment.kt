/*
 * Working interval settings screen: it inflates its XML, then wires two preferences. One clickable
 * entry resets four hourly cost settings, the early entry, normal, overtime and pause costs,
 * obtained through WorkingEventPickerDialog.getPreference, and then shows a confirmation dialog.
 * The default pause minutes field is limited to one line of at most three characters.
 * setupComponents relies on the preferences already being inflated, because every lookup asserts
 * non-null.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref

import android.os.Bundle
import android.text.InputFilter

import androidx.preference.EditTextPreference
import androidx.preference.Preference

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.preferences.BasePreferenceFragment

import app.ui.util.DialogHelper

import collections.ListUtils

class WorkingIntervalInterfacePreferenceFragment : BasePreferenceFragment()
{

    private lateinit var clear_hourly_costs: Preference
    private lateinit var defaultPauseMinutes: EditTextPreference

    private fun findComponents()
    {
        clear_hourly_costs = findPreference("pref_working_interval_clear_hourly_costs")!!
    }

    private fun setupComponents()
    {
        findComponents()
        settingsActivity

        clear_hourly_costs.onPreferenceClickListener = Preference.OnPreferenceClickListener{
            val settingsActivity = settingsActivity
            // getPreference is called once for each reset, each time with the same activity.
            WorkingEventPickerDialog.getPreference(settingsActivity).earlyEntryHourlyCosts
                    .reset()
            WorkingEventPickerDialog.getPreference(settingsActivity).normalHourlyCosts
                    .reset()
            WorkingEventPickerDialog.getPreference(settingsActivity).overtimeHourlyCosts
                    .reset()
            WorkingEventPickerDialog.getPreference(settingsActivity).pauseHourlyCosts
                    .reset()
            // The dialog is shown only after all four resets have run, so it confirms that they
            // are done.
            DialogHelper.showDialogFromRes(
                settingsActivity,
                R.string.activity_settings_hourly_costs_cleared_title,
                R.string.activity_settings_hourly_costs_cleared_message,
                null
            )
            // Returning true marks the click as handled.
            true
        }


        defaultPauseMinutes = findPreference("pref_default_pause_minutes")!!
        // This runs each time the dialog's EditText is bound, so the limits apply whenever the
        // dialog opens.
        defaultPauseMinutes.setOnBindEditTextListener {
            it.maxLines = 1

            // The existing filters are kept and the length limit is appended, so three characters
            // allow at most 999 minutes.
            it.filters = ListUtils.concat(
                it.filters,
                arrayOf(InputFilter.LengthFilter(3))
            )
        }
    }



    override fun getTitleID(): Int
    {
        return R.string.activity_settings_working_interval
    }

    override fun onCreatePreferencesFix(bundle: Bundle?, s: String?)
    {
        // Inflation has to come first, because setupComponents looks up keys that are defined in
        // this resource.
        addPreferencesFromResource(R.xml.preferences_screen_interface_working_interval)
        setupComponents()
    }



}
