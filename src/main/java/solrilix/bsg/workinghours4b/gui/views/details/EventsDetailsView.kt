/*
 * Shows a breakdown of worked time and money for a set of events: normal hours, early entry,
 * overtime, pauses, travel, bonus, expense, absences, work bank transfers and a total. Each of
 * these appears as a row of duration and earning labels, and several rows have a progress bowl for
 * the paid share. Data arrives through evaluateToDetails, which folds events into a
 * CombinedWorkSummary, or directly through setDetails. setDetails keeps the summary in
 * lastWorkDetails so that later option or visibility changes can redraw it, then fills the labels,
 * the earning visibility and the bowls, in that order. The display options decide which row groups
 * are shown and which labels get filled, with DEFAULT_OPTIONS used while none are set. Tapping a
 * bowl opens an EarningsDialog built from the stored summary, while the options and category icons
 * open dialogs only once setFragmentManager has supplied a manager.
 */
package solrilix.bsg.workinghours4b.gui.views.details

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import app.events4.ContributeEvent
import app.binding.EventsDetailsViewBinding
import app.ui.dialogs.DebouncedDialog as BaseDialog
import app.ui.dialogs.DialogFinishListener
import earnings.EarningsDialog
import earnings.EarningsDialog.EarningsDetails
import app.event.BusinessEvent
import fragmentutils.DialogShownChecker
import extensions.setVisible
import numbers.NumberFormats
import solrilix.bsg.essenceguikit.views.BowlProgressView
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.ContributeCategoryDetailsDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.DetailsSpreadSheetDetailsOptionsPicker
import app.helpers.IntervalUtils
import app.menu.options.ToggleOptions
import org.joda.time.Duration
import app.payroll.CombinedWorkSummary
import app.payroll.WorkSummary
import app.payroll.getAddToBankEarning
import app.payroll.getAddToBankMills
import app.payroll.getSubFromBankEarning
import app.payroll.getSubFromBankMills
import app.preferences2.AppPreferences
import app.preferences2.WorkingIntervalPreferences
import app.payroll.report.PaidWorkSummary
import app.payroll.report.acceptAll
import app.payroll.report.computeTotalsWithBank

/**
 * A ConstraintLayout with no primary constructor, so the property initializers and the init block
 * run inside whichever secondary constructor is used, right after its super call. Every
 * constructor therefore ends up with the same inflated view tree and the same listeners.
 */
class EventsDetailsView : ConstraintLayout {
    companion object {
        /**
         * Fallback returned by getSafeOptions while _options is null, that is before setOptions is
         * called or after it is called with null.
         */
        val DEFAULT_OPTIONS = DetailsSpreadSheetOptions.full

        /**
         * Creates and shows a new EarningsDialog on each call, carrying the paid and unpaid
         * figures packed into details.
         */
        fun showPaidHoursProgressDialog(
            context: Context,
            details: EarningsDetails
        ) {
            val dialog = EarningsDialog(context, details)
            dialog.show()
        }

        /**
         * A bowl is visible only when the caller allows it and the duration is positive. Otherwise
         * it becomes INVISIBLE rather than GONE, so it keeps its space in the layout. Example:
         * isVisible true with durationMills 0 gives INVISIBLE, isVisible true with 3600000 gives
         * VISIBLE, and isVisible false gives INVISIBLE whatever the duration.
         */
        fun updateBowlVisibility(
            bowlProgress: BowlProgressView,
            durationMills: Long,
            isVisible: Boolean
        ) {
            if (isVisible) {
                bowlProgress.visibility = if (durationMills > 0) View.VISIBLE else View.INVISIBLE
            } else {
                bowlProgress.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Assigned once in init, and every label, icon and bowl is reached through it.
     */
    private val binding: EventsDetailsViewBinding
    /**
     * Suffix appended to every formatted earning: a space plus the currency symbol, or an empty
     * string when reading the symbol throws.
     */
    private val currencyPart: String
    /**
     * Null until setOptions is called. Layout and filling decisions read it through
     * getSafeOptions, but setEarningsVisibility and getOptions read the raw nullable value.
     */
    private var _options: DetailsSpreadSheetOptions? = null
    /**
     * Last summary passed to setDetails. The payable-details getters, the category dialogs and
     * setPayableProgressVisible all read it, and a null value gives zeros in the dialogs.
     */
    private var lastWorkDetails: PaidWorkSummary? = null
    /**
     * Needed to show the options picker and the category dialogs; while it is null those clicks do
     * nothing.
     */
    private var fragmentManager: FragmentManager? = null


    // components that depend on the options
    private lateinit var holidaysComponents: Iterable<View>
    /**
     * Each list below groups the views of one row, so updateGuiFromOptions can show or hide the
     * row in one call. All of them are filled by initComponentsArrays during init, before anything
     * reads them.
     */
    private lateinit var sickLeavesComponents: Iterable<View>
    private lateinit var normalHoursComponents: Iterable<View>
    private lateinit var earlyEntryComponents: Iterable<View>
    private lateinit var overtimeComponents: Iterable<View>
    private lateinit var bonusComponents: Iterable<View>
    private lateinit var expenseComponents: Iterable<View>
    private lateinit var pauseComponents: Iterable<View>
    private lateinit var pauseUnpaidComponents: Iterable<View>
    private lateinit var travelComponents: Iterable<View>
    private lateinit var absenceComponents: Iterable<View>
    /**
     * Shown only when isBankIncluded holds, which needs both the options' includeBank and
     * workBankEnabled.
     */
    private lateinit var workBankComponents: Iterable<View>
    private lateinit var totalComponents: Iterable<View>

    /**
     * Declared above the init block, so this default is set first and setupComponents then
     * overwrites it from preferences. evaluateToDetails passes it to CombinedWorkSummary as the
     * pause configuration.
     */
    var totalOptions: ToggleOptions = ToggleOptions(true, true)
    /**
     * Second switch on the bank. isBankIncluded combines it with the options, and the total
     * computations receive it as well.
     */
    private var workBankEnabled: Boolean = true

    /**
     * Re-applies row visibility only. Labels already filled keep their values until setDetails
     * runs again.
     */
    fun setWorkBankEnabled(workBankEnabled: Boolean) {
        this.workBankEnabled = workBankEnabled
        updateGuiFromOptions()
    }
    /**
     * Read by setEarningsVisibility during setDetails, so a change shows on screen only at the
     * next setDetails.
     */
    var showEarnings = true
    /**
     * Read in setWorkDetails when it decides whether the bonus and expense category icons are
     * shown; like showEarnings, a change takes effect at the next setDetails.
     */
    var showCategoryButtons = true
    /**
     * Master switch for every progress bowl. It is changed through setPayableProgressVisible,
     * which setOptions also calls with the options' includePaidUnpaidIndicator.
     */
    private var _payableProgressVisible = true

    /**
     * All four constructors pass straight to ConstraintLayout, and the shared setup lives in the
     * init block.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Reads the currency symbol, inflates the layout and then wires lists and listeners.
     * setupComponents has to come after inflation because every step in it reads binding.
     */
    init {
        // Any exception while reading the symbol leaves earnings without a suffix instead of
        // failing construction of the view.
        currencyPart = try {
            " " + AppPreferences.getCurrencySymbol2(context)
        } catch (e: Exception) {
            ""
        }

        val inflater = LayoutInflater.from(context)
        // attachToParent is true, so the inflated layout becomes the children of this
        // ConstraintLayout.
        binding = EventsDetailsViewBinding.inflate(inflater, this, true)


        setupComponents()
    }

    /**
     * Builds the dialog input for early entry from paidWork and unpaidWork, each giving a duration
     * and an earning, followed by the row label. With no stored summary, all four numbers are
     * zero.
     */
    private fun getEarlyEntryPayableDetails(): EarningsDetails {
        if (lastWorkDetails != null) {
            return EarningsDetails(
                    lastWorkDetails!!.paidWork.earlyEntryHoursDurationMills,
                    lastWorkDetails!!.paidWork.earlyEntryHoursEarning,
                    lastWorkDetails!!.unpaidWork.earlyEntryHoursDurationMills,
                    lastWorkDetails!!.unpaidWork.earlyEntryHoursEarning,
                    context.getString(R.string.early_entry_hours_label),
            )
        } else {
            return EarningsDetails(0, 0f, 0, 0f,
                    context.getString(R.string.early_entry_hours_label))
        }
    }

    /**
     * Same shape as the early-entry getter, for normal hours.
     */
    private fun getNormalPayableDetails(): EarningsDetails {
        if (lastWorkDetails != null) {
            return EarningsDetails(
                    lastWorkDetails!!.paidWork.normalHoursDurationMills,
                    lastWorkDetails!!.paidWork.normalHoursEarning,
                    lastWorkDetails!!.unpaidWork.normalHoursDurationMills,
                    lastWorkDetails!!.unpaidWork.normalHoursEarning,
                    context.getString(R.string.normal_hours_label),
            )
        } else {
            return EarningsDetails(0, 0f, 0, 0f,
                    context.getString(R.string.normal_hours_label))
        }
    }

    /**
     * Same shape, for overtime hours.
     */
    private fun getOvertimePayableDetails(): EarningsDetails {
        if (lastWorkDetails != null) {
            return EarningsDetails(
                    lastWorkDetails!!.paidWork.overtimeHoursDurationMills,
                    lastWorkDetails!!.paidWork.overtimeHoursEarning,
                    lastWorkDetails!!.unpaidWork.overtimeHoursDurationMills,
                    lastWorkDetails!!.unpaidWork.overtimeHoursEarning,
                    context.getString(R.string.overtime_hours_label),
            )
        } else {
            return EarningsDetails(0, 0f, 0, 0f,
                    context.getString(R.string.overtime_hours_label))
        }
    }

    /**
     * Same shape, for paid pause time, using the pause category label.
     */
    private fun getPausePaidPayableDetails(): EarningsDetails {
        if (lastWorkDetails != null) {
            return EarningsDetails(
                    lastWorkDetails!!.paidWork.pausePaidDurationMills,
                    lastWorkDetails!!.paidWork.pausePaidEarning,
                    lastWorkDetails!!.unpaidWork.pausePaidDurationMills,
                    lastWorkDetails!!.unpaidWork.pausePaidEarning,
                    context.getString(R.string.pause_paid_category)
            )
        } else {
            return EarningsDetails(0, 0f, 0, 0f,
                    context.getString(R.string.pause_paid_category)
            )
        }
    }

    /**
     * Every row-visibility and label-filling decision goes through here, so a null _options
     * behaves exactly like DEFAULT_OPTIONS.
     */
    private fun getSafeOptions(): DetailsSpreadSheetOptions {
        val opt = _options
        if (opt == null) {
            return DEFAULT_OPTIONS
        } else {
            return opt
        }
    }

    /**
     * Totals are computed separately for paidWork and unpaidWork, using the current options and
     * bank switch. The dialog total therefore follows the same inputs as the total label in
     * setTotal.
     */
    private fun getTotalPayableDetails(): EarningsDetails {
        if (lastWorkDetails != null) {
            val safeOptions = getSafeOptions()
            val paidDetailsTotal = lastWorkDetails!!.paidWork.computeTotalsWithBank(
                    safeOptions,
                    workBankEnabled
            )

            val unpaidDetailsTotal = lastWorkDetails!!.unpaidWork.computeTotalsWithBank(
                    safeOptions,
                    workBankEnabled,
            )
            // Arguments follow the order used by every getter here: paid duration, paid earning,
            // unpaid duration, unpaid earning, then the label.
            return EarningsDetails(
                    paidDetailsTotal.duration,
                    paidDetailsTotal.earning,
                    unpaidDetailsTotal.duration,
                    unpaidDetailsTotal.earning,
                    context.getString(R.string.total_hours_label),
            )
        } else {
            return EarningsDetails(0, 0f, 0, 0f,
                    context.getString(R.string.total_hours_label))
        }
    }

    /**
     * Same shape as the other getters, for travel time.
     */
    private fun getTravelPayableDetails(): EarningsDetails {
        if (lastWorkDetails != null) {
            return EarningsDetails(
                    lastWorkDetails!!.paidWork.travelDurationMills,
                    lastWorkDetails!!.paidWork.travelEarning,
                    lastWorkDetails!!.unpaidWork.travelDurationMills,
                    lastWorkDetails!!.unpaidWork.travelEarning,
                    context.getString(R.string.travel_hours_label),
            )
        } else {
            return EarningsDetails(0, 0f, 0, 0f,
                    context.getString(R.string.travel_hours_label))
        }
    }

    /**
     * Must run after binding is inflated and before the first updateGuiFromOptions, because every
     * list holds views taken from the binding.
     */
    private fun initComponentsArrays() {
        normalHoursComponents = listOf<View>(
                binding.barrierNormalHours,
                binding.containerTitleNormalHours,
                binding.icNormalHoursDuration,
                binding.lblNormalHoursDurationValue,
                binding.icNormalHoursEarning,
                binding.lblNormalHoursEarningValue
        )

        earlyEntryComponents = listOf<View>(
                binding.barrierEarlyEntry,
                binding.containerTitleEarlyEntry,
                binding.icEarlyEntryDuration,
                binding.lblEarlyEntryDurationValue,
                binding.icEarlyEntryEarning,
                binding.lblEarlyEntryEarningValue
        )

        overtimeComponents = listOf<View>(
                binding.barrierOvertime,
                binding.containerTitleOvertime,
                binding.icOvertimeDuration,
                binding.lblOvertimeDurationValue,
                binding.icOvertimeEarning,
                binding.lblOvertimeEarningValue
        )

        overtimeComponents = listOf<View>(
                binding.barrierOvertime,
                binding.containerTitleOvertime,
                binding.icOvertimeDuration,
                binding.lblOvertimeDurationValue,
                binding.icOvertimeEarning,
                binding.lblOvertimeEarningValue
        )

        pauseUnpaidComponents = listOf<View>(
                binding.containerTitlePauseUnpaid,
                binding.icPauseUnpaidDuration,
                binding.lblPauseUnpaidDurationValue
        )

        // Includes pauseUnpaidComponents, so hiding the pause group also hides the unpaid sub-row.
        // updateGuiFromOptions then sets that sub-row again on its own.
        pauseComponents = listOf<View>(
                binding.barrierPause,
                binding.containerTitlePause,
                binding.icPauseDuration,
                binding.lblPauseDurationValue,
                binding.icPauseEarning,
                binding.lblPauseEarningValue
        ) + pauseUnpaidComponents

        // The travel group also carries the distance label and the divider, so they are shown and
        // hidden together with the rest of the row.
        travelComponents = listOf<View>(
                binding.barrierTravel,
                binding.containerTitleTravel,
                binding.icTravelDuration,
                binding.lblTravelDurationValue,
                binding.icTravelEarning,
                binding.lblTravelEarningValue,
                binding.icTravelDistance,
                binding.lblTravelDistanceValue,
                binding.dividerTravel
        )

        bonusComponents = listOf<View>(
                binding.containerTitleBonus,
                binding.barrierBonus,
                binding.icBonus,
                binding.lblBonusValue,
                binding.imgBonusCategories
        )

        expenseComponents = listOf<View>(
                binding.containerTitleExpense,
                binding.barrierExpense,
                binding.icExpense,
                binding.lblExpenseValue,
                binding.imgExpenseCategories
        )

        absenceComponents = listOf<View>(
                binding.barrierWorkAbsence,
                binding.containerTitleAbsences,
                binding.icWorkAbsenceDuration,
                binding.lblWorkAbsenceDurationValue,
                binding.icWorkAbsenceEarning,
                binding.lblWorkAbsenceEarningValue,
                binding.dividerWorkAbsence
        )

        // Also holds the days count, which stays visible when updateHolidaysFromOptions hides only
        // the paid duration and earning pairs.
        holidaysComponents = listOf<View>(
                binding.barrierHolidays,
                binding.containerTitleHolidays,
                binding.icHolidaysDuration,
                binding.lblHolidaysDurationValue,
                binding.icHolidaysEarning,
                binding.lblHolidaysEarningValue,
                binding.icHolidaysDays,
                binding.lblHolidaysDaysValue,
                binding.dividerHolidays
        )

        sickLeavesComponents = listOf<View>(
                binding.barrierSickLeaves,
                binding.containerTitleSickLeaves,
                binding.icSickLeavesDuration,
                binding.lblSickLeavesDurationValue,
                binding.icSickLeavesEarning,
                binding.lblSickLeavesEarningValue,
                binding.icSickLeavesDays,
                binding.lblSickLeavesDaysValue,
                binding.dividerSickLeaves
        )

        workBankComponents = listOf<View>(
                binding.barrierWorkBank,
                binding.containerTitleWorkBank,
                binding.icWorkBankFrom,
                binding.icFromBankDuration,
                binding.lblFromBankDurationValue,
                binding.icFromBankEarning,
                binding.lblFromBankEarningValue,
                binding.icWorkBankTo,
                binding.icToBankDuration,
                binding.lblToBankDurationValue,
                binding.icToBankEarning,
                binding.lblToBankEarningValue
        )

        // The total row includes a days count, which setTotal fills from the size of the summary's
        // days collection.
        totalComponents = listOf<View>(
                binding.barrierTotal,
                binding.containerTitleTotal,
                binding.icTotalDuration,
                binding.lblTotalDurationValue,
                binding.icTotalEarning,
                binding.lblTotalEarningValue,
                binding.icTotalDays,
                binding.lblTotalDaysValue
        )
    }

    /**
     * Both conditions must hold. Example: includeBank true with workBankEnabled false gives false,
     * which hides the bank rows and makes setWorkBank return without filling anything.
     */
    private fun isBankIncluded(options: DetailsSpreadSheetOptions): Boolean {
        if (!options.workbank.includeBank) {
            return false
        }
        return this.workBankEnabled
    }

    /**
     * Hands the last summary, which may be null, to a ContributeCategoryDetailsDialog set to the
     * bonus type. Without a fragment manager nothing happens.
     */
    private fun onBonusCategoryClick(view: View) {
        fragmentManager?.let { manager ->
            val dialog = ContributeCategoryDetailsDialog()
            dialog.contributeType = ContributeEvent.ContributeType.bonus
            dialog.details = lastWorkDetails
            dialog.show(manager, "show bonuses form details interval view")
        }

    }

    /**
     * Same as the bonus handler but with the expense type; the dialog is shown under the same tag
     * string.
     */
    private fun onExpenseCategoryClick(view: View) {
        fragmentManager?.let { manager ->
            val dialog = ContributeCategoryDetailsDialog()
            dialog.contributeType = ContributeEvent.ContributeType.expense
            dialog.details = lastWorkDetails
            dialog.show(manager, "show bonuses form details interval view")
        }

    }

    /**
     *  listener for the options display
     */
    private fun onOptionsClick(view: View) {
        // The tag check stops a second picker from opening while one with this tag is showing.
        // Only the positive button applies the picker's options through setOptions, which redraws
        // the whole view; other buttons leave the current options in place.
        fragmentManager?.let { manager ->
            val tag = "Picker working intervals details options from status tab"

            if (DialogShownChecker.isShown(manager, tag)) return

            val dialog = DetailsSpreadSheetDetailsOptionsPicker()
            dialog.addOnDialogFinishListener(DialogFinishListener { buttonType ->
                if (buttonType === BaseDialog.ButtonType.POSITIVE) {
                    setOptions(dialog.options)
                }
            })
            dialog.showForTag(null, manager, tag)
        }
    }

    /**
     * Fills holiday, sick-leave and absence labels only for the groups the options include. Labels
     * of excluded groups keep their old text, but updateGuiFromOptions has hidden those rows.
     * Missing summary values show as zero.
     */
    private fun setAbsences(workDetails: PaidWorkSummary?, options: DetailsSpreadSheetOptions) {
        if (options.absences.includeHolidays) {
            IntervalUtils.apply {
                binding.lblHolidaysDaysValue.text = formatCount(
                        workDetails?.holidayDaysCount ?: 0, context
                )
                // The duration is built from a millisecond count and formatted with false as the
                // last flag, as in the other absence, bank and total rows.
                binding.lblHolidaysDurationValue.text = formatDurationWithSeparator(
                        Duration(workDetails?.holidayPaidDuration ?: 0L),
                        context, false
                )
                // A fresh decimal format is taken for each earning, and currencyPart is appended
                // to the formatted number.
                binding.lblHolidaysEarningValue.text = NumberFormats.decimalFormat()
                        .format(workDetails?.holidayPaidEarning ?: 0f) + currencyPart
            }
        }

        if (options.absences.includeSickLeaves) {
            IntervalUtils.apply {
                binding.lblSickLeavesDaysValue.text = formatCount(
                        workDetails?.sickLeaveDaysCount ?: 0, context
                )
                binding.lblSickLeavesDurationValue.text = formatDurationWithSeparator(
                        Duration(workDetails?.sickLeavePaidDuration ?: 0L),
                        context, false
                )
                binding.lblSickLeavesEarningValue.text = NumberFormats.decimalFormat()
                        .format(workDetails?.sickLeavePaidEarning ?: 0f) + currencyPart
            }
        }

        if (options.absences.includeAbsences) {
            IntervalUtils.let {
                // Absences have no day count, only a duration and an earning.
                binding.lblWorkAbsenceDurationValue.text = it.formatDurationWithSeparator(
                        Duration(workDetails?.workAbsenceDuration ?: 0L),
                        context,
                        false
                )
                binding.lblWorkAbsenceEarningValue.text =
                    NumberFormats.decimalFormat().format(workDetails?.workAbsenceEarning ?: 0f) +
                            currencyPart
            }
        }
    }

    /**
     * Hides the earning label and icon of a row when showEarnings is false, and also when that
     * row's option is off. It reads getOptions instead of getSafeOptions, so with no options set
     * each earning here defaults to shown.
     */
    private fun setEarningsVisibility() {
        binding.lblNormalHoursEarningValue.visibility = if (this.showEarnings) View.VISIBLE else View.GONE
        binding.icNormalHoursEarning.visibility = if (this.showEarnings) View.VISIBLE else View.GONE

        // Example: showEarnings true and includeEarlyEntry false give GONE for the early-entry
        // earning, and showEarnings false hides it whatever the option says.
        val showEarlyEntry = this.showEarnings && (getOptions()?.workingEvents?.includeEarlyEntry ?: true)
        binding.lblEarlyEntryEarningValue.visibility = if (showEarlyEntry) View.VISIBLE else View.GONE
        binding.icEarlyEntryEarning.visibility = if (showEarlyEntry) View.VISIBLE else View.GONE

        val showOvertime = this.showEarnings && (getOptions()?.workingEvents?.includeOvertime ?: true)
        binding.lblOvertimeEarningValue.visibility = if (showOvertime) View.VISIBLE else View.GONE
        binding.icOvertimeEarning.visibility = if (showOvertime) View.VISIBLE else View.GONE

        val showPause = this.showEarnings && (getOptions()?.workingEvents?.includePausePaid ?: true)
        binding.lblPauseEarningValue.visibility = if (showPause) View.VISIBLE else View.GONE
        binding.icPauseEarning.visibility = if (showPause) View.VISIBLE else View.GONE

        val showTravel = this.showEarnings && (getOptions()?.workingEvents?.includeTravel ?: true)
        binding.lblTravelEarningValue.visibility = if (showTravel) View.VISIBLE else View.GONE
        binding.icTravelEarning.visibility = if (showTravel) View.VISIBLE else View.GONE

        val showAbsence = this.showEarnings && (getOptions()?.absences?.includeAbsences ?: true)
        binding.lblWorkAbsenceEarningValue.visibility = if (showAbsence) View.VISIBLE else View.GONE
        binding.icWorkAbsenceEarning.visibility = if (showAbsence) View.VISIBLE else View.GONE

        val showTotal = this.showEarnings && (getOptions()?.workingEvents?.includeTotal ?: true)
        binding.lblTotalEarningValue.visibility = if (showTotal) View.VISIBLE else View.GONE
        binding.icTotalEarning.visibility = if (showTotal) View.VISIBLE else View.GONE
    }

    /**
     * Sets each bowl's percent from the summary's paid-share methods, or 0 without a summary. It
     * then shows a bowl only when its category has a positive duration and bowls are enabled.
     */
    private fun setPaidUnpaidWorkDetails(workDetails: PaidWorkSummary?) {
        binding.bowlProgressEarlyEntry.progressPercent = workDetails?.paidEarlyEntryPercent() ?: 0f
        binding.bowlProgressNormalHours.progressPercent = workDetails?.paidNormalHoursPercent() ?: 0f
        binding.bowlProgressPause.progressPercent = workDetails?.paidPausePaidPercent() ?: 0f
        binding.bowlProgressOvertime.progressPercent = workDetails?.paidOvertimePercent() ?: 0f
        binding.bowlProgressTravel.progressPercent = workDetails?.paidTravelPercent() ?: 0f
        binding.bowlProgressAbsences.progressPercent = workDetails?.paidAbsencesPercent() ?: 0f


        // These calls use the two-argument overload, which adds _payableProgressVisible as the
        // visibility switch.
        updateBowlVisibility(binding.bowlProgressEarlyEntry, (workDetails?.earlyEntryHoursDurationMills ?: 0L))
        updateBowlVisibility(binding.bowlProgressNormalHours, (workDetails?.normalHoursDurationMills ?: 0L))
        updateBowlVisibility(binding.bowlProgressPause, (workDetails?.pausePaidDurationMills ?: 0L))
        updateBowlVisibility(binding.bowlProgressOvertime, (workDetails?.overtimeHoursDurationMills ?: 0L))
        updateBowlVisibility(binding.bowlProgressTravel, (workDetails?.travelDurationMills ?: 0L))
        updateBowlVisibility(binding.bowlProgressAbsences, (workDetails?.workAbsenceDuration ?: 0L))

        // The total bowl's duration comes from the same computation as the total dialog, so it
        // depends on the options and on the bank switch. If that totalDuration is 0 the bowl is
        // INVISIBLE even with bowls enabled.
        getTotalPayableDetails().let {
            updateBowlVisibility(binding.bowlProgressTotal, it.totalDuration, this._payableProgressVisible)
        }
    }

    /**
     * Returns early when totals are off, leaving the previous text in labels that
     * updateGuiFromOptions keeps hidden.
     */
    private fun setTotal(workDetails: PaidWorkSummary?, options: DetailsSpreadSheetOptions) {
        if (!options.workingEvents.includeTotal) {
            return
        }

        // Uses getSafeOptions rather than the options argument. setDetails passes that same value,
        // so the two agree when called from there.
        val detailsTotal = workDetails?.computeTotalsWithBank(getSafeOptions(), this.workBankEnabled)

        // The earning is converted to Double before formatting; with no summary the plain number 0
        // is formatted instead.
        binding.lblTotalEarningValue.text = NumberFormats.decimalFormat()
                .format(detailsTotal?.earning?.toDouble() ?: 0) + currencyPart
        IntervalUtils.apply {
            binding.lblTotalDurationValue.text = formatDurationWithSeparator(
                    Duration(detailsTotal?.duration ?: 0L), context, false
            )
            binding.lblTotalDaysValue.text = formatCount(workDetails?.days?.size ?: 0, context)
        }
    }

    /**
     * setDetails passes the whole PaidWorkSummary here as the WorkSummary. The method does nothing
     * unless isBankIncluded holds. From-bank labels show the sub-from-bank values and to-bank
     * labels show the add-to-bank values, each zero when there is no summary.
     */
    private fun setWorkBank(workBank: WorkSummary?, options: DetailsSpreadSheetOptions) {
        if (!isBankIncluded(options)) {
            return
        }

        IntervalUtils.apply {
            val nf = NumberFormats.decimalFormat()
            binding.lblFromBankDurationValue.text = formatDurationWithSeparator(
                    Duration(if (workBank != null) workBank.getSubFromBankMills() else 0L), context, false
            )
            binding.lblFromBankEarningValue.text =
                nf.format(if (workBank != null) workBank.getSubFromBankEarning() else 0f) + currencyPart

            binding.lblToBankDurationValue.text = formatDurationWithSeparator(
                    Duration(if (workBank != null) workBank.getAddToBankMills() else 0L), context, false
            )
            binding.lblToBankEarningValue.text =
                nf.format(if (workBank != null) workBank.getAddToBankEarning() else 0f) +
                        currencyPart
        }
    }


    /**
     * Normal hours are filled on every call, and each other row only when its option is on.
     * Durations here pass true as the last formatting flag, unlike the absence, bank and total
     * rows.
     */
    private fun setWorkDetails(workDetails: PaidWorkSummary?, options: DetailsSpreadSheetOptions) {
        val nf = NumberFormats.decimalFormat()

        binding.lblNormalHoursEarningValue.text = nf.format(workDetails?.normalHoursEarning ?: 0) + currencyPart
        IntervalUtils.apply {
            binding.lblNormalHoursDurationValue.text = formatDurationWithSeparator(
                    workDetails?.normalHoursDuration ?: Duration.ZERO,
                    context,
                    true
            )

            if (options.workingEvents.includeEarlyEntry) {
                binding.lblEarlyEntryEarningValue.text =
                    nf.format(workDetails?.earlyEntryHoursEarning ?: 0) + currencyPart
                binding.lblEarlyEntryDurationValue.text = formatDurationWithSeparator(
                        workDetails?.earlyEntryHoursDuration ?: Duration.ZERO,
                        context,
                        true
                )
            }

            if (options.workingEvents.includeOvertime) {
                binding.lblOvertimeEarningValue.text =
                    nf.format(workDetails?.overtimeHoursEarning ?: 0) + currencyPart
                binding.lblOvertimeDurationValue.text = formatDurationWithSeparator(
                        workDetails?.overtimeHoursDuration ?: Duration.ZERO,
                        context,
                        true
                )
            }

            // With paid pause off, the pause row stands for unpaid pause only, so it shows the
            // unpaid duration. Example: paid off and unpaid on puts the unpaid time in the pause
            // row, and updatePauseFromOptions hides its earning. With paid pause on, the pause row
            // shows paid time and earning, and the sub-row shows unpaid time.
            if (!options.workingEvents.includePausePaid) {
                binding.lblPauseDurationValue.text = formatDurationWithSeparator(
                        workDetails?.pauseUnpaidDuration ?: Duration.ZERO,
                        context,
                        true
                )
            } else {
                binding.lblPauseEarningValue.text =
                    nf.format(workDetails?.pausePaidEarning ?: 0) + currencyPart
                binding.lblPauseDurationValue.text = formatDurationWithSeparator(
                        workDetails?.pausePaidDuration ?: Duration.ZERO,
                        context,
                        true
                )
                binding.lblPauseUnpaidDurationValue.text = formatDurationWithSeparator(
                        workDetails?.pauseUnpaidDuration ?: Duration.ZERO,
                        context,
                        true
                )
            }

            if (options.workingEvents.includeTravel) {
                binding.lblTravelEarningValue.text =
                    nf.format(workDetails?.travelEarning ?: 0) + currencyPart
                binding.lblTravelDurationValue.text = formatDurationWithSeparator(
                        workDetails?.travelDuration ?: Duration.ZERO,
                        context,
                        true
                )
                // Distance goes through the same decimal format, followed by a space and the km
                // string resource rather than the currency suffix.
                binding.lblTravelDistanceValue.text = nf.format(workDetails?.travelDistance ?: 0) + " " +
                        context.getString(R.string.km)
            }

            if (options.workingEvents.includeBonus) {
                binding.lblBonusValue.text = nf.format(workDetails?.bonus ?: 0) + currencyPart
            }
            // The icons are also part of the bonus and expense groups, so updateGuiFromOptions
            // sets them too. This assignment comes later in setDetails and additionally requires
            // showCategoryButtons, so it decides the final state.
            binding.imgBonusCategories.visibility =
                if (showCategoryButtons && options.workingEvents.includeBonus)
                    View.VISIBLE
                else
                    View.GONE

            binding.imgExpenseCategories.visibility =
                if (showCategoryButtons && options.workingEvents.includeExpense)
                    View.VISIBLE
                else
                    View.GONE

            if (options.workingEvents.includeExpense) {
                val s = (nf.format(workDetails?.expense ?: 0)) + currencyPart

                // A positive expense gets a leading minus, so 15 shows as a minus sign, the
                // formatted 15 and currencyPart. Zero or a missing summary shows the plain
                // formatted value.
                binding.lblExpenseValue.text =
                    if ((workDetails?.expense ?: 0f) > 0f) {
                        "-$s"
                    } else {
                        s
                    }

            }
        }
    }

    /**
     * Builds the view lists first, then the bowl listeners, the preference load and the icon
     * listeners. No options are applied here, so rows keep their layout visibility until
     * setOptions or setWorkBankEnabled runs updateGuiFromOptions.
     */
    private fun setupComponents() {
        initComponentsArrays()
        setupProgressBowls()

        // Read once here; after that only assignments to totalOptions change it.
        this.totalOptions = WorkingIntervalPreferences.getIncludeTotalOptions(context)
        binding.imgViewDetailsDisplayOptions.setOnClickListener { onOptionsClick(it) }
        binding.imgBonusCategories.setOnClickListener { onBonusCategoryClick(it) }
        binding.imgExpenseCategories.setOnClickListener { onExpenseCategoryClick(it) }
    }

    /**
     * Each bowl's click builds its EarningsDetails at tap time from lastWorkDetails, so the dialog
     * shows the latest summary, not the one present when the listener was set.
     */
    private fun setupProgressBowls() {
        binding.bowlProgressNormalHours.setOnClickListener {
            showPaidHoursProgressDialog(context, getNormalPayableDetails())
        }

        binding.bowlProgressEarlyEntry.setOnClickListener {
            showPaidHoursProgressDialog(context, getEarlyEntryPayableDetails())
        }

        binding.bowlProgressOvertime.setOnClickListener {
            showPaidHoursProgressDialog(context, getOvertimePayableDetails())
        }

        binding.bowlProgressPause.setOnClickListener {
            showPaidHoursProgressDialog(context, getPausePaidPayableDetails())
        }

        binding.bowlProgressTravel.setOnClickListener {
            showPaidHoursProgressDialog(context, getTravelPayableDetails())
        }

        binding.bowlProgressTotal.setOnClickListener {
            showPaidHoursProgressDialog(context, getTotalPayableDetails())
        }
    }

    /**
     * Applies the view-wide bowl switch, so callers only pass the duration.
     */
    private fun updateBowlVisibility(bowl: BowlProgressView, durationMills: Long) {
        updateBowlVisibility(bowl, durationMills, this._payableProgressVisible)
    }

    /**
     * Shows or hides whole row groups from the effective options, then refines the pause, holiday
     * and sick-leave rows. The refinements must come after the group calls because they override
     * single views that the group calls have just set.
     */
    private fun updateGuiFromOptions() {
        val safeOptions = getSafeOptions()
        holidaysComponents.setVisible(safeOptions.absences.includeHolidays)
        sickLeavesComponents.setVisible(safeOptions.absences.includeSickLeaves)
        earlyEntryComponents.setVisible(safeOptions.workingEvents.includeEarlyEntry)
        overtimeComponents.setVisible(safeOptions.workingEvents.includeOvertime)
        // The pause group shows if either pause kind is included; the next call then sets the
        // unpaid sub-row on its own. Example: both kinds off hides the whole group, sub-row
        // included.
        pauseComponents.setVisible(
                safeOptions.workingEvents.includePausePaid
                        || safeOptions.workingEvents.includePauseUnpaid
        )
        pauseUnpaidComponents.setVisible(safeOptions.workingEvents.includePauseUnpaid)
        travelComponents.setVisible(safeOptions.workingEvents.includeTravel)
        bonusComponents.setVisible(safeOptions.workingEvents.includeBonus)
        expenseComponents.setVisible(safeOptions.workingEvents.includeExpense)
        absenceComponents.setVisible(safeOptions.absences.includeAbsences)
        workBankComponents.setVisible(isBankIncluded(safeOptions))
        totalComponents.setVisible(safeOptions.workingEvents.includeTotal)
        updatePauseFromOptions(safeOptions)
        updateHolidaysFromOptions(safeOptions)
        updateSickLeavesFromOptions(safeOptions)
    }

    /**
     * Acts only while the holiday row is shown. With paid holidays excluded, the duration and
     * earning pairs are hidden, leaving the title, days count, barrier and divider.
     */
    private fun updateHolidaysFromOptions(options: DetailsSpreadSheetOptions) {
        if (!options.absences.includeHolidays) return
        val includePaid = options.absences.includePaidHolidays
        binding.icHolidaysDuration.visibility = if (includePaid) View.VISIBLE else View.GONE
        binding.lblHolidaysDurationValue.visibility = if (includePaid) View.VISIBLE else View.GONE
        binding.icHolidaysEarning.visibility = if (includePaid) View.VISIBLE else View.GONE
        binding.lblHolidaysEarningValue.visibility = if (includePaid) View.VISIBLE else View.GONE
    }

    /**
     * Both kinds included leaves the rows as updateGuiFromOptions set them. Neither kind included
     * also falls through, since the whole group is already hidden.
     */
    private fun updatePauseFromOptions(options: DetailsSpreadSheetOptions) {
        if (options.workingEvents.includePausePaid && options.workingEvents.includePauseUnpaid) {
            // do nothing
        } else if (options.workingEvents.includePausePaid || options.workingEvents.includePauseUnpaid) {
            // only one kind of pause is shown, so the separate unpaid pause row is hidden

            binding.containerTitlePauseUnpaid.visibility = View.GONE
            binding.icPauseUnpaidDuration.visibility = View.GONE
            binding.lblPauseUnpaidDurationValue.visibility = View.GONE

            // only the unpaid pause is shown, so its earning is hidden
            if (options.workingEvents.includePauseUnpaid) {
                binding.lblPauseEarningValue.visibility = View.GONE
                binding.icPauseEarning.visibility = View.GONE
            }

        }
    }

    /**
     * Same as the holiday refinement, for sick leaves and the paid sick-leave option.
     */
    private fun updateSickLeavesFromOptions(options: DetailsSpreadSheetOptions) {
        if (!options.absences.includeSickLeaves) return
        val includePaid = options.absences.includePaidSickLeaves
        binding.icSickLeavesDuration.visibility = if (includePaid) View.VISIBLE else View.GONE
        binding.lblSickLeavesDurationValue.visibility = if (includePaid) View.VISIBLE else View.GONE
        binding.icSickLeavesEarning.visibility = if (includePaid) View.VISIBLE else View.GONE
        binding.lblSickLeavesEarningValue.visibility = if (includePaid) View.VISIBLE else View.GONE
    }

    /**
     * Evaluates the given events into work details and shows them.
     * @param events the events to evaluate
     */
    fun evaluateToDetails(events: Collection<BusinessEvent>, leavesPaid: Boolean) {
        // Builds a new summary for the leavesPaid flag and sets its pause configuration from
        // totalOptions before accepting the events. setDetails then stores and displays it,
        // replacing any earlier summary.
        val detailsDetailsInput = CombinedWorkSummary(leavesPaid).apply {
            setPauseConfig(totalOptions)
            acceptAll(events)
        }
        setDetails(detailsDetailsInput)
    }

    fun getFragmentManager(): FragmentManager? {
        return fragmentManager
    }

    /**
     * Returns null when nothing was set, unlike getSafeOptions, which substitutes DEFAULT_OPTIONS.
     */
    fun getOptions(): DetailsSpreadSheetOptions? {
        return _options
    }

    /**
     * Only VISIBLE counts, so GONE and INVISIBLE both give false.
     */
    fun getOptionsVisible(): Boolean {
        return binding.imgViewDetailsDisplayOptions.visibility == View.VISIBLE
    }

    fun getPayableProgressVisible(): Boolean {
        return this._payableProgressVisible
    }

    fun setFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }

    /**
     * Re-lays the rows first, then setPayableProgressVisible refills every value from
     * lastWorkDetails, so one call refreshes the whole view. With null options the bowls are
     * enabled.
     */
    fun setOptions(options: DetailsSpreadSheetOptions?) {
        this._options = options
        updateGuiFromOptions()
        setPayableProgressVisible(options?.workingEvents?.includePaidUnpaidIndicator ?: true)
    }

    fun setOptionsVisible(optionsVisible: Boolean) {
        // Uses GONE, so a hidden options icon frees its space in the layout.
        binding.imgViewDetailsDisplayOptions.visibility = if (optionsVisible) View.VISIBLE else View.GONE
    }

    /**
     * Stores the switch, then calls setDetails with the stored summary, which refills every label
     * and not just the bowls.
     */
    fun setPayableProgressVisible(payableProgressVisible: Boolean) {
        this._payableProgressVisible = payableProgressVisible
        setDetails(lastWorkDetails)
    }

    /**
     * Updates all the views with the given work details
     * @param workDetails the details of the work
     */

    @SuppressLint("SetTextI18n")
    fun setDetails(workDetails: PaidWorkSummary?) {
        // Stored first because the total bowl reads lastWorkDetails through getTotalPayableDetails
        // at the end of this method, and it must see this summary, not the previous one.
        this.lastWorkDetails = workDetails

        // One snapshot of the effective options is passed to every fill step, so all rows follow
        // the same options.
        val safeOptions = getSafeOptions()
        // work
        setWorkDetails(workDetails, safeOptions)

        // absence
        setAbsences(workDetails, safeOptions)

        // bank
        setWorkBank(workDetails, safeOptions)

        // total
        setTotal(workDetails, safeOptions)

        // Runs after the fills, so each earning's visibility matches showEarnings and the current
        // options.
        setEarningsVisibility()

        // Bowls come last; their percents and visibility come from the summary given here and from
        // the bowl switch.
        setPaidUnpaidWorkDetails(workDetails)
    }
}
