/*
 * Keeps process-wide date and time format choices in mutable fields and builds Joda pattern
 * strings from them. The setters change what later pattern calls return, while the two device
 * checks read the system clock and date settings and leave the fields alone.
 */
package app.calendar

import android.content.Context
import android.provider.Settings
import android.text.format.DateFormat

object DateFormatSettings {
    private var use24Hour: Boolean = true
    private var dayFirst: Boolean = true
    private var dateFormat: String = "dd/MM/yyyy"

    fun is24HourClock(context: Context) = DateFormat.is24HourFormat(context)
    /**
     * Returns true when the system date format is unset or lacks "MM-dd"; only a stored format
     * containing "MM-dd" gives false.
     */
    fun isNotMonthDayOrder(context: Context) = Settings.System
        .getString(
            context.contentResolver,
            Settings.System.DATE_FORMAT,
        )?.contains("MM-dd")
        ?.not() != false

    fun setUse24Hour(newValue: Boolean) {
        use24Hour = newValue
    }

    fun setDayFirst(newValue: Boolean) {
        dayFirst = newValue
    }

    fun getDateFormat() = dateFormat

    val isUse24Hour get() = use24Hour

    fun getDayMonthPattern() = if(dayFirst) "dd/MM" else "MM/dd"

    fun getFullDatePattern() = "${getDayMonthPattern()}/yyyy"

    /**
     * Short time uses HH (0-23) or KK (0-11) with a marker; long time uses kk (1-24) or hh (1-12)
     * with a marker.
     */
    fun getTimePattern(shortTime: Boolean) = if(shortTime)
        if(use24Hour) "HH:mm" else "KK:mm a"
    else
        if(use24Hour) "kk:mm" else "hh:mm a"

    fun getDateTimePattern(shortTime: Boolean) = "${getFullDatePattern()} ${getTimePattern(shortTime)}"
}
