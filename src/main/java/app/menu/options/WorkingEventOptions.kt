/*
 * Extends the interval include flags with a paid/unpaid indicator flag and drives the picker that
 * chooses which working-event parts are shown. showPicker builds the checked-item list from
 * default or given options and loads saved choices from the working-event picker preference. It
 * shows an OptionsDialog and checks each pick before handing it to the caller. fromOptionsMap
 * converts the dialog's map back into options, reading each part by the same key buildMenuItems
 * used.
 */
package app.menu.options

import android.content.Context
import android.widget.Toast
import app.booleanoptions.BooleanOption
import app.booleanoptions.BooleanOptionsMap
import app.booleanoptions.OptionsDialog
import app.preferences2.AppPreferences
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog

/**
 * Bonus and expense default to true here, unlike the base class. Travel is not passed on, so it
 * keeps the base default of false.
 */
class WorkingEventOptions(
    includeEarlyEntry: Boolean = false,
    includeNormalInterval: Boolean = true,
    includePause: Boolean = true,
    includeOvertime: Boolean = true,
    includeOvertimePause: Boolean = true,
    includeBonus : Boolean = true,
    includeExpense : Boolean = true,
    paidUnpaidIndicator: Boolean = true
) : IntervalIncludeOptions(
        includeEarlyEntry,
        includeNormalInterval,
        includePause,
        includeOvertime,
        includeOvertimePause,
        includeBonus,
        includeExpense
    ) {
    var paidUnpaidIndicator: Boolean = paidUnpaidIndicator

    /**
     * Counts only early entry, normal interval, pause and overtime. A pick with only bonus,
     * expense, overtime pause or the paid indicator on returns false.
     */
    fun hasAnyIncluded() = includeEarlyEntry || includeNormalInterval || includePause || includeOvertime

    /**
     * includeOptions decides which items appear, and this object's flags decide whether each
     * starts checked. Items always come in the order early entry, normal hours, pause, overtime,
     * overtime pause, bonus, expense, paid/unpaid indicator.
     */
    fun buildMenuItems(includeOptions: WorkingEventOptions, context: Context): List<BooleanOption> =
        mutableListOf<BooleanOption>().apply {
            if (includeOptions.includeEarlyEntry) {
                val enabled = includeEarlyEntry
                BooleanOption(
                    OPTION_EARLY_ENTRY_INCLUDED,
                    enabled,
                    context.getString(R.string.early_entry),
                    R.drawable.ic_early_entry
                ).also(this::add)
            }

            if (includeOptions.includeNormalInterval) {
                val enabled = includeNormalInterval
                BooleanOption(
                    OPTION_NORMAL_HOURS_INCLUDED,
                    enabled,
                    context.getString(R.string.label_normal_hours),
                    R.drawable.ic_normal
                ).also(this::add)
            }

            if (includeOptions.includePause) {
                val enabled = includePause
                BooleanOption(
                    OPTION_PAUSE_INCLUDED,
                    enabled,
                    context.getString(R.string.pause),
                    R.drawable.ic_pause
                ).also(this::add)
            }

            if (includeOptions.includeOvertime) {
                val enabled = includeOvertime
                BooleanOption(
                    OPTION_OVERTIME_INCLUDED,
                    enabled,
                    context.getString(R.string.label_overtime),
                    R.drawable.ic_overtime
                ).also(this::add)
            }

            if (includeOptions.includeOvertimePause) {
                BooleanOption(
                    OPTION_OVERTIME_PAUSE_INCLUDED,
                    includeOvertimePause,
                    context.getString(R.string.label_overtime_pause),
                    R.drawable.ic_pause
                ).also(this::add)
            }

            if (includeOptions.includeBonus) {
                BooleanOption(
                    OPTION_BONUS_INCLUDED,
                    includeBonus,
                    context.getString(R.string.label_bonus),
                    R.drawable.ic_bonus
                ).also(this::add)
            }

            if (includeOptions.includeExpense) {
                BooleanOption(
                    OPTION_EXPENSE_INCLUDED,
                    includeExpense,
                    context.getString(R.string.label_expenses),
                    R.drawable.ic_expense
                ).also(this::add)
            }

            // The indicator item appears only when includeOptions allows it. In showPicker that
            // depends on the app preference set on defaultOptions.
            if(includeOptions.paidUnpaidIndicator){
                BooleanOption(
                    OPTION_PAID_UNPAID_INDICATOR_INCLUDED,
                    paidUnpaidIndicator,
                    context.getString(R.string.paid_unpaid_indicator),
                    R.drawable.ic_paid
                ).also(this::add)
            }
        }

    companion object {
        /**
         * Each key names one item in the option list and in the picked map. fromOptionsMap reads
         * the map back by these same strings.
         */
        private const val OPTION_EARLY_ENTRY_INCLUDED = "EARLY_ENTRY"
        private const val OPTION_NORMAL_HOURS_INCLUDED = "NORMAL_HOURS"
        private const val OPTION_PAUSE_INCLUDED = "PAUSE"
        private const val OPTION_OVERTIME_INCLUDED = "OVERTIME"
        private const val OPTION_OVERTIME_PAUSE_INCLUDED = "OVERTIME_PAUSE"
        private const val OPTION_BONUS_INCLUDED = "BONUS"
        private const val OPTION_EXPENSE_INCLUDED = "EXPENSE"
        private const val OPTION_PAID_UNPAID_INDICATOR_INCLUDED = "PaidUnpaidIndicator"

        /**
         * Used only as the OptionsDialog tag. The saved choices come from the preference supplied
         * by WorkingEventPickerDialog.
         */
        private const val TAG_PICKER_INCLUDED_OPTIONS =
            "TAG_WORKING_EVENT_PICKER_INCLUDED_OPTIONS"

        /**
         * Turns on every interval part, including early entry. paidUnpaidIndicator keeps its
         * constructor default of true unless a caller overrides it, as showPicker does.
         */
        fun defaultOptions() = WorkingEventOptions(
            includeEarlyEntry = true,
            includeNormalInterval = true,
            includePause = true,
            includeOvertime = true,
            includeOvertimePause = true,
            includeBonus = true,
            includeExpense = true
        )

        /**
         * Keys the map does not report fall back to false for early entry, expense and the paid
         * indicator, and to true for the rest. Travel is not read and stays false.
         */
        fun fromOptionsMap(options: BooleanOptionsMap) = WorkingEventOptions(
            includeEarlyEntry = options.isEnabled(OPTION_EARLY_ENTRY_INCLUDED, false),
            includeNormalInterval = options.isEnabled(OPTION_NORMAL_HOURS_INCLUDED, true),
            includePause = options.isEnabled(OPTION_PAUSE_INCLUDED, true),
            includeOvertime = options.isEnabled(OPTION_OVERTIME_INCLUDED, true),
            includeOvertimePause = options.isEnabled(OPTION_OVERTIME_PAUSE_INCLUDED, true),
            includeBonus = options.isEnabled(OPTION_BONUS_INCLUDED, true),
            includeExpense = options.isEnabled(OPTION_EXPENSE_INCLUDED, false),
            paidUnpaidIndicator = options.isEnabled(OPTION_PAID_UNPAID_INDICATOR_INCLUDED, false)
        )

        fun showPicker(
            options: WorkingEventOptions?,
            context: Context,
            onPickListener: (WorkingEventOptions) -> Unit
        ) {
            // The indicator item is offered only when the app's paid/unpaid indicator preference
            // is on. The !! throws if that preference yields null.
            val defaultOptions = defaultOptions().apply {
                this.paidUnpaidIndicator = AppPreferences.paidUnpaidIndicator.getValue(context)!!
            }
            val preference = WorkingEventPickerDialog.getPickerIncludedComponentsPreference(
                context
            )
            // A fresh WorkingEventOptions keeps its constructor defaults, so in this list early
            // entry starts unchecked and every other item starts checked.
            val defaultList = WorkingEventOptions()
                .buildMenuItems(defaultOptions, context)
            val storedList = preference.loadOptionList(defaultList)
            // Given options set the checked states over the full item list. With a null options,
            // the stored list is used instead.
            val optionsList = options?.buildMenuItems(defaultOptions, context) ?: storedList

            val dialog = OptionsDialog(
                context,
                optionsList,
                TAG_PICKER_INCLUDED_OPTIONS,
                onPickListener = { optionsMap ->
                    val includeOptions = fromOptionsMap(optionsMap)
                    if (includeOptions.hasAnyIncluded()) {
                        // Early entry and pause need the normal interval to be included too
                        if ((includeOptions.includeEarlyEntry || includeOptions.includePause) && !includeOptions.includeNormalInterval) {
                            Toast.makeText(context, R.string.main_menu_picker_empty_options_prompt5, Toast.LENGTH_LONG).show()
                            false
                        } else {
                            onPickListener(includeOptions)
                            true
                        }
                    } else {
                        Toast.makeText(context, R.string.main_menu_picker_empty_options_prompt, Toast.LENGTH_LONG).show()
                        false
                    }
                }
            )
            dialog.setRequireAll(true)
            dialog.setTitle(R.string.main_menu_picker_title)
            dialog.show()
        }
    }
}
