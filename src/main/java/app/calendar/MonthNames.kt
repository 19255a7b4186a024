package app.calendar

import app.text.StringUtils
import java.text.DateFormatSymbols

/**
 * Month names in the default locale of the moment this object is first used, like WeekHelper.
 */
object MonthNames {

    enum class Month(val number: Int) {
        JANUARY(1),
        FEBRUARY(2),
        MARCH(3),
        APRIL(4),
        MAY(5),
        JUNE(6),
        JULY(7),
        AUGUST(8),
        SEPTEMBER(9),
        OCTOBER(10),
        NOVEMBER(11),
        DECEMBER(12);

        fun number() = number

        companion object {
            /**
             * Months are numbered 1..12; any other number throws.
             */
            @JvmStatic
            fun fromNumber(number: Int): Month = entries[number - 1]

            fun fromInt(number: Int): Month = fromNumber(number)

            fun from(number: Int): Month = fromNumber(number)
        }
    }

    /**
     * Full month names by month number, 1 for January.
     */
    val names: Map<Int, String> = DateFormatSymbols().months
        .take(12)
        .withIndex()
        .associate { (index, name) -> index + 1 to name }

    /**
     * The short names from January to December, with the first letter upper-cased when capitalize
     * is set.
     */
    fun creteMonthsShortNameList(capitalize: Boolean): List<String> =
        DateFormatSymbols().shortMonths
            .take(12)
            .map { if (capitalize) StringUtils.capitalize(it) else it }
}
