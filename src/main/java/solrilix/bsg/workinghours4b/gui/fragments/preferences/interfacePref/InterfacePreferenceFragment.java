/*
 * Preference screen for interface settings, with its title from getTitleID. On creation, its
 * preferences are added from the interface preferences XML.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref;

import android.os.Bundle;

import solrilix.bsg.workinghours4b.R;
import solrilix.bsg.workinghours4b.gui.fragments.preferences.BasePreferenceFragment;

public final class InterfacePreferenceFragment extends BasePreferenceFragment
{
    private void findComponents()
    {
    }

    private void setupComponents()
    {
        findComponents();
    }

    @Override
    public int getTitleID()
    {
        return R.string.app_preferences_title_interface;
    }

    @Override
    public void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey)
    {
        // addPreferencesFromResource appends to the current preference screen instead of replacing
        // it, and rootKey is not used here.
        addPreferencesFromResource(R.xml.preferences_app_interface);
        setupComponents();
    }
}
