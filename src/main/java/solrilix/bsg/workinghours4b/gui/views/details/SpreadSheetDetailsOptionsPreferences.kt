/*
 * Stores the detail options for working events, absences and the work bank as booleans in shared
 * preferences under keys built by subTag, and rebuilds them into a DetailsSpreadSheetOptions. The
 * inherited isInserted flag decides whether stored options count at all: getOptions returns null
 * while it is false, every put method sets it to true, and putOptions(null) clears it without
 * deleting the stored values. Callers that need a non-null value use getSafeOptions. Each section
 * is written with its own editor and apply call, so the three sections can be saved independently.
 */
package solrilix.bsg.workinghours4b.gui.views.details

import android.content.Context
import solrilix.bsg.essence.preferences.base.TaggedPreference

/**
 * The context is force-unwrapped, so passing null throws a NullPointerException at construction.
 */
class SpreadSheetDetailsOptionsPreferences(tagPrefix: String?, context: Context?) :
    TaggedPreference(tagPrefix, context!!) {

    override fun getSecondaryTag(): String = "WorkingIntervalOptions"

    /**
     * A missing key falls back to its own default: early entry, bonus and expense default to
     * false, every other flag to true. Example: after putOptions(null) and then
     * putWorkBankOptions, isInserted is true again, and the working-event and absence flags are
     * read back from whatever was stored earlier, or from these defaults if they were never
     * written.
     */
    fun getOptions(): DetailsSpreadSheetOptions? {
        if (!isInserted)
            return null

        val prefs = sharedPreferences

        val workingEvents = WorkingEventDetailsOptions(
            includeEarlyEntry   = prefs.getBoolean(subTag(TAG_INCLUDE_EARLY_ENTRY), false),
            includeNormalInterval = prefs.getBoolean(subTag(TAG_INCLUDE_NORMAL_INTERVAL), true),
            includePause        = prefs.getBoolean(subTag(TAG_INCLUDE_PAUSE), true),
            includePausePaid    = prefs.getBoolean(subTag(TAG_INCLUDE_PAUSE_PAID), true),
            includePauseUnpaid  = prefs.getBoolean(subTag(TAG_INCLUDE_PAUSE_UNPAID), true),
            includeOvertime     = prefs.getBoolean(subTag(TAG_INCLUDE_OVERTIME), true),
            includeBonus        = prefs.getBoolean(subTag(TAG_INCLUDE_BONUS), false),
            includeExpense      = prefs.getBoolean(subTag(TAG_INCLUDE_EXPENSE), false),
            includeTravel       = prefs.getBoolean(subTag(TAG_INCLUDE_TRAVEL), true),
            includeTotal        = prefs.getBoolean(subTag(TAG_INCLUDE_TOTAL), true),
            includePaidUnpaidIndicator = prefs.getBoolean(subTag(TAG_PAID_UNPAID), true)
        )
        val absences = AbsenceDetailsOptions(
            includeHolidays       = prefs.getBoolean(subTag(TAG_INCLUDE_HOLIDAYS), true),
            includePaidHolidays   = prefs.getBoolean(subTag(TAG_INCLUDE_PAID_HOLIDAYS), true),
            includeSickLeaves     = prefs.getBoolean(subTag(TAG_INCLUDE_SICK_LEAVES), true),
            includePaidSickLeaves = prefs.getBoolean(subTag(TAG_INCLUDE_PAID_SICK_LEAVES), true),
            includeAbsences       = prefs.getBoolean(subTag(TAG_INCLUDE_ABSENCES), true),
        )
        // The single includeBank flag is stored under the INCLUDE_FROM_WORK_BANK key, and
        // DetailsWorkBankView uses it for both the "from" and the "to" rows.
        val workbank = WorkBankDetailsOptions(
            includeBank = prefs.getBoolean(subTag(TAG_INCLUDE_FROM_WORK_BANK), true)
        )

        return DetailsSpreadSheetOptions(workingEvents, absences, workbank)
    }

    /**
     * When nothing is inserted, the result comes from the option classes' constructor defaults,
     * not from the per-key fallbacks in getOptions.
     */
    fun getSafeOptions(): DetailsSpreadSheetOptions {
        return getOptions() ?: DetailsSpreadSheetOptions(
            WorkingEventDetailsOptions(),
            AbsenceDetailsOptions(),
            WorkBankDetailsOptions()
        )
    }

    /**
     * Null only marks the options as not inserted; the stored booleans stay in place and come back
     * once any put method runs again.
     */
    fun putOptions(options: DetailsSpreadSheetOptions?) {
        if (options == null) {
            isInserted = false
            return
        }

        // Writes the three sections in turn, each with its own editor and apply.
        putWorkingEventOptions(options.workingEvents)
        putAbsenceOptions(options.absences)
        putWorkBankOptions(options.workbank)
    }

    /**
     * Sets isInserted before writing, so getOptions reads these keys afterwards. apply updates the
     * in-memory preferences at once and writes to disk in the background, so a getOptions call
     * right after already sees the new values.
     */
    fun putWorkingEventOptions(options: WorkingEventDetailsOptions) {
        isInserted = true
        val editor = sharedPreferences.edit()

        editor.putBoolean(subTag(TAG_INCLUDE_EARLY_ENTRY), options.includeEarlyEntry)
        editor.putBoolean(subTag(TAG_INCLUDE_NORMAL_INTERVAL), options.includeNormalInterval)
        editor.putBoolean(subTag(TAG_INCLUDE_PAUSE), options.includePause)
        editor.putBoolean(subTag(TAG_INCLUDE_PAUSE_PAID), options.includePausePaid)
        editor.putBoolean(subTag(TAG_INCLUDE_PAUSE_UNPAID), options.includePauseUnpaid)
        editor.putBoolean(subTag(TAG_INCLUDE_OVERTIME), options.includeOvertime)
        editor.putBoolean(subTag(TAG_INCLUDE_BONUS), options.includeBonus)
        editor.putBoolean(subTag(TAG_INCLUDE_EXPENSE), options.includeExpense)
        editor.putBoolean(subTag(TAG_INCLUDE_TRAVEL), options.includeTravel)
        editor.putBoolean(subTag(TAG_INCLUDE_TOTAL), options.includeTotal)
        editor.putBoolean(subTag(TAG_PAID_UNPAID), options.includePaidUnpaidIndicator)

        editor.apply()
    }

    fun putAbsenceOptions(options: AbsenceDetailsOptions) {
        isInserted = true
        val editor = sharedPreferences.edit()

        editor.putBoolean(subTag(TAG_INCLUDE_HOLIDAYS), options.includeHolidays)
        editor.putBoolean(subTag(TAG_INCLUDE_PAID_HOLIDAYS), options.includePaidHolidays)
        editor.putBoolean(subTag(TAG_INCLUDE_SICK_LEAVES), options.includeSickLeaves)
        editor.putBoolean(subTag(TAG_INCLUDE_PAID_SICK_LEAVES), options.includePaidSickLeaves)
        editor.putBoolean(subTag(TAG_INCLUDE_ABSENCES), options.includeAbsences)

        editor.apply()
    }

    /**
     * Stores only the bank flag; the other sections keep their last saved values.
     */
    fun putWorkBankOptions(workbank: WorkBankDetailsOptions) {
        isInserted = true
        val editor = sharedPreferences.edit()

        editor.putBoolean(subTag(TAG_INCLUDE_FROM_WORK_BANK), workbank.includeBank)

        editor.apply()
    }

    /**
     * These strings, combined by subTag, are the stored keys; renaming one makes earlier saved
     * values unreachable, and the getter then returns its default.
     */
    companion object {
        private const val TAG_INCLUDE_EARLY_ENTRY       = "INCLUDE_EARLY_ENTRY"
        private const val TAG_INCLUDE_NORMAL_INTERVAL   = "INCLUDE_NORMAL_INTERVAL"
        private const val TAG_INCLUDE_PAUSE             = "INCLUDE_PAUSE"
        private const val TAG_INCLUDE_PAUSE_PAID        = "INCLUDE_PAUSE_PAID"
        private const val TAG_INCLUDE_PAUSE_UNPAID      = "INCLUDE_PAUSE_UNPAID"
        private const val TAG_INCLUDE_OVERTIME          = "INCLUDE_OVERTIME"
        private const val TAG_INCLUDE_BONUS             = "INCLUDE_BONUS"
        private const val TAG_INCLUDE_EXPENSE           = "INCLUDE_EXPENSE"
        private const val TAG_INCLUDE_TRAVEL            = "INCLUDE_TRAVEL"
        private const val TAG_INCLUDE_PAID_SICK_LEAVES  = "INCLUDE_PAID_SICK_LEAVES"
        private const val TAG_INCLUDE_SICK_LEAVES       = "INCLUDE_SICK_LEAVES"
        private const val TAG_INCLUDE_PAID_HOLIDAYS     = "INCLUDE_PAID_HOLIDAYS"
        private const val TAG_INCLUDE_HOLIDAYS          = "INCLUDE_HOLIDAYS"
        private const val TAG_INCLUDE_FROM_WORK_BANK    = "INCLUDE_FROM_WORK_BANK"
        private const val TAG_INCLUDE_ABSENCES          = "INCLUDE_ABSENCES"
        private const val TAG_INCLUDE_TOTAL             = "INCLUDE_TOTAL"
        private const val TAG_PAID_UNPAID               = "INCLUDE_PAID_UNPAID"
    }
}
