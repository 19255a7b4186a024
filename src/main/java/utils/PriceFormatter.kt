package utils

import android.content.Context
import solrilix.bsg.workinghours4b.R

/**
 * Writes a subscription price with its billing period, e.g. "4,99 € / month" or
 * "9,99 € / 3 months".
 */
object PriceFormatter {

    enum class BillingPeriodUnit(val pluralsId: Int) {
        Day(R.plurals.price_per_day),
        Week(R.plurals.price_per_week),
        Month(R.plurals.price_per_month),
        Year(R.plurals.price_per_year)
    }

    /**
     * price is already formatted with its currency; count is how many units one billing period
     * lasts.
     */
    fun format(price: String, count: Int, unit: BillingPeriodUnit, context: Context): String =
        context.resources.getQuantityString(unit.pluralsId, count, price, count)
}
