/*
 * Declares the status screen's display settings as preference objects. Date values are stored as
 * strings and parsed back with LocalDateParser, and the display interval type is stored by its
 * label with Month as the fallback. The custom range writes two fixed keys of its own rather than
 * using the key passed to its base class.
 */
package app.preferences2

import android.content.Context
import android.content.SharedPreferences
import app.custom.DateRange
import app.date.LocalDateParser
import app.preferences.IntPreference
import app.preferences.NullablePreference
import app.preferences.Preference2
import app.preferences2.AppPreferences.IntervalType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.joda.time.LocalDate

object StatusPreferences {

    /*******************************************************************************
     **************************** Display Modes ************************************
     ********************************************************************************/

    private val autoShrinkIntervalsFilters = Preference2("pref_status_frag_autoShrink_intervals_filters", true)

    /**
     * The empty key is passed because read and writeValue use two fixed keys for the start and end
     * dates.
     */
    val customIntervalDates = object : NullablePreference<DateRange>("", null, DateRange::class.java) {
        override fun read(preferences: SharedPreferences): DateRange? {
            try {
                // A missing or unparsable start or end returns null, so a range with only one
                // valid side is never returned.
                val startDate = preferences.getString("pref_status_frag_display_mode_custom_interval_start_date", null) ?: return null
                val validStartDate = LocalDateParser.parseDate(startDate) ?: return null

                val endDate = preferences.getString("pref_status_frag_display_mode_custom_interval_end_date", null) ?: return null
                val validEndDate = LocalDateParser.parseDate(endDate) ?: return null

                return DateRange(validStartDate, validEndDate)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
                return null
            }
        }

        override fun writeValue(value: DateRange?, editor: SharedPreferences.Editor) {
            // For a null value, value?.start is null and Kotlin's nullable toString gives the text
            // "null", so both keys are written rather than removed.
            editor.putString("pref_status_frag_display_mode_custom_interval_start_date", value?.start.toString())
            editor.putString("pref_status_frag_display_mode_custom_interval_end_date", value?.end.toString())
        }
    }

    val biweeklyStartDate = object : NullablePreference<LocalDate>("pref_status_frag_display_mode_biweekly_start_date", null, LocalDate::class.java) {
        override fun read(preferences: SharedPreferences): LocalDate? {
            // A missing key returns null without parsing.
            return preferences.getString(key, null)?.let { LocalDateParser.parseDate(it) }
        }

        override fun writeValue(value: LocalDate?, editor: SharedPreferences.Editor) {
            // A null value writes a null string, which SharedPreferences treats as removing the
            // key.
            editor.putString(key, value?.toString())
        }
    }
    /**
     * Defaults to a 14-day period.
     */
    val biweeklyNumberDays = IntPreference("pref_status_pref_biweekly_number_days", 14)

    val weekExcludeDaysFromOtherMonths = Preference2("pref_status_frag_display_mode_week_exclude_days_from_other_months", true)

    val displayModeRecord = object : Preference2<IntervalType>("pref_status_frag_display_mode_record", IntervalType.Month) {
        override fun read(preferences: SharedPreferences, context: Context): IntervalType {
            // The ?: "" covers getString returning null. An unknown label falls back to Month as
            // well.
            val modeString = preferences.getString(key, IntervalType.Month.label) ?: ""
            return IntervalType.fromLabel(modeString) ?: IntervalType.Month
        }

        override fun writeValue(value: IntervalType, editor: SharedPreferences.Editor) {
            editor.putString(key, value.label)
        }
    }

    /*******************************************************************************
     **************************** Work Status Menu Badge *******************************
     ********************************************************************************/
    val workBadgeOpen = Preference2("pref_status_frag_work_badge_open", false)
}
