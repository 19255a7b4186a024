/*
 * Extension helpers for Joda-Time intervals cover ordering, containment, intersection, day
 * counting, splitting into dates or months, and text formatting. Each helper works either on the
 * millisecond bounds or on the local dates of start and end. The top-level functions marked with
 * JvmName forward to the extension of the same name.
 */
package app.custom

import app.calendar.Intervals
import app.date.daysBetween

import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.ReadableInstant
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth
import org.joda.time.format.DateTimeFormatter

/**
 * Orders by start and compares ends only when the starts are equal, so intervals sharing a start
 * sort shorter first.
 */
fun ReadableInterval.compareIntervals(other: ReadableInterval): Int {
    val startComparison = startMillis.compareTo(other.startMillis)
    if (startComparison == 0) {
        return endMillis.toDouble().compareTo(other.endMillis)
    }
    return startComparison
}

/**
 * The same comparison for callers that pass both intervals as arguments.
 */
@JvmName("compareIntervalsOf")
fun compareIntervals(first: ReadableInterval, second: ReadableInterval): Int = first.compareIntervals(second)

/**
 * Both bounds are inclusive here, unlike Joda's own contains, which excludes the end.
 */
fun ReadableInterval.containsMillis(millis: Long): Boolean {
    return millis >= startMillis && millis <= endMillis
}

fun ReadableInterval.contains(instant: ReadableInstant): Boolean {
    return containsMillis(instant.millis)
}

fun ReadableInterval.includesInstant(instant: ReadableInstant): Boolean = containsMillis(instant.millis)

fun ReadableInterval.encloses(interval: ReadableInterval): Boolean {
    return this.startMillis <= interval.startMillis && interval.endMillis <= this.endMillis
}

fun ReadableInterval.countDays(): Int {
    return start.toLocalDate().daysBetween(end.toLocalDate())
}

fun ReadableInterval.countDaysExclusive(): Int {
    // The end is exclusive, so step back one millisecond before taking its date.
    val adjustedEnd = if (end.isAfter(start)) end.minusMillis(1) else end
    return start.toLocalDate().daysBetween(adjustedEnd.toLocalDate())
}

/**
 * The same counts for callers that pass the interval as an argument.
 */
@JvmName("countDaysOf")
fun countDays(interval: ReadableInterval): Int = interval.countDays()

@JvmName("countDaysExclusiveOf")
fun countDaysExclusive(interval: ReadableInterval): Int = interval.countDaysExclusive()

/**
 * Returns this unchanged when the given range already encloses it per Intervals.containsRange, and
 * null when the two do not overlap. Otherwise it returns a new Interval clipped to the later start
 * and the earlier end; for example, 10–20 against 15–30 gives 15–20.
 */
fun ReadableInterval.intersectWithMillis(startMillis: Long, endMillis: Long): ReadableInterval? {
    if (Intervals.containsRange(startMillis, endMillis, this.startMillis, this.endMillis)) {
        return this
    }
    if (!Intervals.overlaps(this.startMillis, this.endMillis, startMillis, endMillis)) {
        return null
    }
    return Interval(
        this.startMillis.coerceAtLeast(startMillis),
        this.endMillis.coerceAtMost(endMillis)
    )
}

fun ReadableInterval.intersection(containerInterval: ReadableInterval): ReadableInterval? {
    return intersectWithMillis(containerInterval.startMillis, containerInterval.endMillis)
}

fun ReadableInterval.isMultiDay(): Boolean {
    return !isSingleDay
}

// An interval ending exactly at the following midnight still counts as a single day.
val ReadableInterval.isSingleDay: Boolean
    get() {
        val startDate = start.toLocalDate()
        val endDate = end.toLocalDate()
        return startDate.isEqual(endDate) || startDate.plusDays(1)
            .isEqual(endDate) && end.millisOfDay == 0
    }

fun ReadableInterval.crossesMidnight(): Boolean {
    return !start.toLocalDate().isEqual(end.toLocalDate())
}

fun ReadableInterval.equalsInterval(other: ReadableInterval?): Boolean {
    if (other == null) {
        return false
    }

    return startMillis == other.startMillis && endMillis == other.endMillis
}

/**
 * The end is treated as exclusive by stepping back one millisecond, so midnight 1 March to
 * midnight 3 March yields 1 and 2 March. The do-while adds the start date even when the interval
 * is empty.
 */
fun ReadableInterval.toLocalDates(): Array<LocalDate> {
    val dates = mutableListOf<LocalDate>()
    var start = start.toLocalDate()
    val end = end.minusMillis(1).toLocalDate()
    do {
        dates.add(start)
        start = start.plusDays(1)
    } while (!start.isAfter(end))
    return dates.toTypedArray()
}

/**
 * Uses the same exclusive-end approach per month: 15 January to midnight 1 March yields January
 * and February.
 */
fun ReadableInterval.toYearMonths(): MutableList<YearMonth> {
    val months = mutableListOf<YearMonth>()
    var start = YearMonth(start)
    val end = YearMonth(end.minusMillis(1))
    do {
        months.add(start)
        start = start.plusMonths(1)
    } while (!start.isAfter(end))
    return months
}

fun ReadableInterval.format(
    formatter: DateTimeFormatter,
    divider: String = " - ",
    forceOneDate: Boolean = false
): String {
    var value = ""
    value += if (start != null) {
        start.toString(formatter)
    } else {
        "null"
    }
    // With forceOneDate, an interval whose start and end fall on the same local date prints only
    // the start.
    if (forceOneDate && start.toLocalDate().isEqual(end.toLocalDate())) {
        return value
    }
    value += divider
    value += if (end != null) {
        end.toString(formatter)
    } else {
        "null"
    }
    return value
}
