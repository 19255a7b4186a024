/*
 * Infix negation of isEqual: true when the two year-months differ.
 */
package app.calendar

import org.joda.time.YearMonth

infix fun YearMonth.isNotEqual(month: YearMonth): Boolean {
    return !this.isEqual(month)
}
