/*
 * Settings screen with a single switch that turns a floating badge bubble on or off through
 * BubbleManager. Turning the switch off cancels the badge notification and stores the disabled
 * state directly. Turning it on defers to BubbleManager.enable, and its Boolean result decides
 * whether the switch change is accepted. Request code 4024 returns to onActivityResult, which
 * turns the switch on and enables the bubble again only if BubbleManager.hasPermission now reports
 * true.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref

import android.content.Intent
import android.os.Bundle

import androidx.preference.Preference

import app.preferences2.BubbleManager

import com.takisoft.preferencex.SwitchPreferenceCompat

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.preferences.BasePreferenceFragment
import solrilix.bsg.workinghours4b.gui.services.BadgeBubble

class FloatingBadgeInterfacePreferenceFragment : BasePreferenceFragment()
{
    private lateinit var floatingBadge: SwitchPreferenceCompat


    private fun findComponents()
    {
        // The key comes from a string resource, so it must match the key used in the inflated XML
        // or the !! throws.
        floatingBadge = findPreference(getString(R.string.pref_working_interval_floating_badge))!!
    }

    private fun setupComponents()
    {
        findComponents()
        floatingBadge.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener{ preference, newValue ->
                    val status = newValue as Boolean
                    // The value of this if/else is the listener's Boolean result: on enable it is
                    // whatever BubbleManager.enable returns.
                    if(status)
                        BubbleManager.enable(
                            settingsActivity,
                            this,
                            true,
                            true
                        )
                    else
                    {
                        // Off path: the notification is cancelled before the bubble is disabled,
                        // and the preference is stored as false before the change is accepted.
                        BadgeBubble.cancelNotification(activity)
                        BubbleManager.disable(settingsActivity)
                        BubbleManager.setEnabledPreference(
                            settingsActivity,
                            false
                        )
                        true
                    }
        }
    }


    override fun getTitleID(): Int
    {
        return R.string.activity_settings_interface_floating_badge
    }

    override fun onCreatePreferencesFix(bundle: Bundle?, s: String?)
    {
        addPreferencesFromResource(R.xml.preferences_screen_interface_floating_badge)
        setupComponents()
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results for any other request code are ignored after the super call.
        if(requestCode == 4024)
        {
            val permission_present = BubbleManager.hasPermission(requireContext())
            if(permission_present)
            {
                // This is set only when the permission is present, and the enable call then passes
                // false as its third argument, unlike the listener path.
                floatingBadge.isChecked = true
                BubbleManager.enable(settingsActivity, this, false, true)
            }
        }
    }


}
