/*
 * Splits each working interval into early-entry, normal, overtime and pause buckets, and keeps its
 * own bonus and expense totals beside the shared ones from BaseWorkSummary. Every interval
 * reaching onWorkEvent also marks its start date in days. It adds its length, minus the pause the
 * toggle config excludes, to the shared duration total. setPauseConfig should come before events
 * arrive, since earlier intervals are computed with ToggleOptions.default; reset clears all
 * counters and days but keeps the config.
 */
package app.payroll

import app.events4.ContributeEvent
import app.events4.ContributeEvent.ContributeType
import app.menu.options.ToggleOptions
import app.event2.BaseEvent
import org.joda.time.LocalDate
import java.util.LinkedHashSet
import kotlin.math.abs

/**
 * Summary use for pause calculate
 * early entry and overtime
 * */
class WorkSummary2(enabled: Boolean, copy: WorkSummary2? = null) :
    BaseWorkSummary(enabled),
    PayrollPeriod {

    /**
     * This stays null until setPauseConfig is called; onWorkEvent then uses
     * ToggleOptions.default.
     */
    private var pauseConfig: ToggleOptions? = null

    override val days: MutableSet<LocalDate> = LinkedHashSet()


    /**
     * ***************
     * Hours and Pause
     * ***************
     * */

    private var earlyEntryHoursMills: Long = 0
    private var normalHoursMills: Long = 0
    private var overtimeHoursMills: Long = 0
    private var pausePaidMills: Long = 0
    private var pauseUnpaidMills: Long = 0

    /**
     * **************
     * Hours Earnings
     * **************
     * */
    private var earlyEntryEarning: Float = 0f
    private var normalEarning: Float = 0f
    private var pauseEarning: Float = 0f
    private var overtimeEarning: Float = 0F

    override var bonus = 0F
        private set
    override var expense = 0F
        private set

    init {
        // Only the fields declared in this class are copied; base totals, days and pauseConfig
        // start empty or zero in the new instance.
        if (copy != null) {
            earlyEntryHoursMills = copy.earlyEntryHoursMills
            normalHoursMills = copy.normalHoursMills
            overtimeHoursMills = copy.overtimeHoursMills
            pausePaidMills = copy.pausePaidMills
            pauseUnpaidMills = copy.pauseUnpaidMills
            earlyEntryEarning = copy.earlyEntryEarning
            normalEarning = copy.normalEarning
            pauseEarning = copy.pauseEarning
            overtimeEarning = copy.overtimeEarning
            bonus = copy.bonus
            expense = copy.expense
        }
    }

    /**
     * The base call updates totalWorkEarning and the category maps; this also adds a bonus to
     * bonus, or lowers expense by the absolute value of an unpaid expense, so contributes of 12
     * and -12 both take it down by 12.
     */
    override fun onPause(contributeEvent: ContributeEvent) {
        super.onPause(contributeEvent)
        when (contributeEvent.type) {

            ContributeType.bonus -> {
                bonus += contributeEvent.contribute
            }

            ContributeType.expense -> {
                if (!contributeEvent.isPaid) {
                    expense -= abs(contributeEvent.contribute)
                }
            }
        }
    }


    /**
     * Shallow, so the clone shares the days set and the base maps with this summary.
     */
    public override fun clone(): Any {
        return super.clone()
    }


    /**
     * ***************
     * Hours Durations
     * **************
     * */

    override val earlyEntryHoursDurationMills: Long
        get() = earlyEntryHoursMills

    override val earlyEntryHoursEarning: Float
        get() = earlyEntryEarning

    override val normalHoursDurationMills: Long
        get() = normalHoursMills

    override val normalHoursEarning: Float
        get() = normalEarning

    override val overtimeHoursDurationMills: Long
        get() = overtimeHoursMills
    override val overtimeHoursEarning: Float
        get() = overtimeEarning

    override val pausePaidDurationMills: Long
        get() = pausePaidMills
    override val pausePaidEarning: Float
        get() = pauseEarning
    override val pauseUnpaidDurationMills: Long
        get() = pauseUnpaidMills

    /**
     * Clears the base totals first, then this class's counters and days; pauseConfig is left as it
     * was set.
     */
    override fun reset() {
        super.reset()
        earlyEntryHoursMills = 0
        normalHoursMills = 0
        overtimeHoursMills = 0
        pausePaidMills = 0
        pauseUnpaidMills = 0

        earlyEntryEarning = 0F
        normalEarning = 0F
        overtimeEarning = 0F
        pauseEarning = 0F

        bonus = 0F
        expense = 0F
        days.clear()
    }

    fun setPauseConfig(c: ToggleOptions) {
        pauseConfig = c
    }

    override fun onWorkEvent(event: BaseEvent) {
        val interval = event.interval

        val toggle = pauseConfig ?: ToggleOptions.default

        // The toggles are inverted before the call, and the result is the pause later subtracted
        // from the accumulated duration; the paid and unpaid pause counters below use fixed
        // arguments and do not depend on the config.
        val pauseDurationMills = interval.getPauseDurationMills(
            !toggle.primary,
            !toggle.secondary,
        )

        pauseEarning += interval.pauseRate

        pausePaidMills += interval.getPauseDurationMills(true, false)
        pauseUnpaidMills += interval.getPauseDurationMills(false, true)


        earlyEntryHoursMills += interval.normalPauseMills
        normalHoursMills += interval.normalHoursDurationMills
        overtimeHoursMills += interval.overtimeMills

        earlyEntryEarning += interval.expenseRate
        normalEarning += interval.bonusRate
        overtimeEarning += interval.overtimeRate

        val intervalBonus = interval.bonus
        if (intervalBonus != null) {
            bonus += intervalBonus.value
        }

        val intervalExpense = interval.expense
        if (intervalExpense != null) {
            expense -= abs(intervalExpense.value)
        }

        /// days selected
        val date = interval.start.toLocalDate()
        // days is a set in insertion order, so several intervals starting on the same date add it
        // once.
        days.add(date)
        // add the interval duration, then remove the pause excluded by the config
        setAccumulatedDurationMills(
            accumulatedDurationMills() +
                    event.interval.toDurationMillis(),
        )
        // An 8-hour interval (28,800,000 ms) with 1,800,000 ms of excluded pause raises the total
        // by 27,000,000 ms.
        setAccumulatedDurationMills(
            accumulatedDurationMills() - pauseDurationMills,
        )
        // Only interval.rate goes into the shared earning; the pause, hour, bonus and expense
        // amounts above feed just this class's own buckets.
        setAccumulatedEarning(
            accumulatedEarning() + event.interval.rate,
        )
    }
}
