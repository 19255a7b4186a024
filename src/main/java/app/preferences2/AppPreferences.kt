/*
 * Keeps the app's stored settings as preference objects, each with a string key and a default, so
 * callers go through the TypedPreference family instead of raw SharedPreferences. Some entries
 * override read and write so that an enum is stored as a text code and falls back to a default
 * when the stored text matches nothing. The selected-jobs list and the last-jobs key depend on
 * PremiumManager.isMultipleJobsUnlocked, and reading the selected jobs moves a legacy single
 * jobKey into the list. Helper functions read the default shared preferences directly to set the
 * display formats, resolve the currency and its symbol, and pick the last job.
 */
package app.preferences2

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.billing.PremiumManager
import app.calendar.DateFormatSettings
import app.flags.AppFlags
import app.helpers.AuthProviders
import jobs.Job
import app.model.Direction
import app.model.DayRepeatMode
import app.options.OptionalPreference
import app.preferences.CollectionPreference
import app.preferences.IntPreference
import app.preferences.NullablePreference
import app.preferences.TypedPreference
import app.helpers.LocaleUtils
import solrilix.bsg.essenceguikit.preferences.CurrencyPreference
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.preferences.DateFormatPreference
import org.joda.time.Days
import org.joda.time.LocalDate
import java.util.ArrayList
import java.util.Currency

object AppPreferences {

    // days after the first launch before the trial counts as expired
    private val graceDays = if (AppFlags.isDebug()) 0 else 21
    val automaticJobsSelection = TypedPreference(
        "pref_automatic_jobs_selection", true
    )
    val decimalPlaces = IntPreference(
        "pref_list_decimal_places", 2
    )
    val skipDeleteConfirmation = TypedPreference(
        "pref_do_not_ask_confirm_delete_interval", false
    )
    val eventsPlacement = object : TypedPreference<DayRepeatMode>(
        "pref_calendar_events_placement", DayRepeatMode.EVERY_DAY_TOUCHED
    ){
        // The mode is stored as its code in text form. A missing key reads as the default's code,
        // and any text that fromString maps to null also gives EVERY_DAY_TOUCHED.
        override fun read(
            preferences: SharedPreferences,
            context: Context
        ): DayRepeatMode {
            val writtenString = preferences.getString(key, DayRepeatMode.EVERY_DAY_TOUCHED.code.toString())
            // A null from getString becomes empty text before it reaches fromString, so fromString
            // never sees null.
            val mode = DayRepeatMode.fromString(writtenString ?: "")
            return mode ?: DayRepeatMode.EVERY_DAY_TOUCHED
        }

        override fun writeValue(
            value: DayRepeatMode,
            editor: SharedPreferences.Editor
        ) {
            editor.putString(key, value.code.toString())
        }
    }
    val exportUserName = TypedPreference(
        "pref_export_user_name", ""
    )
    val homePage = IntPreference(
        "pref_home_page", 1
    )
    /**
     * Legacy single-job key: selectedJobs reads it, clears it and moves it into the list.
     */
    val jobKey = NullablePreference(
        "TAG_JOB_KEY", null, String::class.java
    )
    val selectedJobs = object : CollectionPreference<String>(
        "TAG_SELECTED_JOBS_KEY", ArrayList<String>(), "@*@*@@!!@!@@"
    ) {
        override fun encodeItem(value: String) = value

        override fun decodeItem(encodedValue: String) = encodedValue

        // Without the multiple-jobs unlock this returns an empty list, whatever is stored. With
        // the unlock, a leftover jobKey is cleared first, and the list [default key, old key] is
        // then written and returned. Because the key is cleared, later reads skip this branch and
        // fall through to the stored collection.
        override fun readCollection(preferences: SharedPreferences, context: Context): Collection<String> {
            if (!PremiumManager.isMultipleJobsUnlocked){
                return ArrayList()
            }
            val oldKey = jobKey.read(context)
            if (oldKey != null){ // convert
                jobKey.clear(context)
                val defaultKey = Job.JobDefaults.defaultJobKey()
                return arrayListOf(defaultKey, oldKey)
                    .also {
                        writeCollection(it, context)
                    }
            }
            return super.readCollection(preferences, context)
        }
    }
    val dateAnonymousWarningShown = OptionalPreference(
        "pref_date_anonymous_warning_shown", null
    )
    /**
     * Reads as null without the multiple-jobs unlock, whatever is stored under the key.
     */
    private val lastJobsKey = object : NullablePreference<String>(
        "TAG_LAST_JOBS_KEY", null, String::class.java
    ){
        override fun read(preferences: SharedPreferences): String? {
            if (!PremiumManager.isMultipleJobsUnlocked){
                return null
            }
            return super.read(preferences)
        }
    }
    private val notificationReceived = TypedPreference(
        "pref_notification_received", false
    )
    val pdfColumnCount = IntPreference(
        "pref_pdf_export_column_count", 2
    )
    /**
     * The stored values live under this exact key string, so changing it would leave every
     * existing user reading NEAR.
     */
    val roundingMode = object : TypedPreference<Direction>(
        "pref_list_rounding_mod",
        Direction.NEAR
    ){
        override fun read(
            preferences: SharedPreferences,
            context: Context
        ): Direction {
            // Same text-code scheme as eventsPlacement, with NEAR as the fallback.
            val writtenString = preferences.getString(key, Direction.NEAR.code.toString())
            val mode = Direction.fromString(writtenString ?: "")
            return mode ?: Direction.NEAR
        }

        override fun writeValue(
            value: Direction,
            editor: SharedPreferences.Editor
        ) {
            editor.putString(key, value.code.toString())
        }
    }
    val termsAccepted = TypedPreference(
        "pref_terms_and_conditions_accepted", false
    )
    val paidUnpaidIndicator = TypedPreference(
        "pref_paid_unpaid_indicator_value", false
    )
    val includeUserNameExport = TypedPreference(
        "pref_include_user_name_export", false
    )
    val firstTimeExportSupportOld = TypedPreference(
        "pref_first_time_export_support_old", true
    )
    val jobsHeaderExpanded = TypedPreference(
        "pref_jobs_header_expanded", false
    )
    /**
     * Counts whole days from the account-creation date to today on every access. With graceDays at
     * 21, day 21 is still in the trial and day 22 is expired. In debug builds, where graceDays is
     * 0, the trial is expired from day 1.
     */
    val isTrialExpired: Boolean get(){
        val fstLaunch = AuthProviders
            .getAccountCreationTime()
            .toLocalDate()
        return Days.daysBetween(fstLaunch, LocalDate.now()).days > graceDays
    }
    val mediaSyncCompleted = TypedPreference(
        "pref_media_sync_completed", false
    )
    val helpManualToolsSeen = TypedPreference(
        "pref_help_manual_tools_seen", false
    )
    val welcomeFinished = TypedPreference(
        "TAG_WELCOME_ACTIVITY_FINISHED_SHOWING", false
    )
    private val workBankEnabled = TypedPreference(
        "pref_work_bank_enabled", false
    )
    val loggedInBefore = TypedPreference(
        "TAG_LOGGED_IN_BEFORE", false
    )

    /**
     * These accessors hand out the private preference objects themselves, not the values they
     * hold.
     */
    fun getLastJobsKey() = lastJobsKey
    fun getNotificationReceived() = notificationReceived
    fun getWorkBankEnabled() = workBankEnabled

    /**
     * When a key is absent, meaning the user never picked a format, the setting is taken from the
     * context-based system detection instead.
     */
    fun initFormats(context: Context){
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val datePreference = preferences.getString("pref_display_date_format", null)
        if (datePreference == null){
            DateFormatSettings.setDayFirst(
                DateFormatSettings.isNotMonthDayOrder(context)
            )
        }else{
            // Any stored date format other than the month-first one counts as day-first.
            DateFormatSettings.setDayFirst(
                datePreference != DateFormatPreference.getMonthFirstFormat()
            )
        }

        val hoursPreference = preferences.getString(
            "pref_display_hours_format_type",
            null
        )
        if (hoursPreference == null){
            DateFormatSettings.setUse24Hour(
                DateFormatSettings.is24HourClock(context)
            )
        }else{
            // A stored "1" selects the 12-hour clock, and any other stored value means 24-hour.
            DateFormatSettings.setUse24Hour(
                hoursPreference != "1"
            )
        }
    }

    /**
     * An empty code, a code that ICU does not list, or a code that Currency.getInstance rejects
     * gives the default locale's currency. Any other exception falls back to the first configured
     * locale, and then to the default locale. That last call is not guarded, so its exception
     * reaches the caller.
     */
    fun getCurrency(context: Context): Currency{
        return try {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val code = preferences.getString(
                context.getString(R.string.pref_required_currency_key),
                ""
            )
            if (code.isNullOrEmpty()) {
                Currency.getInstance(
                    LocaleUtils.getDefaultLocale()
                )
            } else {
                try {
                    // Passing null for both dates asks whether the code exists with no date
                    // bounds.
                    if (android.icu.util.Currency.isAvailable(code, null, null)){
                        Currency.getInstance(code)
                    } else {
                        Currency.getInstance(
                            LocaleUtils.getDefaultLocale()
                        )
                    }
                } catch (e: IllegalArgumentException){
                    Currency.getInstance(
                        LocaleUtils.getDefaultLocale()
                    )
                }
            }
        }
        catch (e: Exception){
            try {
                Currency.getInstance(
                    context.resources.configuration.locales.get(0)
                )
            } catch (e: Exception){
                try {
                    Currency.getInstance(
                        context.resources.configuration.locales.get(0)
                    )
                } catch (e: Exception){
                    Currency.getInstance(
                        LocaleUtils.getDefaultLocale()
                    )
                }
            }
        }
    }

    /**
     * The code "custom" returns the user's own text from CurrencyPreference. Otherwise this
     * returns the symbol of getCurrency's result. Any exception, including a failed cast to
     * String, gives an empty string.
     */
    fun getCurrencySymbol2(context: Context): String {
        return try {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val code = preferences.getString(
                context.getString(R.string.pref_required_currency_key),
                ""
            )
            if (code == "custom") {
                CurrencyPreference.customCurrencyPreference.getValue(context) as String
            }
            else {
                LocaleUtils.getCurrencySymbol(
                    AppPreferences.getCurrency(context)
                )
            }
        } catch (e: Exception){
            ""
        }
    }

    /**
     * The last-used key is returned only while it is still among the selected jobs. For example,
     * with selected jobs [A, B], a last key of B returns B, but a last key of C, a null key or an
     * empty selection returns the default job key.
     */
    fun getLastJob(context: Context): String? {
        val selectedJobs = this.selectedJobs.read(context)
        val lastSelectedJobKey = lastJobsKey.read(context)
        return if (selectedJobs.contains(lastSelectedJobKey)) lastSelectedJobKey
            else Job.JobDefaults.defaultJobKey()
    }

    /**
     * Each label equals its constant's name. fromLabel matches exactly, so "Month" gives Month
     * while "month" gives null.
     */
    enum class IntervalType private constructor(val label: String) {
        Week("Week"),
        Biweekly("Biweekly"),
        Month("Month"),
        CustomInterval("CustomInterval"),
        Year("Year");


        companion object Parser {
            fun fromLabel(value: String): IntervalType? {
                return IntervalType.entries.find {
                    value == it.label
                }
            }
        }
    }
}
