/*
 * Holds helpers for the statistics records: an average over the slots that had data, and
 * element-wise addition of two equally long value lists, for example to combine the paid and
 * unpaid results.
 */
@file:JvmName("StatisticsRecordKt")

package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records

import app.payroll.report.PaidWorkSummary
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.PayableWorkDetailsAverageWrapper
import org.joda.time.Duration

/**
 * Returns null when no slot had events, so the average wrapper is never built with a count of
 * zero.
 */
fun StatisticsRecord.averageNotEmptyData(): PaidWorkSummary? =
    if (amountEvaluatedOnNonEmptyData >= 1) {
        PayableWorkDetailsAverageWrapper(
            details,
            amountEvaluatedOnNonEmptyData
        )
    } else null

/**
 * Adds element by element, for example [1, 2] and [3, 4] give [4, 6]; lists of different lengths
 * throw instead of being cut short.
 */
fun List<Float>.plus(otherList: List<Float>): List<Float> {
        if (this.size != otherList.size) {
            throw IllegalArgumentException("The lists must have the same elements count")
        }

        val resultList = mutableListOf<Float>()

        for (i in indices) {
            resultList.add(this[i] + otherList[i])
        }

        return resultList
    }

/**
 * Adds the durations in the same way as the Float version and throws on a length mismatch.
 */
fun List<Duration>.plusDurations(otherList: List<Duration>): List<Duration> {
    if (this.size != otherList.size) {
        throw IllegalArgumentException("The lists must have the same elements count")
    }

    val resultList = mutableListOf<Duration>()

    for (i in indices) {
        resultList.add(this[i].plus(otherList[i]))
    }

    return resultList
}
