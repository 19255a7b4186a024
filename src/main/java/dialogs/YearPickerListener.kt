package dialogs

/**
 * Told the number picked in a YearPickerDialog.
 */
fun interface YearPickerListener {
    fun onYearPicked(year: Int)
}
