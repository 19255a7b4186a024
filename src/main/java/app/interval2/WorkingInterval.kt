/*
 * Models a working day as a normal paid interval, optionally widened by an early-entry boundary
 * before it and an overtime boundary after it. It can also hold a pause inside the normal
 * interval, a pause inside the overtime span, and bonus and expense amounts. Property setters
 * enforce the ordering between these parts, and the constructors, clone and withInterval all pass
 * values through them, so the normal interval has to be set before the parts checked against it.
 * Duration and rate getters combine the parts into work time, overtime, pause splits and earnings,
 * and the TimeInterval overrides expose them under that interface's names. The companion object
 * converts instances to and from a string of seven '@'-separated fields.
 */
package app.interval2

import app.calendar.Intervals
import app.contribute.AbstractContribute
import app.contribute.FixedContribute
import app.contribute.MoneyAmount
import app.custom.encloses
import app.custom.equalsInterval
import app.custom.includesInstant
import app.interval.EarlyEntryInterval as Boundary
import app.interval.PaidPartialInterval
import app.interval.PaidInterval as BasePaidInterval
import app.interval.PaidInterval
import org.joda.time.Chronology
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.Duration
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.MutableInterval
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.ReadableInstant
import org.joda.time.ReadableInterval

/**
 * Each part is kept in a private backing field, and the properties that write the five interval
 * parts check their ordering against one another.
 */
class WorkingInterval : TimeInterval, Cloneable {

    /**
     * This runs before the backing-field initializers below, while every field is still unset, so
     * it only sees a null overtime pause and stores null. The real overtime pause is validated
     * later, when the constructor calls the setter.
     */
    init {
        applyOvertimePause(overtimePause)
    }

    // Each backing field starts from its property's current value; the constructor then assigns the real values
    private var _earlyEntry: Boundary? = earlyEntry

    private var _normalInterval: BasePaidInterval = normalInterval

    private var _pause: BasePaidInterval? = pause

    private var _overtime: Boundary? = overtime

    /**
     * Written by applyOvertimePause and cleared to null by the overtime setter.
     */
    private var _overtimePause: BasePaidInterval? = overtimePause

    private var _bonus: MoneyAmount? = bonus

    private var _expense: MoneyAmount? = expense

    constructor(earlyEntry: Boundary? = null,
                normalInterval: BasePaidInterval,
                pause: BasePaidInterval? = null,
                overtime: Boundary? = null,
                overtimePause: BasePaidInterval? = null,
                bonus: MoneyAmount? = null,
                expense: MoneyAmount? = null) {
        // Order matters here. The normal interval goes first because the other setters validate
        // against it, and its own checks pass because the other backing fields are still null.
        // Overtime must come before the overtime pause, because the overtime setter clears the
        // pause and the pause check needs an overtime.
        this.normalInterval = normalInterval
        this.earlyEntry = earlyEntry
        this.pause = pause
        this.overtime = overtime
        this.overtimePause = overtimePause
        this.bonus = bonus
        this.expense = expense
    }

    constructor() : this(null,
        PaidInterval(Intervals.oneHourInterval(LocalDate.now()), 5.0f),
        null,
        null,
        null,
        null,
        null)

    /**
     * Rebuilds another TimeInterval's parts in the same order as the main constructor, so every
     * part is validated again by the setters.
     */
    constructor(interval: TimeInterval) : this(interval.startState,
        interval.overtimeStart,
        interval.overtimeEnd,
        interval.endState,
        interval.entryPoint,
        interval.bonus,
        interval.expense)

    /**
     * The overall span starts at the early entry when there is one, otherwise at the normal start.
     * getEnd mirrors this with the overtime and the normal end. Every interval query below is
     * computed from these two instants.
     */
    override fun getStart(): DateTime = earlyEntry?.dateTime ?: normalInterval.start
    override fun getStartMillis(): Long = getStart().millis
    override fun getEnd(): DateTime = overtime?.dateTime ?: normalInterval.end
    override fun getEndMillis(): Long = getEnd().millis
    override fun toDuration(): Duration = Duration(getStartMillis(), getEndMillis())
    override fun toDurationMillis(): Long = getEndMillis() - getStartMillis()
    override fun toInterval(): Interval = Interval(getStart(), getEnd())
    override fun toMutableInterval(): MutableInterval = MutableInterval(getStartMillis(), getEndMillis())
    override fun getChronology(): Chronology = normalInterval.chronology

    /**
     * Both ends are inclusive, unlike Joda's half-open intervals, so an instant equal to getEnd()
     * is contained. A null instant is never contained here, whereas Joda treats null as now.
     */
    override fun contains(instant: ReadableInstant?): Boolean =
        instant != null && !getStart().isAfter(instant) && !getEnd().isBefore(instant)

    override fun contains(interval: ReadableInterval?): Boolean =
        interval != null && !getStart().isAfter(interval.start) && !getEnd().isBefore(interval.end)

    override fun isAfter(instant: ReadableInstant?): Boolean = getStart().isAfter(instant)

    override fun isBefore(instant: ReadableInstant?): Boolean = getEnd().isBefore(instant)

    /**
     * The comparison is strict: an interval that ends exactly at this start is not counted as
     * before it. A null interval returns false.
     */
    override fun isAfter(interval: ReadableInterval?): Boolean {
        if (interval != null) return getStart().isAfter(interval.end)
        return false
    }

    override fun isBefore(interval: ReadableInterval?): Boolean {
        if (interval != null) return getEnd().isBefore(interval.start)
        return false
    }

    /**
     * Both bounds are strict, so intervals that only touch do not overlap. For example,
     * 09:00–17:00 against 17:00–18:00 gives 9<18 true and 17<17 false, so the result is false. A
     * null argument is checked as the current instant against the open span.
     */
    override fun overlaps(interval: ReadableInterval?): Boolean {
        val startMillis = getStartMillis()
        val endMillis = getEndMillis()
        if (interval == null) {
            val now = DateTimeUtils.currentTimeMillis()
            return startMillis < now && now < endMillis
        }
        val otherStartMillis = interval.startMillis
        return startMillis < interval.endMillis && otherStartMillis < endMillis
    }

    override fun toPeriod(): Period = Period(getStart(), getEnd())

    override fun toPeriod(type: PeriodType?): Period = Period(getStart(), getEnd(), type)

    // Moves an overtime pause to the next day when that day is the overtime's day and it fits there
    private fun adjustOvertimePause(overtimePause: BasePaidInterval?): BasePaidInterval? {
        if (overtimePause == null) return overtimePause
        if (overtime != null) {
            // Only the day of month is compared. A pause starting on the 10th, with an overtime
            // ending on the 11th, is replaced by PaidInterval.clipToDate for the 11th. That
            // replacement is kept only if it lies in the overtime range; otherwise the pause is
            // returned unchanged.
            val nextDayOfMonth = overtimePause.start.plusDays(1).dayOfMonth
            if (nextDayOfMonth == overtime!!.dateTime.dayOfMonth) {
                val date = overtimePause.start.plusDays(1).toLocalDate()
                val movedPause = PaidInterval.clipToDate(overtimePause, date)
                if (isInOvertimeRange(movedPause)) return movedPause
            }
        }
        return overtimePause
    }

    private fun applyOvertimePause(overtimePause: BasePaidInterval?) {
        val adjustedOvertimePause = adjustOvertimePause(overtimePause)
        // Throws IllegalArgumentException when the pause, possibly moved, is non-null and outside
        // the overtime range. In that case the previous stored value stays in place.
        require(isInOvertimeRange(adjustedOvertimePause)) { "The overtime pause if not null must be contained into the normal interval ( can even be equal to the start and end)" }
        _overtimePause = adjustedOvertimePause
    }

    /**
     * A null interval always fits. Without an overtime, any non-null interval is rejected.
     * Otherwise the candidate's bounds are passed to Intervals.containsRange along with the span
     * from the normal end to the overtime instant.
     */
    fun isInOvertimeRange(interval: ReadableInterval?): Boolean {
        if (interval == null) return true
        val currentOvertime = overtime ?: return false
        return Intervals.containsRange(
            normalInterval.endMillis,
            currentOvertime.dateTime.millis,
            interval.startMillis,
            interval.endMillis)
    }

    var earlyEntry: Boundary?
        get() = _earlyEntry
        set(earlyEntry) {
            // An early entry equal to the normal start is allowed; a later one throws
            // IllegalArgumentException.
            require(earlyEntry == null || !earlyEntry.dateTime.isAfter(normalInterval.start))
            { " The early entry if not null must be before or equal to the normal's interval start" }
            _earlyEntry = earlyEntry
        }

    /**
     * A new normal interval is checked against the current early entry, overtime and pause, so
     * replacing it cannot break their ordering. The overtime pause is not rechecked here.
     */
    var normalInterval: BasePaidInterval
        get() = _normalInterval
        set(newNormalInterval) {
            val currentEarlyEntry = _earlyEntry
            require(currentEarlyEntry == null || !currentEarlyEntry.dateTime.isAfter(newNormalInterval.start))
            { "The normal interval must start after or equal to the early entry ( if not null )" }
            val currentOvertime = _overtime
            require(currentOvertime == null || !currentOvertime.dateTime.isBefore(newNormalInterval.end))
            { "The normal interval must end before or equal to the overtime ( if not null )" }
            val currentPause = _pause
            require(currentPause == null || newNormalInterval.encloses(currentPause))
            { "The normal interval must contain the pause ( if not null )" }
            _normalInterval = newNormalInterval
        }

    var pause: BasePaidInterval?
        get() = _pause
        set(pause) {
            // The pause is checked against the current normal interval, so when changing both, set
            // the normal interval first.
            require(pause == null || _normalInterval.encloses(pause))
            { "The pause if not null must be contained into the normal interval ( can even be equal to the start and end)" }
            _pause = pause
        }

    var overtime: Boundary?
        get() = _overtime
        set(overtime) {
            require(overtime == null || !overtime.dateTime.isBefore(_normalInterval.end))
            { "The overtime if not null must be after or equal to the normal interval's end" }
            _overtime = overtime
            // The pause is cleared because it was validated against the previous overtime range.
            // Callers must set the overtime pause again after every overtime change.
            _overtimePause = null
        }

    var overtimePause: BasePaidInterval?
        get() = _overtimePause
        set(overtimePause) {
            // The value goes through adjustOvertimePause, so what is stored may be the pause moved
            // to the overtime's day rather than the argument itself.
            applyOvertimePause(overtimePause)
        }

    override fun getBonus(): MoneyAmount? = _bonus

    override fun setBonus(bonus: MoneyAmount?) {
        _bonus = bonus
    }

    override fun getExpense(): MoneyAmount? = _expense

    override fun setExpense(expense: MoneyAmount?) {
        _expense = expense
    }

    /**
     * Computes net overtime: the overtime instant minus the normal end, minus the whole overtime
     * pause whether paid or not. For example, normal end 18:00, overtime 20:00 and a 30-minute
     * pause give 7,200,000 − 1,800,000 = 5,400,000 ms.
     */
    override fun getOvertimeMills(): Long {
        val currentOvertime = overtime
        val mills = if (currentOvertime != null) currentOvertime.dateTime.millis - normalInterval.endMillis else 0L
        val currentOvertimePause = overtimePause ?: return mills
        return mills - currentOvertimePause.toDurationMillis()
    }

    /**
     * overtimePauseDuration is the early-entry span (see getOvertimePauseDuration), so this adds
     * early-entry time to net overtime.
     */
    val extraDuration: Duration
        get() = overtimePauseDuration.plus(overtimeMills)

    /**
     * Returns zero when there is no pause or the pause has zero length. Otherwise it is the time
     * from the pause end to the normal end.
     */
    val afterPauseMills: Long
        get() {
            if (getNormalPauseDurationMills(true, true) == 0L) return 0L
            val currentPause = pause ?: return 0L
            return normalInterval.endMillis - currentPause.endMillis
        }

    /**
     * Measures the span from the early entry to the normal start, or zero when there is no early
     * entry.
     */
    override fun getOvertimePauseDuration(): Duration {
        val currentEarlyEntry = earlyEntry
        if (currentEarlyEntry != null) return Duration(currentEarlyEntry.dateTime, normalInterval.start)
        return Duration.ZERO
    }

    val workDuration: Duration
        get() = Duration(workDurationMills)

    /**
     * forward counts the overtime pause when it is paid and backward counts it when it is unpaid.
     * So (true, true) gives its full length and (false, false) gives zero. Without an overtime the
     * result is always zero.
     */
    override fun getOvertimePauseDurationMills(forward: Boolean, backward: Boolean): Long {
        if (overtime == null) return 0L
        var mills = if (forward && overtimePause?.isPaid == true) overtimePause?.toDurationMillis() ?: 0L else 0L
        if (backward) {
            val currentOvertimePause = overtimePause
            if (currentOvertimePause != null && !currentOvertimePause.isPaid) {
                mills += overtimePause?.toDurationMillis() ?: 0L
            }
        }
        return mills
    }

    /**
     * Uses the same forward/backward selection as the overtime-pause version, applied to the pause
     * inside the normal interval, with no overtime condition.
     */
    override fun getNormalPauseDurationMills(forward: Boolean, backward: Boolean): Long {
        var mills = if (forward && pause?.isPaid == true) pause?.toDurationMillis() ?: 0L else 0L
        if (backward) {
            val currentPause = pause
            if (currentPause != null && !currentPause.isPaid) {
                mills += pause?.toDurationMillis() ?: 0L
            }
        }
        return mills
    }

    override fun getPauseDurationMills(forward: Boolean, backward: Boolean): Long =
        getNormalPauseDurationMills(forward, backward) + getOvertimePauseDurationMills(forward, backward)

    override fun getPauseDuration(forward: Boolean, backward: Boolean): Duration {
        val mills = getPauseDurationMills(forward, backward)
        // A zero total returns the Duration.ZERO constant instead of building a new Duration.
        if (mills == 0L) return Duration.ZERO
        return Duration(mills)
    }

    val normalRate: Float
        get() {
            // With a pause, earnings are recomputed from the normal length minus the whole pause,
            // at the normal interval's hourly cost. For example, 8 h with a 1 h pause passes 7 h
            // to calculateAmount. Without a pause, the stored rate is used.
            if (pause != null) return PaidInterval.calculateAmount(normalHoursDuration, normalInterval.hourlyCost)
            return normalInterval.rate
        }

    /**
     * Prices the time from the early entry to the normal start at the early entry's own hourly
     * cost; returns zero without an early entry.
     */
    val earlyEntryRate: Float
        get() {
            val currentEarlyEntry = earlyEntry ?: return 0f
            return PaidInterval.calculateAmount(
                Duration(currentEarlyEntry.dateTime, normalInterval.start),
                currentEarlyEntry.hourlyCost)
        }

    override fun getOvertimeRate(): Float {
        val currentOvertime = overtime ?: return 0f
        // getNormalPauseDuration returns net overtime, so this prices net overtime at the overtime
        // boundary's hourly cost.
        return PaidInterval.calculateAmount(normalPauseDuration, currentOvertime.hourlyCost)
    }

    /**
     * Adds both pause rates regardless of whether either pause is marked paid.
     */
    override fun getPauseRate(): Float = (pause?.rate ?: 0f) + (overtimePause?.rate ?: 0f)

    /**
     * Sums the early-entry, normal, pause and overtime earnings. The bonus is then added through
     * MoneyAmount's operator, and the expense is combined with the expense as the left operand.
     */
    override fun getRate(): Float {
        val totalPauseRate = pauseRate
        var amount = earlyEntryRate + normalRate + totalPauseRate + overtimeRate
        val currentBonus = bonus
        if (currentBonus != null) amount = currentBonus + amount
        val currentExpense = expense
        if (currentExpense != null) return currentExpense - amount
        return amount
    }

    /**
     * Returns the time from the overtime pause's end to the overtime instant. It is zero without
     * an overtime, or when the overtime pause is missing or has zero length.
     */
    val afterOvertimePauseMills: Long
        get() {
            if (overtime == null) return 0L
            if (getOvertimePauseDurationMills(true, true) == 0L) return 0L
            val currentOvertimePause = overtimePause ?: return 0L
            return overtime!!.dateTime.millis - currentOvertimePause.endMillis
        }

    val beforePauseMills: Long
        get() {
            // With no pause time, the whole of the normal hours counts as before the pause.
            // Otherwise it is the gap from the normal start to the pause start.
            if (getNormalPauseDurationMills(true, true) == 0L) return normalHoursDurationMills
            val currentPause = pause ?: return 0L
            return currentPause.startMillis - normalInterval.startMillis
        }

    val beforeOvertimePauseMills: Long
        get() {
            // With no overtime-pause time, all net overtime counts as before it. Otherwise it is
            // the gap from the normal end to the overtime pause's start.
            if (getOvertimePauseDurationMills(true, true) == 0L) return overtimeMills
            val currentOvertimePause = overtimePause ?: return 0L
            return currentOvertimePause.startMillis - normalInterval.endMillis
        }

    /**
     * Returns the early-entry span in milliseconds, the same span that getOvertimePauseDuration
     * reports.
     */
    override fun getNormalPauseMills(): Long {
        val currentEarlyEntry = earlyEntry
        if (currentEarlyEntry != null) return normalInterval.startMillis - currentEarlyEntry.dateTime.millis
        return 0L
    }

    /**
     * Adds the early-entry span to net overtime. For example, 1 h early plus 1.5 h net overtime
     * gives 9,000,000 ms.
     */
    val extraMills: Long
        get() = normalPauseMills + overtimeMills

    /**
     * Wraps the net overtime from getOvertimeMills, returning Duration.ZERO when it is zero.
     */
    override fun getNormalPauseDuration(): Duration {
        val mills = overtimeMills
        if (mills == 0L) return Duration.ZERO
        return Duration(mills)
    }

    /**
     * Subtracts the whole pause, paid or unpaid, from the normal length.
     */
    override fun getNormalHoursDuration(): Duration = normalInterval.toDuration().minus(getNormalPauseDurationMills(true, true))

    override fun getNormalHoursDurationMills(): Long = normalInterval.toDurationMillis() - getNormalPauseDurationMills(true, true)

    /**
     * Total worked time is the normal length plus the early entry plus net overtime, minus the
     * pause. For example: early entry 08:00, normal 09:00–17:00 with a 1 h pause, overtime to
     * 19:00 with a 30-minute overtime pause gives 8 + 1 + 1.5 − 1 = 9.5 h.
     */
    override fun getWorkDurationMills(): Long = normalInterval.toDurationMillis() + normalPauseMills + overtimeMills - getNormalPauseDurationMills(true, true)

    // True when the whole normal interval is a pause and nothing else is set
    val isOnlyPause: Boolean
        get() {
            // An expense does not prevent the result from being true.
            if (earlyEntry != null) return false
            if (overtime != null) return false
            if (bonus != null) return false
            val currentPause = pause ?: return false
            return normalInterval.equalsInterval(currentPause)
        }

    val overtimeInterval: BasePaidInterval?
        get() = overtime?.withStart(normalInterval.end)

    val earlyEntryInterval: BasePaidInterval?
        get() = earlyEntry?.withEnd(normalInterval.start)

    val workingInterval: WorkingInterval
        get() = this

    /*
     * TimeInterval reads these parts under other names: startState/setState = early entry,
     * overtimeStart = normal interval, overtimeEnd = pause, endState = overtime, entryPoint =
     * overtime pause, exitPoint = overtime interval, normalEnd = early entry interval.
     */
    override fun getStartState(): Boundary? = earlyEntry

    override fun setState(state: Boundary?) {
        earlyEntry = state
    }

    override fun getOvertimeStart(): BasePaidInterval = normalInterval

    /**
     * Sets the normal interval, as the overtime shortcut does with a zero-length one.
     */
    override fun setExitPoint(exitPoint: BasePaidInterval) {
        normalInterval = exitPoint
    }

    override fun getOvertimeEnd(): BasePaidInterval? = pause

    override fun getEndState(): Boundary? = overtime

    override fun setEndState(endState: Boundary?) {
        overtime = endState
    }

    override fun getEntryPoint(): BasePaidInterval? = overtimePause

    override fun setEntryPoint(entryPoint: BasePaidInterval?) {
        overtimePause = entryPoint
    }

    override fun getExitPoint(): BasePaidInterval? = overtimeInterval

    override fun getNormalEnd(): BasePaidInterval? = earlyEntryInterval

    override fun getState(): WorkingInterval = workingInterval

    override fun isComplete(): Boolean = isOnlyPause

    // early entry and normal earnings
    override fun getExpenseRate(): Float = earlyEntryRate

    override fun getBonusRate(): Float = normalRate

    // the total, extra time (early entry and overtime) and the parts around the two pauses
    override fun getEarlyEntryDuration(): Duration = workDuration

    override fun getOvertimeDuration(): Duration = extraDuration

    override fun getNormalWorkMills(): Long = extraMills

    override fun getTotalMills(): Long = beforePauseMills

    override fun getRegularMills(): Long = afterPauseMills

    override fun getTotalWorkMills(): Long = beforeOvertimePauseMills

    override fun getEarlyEntryMills(): Long = afterOvertimePauseMills

    /**
     * Returns this same instance when the container encloses the whole span. It returns null when
     * the container keeps neither normal nor overtime time. Otherwise it builds a new
     * WorkingInterval from parts clipped by their own withInterval, and the constructor
     * revalidates them.
     */
    override fun withInterval(intervalContainer: ReadableInterval): TimeInterval? {
        if (intervalContainer.encloses(this)) return this
        var filteredNormalInterval = normalInterval.withInterval(intervalContainer)
        val currentOvertimeInterval = overtimeInterval
        val currentOvertimePause = overtimePause
        val filteredOvertime: PaidPartialInterval?
        val filteredOvertimePause: BasePaidInterval?
        val overtimePart = currentOvertimeInterval?.withInterval(intervalContainer)
        if (overtimePart != null) {
            // The clipped overtime becomes a boundary at the clipped part's end, keeping its
            // hourly cost.
            filteredOvertime = PaidPartialInterval(overtimePart.end, overtimePart.hourlyCost)
            // This keeps the constructor's ordering checks satisfiable when only overtime time
            // lies inside the container.
            if (filteredNormalInterval == null) {
                // an empty normal interval placed at the overtime's start
                filteredNormalInterval = PaidInterval(overtimePart.start, overtimePart.start, 0.0f)
            }
            // The overtime pause is clipped to the clipped overtime part, not to the container.
            filteredOvertimePause = currentOvertimePause?.withInterval(overtimePart)
        } else {
            filteredOvertime = null
            filteredOvertimePause = null
        }
        if (filteredNormalInterval == null) return null

        var filteredEarlyEntry = earlyEntry
        // An early entry outside the container moves to the container's start with the same hourly
        // cost. It is dropped unless that start is strictly before the new normal start.
        if (filteredEarlyEntry != null && !intervalContainer.includesInstant(filteredEarlyEntry.dateTime)) {
            val clippedEarlyEntry = PaidPartialInterval(intervalContainer.start, filteredEarlyEntry.hourlyCost)
            filteredEarlyEntry = if (!clippedEarlyEntry.dateTime.isBefore(filteredNormalInterval.start)) null else clippedEarlyEntry
        }
        val filteredPause = pause?.withInterval(intervalContainer)
        // Bonus and expense are carried over unchanged.
        return WorkingInterval(filteredEarlyEntry,
            filteredNormalInterval,
            filteredPause,
            filteredOvertime,
            filteredOvertimePause,
            bonus,
            expense)
    }

    public override fun clone(): TimeInterval {
        try {
            // super.clone makes a shallow copy. Each part is then cloned and assigned through the
            // setters, which run validation again. Overtime is set before the overtime pause
            // because its setter clears the pause.
            val copy = super.clone() as WorkingInterval
            copy.earlyEntry = earlyEntry?.clone()
            copy.normalInterval = normalInterval.clone()
            copy.pause = pause?.clone()
            copy.overtime = overtime?.clone()
            copy.overtimePause = overtimePause?.clone()
            copy.bonus = bonus?.clone()
            copy.expense = expense?.clone()
            return copy
        } catch (e: CloneNotSupportedException) {
            // The class implements Cloneable, so Object.clone does not raise this exception; if it
            // does, it is rethrown as InternalError.
            throw InternalError("Check clone method: " + e.message)
        }
    }

    /**
     * Compares all seven backing fields, the same fields hashCode combines.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkingInterval) return false
        if (_earlyEntry != other._earlyEntry) return false
        if (_normalInterval != other._normalInterval) return false
        if (_pause != other._pause) return false
        if (_overtime != other._overtime) return false
        if (_overtimePause != other._overtimePause) return false
        if (_bonus != other._bonus) return false
        if (_expense != other._expense) return false
        return true
    }

    /**
     * Combines the seven fields with a multiplier of 31, with each null contributing 0.
     */
    override fun hashCode(): Int {
        var result = _earlyEntry?.hashCode() ?: 0
        result = result * 31 + _normalInterval.hashCode()
        result = result * 31 + (_pause?.hashCode() ?: 0)
        result = result * 31 + (_overtime?.hashCode() ?: 0)
        result = result * 31 + (_overtimePause?.hashCode() ?: 0)
        result = result * 31 + (_bonus?.hashCode() ?: 0)
        result = result * 31 + (_expense?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "WorkingInterval(_earlyEntry=$_earlyEntry, _normalInterval=$_normalInterval, _pause=$_pause, _overtime=$_overtime, _overtimePause=$_overtimePause, _bonus=$_bonus, _expense=$_expense)"

    companion object {

        /**
         * This is evaluated once, when the companion is initialized, so it keeps 13:00–13:30 on
         * the date the class was loaded.
         */
        private val defaultNormalInterval = PaidInterval(LocalDate().toDateTime(LocalTime(13, 0)),
            LocalDate().toDateTime(LocalTime(13, 30)),
            5.0f)

        /**
         * Returns that same instance on every call, not a copy.
         */
        val defaultInterval: PaidInterval
            get() = defaultNormalInterval

        fun deserialize(serialized: String): WorkingInterval? {
            // Splits on every '@'. Exactly seven fields are required; any other count throws
            // IllegalArgumentException.
            val parts = Regex("@").split(serialized, 0).toTypedArray()
            require(parts.size == 7) { "Not a valid serialized string: $serialized" }
            // When the normal interval deserializes to null, the result is null. The other fields
            // go to the validating constructor, which can still throw.
            val normalInterval = PaidInterval.deserialize(parts[1]) ?: return null
            return WorkingInterval(PaidPartialInterval.deserialize(parts[0]),
                normalInterval,
                PaidInterval.deserialize(parts[2]),
                PaidPartialInterval.deserialize(parts[3]),
                PaidInterval.deserialize(parts[4]),
                FixedContribute.parse(parts[5]),
                FixedContribute.parse(parts[6]))
        }

        /**
         * Writes the seven fields in the order deserialize reads them, using the TimeInterval
         * alias getters. A null argument passes null to each serializer and formatter. A round
         * trip only works when no field's text contains '@'.
         */
        fun serialize(workingInterval: TimeInterval?): String {
            val earlyEntry = PaidPartialInterval.serialize(workingInterval?.startState)
            val normalInterval = PaidInterval.serialize(workingInterval?.overtimeStart)
            val pause = PaidInterval.serialize(workingInterval?.overtimeEnd)
            val overtime = PaidPartialInterval.serialize(workingInterval?.endState)
            val overtimePause = PaidInterval.serialize(workingInterval?.entryPoint)
            return "$earlyEntry@$normalInterval@$pause@$overtime@$overtimePause@" +
                    "${AbstractContribute.format(workingInterval?.bonus)}@" +
                    AbstractContribute.format(workingInterval?.expense)
        }
    }
}
