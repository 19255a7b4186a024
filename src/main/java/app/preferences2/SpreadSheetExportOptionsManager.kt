/*
 * Turns selected spreadsheet detail columns on in the options stored under a preference tag, and
 * tells a details view when to reload them. Each enable method builds an all-disabled request,
 * turns on just its own flags and passes it to mergeEnabledDetails, which applies the request to
 * the stored options and writes them back. enableDetailsForInterval builds the same kind of
 * request from the contents of a TimeInterval. A private flag, raised by a merge that reports a
 * change or by optionsChanged, makes the next applyToView push the stored options into the view
 * and then lowers the flag.
 */
package app.preferences2

import android.content.Context
import app.interval2.TimeInterval
import app.localcache.TimeCache
import solrilix.bsg.workinghours4b.gui.views.details.DetailsSpreadSheetOptions
import solrilix.bsg.workinghours4b.gui.views.details.EventsDetailsView
import solrilix.bsg.workinghours4b.gui.views.details.SpreadSheetDetailsOptionsPreferences

object SpreadSheetExportOptionsManager {

    /**
     * Shared by every caller in the process and not tied to a tag; set by merges and
     * optionsChanged, cleared only by applyToView.
     */
    private var optionsChanged = false

    /**
     * Requests includeAbsences alone and merges it into the options under preferenceTag; the
     * result is true only if the merge reported a change.
     */
    fun enableIncludeAbsences(
        context: Context,
        preferenceTag: String = "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS"
    ): Boolean {
        // Starting from allDisabled keeps every other flag false in the request, so the merge is
        // asked about this one detail only.
        val options = DetailsSpreadSheetOptions.allDisabled()
        options.absences.includeAbsences = true

        return mergeEnabledDetails(context, preferenceTag, options)
    }

    fun enableIncludeBonus(
        context: Context,
        preferenceTag: String = "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS"
    ): Boolean {
        val options = DetailsSpreadSheetOptions.allDisabled()
        options.workingEvents.includeBonus = true

        return mergeEnabledDetails(context, preferenceTag, options)
    }

    fun enableIncludeExpense(
        context: Context,
        preferenceTag: String = "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS"
    ): Boolean {
        val options = DetailsSpreadSheetOptions.allDisabled()
        options.workingEvents.includeExpense = true

        return mergeEnabledDetails(context, preferenceTag, options)
    }

    fun enableIncludeTravel(
        context: Context,
        preferenceTag: String = "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS"
    ): Boolean {
        val options = DetailsSpreadSheetOptions.allDisabled()
        options.workingEvents.includeTravel = true

        return mergeEnabledDetails(context, preferenceTag, options)
    }

    /**
     * Pause is requested together with its paid variant; enableIncludePauseAndUnpaid below pairs
     * it with the unpaid variant instead.
     */
    fun enableIncludePauseAndPaid(
        context: Context,
        preferenceTag: String = "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS"
    ): Boolean {
        val options = DetailsSpreadSheetOptions.allDisabled()
        options.workingEvents.includePause = true
        options.workingEvents.includePausePaid = true

        return mergeEnabledDetails(context, preferenceTag, options)
    }

    fun enableIncludePauseAndUnpaid(
        context: Context,
        preferenceTag: String = "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS"
    ): Boolean {
        val options = DetailsSpreadSheetOptions.allDisabled()
        options.workingEvents.includePause = true
        options.workingEvents.includePauseUnpaid = true

        return mergeEnabledDetails(context, preferenceTag, options)
    }

    fun enableIncludeHolidays(
        context: Context,
        preferenceTag: String = "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS"
    ): Boolean {
        val options = DetailsSpreadSheetOptions.allDisabled()
        options.absences.includeHolidays = true

        return mergeEnabledDetails(context, preferenceTag, options)
    }

    /**
     * Like enableIncludeHolidays, but also requests paid holidays; the sick-leave pair below
     * follows the same pattern.
     */
    fun enableIncludeHolidaysAndPaid(
        context: Context,
        preferenceTag: String = "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS"
    ): Boolean {
        val options = DetailsSpreadSheetOptions.allDisabled()
        options.absences.includeHolidays = true
        options.absences.includePaidHolidays = true

        return mergeEnabledDetails(context, preferenceTag, options)
    }

    fun enableIncludeSickLeaves(
        context: Context,
        preferenceTag: String = "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS"
    ): Boolean {
        val options = DetailsSpreadSheetOptions.allDisabled()
        options.absences.includeSickLeaves = true

        return mergeEnabledDetails(context, preferenceTag, options)
    }

    fun enableIncludeSickLeavesAndPaid(
        context: Context,
        preferenceTag: String = "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS"
    ): Boolean {
        val options = DetailsSpreadSheetOptions.allDisabled()
        options.absences.includeSickLeaves = true
        options.absences.includePaidSickLeaves = true

        return mergeEnabledDetails(context, preferenceTag, options)
    }

    /**
     * Returns null when nothing has been stored under the tag yet.
     */
    fun getStoredOptions(
        context: Context,
        preferenceTag: String = "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS"
    ): DetailsSpreadSheetOptions? {
        val optionsPreferences = SpreadSheetDetailsOptionsPreferences(preferenceTag, context)
        return optionsPreferences.getOptions()
    }

    /**
     * Returns true if any of the stored options' enable methods reported a change; the stored
     * options are written back either way.
     */
    fun mergeEnabledDetails(context: Context, preferenceTag: String, detailsToEnable: DetailsSpreadSheetOptions): Boolean {

        val optionsPreferences = SpreadSheetDetailsOptionsPreferences(preferenceTag, context)
        // With nothing stored yet, the request is applied on top of allDefault.
        val currentOptions = optionsPreferences.getOptions()
            ?: DetailsSpreadSheetOptions.allDefault()

        // Both calls run before the OR, so neither can be skipped.
        val enableEarlyEntry = currentOptions.workingEvents.enableEarlyEntry(detailsToEnable.workingEvents.includeEarlyEntry)
        val enableNormalInterval = currentOptions.workingEvents.enableNormalInterval(detailsToEnable.workingEvents.includeNormalInterval)

        val changedOptions2 = (enableNormalInterval || enableEarlyEntry)
        // Each enable call sits on the left of ||, so it runs even after an earlier change. For
        // example, if enableEarlyEntry returned true, enablePause still runs here. Swapping the
        // operands would short-circuit and leave the remaining flags unapplied.
        val changedOptions3 = currentOptions.workingEvents.enablePause(detailsToEnable.workingEvents.includePause) || changedOptions2
        val changedOptions4 = currentOptions.workingEvents.enablePausePaid(detailsToEnable.workingEvents.includePausePaid) || changedOptions3
        val changedOptions5 = currentOptions.workingEvents.enablePauseUnpaid(detailsToEnable.workingEvents.includePauseUnpaid) || changedOptions4
        val changedOptions6 = currentOptions.workingEvents.enableOvertime(detailsToEnable.workingEvents.includeOvertime) || changedOptions5
        val changedOptions7 = currentOptions.workingEvents.enableBonus(detailsToEnable.workingEvents.includeBonus) || changedOptions6
        val changedOptions8 = currentOptions.workingEvents.enableExpense(detailsToEnable.workingEvents.includeExpense) || changedOptions7
        val changedOptions9 = currentOptions.workingEvents.enableTravel(detailsToEnable.workingEvents.includeTravel) || changedOptions8
        val changedOptions10 = currentOptions.workingEvents.enableTotal(detailsToEnable.workingEvents.includeTotal) || changedOptions9
        val changedOptions11 = currentOptions.workingEvents.enablePaidUnpaidIndicator(detailsToEnable.workingEvents.includePaidUnpaidIndicator) || changedOptions10

        // Absence flags are handled after the working-event flags, continuing the same chain.
        val changedOptions12 = currentOptions.absences.enableHolidays(detailsToEnable.absences.includeHolidays) || changedOptions11
        val changedOptions13 = currentOptions.absences.enablePaidHolidays(detailsToEnable.absences.includePaidHolidays) || changedOptions12
        val changedOptions14 = currentOptions.absences.enableSickLeaves(detailsToEnable.absences.includeSickLeaves) || changedOptions13
        val changedOptions15 = currentOptions.absences.enablePaidSickLeaves(detailsToEnable.absences.includePaidSickLeaves) || changedOptions14
        val changedOptions16 = currentOptions.absences.enableAbsences(detailsToEnable.absences.includeAbsences) || changedOptions15

        // Written back even when nothing changed.
        optionsPreferences.putOptions(currentOptions)
        // The shared flag is only raised here, never lowered, so a pending change from an earlier
        // call survives a merge that changes nothing.
        if (changedOptions16) {
            optionsChanged = true
        }
        return changedOptions16
    }

    /**
     * Requests only the details the interval actually contains, then merges them like the
     * single-detail methods.
     */
    fun enableDetailsForInterval(context: Context, interval: TimeInterval, preferenceTag: String = "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS"): Boolean {
        val options = DetailsSpreadSheetOptions.allDisabled()

        // The local helpers only ever set flags to true, so a false argument leaves the
        // allDisabled value in place.
        fun enableNormalInterval(value: Boolean) {
            if (value) options.workingEvents.includeNormalInterval = true
        }
        fun enableEarlyEntry(value: Boolean) {
            if (value) options.workingEvents.includeEarlyEntry = true
        }
        fun enableOvertime(value: Boolean) {
            if (value) {
                options.workingEvents.includeOvertime = true
                // Overtime pause is set in the request alongside overtime.
                options.workingEvents.includeOvertimePause = true
            }
        }
        fun enablePauseAndPaid(value: Boolean) {
            if (value) {
                options.workingEvents.includePause = true
                options.workingEvents.includePausePaid = true
            }
        }
        fun enablePauseAndUnpaid(value: Boolean) {
            if (value) {
                options.workingEvents.includePause = true
                options.workingEvents.includePauseUnpaid = true
            }
        }
        fun enableBonus(value: Boolean) {
            if (value) options.workingEvents.includeBonus = true
        }
        fun enableExpense(value: Boolean) {
            if (value) options.workingEvents.includeExpense = true
        }

        enableNormalInterval(interval.getNormalHoursDurationMills() > 0)
        enableEarlyEntry(interval.getNormalPauseMills() > 0)

        enableOvertime(interval.getOvertimeMills() > 0)

        // The two calls differ only in their Boolean arguments; each positive total turns on pause
        // together with its paid or unpaid variant.
        enablePauseAndPaid(interval.getPauseDurationMills(true, false) > 0)
        enablePauseAndUnpaid(interval.getPauseDurationMills(false, true) > 0)

        // Bonus and expense are requested whenever the interval holds one, whatever its amount.
        enableBonus(interval.bonus != null)
        enableExpense(interval.expense != null)

        return mergeEnabledDetails(context, preferenceTag, options)
    }

    /**
     * Marks the stored options as changed (an event was saved), so the next [applyToView] reloads
     * the view.
     */
    @Suppress("UNUSED_PARAMETER")
    fun optionsChanged(context: Context) {
        optionsChanged = true
    }

    fun applyToView(context: Context, view: EventsDetailsView?) {
        // With the flag down, nothing is read and the view is left as it is.
        if (optionsChanged) {
            // Reads the options under the default tag only, whichever tag raised the flag; if
            // nothing is stored there, the view is not touched.
            getStoredOptions(context)?.also {
                view?.setOptions(it)
                view?.setWorkBankEnabled(TimeCache.isActivityEnabled(context))
            }
        }
        // Cleared unconditionally. If view is null or nothing is stored, the pending change is
        // dropped and will not be applied on a later call.
        optionsChanged = false
    }

}
