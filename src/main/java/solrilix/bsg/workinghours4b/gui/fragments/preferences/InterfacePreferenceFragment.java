/*
 * Preference screen for interface options. onCreate inflates the pref_interface XML and binds
 * preferences by key. It then loads two stores: the spreadsheet details options and the
 * working-event picker option list. Four switches (early entry, overtime, bonus, expense) each
 * update the matching flag in both option objects and write both stores back. It also wires the
 * badge bubble switch and the clear-hourly-costs action, and hides the calendar job colour entry
 * when the session is active. Between onResume and onPause it listens for shared-preference
 * changes to refresh list summaries.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import shared.core.gui.picker.options.PickerOption;
import shared.core.gui.picker.options.PickerOptionsPreferences;
import shared.core.gui.dialogs.MessageDialog;
import shared.core.app.data.local.db.tables.costs.hourly.HourlyCostsDatabase;
import shared.core.app.picker.WorkingEventPickerOptions;
import shared.core.app.bubble.BadgeBubbleUtils;
import shared.core.app.session.AppSession;

import solrilix.bsg.workinghours4b.R;
import solrilix.bsg.workinghours4b.gui.services.BadgeBubble;
import solrilix.bsg.workinghours4b.gui.views.details.DetailsSpreadSheetOptions;
import solrilix.bsg.workinghours4b.gui.views.details.SpreadSheetDetailsOptionsPreferences;
import solrilix.bsg.workinghours4b.gui.views.details.WorkingEventDetailsOptions;

import java.util.List;

/**
 * This fragment shows interface preferences only.
 */
public class InterfacePreferenceFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    //region Private attributes
    private SwitchPreference badgeBubbleSwitch;
    private SwitchPreference bonusSwitch;
    private Preference calendarJobColorPreference;
    private SwitchPreference earlyEntrySwitch;
    private SwitchPreference expenseSwitch;
    /**
     * Persists the picker option list that the four switches rebuild on every change.
     */
    private PickerOptionsPreferences optionsStore;
    /**
     * Shared by all four switch listeners; each mutates it and then writes the whole list, so one
     * switch's change is carried into the next write.
     */
    private WorkingEventPickerOptions intervalOptions;
    /**
     * Details options mutated in place by the switch listeners and saved whole through
     * spreadSheetOptionsPrefs.
     */
    private WorkingEventDetailsOptions workingEventOptions;
    private SpreadSheetDetailsOptionsPreferences spreadSheetOptionsPrefs;
    private DetailsSpreadSheetOptions spreadSheetOptions;
    private Preference clearCostsPreference;
    private SwitchPreference overtimeSwitch;
    //endregion

    //region Methods
    //region Private methods
    private void bindPreferences() {
        // These keys must exist in pref_interface, because the setup methods dereference the
        // results without null checks.
        earlyEntrySwitch = (SwitchPreference) findPreference("pref_interface_workingInterval_earlyEntry_activated");
        overtimeSwitch = (SwitchPreference) findPreference("pref_interface_workingInterval_overtime_activated");
        bonusSwitch = (SwitchPreference) findPreference("pref_interface_workingInterval_bonus_activated");
        expenseSwitch = (SwitchPreference) findPreference("pref_interface_workingInterval_expense_activated");
        clearCostsPreference = findPreference("pref_working_interval_clear_hourly_costs");
        badgeBubbleSwitch = (SwitchPreference) findPreference(getString(R.string.pref_enabled_badge_bubble));
        calendarJobColorPreference = findPreference("pref_calendar_show_job_color");
    }

    private void setupBonus() {
        // Checked only if both stores include bonus; for example, details including it but the
        // picker list not gives an unchecked switch.
        bonusSwitch.setChecked(workingEventOptions.getIncludeBonus() && intervalOptions.getIncludeBonus());
        bonusSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            // Returning true below also lets the switch persist its new value under its own key.
            Boolean newBool = (Boolean) newValue;
            workingEventOptions.setIncludeBonus(newBool);
            intervalOptions.setIncludeBonus(newBool);

            spreadSheetOptionsPrefs.putWorkingEventOptions(workingEventOptions);
            // Rebuilds the full option list from the updated flags against the default options,
            // then stores it.
            List<PickerOption> list = intervalOptions.toOptions(WorkingEventPickerOptions.Companion.getDefaultOptions(),
                    InterfacePreferenceFragment.this.getActivity());
            optionsStore.putOptions(list);
            return true;
        });
    }

    private void setupEarlyEntry() {
        earlyEntrySwitch.setChecked(workingEventOptions.getIncludeEarlyEntry() && intervalOptions.getIncludeEarlyEntry());

        earlyEntrySwitch.setOnPreferenceChangeListener((preference, newValue) -> {

            Boolean includeEarlyEntry = (Boolean) newValue;
            workingEventOptions.setIncludeEarlyEntry(includeEarlyEntry);
            intervalOptions.setIncludeEarlyEntry(includeEarlyEntry);

            // Turning early entry on also forces the normal interval into the picker. Turning it
            // off leaves the normal interval as it was.
            if (includeEarlyEntry) {
                intervalOptions.setIncludeNormalInterval(true);
            }
            spreadSheetOptionsPrefs.putWorkingEventOptions(workingEventOptions);
            List<PickerOption> list = intervalOptions.toOptions(WorkingEventPickerOptions.Companion.getDefaultOptions(),
                    InterfacePreferenceFragment.this.getActivity());
            optionsStore.putOptions(list);
            return true;
        });
    }

    private void setupExpense() {
        expenseSwitch.setChecked(workingEventOptions.getIncludeExpense() && intervalOptions.getIncludeExpense());
        expenseSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            Boolean newBool = (Boolean) newValue;
            workingEventOptions.setIncludeExpense(newBool);
            intervalOptions.setIncludeExpense(newBool);

            spreadSheetOptionsPrefs.putWorkingEventOptions(workingEventOptions);
            List<PickerOption> list = intervalOptions.toOptions(WorkingEventPickerOptions.Companion.getDefaultOptions(),
                    InterfacePreferenceFragment.this.getActivity());
            optionsStore.putOptions(list);
            return true;
        });
    }

    private void setupOvertime() {
        overtimeSwitch.setChecked(workingEventOptions.getIncludeOvertime() && intervalOptions.getIncludeOvertime());
        overtimeSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            Boolean newBool = (Boolean) newValue;
            workingEventOptions.setIncludeOvertime(newBool);
            intervalOptions.setIncludeOvertime(newBool);

            spreadSheetOptionsPrefs.putWorkingEventOptions(workingEventOptions);
            List<PickerOption> list = intervalOptions.toOptions(WorkingEventPickerOptions.Companion.getDefaultOptions(),
                    InterfacePreferenceFragment.this.getActivity());
            optionsStore.putOptions(list);
            return true;
        });
    }

    private void setupPreferences() {
        bindPreferences();
        Activity activity = getActivity();

        // Enabling returns requestEnable's answer; false rejects the toggle and the switch stays
        // off. Disabling stops the bubble, clears the badge and stores the disabled flag, and
        // always accepts.
        badgeBubbleSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean value = (boolean) newValue;
            boolean result;

            if(value) {
                result = BadgeBubbleUtils.requestEnable(getActivity(), true, true);
            } else {
                BadgeBubble.stop(getActivity());
                BadgeBubbleUtils.clearBadge(getActivity());
                BadgeBubbleUtils.setEnabled(getActivity(), false);
                result = true;
            }
            return result;
        });

        spreadSheetOptionsPrefs = new SpreadSheetDetailsOptionsPreferences("DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS",
                activity);
        // workingEventOptions is taken from these options, so both come from the same stored
        // record.
        spreadSheetOptions = spreadSheetOptionsPrefs.getSafeOptions();
        workingEventOptions = spreadSheetOptions.getWorkingEvents();
        optionsStore = new PickerOptionsPreferences("TAG_WORKING_EVENT_PICKER_INCLUDED_OPTIONS",
                getActivity());
        // A fresh instance only supplies the default list passed to getOptions. intervalOptions is
        // then rebuilt from whatever list the store returns, replacing the fresh instance.
        intervalOptions = new WorkingEventPickerOptions();
        List<PickerOption> list = intervalOptions.toOptions(WorkingEventPickerOptions.Companion.getDefaultOptions(),
                getActivity());
        intervalOptions = WorkingEventPickerOptions.Companion.fromOptions(optionsStore.getOptions(list));

        // Must run after both stores are loaded, since each setup reads them to set its initial
        // checked state.
        setupEarlyEntry();
        setupOvertime();
        setupBonus();
        setupExpense();
        // Clears the interval, early-entry, overtime and bonus cost tables through the database
        // singleton, then shows a success dialog. Returning true marks the click handled.
        clearCostsPreference.setOnPreferenceClickListener((preference) -> {
            Activity currentActivity = InterfacePreferenceFragment.this.getActivity();
            HourlyCostsDatabase.Companion.getInstance(currentActivity)
                    .getIntervalCosts().clear();
            HourlyCostsDatabase.Companion.getInstance(currentActivity)
                    .getEarlyEntryCosts().clear();
            HourlyCostsDatabase.Companion.getInstance(currentActivity)
                    .getOvertimeCosts().clear();
            HourlyCostsDatabase.Companion.getInstance(currentActivity)
                    .getBonusCosts().clear();
            MessageDialog.Companion.show(currentActivity, R.string.success,
                    R.string.pref_working_interval_clear_hourly_costs_clearSuccessMessage,
                    null);
            return true;
        });

        // While a session is active, the calendar job colour entry is removed from the screen.
        if(AppSession.Companion.getCurrent().isActive()) {
            getPreferenceScreen().removePreference(calendarJobColorPreference);
        }
    }
    //endregion

    //region Public methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_interface);

        setupPreferences();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so no callbacks arrive while
        // the fragment is not in the foreground.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys not on this screen give null, which fails instanceof and is ignored. List summaries
        // are set to the label of the currently selected entry.
        Preference preference = findPreference(key);
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            listPreference.setSummary(listPreference.getEntry());
        }
    }
    //endregion
    //endregion
}
