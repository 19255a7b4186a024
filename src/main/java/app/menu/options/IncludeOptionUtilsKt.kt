/*
 * Returns true only when overtime is on and early entry, normal interval and pause are all off;
 * overtime pause, bonus, expense and travel are not checked.
 */
package app.menu.options

fun IntervalIncludeOptions.isOvertimeOnly() = includeOvertime && !includeEarlyEntry && !includeNormalInterval &&
        !includePause
