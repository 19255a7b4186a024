/*
 * Sets up an EventsDetailsView for the statistics total tabs and turns the statistics options into
 * details options for it. setupDetailsViews runs first: it loads the saved options, allows the
 * paid/unpaid indicator only when the app-wide preference also allows it, and hides the view's own
 * option controls. Subclasses then call toDetailsOptions from switchTo, passing the options the
 * view currently shows, so the indicator chosen at setup is kept. Both methods show the work bank
 * only when TimeCache reports the activity as enabled.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.total

import app.localcache.TimeCache
import app.preferences2.AppPreferences

import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsOptions
import solrilix.bsg.workinghours4b.gui.views.details.AbsenceDetailsOptions
import solrilix.bsg.workinghours4b.gui.views.details.DetailsSpreadSheetOptions
import solrilix.bsg.workinghours4b.gui.views.details.EventsDetailsView
import solrilix.bsg.workinghours4b.gui.views.details.SpreadSheetDetailsOptionsPreferences
import solrilix.bsg.workinghours4b.gui.views.details.WorkBankDetailsOptions
import solrilix.bsg.workinghours4b.gui.views.details.WorkingEventDetailsOptions

abstract class BaseStatisticsTotalDetailsTab : BaseStatisticsTotalTab() {

    protected fun setupDetailsViews(detailsView: EventsDetailsView) {
        val preferences = SpreadSheetDetailsOptionsPreferences(
            "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS",
            requireContext()
        )

        val detailsOptions = preferences.getSafeOptions()

        // The indicator stays on only if both the global preference and the saved option are true;
        // a saved true with the preference off gives false.
        detailsOptions.workingEvents.includePaidUnpaidIndicator =
            AppPreferences.paidUnpaidIndicator.load(requireContext())
                    && detailsOptions.workingEvents.includePaidUnpaidIndicator

        detailsView.setOptions(detailsOptions)
        // Uses the same activity check as toDetailsOptions, so the work bank section and its
        // option agree.
        detailsView.setWorkBankEnabled(TimeCache.isActivityEnabled(requireContext()))
        // Option controls are hidden, so the shown options come only from code.
        detailsView.setOptionsVisible(false)
    }

    /**
     * Builds new option objects on every call; if currentOptions is null the paid/unpaid indicator
     * falls back to false.
     */
    protected fun toDetailsOptions(
        currentOptions: DetailsSpreadSheetOptions?,
        options: StatisticsOptions,
    ): DetailsSpreadSheetOptions {
        val workingEventDetailsOptions = WorkingEventDetailsOptions().apply {
            includeEarlyEntry = options.includeEarlyEntry
            includeNormalInterval = options.includeNormalHours
            includePause = options.includePause
            // The one includePause flag drives the plain, paid and unpaid pause settings together.
            includePausePaid = options.includePause
            includePauseUnpaid = options.includePause
            includeOvertime = options.includeOvertime
            includeBonus = options.includeBonus
            includeExpense = options.includeExpense
            includeTravel = options.includeTravel
            // The total is always included, whatever the statistics options say.
            includeTotal = true
            // Keep the indicator setting of the options currently shown
            includePaidUnpaidIndicator =
                currentOptions?.workingEvents?.includePaidUnpaidIndicator ?: false
        }

        val absenceDetailsOptions = AbsenceDetailsOptions().apply {
            // Each paid flag also sets its unpaid counterpart, so holidays and sick leaves are
            // shown or hidden as a whole.
            includePaidHolidays = options.includePaidHoliday
            includeHolidays = options.includePaidHoliday
            includePaidSickLeaves = options.includePaidSickLeave
            includeSickLeaves = options.includePaidSickLeave

            includeAbsences = options.includeAbsences
        }

        // The work bank is included only when it was requested and the activity is enabled; if
        // either is false, it is left out.
        val workBankDetailsOptions = WorkBankDetailsOptions(
            options.includeWorkBank
                    && TimeCache.isActivityEnabled(requireContext())
        )

        return DetailsSpreadSheetOptions(
            workingEventDetailsOptions,
            absenceDetailsOptions,
            workBankDetailsOptions
        )
    }

}
