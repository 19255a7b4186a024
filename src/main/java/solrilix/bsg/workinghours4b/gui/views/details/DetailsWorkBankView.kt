/*
 * Shows how much working time and earning were taken from and added to the work bank for a
 * WorkSummary, as two duration and earning pairs in an inflated statistics layout. Assigning
 * details or options re-renders at once through their setters. Every constructor runs
 * setupComponents, which inflates the binding before anything touches it. The currency symbol is
 * read once during construction, so a changed preference shows only in new instances.
 */
package solrilix.bsg.workinghours4b.gui.views.details

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.GridLayout
import androidx.core.view.isVisible
import app.util2.BitmapSampler
import app.binding.StatisticsBinding
import app.ui.util.DialogHelper
import solrilix.bsg.workinghours4b.R
import app.helpers.IntervalUtils
import numbers.NumberFormats
import org.joda.time.Duration
import app.payroll.WorkSummary
import app.payroll.getAddToBankEarning
import app.payroll.getAddToBankMills
import app.payroll.getSubFromBankEarning
import app.payroll.getSubFromBankMills
import app.preferences2.AppPreferences

class DetailsWorkBankView : GridLayout {

    /**
     * Null is allowed and renders as a zero duration and a zero earning.
     */
    var details: WorkSummary? = null
        set(value) {
            field = value

            setDetailsToComponents(value)
        }

    /**
     * The initial value goes into the backing field without calling the setter, so no binding is
     * touched before inflation; setupComponents applies it afterwards.
     */
    var options: WorkBankDetailsOptions = WorkBankDetailsOptions()
        set(value) {
            field = value

            updateFromOptions()
        }

    /**
     * Holds a leading space plus the currency symbol, or stays empty in the layout editor, and is
     * appended straight after each formatted earning.
     */
    private var currency: String = ""

    private lateinit var binding: StatisticsBinding

    /* ---------------------------------------------------- */
    /* Views' construction                                  */
    /* ---------------------------------------------------- */

    constructor(context: Context) : super(context) {
        setupComponents()
    }

    constructor(context: Context, set: AttributeSet) : super(context, set) {
        setupComponents()
    }

    constructor(context: Context, set: AttributeSet, i: Int)
            : super(context, set, i) {
        setupComponents()
    }

    constructor(context: Context, set: AttributeSet, i1: Int, i2: Int)
            : super(context, set, i1, i2) {
        setupComponents()
    }

    /**
     * Decodes two drawables, sampled to a square of 20 dp converted to pixels, and shows each
     * bitmap in two image views.
     */
    private fun loadIcons() {
        val iconLength = DialogHelper.dpToPx(20)
        val bankIcon = BitmapSampler.decodeSampledResource(
            context.resources, R.drawable.icon_earning_size24, iconLength, iconLength)
        val earningIcon = BitmapSampler.decodeSampledResource(
            context.resources, R.drawable.icon_bank_size24, iconLength, iconLength)

        binding.icon2.setImageBitmap(bankIcon)
        binding.icon5.setImageBitmap(bankIcon)
        binding.icon3.setImageBitmap(earningIcon)
        binding.icon6.setImageBitmap(earningIcon)
    }

    @SuppressLint("SetTextI18n")
    private fun setDetailsToComponents(details: WorkSummary?) {
        binding.text2.text = IntervalUtils.formatDurationWithSeparator(
            Duration(details?.getSubFromBankMills() ?: 0L),
            context,
            false
        )

        val localDecimalFormat = NumberFormats.decimalFormat()
        binding.text3.text = (
                "" +
                localDecimalFormat.format(details?.getSubFromBankEarning() ?: 0f) +
                currency
                )

        binding.text5.text = IntervalUtils.formatDurationWithSeparator(
            Duration(details?.getAddToBankMills() ?: 0L),
            context,
            false
        )

        binding.text6.text = "" +
                NumberFormats.decimalFormat().format(details?.getAddToBankEarning() ?: 0f) +
                currency
    }

    /**
     * Must run in every constructor before any rendering: binding is lateinit, so loadIcons,
     * updateFromOptions and setDetailsToComponents would throw if called before inflate.
     */
    private fun setupComponents() {
        val inflater = LayoutInflater.from(context)
        binding = StatisticsBinding.inflate(inflater, this, true)

        // The layout editor preview skips reading app preferences and keeps an empty currency.
        if (!isInEditMode) {
            currency = " " + AppPreferences.getCurrencySymbol2(context)
        }

        loadIcons()
        updateFromOptions()
        setDetailsToComponents(details)
    }

    /**
     * One includeBank flag shows or hides both the "from" and the "to" image and label together.
     */
    private fun updateFromOptions() {
        binding.imgViewFromWorkBank.isVisible = options.includeBank
        binding.lblFromWorkBank.isVisible = options.includeBank

        binding.imgViewToWorkBank.isVisible = options.includeBank
        binding.lblToWorkBank.isVisible = options.includeBank
    }
}
