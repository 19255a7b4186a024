/*
 * Decides which panes appear in the main menu and lets the user pick them in an OptionsDialog.
 * showPicker builds a list of BooleanOption items from the flags and loads the saved choices
 * through an OptionsPreference under a fixed tag. It shows the dialog and turns the picked map
 * back into flags with fromOptionsMap. currentOptions follows the same path without the dialog to
 * read the saved state. The option keys tie the list items, the saved map and fromOptionsMap
 * together, so all three must use the same constants.
 */
package app.menu.options

import android.content.Context
import app.billing.PremiumManager
import app.booleanoptions.BooleanOption
import app.booleanoptions.BooleanOptionsMap
import app.booleanoptions.OptionsDialog
import app.booleanoptions.OptionsPreference
import solrilix.bsg.workinghours4b.R

class MainMenuOptions {

    private var enabled = true

    /**
     * status is read in fromOptionsMap but never gets an item in buildMenuItems. The constructor
     * defaults leave workingProfiles and workBank off.
     */
    var status = true
    var jobs = true
    var tags = true
    var payments = true
    var workingProfiles = false
    var statistics = true
    var workBank = false
    var enterprise = true

    /**
     * Two objects take part. includeOptions decides which items are in the list, and this object's
     * flags decide whether each item starts checked. For example, includeOptions.jobs = true with
     * this.jobs = false yields a jobs item that is shown but unchecked. Items always come in the
     * order jobs, tags, payments, working profiles, statistics, work bank, enterprise.
     */
    fun buildMenuItems(includeOptions: MainMenuOptions, context: Context): List<BooleanOption> =
        mutableListOf<BooleanOption>().apply {
            if (includeOptions.jobs) {
                val enabled = jobs
                BooleanOption(
                    OPTION_MENU_ITEM_JOBS,
                    enabled,
                    context.getString(R.string.pane_title_jobs),
                    R.drawable.ic_work
                )
                    .also(this::add)
            }

            // The tags item needs both PremiumManager.hasMultipleJobs() and includeOptions.tags,
            // so without multiple jobs it never appears, whatever the flags say.
            if (PremiumManager.hasMultipleJobs() && includeOptions.tags) {
                BooleanOption(
                    OPTION_MENU_ITEM_TAGS,
                    tags,
                    context.getString(R.string.label_tags),
                    R.drawable.ic_tag
                )
                    .also(this::add)
            }

            if (includeOptions.payments) {
                BooleanOption(
                    OPTION_MENU_ITEM_PAYMENTS,
                    payments,
                    context.getString(R.string.pane_title_payments),
                    R.drawable.ic_payment
                )
                    .also(this::add)
            }

            if (includeOptions.workingProfiles) {
                BooleanOption(
                    OPTION_MENU_ITEM_WORKING_PROFILES,
                    workingProfiles,
                    context.getString(R.string.pane_title_working_profiles),
                    R.drawable.ic_local
                )
                    .also(this::add)
            }

            if (includeOptions.statistics) {
                BooleanOption(
                    OPTION_MENU_ITEM_STATISTICS,
                    statistics,
                    context.getString(R.string.pane_title_statistics),
                    R.drawable.ic_chart
                )
                    .also(this::add)
            }

            if (includeOptions.workBank) {
                BooleanOption(
                    OPTION_MENU_ITEM_WORK_BANK,
                    workBank,
                    context.getString(R.string.pane_title_saved_work),
                    R.drawable.ic_archive
                )
                    .also(this::add)
            }

            if (includeOptions.enterprise) {
                BooleanOption(
                    OPTION_MENU_ITEM_ENTERPRISE,
                    enterprise,
                    context.getString(R.string.enterprise_title),
                    R.drawable.ic_enterprise
                )
                    .also(this::add)
            }
        }

    companion object {

        /**
         * Each key names one item in the option list and in the saved map; fromOptionsMap reads
         * the map back by these same strings.
         */
        private const val OPTION_MENU_ITEM_STATUS = "MENU_ITEM_STATUS"
        private const val OPTION_MENU_ITEM_JOBS = "MENU_ITEM_JOBS"
        private const val OPTION_MENU_ITEM_TAGS = "MENU_ITEM_TAGS"
        private const val OPTION_MENU_ITEM_PAYMENTS = "MENU_ITEM_PAYMENTS"
        private const val OPTION_MENU_ITEM_WORKING_PROFILES = "MENU_ITEM_WORKING_PROFILES"
        private const val OPTION_MENU_ITEM_STATISTICS = "MENU_ITEM_STATISTICS"
        private const val OPTION_MENU_ITEM_WORK_BANK = "MENU_ITEM_WORK_BANK"
        private const val OPTION_MENU_ITEM_ENTERPRISE = "MENU_ITEM_ENTERPRISE"

        /**
         * Serves both as the OptionsPreference tag for the saved choices and as the OptionsDialog
         * tag.
         */
        private const val TAG_PICKER_INCLUDED_OPTIONS =
            "TAG_MAIN_MENU_PICKER_INCLUDED_OPTIONS"

        /**
         * Turns every flag on, unlike the constructor defaults. Passed as includeOptions, it makes
         * buildMenuItems emit every item that is allowed.
         */
        fun defaultOptions() = MainMenuOptions().apply {
            status = true
            jobs = true
            tags = true
            payments = true
            workingProfiles = true
            statistics = true
            workBank = true
            enterprise = true
        }

        /**
         * Keys the map does not report fall back to true for status, jobs, payments and
         * enterprise, and to false for working profiles, statistics and work bank. Without
         * multiple jobs, tags is not read and keeps its field default of true.
         */
        fun fromOptionsMap(options: BooleanOptionsMap) = MainMenuOptions().apply {
            status = options.isEnabled(OPTION_MENU_ITEM_STATUS, true)
            jobs = options.isEnabled(OPTION_MENU_ITEM_JOBS, true)
            if (PremiumManager.hasMultipleJobs()) {
                tags = options.isEnabled(OPTION_MENU_ITEM_TAGS, true)
            }
            payments = options.isEnabled(OPTION_MENU_ITEM_PAYMENTS, true)
            workingProfiles = options.isEnabled(OPTION_MENU_ITEM_WORKING_PROFILES, false)
            statistics = options.isEnabled(OPTION_MENU_ITEM_STATISTICS, false)
            workBank = options.isEnabled(OPTION_MENU_ITEM_WORK_BANK, false)
            enterprise = options.isEnabled(OPTION_MENU_ITEM_ENTERPRISE, true)
        }

        fun pickerPreference(context: Context) = OptionsPreference(
            TAG_PICKER_INCLUDED_OPTIONS,
            context
        )

        /**
         * With a non-null options, its flags set the checked states over the full item list. With
         * a null options, the list comes from the preference, which is loaded with the default
         * list. The stored list is loaded in both cases.
         */
        fun showPicker(
            options: MainMenuOptions?,
            context: Context,
            onPickListener: (MainMenuOptions) -> Unit
        ) {
            val preference = pickerPreference(context)
            val defaultOptions = defaultOptions()
            // A fresh MainMenuOptions keeps its constructor defaults, so in this list working
            // profiles and work bank start unchecked while the other items start checked.
            val defaultList = MainMenuOptions()
                .buildMenuItems(defaultOptions, context)
            val storedList = preference.loadOptionList(defaultList)
            val optionsLists = options?.buildMenuItems(defaultOptions, context)
                ?: storedList

            val dialog = OptionsDialog(
                context,
                optionsLists,
                TAG_PICKER_INCLUDED_OPTIONS,
                onPickListener = { optionsMap ->
                    onPickListener(fromOptionsMap(optionsMap))
                    true
                }
            )
            dialog.setTitle(R.string.main_menu_picker_title)
            dialog.show()
        }

        /**
         * Builds the full item list from constructor defaults and loads the saved map against it.
         * It then converts the map, so the result reflects stored choices without showing a
         * dialog.
         */
        fun currentOptions(context: Context): MainMenuOptions {
            val optionsList = MainMenuOptions()
                .buildMenuItems(defaultOptions(), context)
            val optionsMap = pickerPreference(context)
                .loadOptionsMap(optionsList)
            return fromOptionsMap(optionsMap)
        }
    }
}
