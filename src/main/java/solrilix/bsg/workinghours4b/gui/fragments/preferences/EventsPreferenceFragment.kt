/*
 * Shows four switches that turn the early entry, overtime, bonus and expense working events on or
 * off, and keeps two stored option sets in step. On creation it inflates the layout, finds the
 * switches, and loads both sets: the details options and the working event picker options, each
 * under its own key. Each switch starts checked only when both sets include its event. Each change
 * writes the new value into both in-memory objects and saves both sets at once. Switching early
 * entry on also turns on the normal interval in the picker set.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.content.SharedPreferences
import android.os.Bundle

import app.booleanoptions.OptionsPreference
import app.menu.options.WorkingEventOptions

import com.takisoft.preferencex.SwitchPreferenceCompat

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.details.DetailsSpreadSheetOptions
import solrilix.bsg.workinghours4b.gui.views.details.SpreadSheetDetailsOptionsPreferences
import solrilix.bsg.workinghours4b.gui.views.details.WorkingEventDetailsOptions

class EventsPreferenceFragment: BasePreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener
{
    // Assigned in findComponents; reading any of these before setupComponents runs throws.
    private lateinit var pref_earlyEntry: SwitchPreferenceCompat
    private lateinit var pref_overtime: SwitchPreferenceCompat
    private lateinit var pref_bonus: SwitchPreferenceCompat
    private lateinit var pref_expense: SwitchPreferenceCompat

    // Store for the details options. detailsOptions is read from it once, and
    // workingEventDetailsOptions is its working events part, which the listeners change and write
    // back.
    private lateinit var detailsOptionsPreferences: SpreadSheetDetailsOptionsPreferences
    private lateinit var detailsOptions: DetailsSpreadSheetOptions
    private lateinit var workingEventDetailsOptions: WorkingEventDetailsOptions
    // Store for the picker options. workingEventOptions is rebuilt from its saved map and is
    // changed by the listeners.
    private lateinit var workingEventOptionsPref: OptionsPreference
    private lateinit var workingEventOptions: WorkingEventOptions

    override fun getTitleID(): Int
    {
        return R.string.app_events
    }

    override fun onCreatePreferencesFix(savedInstanceState: Bundle?, rootKey: String?)
    {
        addPreferencesFromResource(R.xml.events_preferences)
        autoSetSummaryOnChange = false

        setupComponents()
    }

    private fun findComponents()
    {
        // Each lookup is null-asserted, so a key missing from events_preferences fails here while
        // the screen is created.
        pref_earlyEntry = findPreference<SwitchPreferenceCompat>("pref_interface_workingInterval_earlyEntry_activated")!!
        pref_overtime = findPreference<SwitchPreferenceCompat>("pref_interface_workingInterval_overtime_activated")!!
        pref_bonus = findPreference<SwitchPreferenceCompat>("pref_interface_workingInterval_bonus_activated")!!
        pref_expense = findPreference<SwitchPreferenceCompat>("pref_interface_workingInterval_expense_activated")!!
    }

    private fun setupComponents()
    {
        findComponents()

        // The key names the stored set; a different string would read and write a separate set.
        detailsOptionsPreferences = SpreadSheetDetailsOptionsPreferences("DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS", requireContext())
        detailsOptions = detailsOptionsPreferences.getSafeOptions()
        workingEventDetailsOptions = detailsOptions.workingEvents

        val workingEventOptionsPrefKey = "TAG_WORKING_EVENT_PICKER_INCLUDED_OPTIONS"
        workingEventOptionsPref = OptionsPreference(workingEventOptionsPrefKey, requireContext())

        // A default instance is used only to build the full item list from defaultOptions.
        // loadOptionsMap takes that list, and its map becomes workingEventOptions.
        val defaultWorkingEventOptions = WorkingEventOptions()
        val workingEventOptionItems = defaultWorkingEventOptions.buildMenuItems(WorkingEventOptions.defaultOptions(), requireContext())
        val optionsMap = workingEventOptionsPref.loadOptionsMap(workingEventOptionItems)
        workingEventOptions = WorkingEventOptions.fromOptionsMap(optionsMap)

        setupEarlyEntryComponents()
        setupOvertimeComponents()
        setupBonusComponents()
        setupExpenseComponents()
    }

    private fun setupEarlyEntryComponents()
    {
        // Checked only if both sets include the event. For example, details true and picker false
        // shows the switch off; the next toggle writes the same value to both sets and brings them
        // back in step.
        pref_earlyEntry.setChecked(workingEventDetailsOptions.includeEarlyEntry && workingEventOptions.includeEarlyEntry)

        pref_earlyEntry.setOnPreferenceChangeListener { _, newValue ->
            newValue as Boolean

            workingEventDetailsOptions.includeEarlyEntry = newValue
            workingEventOptions.includeEarlyEntry = newValue

            // if we activate the early entry feature, we also activate the normal interval feature
            if(newValue)
            {
                // This is set only when enabling, so turning early entry off leaves the normal
                // interval as it was. It changes only the picker set, not the details set.
                workingEventOptions.includeNormalInterval = true
            }

            // Both sets are saved on every change, before true is returned and the switch takes
            // the new state. The picker set is saved as menu items rebuilt from the whole object,
            // so its other flags, such as the normal interval, are saved as well.
            detailsOptionsPreferences.putWorkingEventOptions(workingEventDetailsOptions)
            workingEventOptionsPref.saveOptions(workingEventOptions.buildMenuItems(WorkingEventOptions.defaultOptions(), requireContext()))
            true
        }
    }

    private fun setupOvertimeComponents()
    {
        // Same two-set rule as early entry, with no linked flag.
        pref_overtime.setChecked(workingEventDetailsOptions.includeOvertime && workingEventOptions.includeOvertime)

        pref_overtime.setOnPreferenceChangeListener { _, newValue ->
            newValue as Boolean

            workingEventDetailsOptions.includeOvertime = newValue
            workingEventOptions.includeOvertime = newValue

            detailsOptionsPreferences.putWorkingEventOptions(workingEventDetailsOptions)
            workingEventOptionsPref.saveOptions(workingEventOptions.buildMenuItems(WorkingEventOptions.defaultOptions(), requireContext()))
            true
        }
    }

    private fun setupBonusComponents()
    {
        // Same two-set rule; the bonus flag is written to both sets together.
        pref_bonus.setChecked(workingEventDetailsOptions.includeBonus && workingEventOptions.includeBonus)

        pref_bonus.setOnPreferenceChangeListener { _, newValue ->
            newValue as Boolean

            workingEventDetailsOptions.includeBonus = newValue
            workingEventOptions.includeBonus = newValue

            detailsOptionsPreferences.putWorkingEventOptions(workingEventDetailsOptions)
            workingEventOptionsPref.saveOptions(workingEventOptions.buildMenuItems(WorkingEventOptions.defaultOptions(), requireContext()))
            true
        }
    }

    private fun setupExpenseComponents()
    {
        // Same two-set rule; the expense flag is written to both sets together.
        pref_expense.setChecked(workingEventDetailsOptions.includeExpense && workingEventOptions.includeExpense)

        pref_expense.setOnPreferenceChangeListener { _, newValue ->
            newValue as Boolean

            workingEventDetailsOptions.includeExpense = newValue
            workingEventOptions.includeExpense = newValue

            detailsOptionsPreferences.putWorkingEventOptions(workingEventDetailsOptions)
            workingEventOptionsPref.saveOptions(workingEventOptions.buildMenuItems(WorkingEventOptions.defaultOptions(), requireContext()))
            true
        }
    }


}
