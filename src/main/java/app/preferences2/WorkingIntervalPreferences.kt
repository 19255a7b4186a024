/*
 * Provides default working-interval settings: a default pause length, a picker visibility flag, a
 * template working event moved onto a given date, and the include-total choice read from a
 * multi-select preference.
 */
package app.preferences2

import android.content.Context
import androidx.preference.PreferenceManager
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.helpers.IntervalUtils
import app.menu.options.ToggleOptions
import app.preferences.IntPreference
import app.preferences.Preference2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import org.joda.time.LocalDate

object WorkingIntervalPreferences {

    val defaultPauseMinutes = IntPreference("pref_default_pause_minutes", 60)
    val insertPointViewVisiblePreference = Preference2("pref_working_interval_picker_insert_point_view_visible", true)

    fun getWorkingEventBaseForDate(date: LocalDate, preferenceTag: String?, context: Context): BaseEvent? {
        var workingEvent: BaseEvent? = null
        try {
            // The inner try keeps a broken stored base from skipping the fallback and the move.
            workingEvent = try {
                WorkingEventPickerDialog.getPreference(context, preferenceTag).workingEventBase
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (workingEvent == null) {
                // With no stored template, or one that failed to load, a new WorkingEvent is used
                // instead.
                workingEvent = WorkingEvent()
            }
            workingEvent = IntervalUtils.moveWorkingEvent(workingEvent, date)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
        return workingEvent
    }

    fun getIncludeTotalOptions(context: Context): ToggleOptions {
        val selectedStringSet = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("pref_include_total", null)
        // A null or empty selection falls back to ToggleOptions.default.
        if (!selectedStringSet.isNullOrEmpty()) {
            // Both options start false and are turned on by entry, so a selection of {"1"} gives
            // primary false and secondary true.
            val toggleOptions = ToggleOptions(primary = false, secondary = false)
            if (selectedStringSet.contains("0")) {
                toggleOptions.primary = true
            }
            if (selectedStringSet.contains("1")) {
                toggleOptions.secondary = true
            }
            return toggleOptions
        }
        return ToggleOptions.default
    }
}
