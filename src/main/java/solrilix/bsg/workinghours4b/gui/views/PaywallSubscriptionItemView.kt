/*
 * Shows one subscription package as a radio option whose label describes the package's price
 * schedule. Assigning packageItem calls updateUI, which fills the label through the companion's
 * getDescription. getDescription takes the product's first subscription option and joins its
 * pricing phases into one string. Callers read the selection through radioButton and isChecked.
 */
package solrilix.bsg.workinghours4b.gui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import app.binding.RadioOptionBinding
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.models.Period
import utils.PriceFormatter

class PaywallSubscriptionItemView : LinearLayout {
    /**
     * This is initialized before any constructor body runs, so setupComponents can already use it.
     */
    private val binding: RadioOptionBinding =
        RadioOptionBinding.inflate(LayoutInflater.from(context), this, true)

    var packageItem: Package? = null
        set(value) {
            field = value
            // Setting null leaves the previous label text in place, because updateUI returns
            // early.
            updateUI()
        }

    constructor(context: Context) : super(context) { setupComponents() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { setupComponents() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { setupComponents() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) { setupComponents() }

    private fun setupComponents() {
        // At construction packageItem is still null, so this call leaves the label as inflated.
        updateUI()
    }

    private fun updateUI() {
        val item = packageItem ?: return

        binding.labelText.text = getDescription(item, context)
    }

    val radioButton: RadioButton
        get() = binding.radioChecked

    val isChecked
        get() = radioButton.isChecked

    companion object {
        private fun toFormatPeriodUnit(unit: Period.Unit): PriceFormatter.BillingPeriodUnit {
            return when (unit) {
                Period.Unit.DAY -> PriceFormatter.BillingPeriodUnit.Day
                Period.Unit.WEEK -> PriceFormatter.BillingPeriodUnit.Week
                Period.Unit.MONTH -> PriceFormatter.BillingPeriodUnit.Month
                Period.Unit.YEAR -> PriceFormatter.BillingPeriodUnit.Year
                // A phase with this unit makes getDescription throw instead of returning a label.
                Period.Unit.UNKNOWN -> throw Exception("Unsupported unit")
            }
        }

        /**
         * For example, two phases become "X -> Y". Each part comes from PriceFormatter.format,
         * given the phase's formatted price, period length and mapped unit. With no subscription
         * options, or an empty list of them, the result is an empty string.
         */
        fun getDescription(item: Package, context: Context): String {
            return item.product.subscriptionOptions?.let {
                it.firstOrNull()?.let {
                    it.pricingPhases.joinToString(" -> ") { phase ->
                        PriceFormatter.format(
                            phase.price.formatted,
                            phase.billingPeriod.value,
                            toFormatPeriodUnit(phase.billingPeriod.unit),
                            context
                        )
                    }
                }
            } ?: ""
        }
    }
}
