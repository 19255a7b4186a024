package solrilix.bsg.workinghours4b.gui.preferences

/**
 * The values of the date format list (pref_display_date_format, res/values/arrays.xml): day first
 * or month first. Any value other than the month-first one reads as day first.
 */
object DateFormatPreference {
    private const val MONTH_FIRST = "1"

    @JvmStatic
    fun getMonthFirstFormat(): String = MONTH_FIRST
}
