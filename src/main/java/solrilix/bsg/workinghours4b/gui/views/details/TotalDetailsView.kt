/*
 * Shows the total duration, earning and day count of a PaidWorkSummary, plus a bowl progress of
 * paid against unpaid work that opens a dialog when tapped. Totals come from
 * computeTotalsWithBank, using the current options or a fallback set, together with the
 * workBankEnabled flag. Setting details, options or payableProgressVisible re-renders through the
 * details setter. workBankEnabled and showEarnings are plain fields that take effect only at the
 * next such assignment.
 */
package solrilix.bsg.workinghours4b.gui.views.details

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.GridLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.binding.BowlProgressBinding
import earnings.EarningsDialog
import solrilix.bsg.workinghours4b.R
import app.helpers.IntervalUtils
import numbers.NumberFormats
import org.joda.time.Duration
import app.preferences2.AppPreferences
import app.payroll.report.PaidWorkSummary
import app.payroll.report.computeTotalsWithBank
import app.menu.options.ToggleOptions

class TotalDetailsView : GridLayout {

    /**
     * Each assignment recomputes both the totals labels and the bowl progress from this value.
     */
    var details: PaidWorkSummary? = null
        set(value) {
            field = value

            setTotalWorkDetails(value)
            setPaidUnpaidWorkDetails(value)
        }

    /**
     * Null options render with getSafeOptions and leave the paid/unpaid indicator visible.
     * Assigning payableProgressVisible here runs the details setter again, so the totals are
     * computed a second time after the direct setTotalWorkDetails call.
     */
    var options: DetailsSpreadSheetOptions? = null
        set(value) {
            field = value

            setTotalWorkDetails(details)
            payableProgressVisible = value?.workingEvents?.includePaidUnpaidIndicator ?: true
        }

    /**
     * Passed to every computeTotalsWithBank call; changing it does not redraw the view by itself.
     */
    var workBankEnabled: Boolean = true

    private var currency: String = ""

    var totalOptions: ToggleOptions = ToggleOptions(true, true)
    /**
     * Read only in setTotalWorkDetails, so a change shows at the next details, options or
     * payableProgressVisible assignment.
     */
    var showEarnings: Boolean = true

    private lateinit var binding: BowlProgressBinding

    /**
     * A val, so each constructor must assign it, and each does so before setupComponents; it holds
     * a leading space plus the currency symbol and is appended after the formatted total earning.
     */
    private val currencyPart: String

    /* ---------------------------------------------------- */
    /* Views' construction                                  */
    /* ---------------------------------------------------- */

    constructor(context: Context) : super(context) {
        currencyPart = loadCurrencyPart()
        setupComponents()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        currencyPart = loadCurrencyPart()
        setupComponents()
    }

    constructor(context: Context, attributeSet: AttributeSet, i: Int)
            : super(context, attributeSet, i) {
        currencyPart = loadCurrencyPart()
        setupComponents()
    }

    constructor(context: Context, attributeSet: AttributeSet, i1: Int, i2: Int)
            : super(context, attributeSet, i1, i2) {
        currencyPart = loadCurrencyPart()
        setupComponents()
    }

    /**
     * Any exception while reading the preference yields an empty suffix instead of failing
     * construction.
     */
    private fun loadCurrencyPart(): String {
        return try {
            " " + AppPreferences.getCurrencySymbol2(context)
        }
        catch (e: Exception) {
            ""
        }
    }

    /**
     * The working-event fallback is DetailsWorkingIntervalView.DEFAULT_OPTIONS rather than a
     * default-constructed WorkingEventDetailsOptions; the other two sections use their constructor
     * defaults.
     */
    private fun getSafeOptions(): DetailsSpreadSheetOptions {
        return options ?: DetailsSpreadSheetOptions(
            workingEvents = DetailsWorkingIntervalView.DEFAULT_OPTIONS,
            absences = AbsenceDetailsOptions(),
            workbank = WorkBankDetailsOptions()
        )
    }

    /**
     * Totals the paid and unpaid parts of the summary separately, with the same options and bank
     * flag, and returns their durations and earnings under the payable progress title; with no
     * details every figure is zero. It reads the property, so the click listener gets the values
     * current at the moment of the tap.
     */
    private fun getTotalPayableDetails(): EarningsDialog.EarningsDetails {
        details?.also {
            val options = getSafeOptions()

            val paid = it.paidWork.computeTotalsWithBank(
                options,
                workBankEnabled
            )

            val unpaid = it.unpaidWork.computeTotalsWithBank(
                options,
                workBankEnabled,
            )

            return EarningsDialog.EarningsDetails(
                paid.duration, paid.earning,
                unpaid.duration, unpaid.earning,
                context.getString(R.string.payable_progress_title)
            )
        } ?: return EarningsDialog.EarningsDetails(
            0, 0f, 0, 0f,
            context.getString(R.string.payable_progress_title)
        )
    }


    /**
     * Sets the bowl's percentage from the paid/unpaid split, then leaves visibility to
     * updateBowlVisibility, which receives the total duration and payableProgressVisible.
     */
    private fun setPaidUnpaidWorkDetails(details: PaidWorkSummary?) {
        val earnings = getTotalPayableDetails()

        binding.bowlProgressTotal.progressPercent = earnings.progressPercent

        DetailsWorkingIntervalView.updateBowlVisibility(
            binding.bowlProgressTotal,
            earnings.totalDuration,
            payableProgressVisible
        )
    }

    @SuppressLint("SetTextI18n")
    private fun setTotalWorkDetails(details: PaidWorkSummary?) {
        val daysNumber: Int

        // Example: a summary with five days shows formatCount(5) in valueText, while titleText and
        // lblTotalEarning get the duration and earning totalled across the whole summary, with the
        // bank taken into account according to workBankEnabled.
        if (details != null) {
            daysNumber  = details.days.size
            val totals = details.computeTotalsWithBank(
                getSafeOptions(),
                workBankEnabled
            )

            val valueParts = IntervalUtils.formatDurationWithSeparator(
                Duration(totals.duration), context, false
            )
            binding.lblTotalEarning.text = "" +
                    NumberFormats.decimalFormat().format(totals.earning) + currencyPart
            binding.titleText.text = valueParts
        }
        else {
            // Without details both labels show a plain "0" with no currency suffix, and the day
            // count is 0.
            daysNumber = 0

            binding.lblTotalEarning.text = "0"
            binding.titleText.text = "0"

        }

        // The earning label and its icon are toggled together, so hiding earnings removes the icon
        // from the layout as well.
        binding.lblTotalEarning.isVisible = showEarnings
        binding.imgViewTotalEarning.isGone = !showEarnings

        binding.valueText.text = IntervalUtils.formatCount(
            daysNumber,
            context
        )
    }


    private fun setupComponents() {
        val inflater = LayoutInflater.from(context)
        binding = BowlProgressBinding.inflate(inflater, this, true)

        if (!isInEditMode) {
            currency = " " + AppPreferences.getCurrencySymbol2(context)
        }

        // The self-assignment runs the details setter, so the labels and the bowl show their empty
        // state right after inflation.
        details = details

        // The dialog figures are recomputed on every tap from the current details and options.
        binding.bowlProgressTotal.setOnClickListener {
            DetailsWorkingIntervalView.showPaidHoursProgressDialog(
                context, getTotalPayableDetails()
            )
        }
    }

    /**
     * Although declared last, its initializer runs before any constructor body, so setupComponents
     * already sees true. Setting it reassigns details to refresh both the totals and the bowl
     * visibility.
     */
    var payableProgressVisible: Boolean = true
        set(value) {
            field = value

            details = details
        }
}
