package adapters

import numbers.NumberFormats

/**
 * Turns an hourly cost into the text the hourly cost fields show and read back.
 */
class HourlyCostAdapter {

    fun toText(hourlyCost: Float): String = NumberFormats.decimalFormat().format(hourlyCost)
}
