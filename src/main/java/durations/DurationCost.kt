package durations

import org.joda.time.Duration

/**
 * A duration paid at an hourly cost, as a work-bank transaction or the paid time of a leave day:
 * 1 h 30 min at 10 earn 15.
 */
data class DurationCost(val duration: Duration, val hourlyCost: Float) {

    constructor(millis: Long, hourlyCost: Float) : this(Duration(millis), hourlyCost)

    val hours: Float
        get() = duration.millis / 3_600_000f

    val earning: Float
        get() = hours * hourlyCost

    val hourlyRate: Float
        get() = hourlyCost

    companion object {
        fun empty() = DurationCost(Duration.ZERO, 0f)

        fun create(hours: Int, minutes: Int, hourlyCost: Float) =
            DurationCost(Duration.standardHours(hours.toLong()).plus(Duration.standardMinutes(minutes.toLong())), hourlyCost)
    }
}
