/*
 * Parses an ISO date string, printing the stack trace and returning null on failure.
 */
package app.date

import org.joda.time.LocalDate

object LocalDateParser {

    fun parseDate(str: String): LocalDate? {
        return try {
            LocalDate.parse(str)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }
}
