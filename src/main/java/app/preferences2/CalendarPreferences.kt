/*
 * Holds calendar display and sync settings as preference objects with defaults. Three entries
 * override read and write to store an enum: the name display mode and the start day as strings,
 * and the selection choice mode as an int. Each falls back to its default when the stored value
 * matches no constant. The rest are boolean flags that use TypedPreference's own reading and
 * writing.
 */
package app.preferences2

import android.content.Context
import android.content.SharedPreferences
import app.model.WeekDay
import app.preferences.TypedPreference
import solrilix.bsg.workinghours4b.gui.fragments.navigation.calendar.CalendarModeFragment

object CalendarPreferences {

    val nameDisplayMode = object : TypedPreference<CalendarNameDisplayMode>(
        "pref_calendar_events_name_display_mode", CalendarNameDisplayMode.INTERVAL
    ){
        // Stores the enum's value string, "0" to "3". A missing key or an unmatched string gives
        // INTERVAL.
        override fun read(preferences: SharedPreferences, context: Context): CalendarNameDisplayMode {
            val writtenString = preferences.getString(key, CalendarNameDisplayMode.INTERVAL.value)
            val mode = CalendarNameDisplayMode.fromValue(writtenString ?: "")
            return mode ?: CalendarNameDisplayMode.INTERVAL
        }

        override fun writeValue(value: CalendarNameDisplayMode, editor: SharedPreferences.Editor) {
            editor.putString(key, value.value)
        }
    }

    val startDayOfWeek = object : TypedPreference<WeekDay>(
        "pref_startDayOfWeek", WeekDay.MONDAY
    ){
        // Whatever string is read, including the default passed for a missing key, goes through
        // WeekDay.fromString. Any string it rejects yields MONDAY.
        override fun read(preferences: SharedPreferences, context: Context): WeekDay {
            val writtenString = preferences.getString(key, WeekDay.MONDAY.toString())
            val mode = WeekDay.fromString(writtenString ?: "")
            return mode ?: WeekDay.MONDAY
        }

        override fun writeValue(value: WeekDay, editor: SharedPreferences.Editor) {
            editor.putString(key, value.code.toString())
        }
    }

    val selectionChoiceModeSetting = object : TypedPreference<CalendarModeFragment.SelectionChoiceMode>(
        "TAG_CALENDAR_TAG_SELECTION_CHOICE_MODE", CalendarModeFragment.SelectionChoiceMode.DAY
    ){
        // Unlike the other enum entries this one is stored as an int. If SelectionChoiceMode.from
        // returns null for an unknown int, the result is DAY.
        override fun read(preferences: SharedPreferences, context: Context): CalendarModeFragment.SelectionChoiceMode {
            val writtenInt = preferences.getInt(key, CalendarModeFragment.SelectionChoiceMode.DAY.mode)
            val mode = CalendarModeFragment.SelectionChoiceMode.from(writtenInt)
            return mode ?: CalendarModeFragment.SelectionChoiceMode.DAY
        }

        override fun writeValue(value: CalendarModeFragment.SelectionChoiceMode, editor: SharedPreferences.Editor) {
            editor.putInt(key, value.mode)
        }
    }

    val showWeekNumbers = TypedPreference(
        "show_calendar_week_numbers", false
    )

    val showHolidays = TypedPreference(
        "show_holidays_calendar", true
    )

    val singleLineDisplayMode = TypedPreference(
        "prf_calendar_events_singleLineDisplayMode", false
    )

    val showTemporalBar = TypedPreference(
        "pref_calendar_show_temporal_bar", true
    )

    val arrowsScrollUpDown = TypedPreference(
        "pref_calendar_arrows_scroll_up_and_down", true
    )

    val showJobColor = TypedPreference(
        "pref_calendar_show_job_color", true
    )

    val dialogDaysExpanded = TypedPreference(
        "pref_dialog_days_spreadsheet_expanded", false
    )

    val googleCalendarSync = TypedPreference(
        "pref_google_calendar_sync", false
    )

    val microsoftCalendarSync = TypedPreference(
        "pref_microsoft_calendar_sync", false
    )

    val googleCalendarAskedOneTime = TypedPreference(
        "google_calendar_asked_one_time", false
    )

    /**
     * fromValue compares the exact value text across all constants, so "2" gives NOTE, while "4"
     * or empty text gives null.
     */
    enum class CalendarNameDisplayMode(val value: String){
        INTERVAL("0"),
        WORK_HOURS("1"),
        NOTE("2"),
        EARNING("3")
        ;
        companion object Parser {
            fun fromValue(value: String): CalendarNameDisplayMode? {
                return CalendarNameDisplayMode.values().find {
                    it.value == value
                }
            }
        }
    }
}
