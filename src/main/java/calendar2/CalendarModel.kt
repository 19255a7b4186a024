/*
 * Holds the month a calendar grid shows and works out the six-week block of dates around it.
 * Setting currentMonth or startDayOfWeek triggers recalculate, which recomputes the leading and
 * trailing day counts, refills weeks and rebuilds visibleInterval. The matching listeners are then
 * told the old and new values. currentMonth is clamped to minMonth and maxMonth when set, and
 * validInterval spans those limits. Leading days, days in the month and trailing days add up to 42
 * cells.
 */
package calendar2

import app.calendar.DateGridList
import app.calendar.DateTimeRounding
import app.events2.IntervalChangeListener
import app.events2.TwoArgEventDispatcher
import app.model.WeekDay
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth

class CalendarModel(currentMonth: YearMonth = YearMonth.now()) {

    /**
     * The constructor value is stored directly without clamping. Only later assignments go through
     * the setter.
     */
    var currentMonth = currentMonth
        set(value) {
            if (value != field) {
                val oldMonth = field

                val minLimit = minMonth
                val maxLimit = maxMonth
                field = when {
                    // A month before minMonth stores minMonth instead. If the model already showed
                    // minMonth, no listener is called.
                    minLimit != null && minLimit.isAfter(value) -> minLimit
                    maxLimit != null && maxLimit.isBefore(value) -> maxLimit
                    else -> value
                }

                // recalculate runs even when clamping leaves the stored month unchanged.
                recalculate()

                // Listeners get the stored month, after any clamping, and only when it changed.
                if (field != oldMonth) monthChangeListeners.dispatch(oldMonth, field)
            }
        }

    private var daysInMonth = 0

    var trailingDays = 0
        private set

    lateinit var visibleInterval: ReadableInterval
        private set

    val weeks = DateGridList()

    private var leadingDays = 0

    private val monthChangeListeners: TwoArgEventDispatcher<YearMonth, YearMonth> = TwoArgEventDispatcher()

    val monthListeners: IntervalChangeListener<YearMonth, YearMonth>
        get() = monthChangeListeners

    private val startDayChangeListeners: TwoArgEventDispatcher<WeekDay, WeekDay> = TwoArgEventDispatcher()

    val startDayListeners: IntervalChangeListener<WeekDay, WeekDay>
        get() = startDayChangeListeners

    var startDayOfWeek: WeekDay = WeekDay.MONDAY
        set(value) {
            val oldValue = field
            if (value != oldValue) {
                // The field is set before recalculate, so the grid is rebuilt with the new first
                // weekday before listeners hear of it.
                field = value

                recalculate()

                startDayChangeListeners.dispatch(oldValue, value)
            }
        }

    private var minMonth: YearMonth? = DateTimeRounding.MIN_MONTH

    private var maxMonth: YearMonth? = DateTimeRounding.MAX_MONTH

    /**
     * Property initializers and init blocks run in declaration order, so this block must stay
     * below weeks and startDayOfWeek. recalculate reads them and sets the lateinit
     * visibleInterval.
     */
    init {
        recalculate()
    }

    val firstDate: LocalDate
        get() = currentMonth.toLocalDate(1)

    val validInterval: Interval
        get() {
            val min = minMonth ?: DateTimeRounding.MIN_MONTH
            val max = maxMonth ?: DateTimeRounding.MAX_MONTH

            // Spans from the start of the min month to its last millisecond of the max month. Null
            // limits fall back to the DateTimeRounding bounds.
            return Interval(
                min.toLocalDate(1).toDateTimeAtStartOfDay(),
                max.toLocalDate(1).plusMonths(1).toDateTimeAtStartOfDay().minusMillis(1)
            )
        }

    val monthNumber: Int
        get() = currentMonth.monthOfYear

    fun addMonths(value: Int) {
        currentMonth = currentMonth.plusMonths(value)
    }

    fun subtractMonths(value: Int) {
        currentMonth = currentMonth.minusMonths(value)
    }

    /**
     * Any valid day works here because only the maximum day of the month is read, for example 31
     * for a 31-day month.
     */
    private fun calculateDaysInMonth() = currentMonth.toLocalDate(4).dayOfMonth().maximumValue

    private fun calculateTrailingDays(): Int {
        val d = calculateDaysInMonth() + calculateLeadingDays()
        // Example: with 2 leading days and a 31-day month, 42 - 33 = 9 trailing days.
        return 42 - d
    }

    private fun calculateLeadingDays(): Int {
        val dayOfWeek = currentMonth.toLocalDate(1).dayOfWeek
        val code = startDayOfWeek.code
        // dayOfWeek % 7 maps Sunday (7) to 0. If the month starts on a Wednesday (3) and code is
        // 1, (3 + 6) % 7 = 2 leading days.
        return (dayOfWeek % 7 + (7 - code)) % 7
    }

    val leadingDate: LocalDate
        get() = firstDate.minusDays(leadingDays)

    private fun recalculate() {
        leadingDays = calculateLeadingDays()
        daysInMonth = calculateDaysInMonth()
        trailingDays = calculateTrailingDays()

        weeks.fill(this)

        // Runs from the start of the first grid date to one millisecond before the day after the
        // last grid date.
        visibleInterval = Interval(
            weeks.first().toDateTimeAtStartOfDay(),
            weeks.last().plusDays(1).toDateTimeAtStartOfDay().minusMillis(1)
        )
    }

    companion object {

        /** A model showing the current month, with the default bounds and Monday first. */
        fun createDefault() = CalendarModel()

        val defaultInterval: Interval
            get() = Interval(
                DateTimeRounding.MIN_MONTH.toLocalDate(1).toDateTimeAtStartOfDay(),
                DateTimeRounding.MAX_MONTH.toLocalDate(1).plusMonths(1).toDateTimeAtStartOfDay().minusMillis(1)
            )

    }

}
