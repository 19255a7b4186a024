/*
 * Preference screen titled with the settings string. Its preferences are set from the root
 * preferences XML, and rootKey is passed on so that a key can root the shown hierarchy at a nested
 * screen.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences;

import android.os.Bundle;

import solrilix.bsg.workinghours4b.R;

public final class SettingsRootFragment extends BasePreferenceFragment
{
    @Override
    public int getTitleID()
    {
        return R.string.settings;
    }

    @Override
    public void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey)
    {
        setPreferencesFromResource(R.xml.preferences_root, rootKey);
    }
}
