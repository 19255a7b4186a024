/*
 * Base class for settings pages hosted in SettingsCompatActivity. It sets the activity title from
 * the subclass's getTitleID and restores the general settings title when the view is destroyed. It
 * listens for shared-preference changes only between onResume and onPause. On resume it can also
 * scroll to a preference given by key. When a list preference changes, its summary is set to the
 * label of the newly chosen entry.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.takisoft.preferencex.PreferenceFragmentCompat
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity

abstract class BasePreferenceFragment() :
        PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    var scrollToPrefKey: String? = null
    var autoSetSummaryOnChange: Boolean = true

    private fun updateTitle() {
        getTitleID().let {
            // A title ID of 0 means the current activity title is left unchanged.
            if (it != 0)
                settingsActivity.setTitle(it)
        }
    }

    abstract fun getTitleID(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Throws if the fragment is detached or hosted by any other activity type.
     */
    val settingsActivity get() = (activity as SettingsCompatActivity)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        updateTitle()

        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Runs updateTitle again on a later main-thread pass, after the view is created.
        view.post {
            updateTitle()
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        settingsActivity.setTitle(R.string.title_activity_preferences)
    }

    override fun onPause() {
        super.onPause()
        val sharedPref = preferenceManager.sharedPreferences
        // Unregistering here keeps registration paired with onResume, so the listener is never
        // added twice.
        sharedPref?.unregisterOnSharedPreferenceChangeListener(this)

    }

    override fun onResume() {
        super.onResume()

        val sharedPref = preferenceManager.sharedPreferences
        sharedPref?.registerOnSharedPreferenceChangeListener(this)

        try {
            // scrollToPrefKey must be set before resume. Any failure to scroll is only printed,
            // and the page still shows.
            scrollToPrefKey?.let {
                scrollToPreference(it)
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        updateTitle()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {

        // The key is null when the preferences are cleared. In that case no single preference can
        // be looked up.
        if(autoSetSummaryOnChange && key != null) {
            val preference = findPreference<Preference>(key)

            if (preference is ListPreference) {
                // entry is the label for the stored value, so a stored value of "2" shows its
                // matching label, not "2".
                preference.summary = preference.entry
            }
        }

    }

}
