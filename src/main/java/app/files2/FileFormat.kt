package app.files2

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * How the file list shows a file's date and size.
 */
object FileFormat {

    @JvmField
    val DATE_FORMAT: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    /** The size in the largest unit that keeps it at 1 or more, e.g. 1536 gives "1.5 KB". */
    @JvmStatic
    fun formatSize(size: Long): String {
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "$size B" else String.format(Locale.getDefault(), "%.1f %s", value, units[unit])
    }
}
