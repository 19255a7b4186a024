package app.calendar

import org.joda.time.LocalTime

/**
 * Checks a time of day against windows of the day.
 */
object TimeCheck {

    /**
     * A window of the day from start to end, on one day.
     */
    class Rule(val start: LocalTime, val end: LocalTime)

    /**
     * The start of the day: a time matches it only at 00:00.
     */
    val defaultRules: List<Rule> = listOf(Rule(LocalTime.MIDNIGHT, LocalTime.MIDNIGHT))

    /**
     * True when the time lies in one of the windows. The flags say whether a window's start and
     * end count as inside it. A null time matches nothing.
     */
    fun matches(time: LocalTime?, rules: List<Rule>, includeStart: Boolean, includeEnd: Boolean): Boolean {
        if (time == null) {
            return false
        }
        return rules.any { rule ->
            val afterStart = time.isAfter(rule.start) || includeStart && time.isEqual(rule.start)
            val beforeEnd = time.isBefore(rule.end) || includeEnd && time.isEqual(rule.end)
            afterStart && beforeEnd
        }
    }
}
