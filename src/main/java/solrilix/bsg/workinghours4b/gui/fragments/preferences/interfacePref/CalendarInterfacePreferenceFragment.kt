/*
 * Builds the calendar interface settings screen from its XML resource, then looks up two of its
 * preferences by key. It hides the job colour option unless multiple jobs are unlocked. It also
 * checks calendar access whenever the holidays switch is turned on. The preferences must be
 * inflated before setupComponents runs, because the lookups there assert non-null.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref

import android.os.Bundle

import androidx.preference.Preference

import app.billing.PremiumManager

import app.calendar2.CalendarEvents

import com.takisoft.preferencex.SwitchPreferenceCompat

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.preferences.BasePreferenceFragment

class CalendarInterfacePreferenceFragment : BasePreferenceFragment()
{
    private lateinit var pref_calendarJobsColor: Preference
    private lateinit var show_holidays_calendar: SwitchPreferenceCompat


    private fun findComponents()
    {
        // The !! throws if the key is not in the inflated XML, so this is only valid after
        // addPreferencesFromResource.
        pref_calendarJobsColor = findPreference("pref_calendar_show_job_color")!!
        show_holidays_calendar = findPreference("show_holidays_calendar")!!
    }

    /**
     * Returning false rejects the switch change and leaves the stored value as it was, returning
     * true accepts it.
     */
    private fun onHolidaysPrefClick(preference: Preference?, o: Any?): Boolean
    {
        //return if show_holidays_calendar is switching to false
        if ((o as? Boolean)?.not() ?: true) return true
        //if show_holidays_calendar is switching to true, be sure that calendar access is enabled
        val access = CalendarEvents.checkCalendarAccess(this.requireActivity(), true, false)
        // Only the on-transition can be vetoed: if access is not granted, the switch stays off.
        return access
    }


    override fun getTitleID(): Int
    {
        return R.string.activity_settings_interface_calendar
    }

    override fun onCreatePreferencesFix(bundle: Bundle?, s: String?)
    {
        addPreferencesFromResource(R.xml.preferences_screen_interface_calendar)
        // Must follow inflation so that findComponents can resolve the keys.
        setupComponents()
    }

    private fun setupComponents()
    {
        findComponents()
        val unlockedMultipleJobs: Boolean = PremiumManager.isMultipleJobsUnlocked
        if(!unlockedMultipleJobs)
            // Removing the preference hides it entirely rather than disabling it.
            preferenceScreen.removePreference(pref_calendarJobsColor)


        //set holidays onCheckedChange listener
        show_holidays_calendar.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, o -> onHolidaysPrefClick(preference, o) }

        //check whether the calendar is available; if not, uncheck show_holidays_calendar
        if(!CalendarEvents.isCalendarAvailable(requireContext())) {
            // Setting isChecked in code does not call the change listener, so no access check runs
            // here.
            show_holidays_calendar.isChecked = false
        }
    }



}
