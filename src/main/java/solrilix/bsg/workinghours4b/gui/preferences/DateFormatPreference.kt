package solrilix.bsg.workinghours4b.gui.preferences

/**
 * Values of the date-order setting ("pref_display_date_format"). Any other stored value means the
 * day comes first.
 */
object DateFormatPreference {
    private const val MONTH_FIRST_FORMAT = "MM/dd/yyyy"

    fun getMonthFirstFormat() = MONTH_FIRST_FORMAT
}
