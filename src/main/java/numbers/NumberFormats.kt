package numbers

import java.text.DecimalFormat

/**
 * Formats amounts, rates and hours with the number of decimal places chosen in the settings
 * (2 until BaseActivity sets it). No grouping, so the text can be read back by the number fields.
 */
object NumberFormats {

    private var places = 2

    val decimalPlaces: Int
        get() = places

    fun setDecimalPlaces(decimalPlaces: Int) {
        places = decimalPlaces
    }

    fun decimalFormat(): DecimalFormat = DecimalFormat().apply {
        isGroupingUsed = false
        minimumFractionDigits = places
        maximumFractionDigits = places
    }
}
