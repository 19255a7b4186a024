package app.ui.util

import android.content.Context
import app.res.StringIds

object PeriodFormatter {

    enum class PeriodUnit {
        Day, Week, Month, Year
    }

    fun formatCost(
        formattedCost: String,
        divisor: Double,
        unit: PeriodUnit,
        context: Context
    ): String {
        // Only an exact 1.0 takes the singular label. Values like 0, 1.5 and 2 take the plural.
        val label =
            if (divisor == 1.0)
                getSingularUnitLabel(unit, context)
            else
                getPluralUnitLabel(unit, context)

        // The result is the cost text, then " / ", then the unit label.
        return "$formattedCost / $label"
    }

    fun formatCostWithCount(
        formattedCost: String,
        frequency: Int,
        unit: PeriodUnit,
        context: Context
    ): String =
        formatCost(formattedCost, frequency.toDouble(), unit, context)

    fun getSingularUnitLabel(unit: PeriodUnit, context: Context): String =
        when (unit) {
            PeriodUnit.Day -> context.getString(StringIds.singularDay)
            PeriodUnit.Week -> context.getString(StringIds.singularWeek)
            PeriodUnit.Month -> context.getString(StringIds.singularMonth)
            PeriodUnit.Year -> context.getString(StringIds.singularYear)
        }

    fun getPluralUnitLabel(unit: PeriodUnit, context: Context): String =
        when (unit) {
            PeriodUnit.Day -> context.getString(StringIds.pluralDay)
            PeriodUnit.Week -> context.getString(StringIds.pluralWeek)
            PeriodUnit.Month -> context.getString(StringIds.pluralMonth)
            PeriodUnit.Year -> context.getString(StringIds.pluralYear)
        }
}
