/*
 * Holds which statistics categories are switched on. It converts them into the spreadsheet detail
 * options and reads them from a BooleanOptionsMap through the string keys in the companion. It
 * also builds the toggle list shown to the user, reusing those keys. The all/some helpers
 * summarize the eleven constructor flags.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics

import android.content.Context

import app.booleanoptions.BooleanOption
import app.booleanoptions.BooleanOptionsMap

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.details.AbsenceDetailsOptions
import solrilix.bsg.workinghours4b.gui.views.details.DetailsSpreadSheetOptions
import solrilix.bsg.workinghours4b.gui.views.details.WorkBankDetailsOptions
import solrilix.bsg.workinghours4b.gui.views.details.WorkingEventDetailsOptions

/**
 * Every flag defaults to true, so StatisticsOptions() means every category is included.
 */
data class StatisticsOptions(
    val includeEarlyEntry: Boolean = true,
    val includeNormalHours: Boolean = true,
    val includePause: Boolean = true,
    val includeOvertime: Boolean = true,
    val includeBonus: Boolean = true,
    val includeExpense: Boolean = true,
    val includeTravel: Boolean = true,
    val includePaidHoliday: Boolean = true,
    val includePaidSickLeave: Boolean = true,
    val includeAbsences: Boolean = true,
    val includeWorkBank: Boolean = true
) {
    /**
     * These are declared in the body, not the constructor, so they take no part in equals,
     * hashCode, toString or copy. A copy() starts them again at true, and fromBooleanOptions never
     * sets them.
     */
    var includePaid = true
    var includeUnpaid = true

    /**
     * Maps the flags onto the working-event, absence and work-bank option objects. Some flags
     * drive several target fields, and the paid/unpaid indicator comes from the argument rather
     * than from this object.
     */
    fun toSpreadsheetDetailsOptions(includePaidUnpaidIndicator: Boolean): DetailsSpreadSheetOptions {
        val weOptions = WorkingEventDetailsOptions().apply {
            this.includeEarlyEntry = this@StatisticsOptions.includeEarlyEntry
            this.includeNormalInterval = this@StatisticsOptions.includeNormalHours
            this.includePause = this@StatisticsOptions.includePause
            // The single pause flag controls the overall, paid and unpaid pause columns together,
            // so they cannot be toggled separately from here.
            this.includePausePaid = this@StatisticsOptions.includePause
            this.includePauseUnpaid = this@StatisticsOptions.includePause
            this.includeOvertime = this@StatisticsOptions.includeOvertime
            this.includeBonus = this@StatisticsOptions.includeBonus
            this.includeExpense = this@StatisticsOptions.includeExpense
            this.includeTravel = this@StatisticsOptions.includeTravel
            // The total column is switched on whatever the other flags say.
            this.includeTotal = true
            this.includePaidUnpaidIndicator = includePaidUnpaidIndicator
        }
        val aOptions = AbsenceDetailsOptions().apply {
            // The paid-holiday flag sets both holiday fields, so turning it off hides holidays as
            // well as paid holidays.
            this.includeHolidays = this@StatisticsOptions.includePaidHoliday
            this.includePaidHolidays = this@StatisticsOptions.includePaidHoliday
        }
        val wbOptions = WorkBankDetailsOptions(includeWorkBank)
        return DetailsSpreadSheetOptions(weOptions, aOptions, wbOptions)
    }

    companion object {
        /**
         * fromBooleanOptions and toBooleanOptions look up the same constant for each flag, which
         * is what lets a toggle list read back into the matching field.
         */
        const val KEY_EarlyEntry = "EARLY_ENTRY"
        const val KEY_NormalHours = "NORMAL_HOURS"
        const val KEY_Pause = "PAUSE"
        const val KEY_Overtime = "OVERTIME"
        const val KEY_Bonus = "BONUS"
        const val KEY_Expense = "EXPENSE"
        const val KEY_Travel = "TRAVEL"
        const val KEY_PaidHoliday = "PAID_HOLIDAY"
        const val KEY_PaidSickLeave = "PAID_SICK_LEAVE"
        const val KEY_ABSENCE = "PAID_ABSENCE"
        const val KEY_WORK_BANK = "PAID_WORK_BANK"

        /**
         * Any key missing from the map falls back to true, so an empty map gives the same flags as
         * StatisticsOptions().
         */
        fun fromBooleanOptions(options: BooleanOptionsMap): StatisticsOptions {
            return StatisticsOptions(
                includeEarlyEntry = options.isEnabled(KEY_EarlyEntry, true),
                includeNormalHours = options.isEnabled(KEY_NormalHours, true),
                includePause = options.isEnabled(KEY_Pause, true),
                includeOvertime = options.isEnabled(KEY_Overtime, true),
                includeBonus = options.isEnabled(KEY_Bonus, true),
                includeExpense = options.isEnabled(KEY_Expense, true),
                includeTravel = options.isEnabled(KEY_Travel, true),
                includePaidHoliday = options.isEnabled(KEY_PaidHoliday, true),
                includePaidSickLeave = options.isEnabled(KEY_PaidSickLeave, true),
                includeAbsences = options.isEnabled(KEY_ABSENCE, true),
                includeWorkBank = options.isEnabled(KEY_WORK_BANK, true)
            )
        }
    }
}

/**
 * True only when all eleven constructor flags are on; includePaid and includeUnpaid are not
 * checked.
 */
fun StatisticsOptions.getAllIncluded(): Boolean {
    return includeEarlyEntry && includeNormalHours && includePause && includeOvertime &&
            includeBonus && includeExpense && includeTravel && includePaidHoliday &&
            includePaidSickLeave && includeAbsences && includeWorkBank
}

/**
 * True when at least one of the eleven flags is on, and false only when every category is off.
 */
fun StatisticsOptions.getSomeIncluded(): Boolean {
    return includeEarlyEntry || includeNormalHours || includePause || includeOvertime ||
            includeBonus || includeExpense || includeTravel || includePaidHoliday ||
            includePaidSickLeave || includeAbsences || includeWorkBank
}

/**
 * Builds one toggle per category in a fixed order. Each toggle carries the key, the current flag,
 * a localized label from the context and an icon resource.
 */
fun StatisticsOptions.toBooleanOptions(context: Context, showWorkBank: Boolean): List<BooleanOption> {
    val res = mutableListOf<BooleanOption>()
    res.add(
        BooleanOption(
            StatisticsOptions.KEY_EarlyEntry,
            includeEarlyEntry,
            context.getString(R.string.statistics_early_entry),
            R.drawable.ic_breakfast
        )
    )
    res.add(
        BooleanOption(
            StatisticsOptions.KEY_NormalHours,
            includeNormalHours,
            context.getString(R.string.statistics_normal_hours),
            R.drawable.ic_sun
        )
    )
    res.add(
        BooleanOption(
            StatisticsOptions.KEY_Pause,
            includePause,
            context.getString(R.string.statistics_pause),
            R.drawable.ic_pause
        )
    )
    res.add(
        BooleanOption(
            StatisticsOptions.KEY_Overtime,
            includeOvertime,
            context.getString(R.string.statistics_overtime),
            R.drawable.ic_moon
        )
    )
    res.add(
        BooleanOption(
            StatisticsOptions.KEY_Bonus,
            includeBonus,
            context.getString(R.string.statistics_bonus),
            R.drawable.ic_award
        )
    )
    res.add(
        BooleanOption(
            StatisticsOptions.KEY_Expense,
            includeExpense,
            context.getString(R.string.statistics_expenses),
            R.drawable.ic_dollar
        )
    )
    res.add(
        BooleanOption(
            StatisticsOptions.KEY_Travel,
            includeTravel,
            context.getString(R.string.statistics_travel),
            R.drawable.ic_travel
        )
    )
    res.add(
        BooleanOption(
            StatisticsOptions.KEY_PaidHoliday,
            includePaidHoliday,
            context.getString(R.string.statistics_paid_holidays),
            R.drawable.ic_calendar_star
        )
    )
    res.add(
        BooleanOption(
            StatisticsOptions.KEY_PaidSickLeave,
            includePaidSickLeave,
            context.getString(R.string.statistics_paid_sick_leave),
            R.drawable.ic_sick
        )
    )
    res.add(
        BooleanOption(
            StatisticsOptions.KEY_ABSENCE,
            includeAbsences,
            context.getString(R.string.statistics_paid_absences),
            R.drawable.ic_calendar
        )
    )
    // When showWorkBank is false the list has ten entries and no work-bank toggle, while
    // includeWorkBank keeps its value.
    if (showWorkBank) {
        res.add(
            BooleanOption(
                StatisticsOptions.KEY_WORK_BANK,
                includeWorkBank,
                context.getString(R.string.statistics_work_bank),
                R.drawable.ic_piggy_bank
            )
        )
    }

    return res
}
