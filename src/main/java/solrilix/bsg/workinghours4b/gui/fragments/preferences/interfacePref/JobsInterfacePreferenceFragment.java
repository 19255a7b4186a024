/*
 * Preference screen for job-related interface settings, titled by getTitleID. Its preferences are
 * added from the jobs interface XML when the fragment creates them.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref;

import android.os.Bundle;

import solrilix.bsg.workinghours4b.R;
import solrilix.bsg.workinghours4b.gui.fragments.preferences.BasePreferenceFragment;

public final class JobsInterfacePreferenceFragment extends BasePreferenceFragment
{
    private void setupComponents()
    {

    }

    @Override
    public int getTitleID()
    {
        return R.string.app_preferences_title_interface_jobs;
    }

    @Override
    public void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey)
    {
        // Appends to the current screen; rootKey is ignored.
        addPreferencesFromResource(R.xml.preferences_app_interface_jobs);
        setupComponents();
    }
}
