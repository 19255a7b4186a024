/*
 * Holds Joda formatters for the calendar's labels and parses time text typed by the user. Fixed
 * patterns are built once, when the object is first used, and dateFormatter reads
 * DateFormatSettings only at that moment. The full-date, day-month, time and date-time formatters
 * are rebuilt from the settings on every access, so they follow later setDayFirst and setUse24Hour
 * calls.
 */
package app.calendar

import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

object DateFormatters {
	/**
	 * The object itself, for callers that reach it through an instance field.
	 */
	@JvmField
	val instance = this
	
	val dayNameFormatter = DateTimeFormat.forPattern("yyyy-dd-EEEE-MMMM-HH")!!
	
	val dateFormatter = DateTimeFormat.forPattern(DateFormatSettings.getDateFormat())!!
	private val monthYearFormatter = DateTimeFormat.forPattern("MM/yyyy")
	fun getMonthYearFormatter(): DateTimeFormatter = monthYearFormatter
	
	val monthNameFormatter = DateTimeFormat.forPattern("MMMM")
	val monthNameAltFormatter = DateTimeFormat.forPattern("MMMM")
	
	private val monthDashYearFormatter = DateTimeFormat.forPattern("MMMM - yyyy")
	val monthYearTitleFormatter: DateTimeFormatter = DateTimeFormat.forPattern("MMMM yyyy")
	
	val dayOfMonthFormatter = DateTimeFormat.forPattern("dd")!!
	
	val fullDateFormatter get() = DateTimeFormat.forPattern(DateFormatSettings.getFullDatePattern())!!
	
	val dayMonthFormatter get() = DateTimeFormat.forPattern(DateFormatSettings.getDayMonthPattern())!!
	
	fun getTimeFormatter(shortTime: Boolean = true) =
		DateTimeFormat.forPattern(DateFormatSettings.getTimePattern(shortTime))!!
	
	private val isoDateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
	
	fun getDateTimeFormatter(shortTime: Boolean = true) = DateTimeFormat.forPattern(DateFormatSettings.getDateTimePattern(shortTime))!!
	
	fun dateTimeFormatter() = getDateTimeFormatter()
	
	/**
	 * Any "a" or "p" anywhere in the text triggers a 12-hour attempt first. On failure it tries
	 * "HH:mm" and then 12-hour again, and returns null only when all of them fail. For example,
	 * "09:30 PM" gives 21:30, while "21:30" goes straight to "HH:mm".
	 */
	fun parseTime(formattedTime: String): LocalTime? {
		val timeString = formattedTime
		val timeHasAM = timeString.lowercase().contains("a")
		val timeHasPM = timeString.lowercase().contains("p")
		
		// times with an am/pm marker are tried in 12-hour form first
		if(timeHasAM || timeHasPM) {
			try {
				val formatter = DateTimeFormat.forPattern("hh:mm a")
				return LocalTime.parse(formattedTime, formatter)
			} catch(ex: Exception) {
				ex.printStackTrace()
			}
		}
		return try {
			val formatter = DateTimeFormat.forPattern("HH:mm")
			LocalTime.parse(formattedTime, formatter)
		} catch(ex: Exception) {
			ex.printStackTrace()
			try {
				val formatter = DateTimeFormat.forPattern("hh:mm a")
				LocalTime.parse(formattedTime, formatter)
			} catch(ex: Exception) {
				ex.printStackTrace()
				null
			}
		}
	}
}
