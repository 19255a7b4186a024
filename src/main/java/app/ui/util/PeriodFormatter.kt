/*
 * Builds labels of the form "cost / unit" from localized unit strings. The singular unit is chosen
 * only when the divisor is exactly 1.0; every other divisor gets the plural. formatCostWithCount
 * converts an integer count and delegates to formatCost.
 */
package app.ui.util

import android.content.Context
import solrilix.bsg.workinghours4b.R

object PeriodFormatter {

    enum class PeriodUnit {
        Day, Week, Month, Year
    }

    /**
     * The cost string goes in as given, with no formatting of its own.
     */
    fun formatCost(
        formattedCost: String,
        divisor: Double,
        unit: PeriodUnit,
        context: Context
    ): String {
        // An exact comparison: 1.0 picks the singular, while 0.0, 1.5 or 2.0 pick the plural.
        val label =
            if (divisor == 1.0)
                getSingularUnitLabel(unit, context)
            else
                getPluralUnitLabel(unit, context)

        return "$formattedCost / $label"
    }

    /**
     * For example, a frequency of 1 gives the singular label and 3 gives the plural.
     */
    fun formatCostWithCount(
        formattedCost: String,
        frequency: Int,
        unit: PeriodUnit,
        context: Context
    ): String =
        formatCost(formattedCost, frequency.toDouble(), unit, context)

    fun getSingularUnitLabel(unit: PeriodUnit, context: Context): String =
        when (unit) {
            PeriodUnit.Day -> context.getString(R.string.singular_day)
            PeriodUnit.Week -> context.getString(R.string.singular_week)
            PeriodUnit.Month -> context.getString(R.string.singular_month)
            PeriodUnit.Year -> context.getString(R.string.singular_year)
        }

    fun getPluralUnitLabel(unit: PeriodUnit, context: Context): String =
        when (unit) {
            PeriodUnit.Day -> context.getString(R.string.plural_day)
            PeriodUnit.Week -> context.getString(R.string.plural_week)
            PeriodUnit.Month -> context.getString(R.string.plural_month)
            PeriodUnit.Year -> context.getString(R.string.plural_year)
        }
}
