/*
 * Calendar and formatting helpers for working intervals. They move events, profiles and their
 * sub-intervals to a new date while keeping each part's day offset, compute an effective start
 * time and build a paid sub-interval of a given length. They also convert durations to decimal
 * hours and produce localized duration and money labels. Hour and minute words pass through
 * getLocalHourWord/getLocalMinuteWord, which return Polish plural forms under a Polish default
 * locale and otherwise null, so the string resources apply. Moving relies on
 * DateTimeRounding.daysBetween to measure each part's offset from the working start.
 */
package app.helpers

import numbers.NumberFormats
import android.content.Context
import app.calendar.DateTimeRounding
import app.custom.format
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.interval.PaidInterval
import app.interval.PaidInterval as SimplePaidInterval
import app.interval2.TimeInterval
import app.interval2.WorkingInterval
import app.model.Direction
import app.interval.EarlyEntryInterval
import app.interval.PaidPartialInterval
import app.preferences2.AppPreferences
import java.util.Locale
import kotlin.math.floor
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.format.DateTimeFormatter
import solrilix.bsg.workinghours4b.R

object IntervalUtils {
    /**
     * Static for Java callers. It rebuilds the event with its interval moved by
     * moveWorkingInterval and reuses every other field as is.
     */
    @JvmStatic
    fun moveWorkingEvent(workingEvent: BaseEvent, newStartDate: LocalDate): WorkingEvent {
        return WorkingEvent(
            moveWorkingInterval(workingEvent.interval, newStartDate),
            workingEvent.calendarEvent,
            workingEvent.isPaid,
            workingEvent.items,
            workingEvent.details,
        )
    }

    /**
     * Compares the interval start with the current time, rounded in roundingMode. A start today
     * gives the later of the two. A start on a past day gives either the current rounded time or
     * the next day at the current time of day, depending on elapsed time. A start on a future day
     * gives the later of the start and that day at the current time of day.
     */
    fun getEffectiveStart(interval: ReadableInterval, roundingMode: Direction): DateTime {
        val n = DateTimeRounding.round(DateTime.now(), roundingMode)
        val today = n.toLocalDate()
        val startDate = interval.getStart().toLocalDate()
        return if (startDate == today) {
            if (interval.getStart().compareTo(n) < 0) n else interval.getStart()
        } else if (startDate.compareTo(today) < 0) {
            // Check if entry is older than 2 days (48 hours)
            val durationSinceStart = Duration(interval.getStart(), n)
            // 48 * 60 = 2880 minutes. Example: start Monday 09:00, rounded now Thursday 10:30 is
            // 73.5 hours, so the result is Tuesday 10:30. Start Sunday 22:00, now Monday 08:00 is
            // 10 hours, so the rounded now is returned.
            if (durationSinceStart.standardMinutes > 48 * 60) {
                // The day after the start date, at the current time of day
                startDate.toDateTime(n.toLocalTime()).plusDays(1)
            } else {
                n // The current rounded time
            }
        } else {
            startDate.toDateTime(n.toLocalTime())
                .let { if (interval.getStart().compareTo(it) < 0) it else interval.getStart() }
        }
    }

    /**
     * Picks the Polish plural form. 1 or -1 gives Minuta, 5 to 21 give Minut, and other values go
     * by last digit: 23 gives Minuty, 25 or 31 gives Minut. Negative values other than -1 leave a
     * negative remainder in Kotlin (-3 % 10 == -3), so they reach the exception branch.
     */
    fun getPolishMinuteWord(amount: Int): String {
        if (amount == 1 || amount == -1) {
            return "Minuta"
        } else if (amount >= 5 && amount <= 21) {
            return "Minut"
        } else {
            when (amount % 10) {
                0, 1, 5, 6, 7, 8, 9 -> return "Minut"
                2, 3, 4 -> return "Minuty"
                else -> throw UnsupportedOperationException("Something gone wrong with the amount: " + amount + " converting into polish minute representation")
            }
        }
    }

    /**
     * Same rules as getPolishMinuteWord: 1 gives Godzina, 12 gives Godzin, 22 gives Godziny.
     */
    fun getPolishHourWord(amount: Int): String {
        if (amount == 1 || amount == -1) {
            return "Godzina"
        } else if (amount >= 5 && amount <= 21) {
            return "Godzin"
        } else {
            when (amount % 10) {
                0, 1, 5, 6, 7, 8, 9 -> return "Godzin"
                2, 3, 4 -> return "Godziny"
                else -> throw UnsupportedOperationException("Something gone wrong with the amount: " + amount + " converting into polish hour representation")
            }
        }
    }


    /**
     * The locale-specific word wins when there is one. Otherwise exactly 1 or -1 takes the
     * singular resource and every other amount, 0 included, takes the plural.
     */
    fun getHourWord(amount: Int, context: Context): String {
        return getLocalHourWord(amount) ?: if (amount == -1 || amount == 1) {
            context.getString(R.string.hour)
        } else {
            context.getString(R.string.hours)
        }
    }

    fun getMinuteWord(amount: Int, context: Context): String {
        return getLocalMinuteWord(amount) ?: if (amount == -1 || amount == 1) {
            context.getString(R.string.minute)
        } else {
            context.getString(R.string.minutes)
        }
    }

    /**
     * The when compares the whole default Locale with equals. A locale that differs from
     * polishLocale in country or variant therefore returns null.
     */
    fun getLocalHourWord(amount: Int): String? {
        return when (Locale.getDefault()) {
            LocaleUtils.polishLocale -> getPolishHourWord(amount)
            else -> null
        }
    }

    fun getLocalMinuteWord(amount: Int): String? {
        return when (Locale.getDefault()) {
            LocaleUtils.polishLocale -> getPolishMinuteWord(amount)
            else -> null
        }
    }


    /**
     * Builds a paid interval lasting minutesCount minutes. If that is shorter than the whole
     * interval, it is shifted floor(hours / 2) hours in from the start. Example: 08:00–16:00 (480
     * min) with 30 minutes gives 12:00–12:30; with 480 or more the offset is 0, so it starts at
     * 08:00. The value named start is passed as the end.
     */
    fun createPaidInterval(interval: ReadableInterval, minutesCount: Int, hourlyCost: Float): PaidInterval {
        val duration = interval.toDuration()
        val hours = duration.standardHours
        val hoursToAddForRounding = if (minutesCount < duration.standardMinutes)
            floor(hours / 2.0).toInt()
        else
            0
        val start =
            interval.start.plusHours(hoursToAddForRounding).plusMinutes(minutesCount)
        return SimplePaidInterval(
            interval.start.plusHours(hoursToAddForRounding),
            start,
            hourlyCost
        )
    }

    /**
     * Keeps both times of day. The start goes onto newDate and the end onto newDate plus the days
     * daysBetween reports between the original start and end. If that is 1 for 22:00 Monday to
     * 06:00 Tuesday, moving to Friday gives Friday 22:00 to Saturday 06:00.
     */
    fun moveIntervalToDate(interval: ReadableInterval, newDate: LocalDate): Interval {
        val daysCount = DateTimeRounding.daysBetween(interval.start, interval.end)
        val newStart = interval.start.withDate(newDate)
        val newEnd = interval.end.withDate(newDate.plusDays(daysCount))
        return Interval(newStart, newEnd)
    }


    /**
     * Only the dates change; the hourly cost is carried over.
     */
    fun movePaidInterval(paidInterval: PaidInterval, newDate: LocalDate): SimplePaidInterval {
        return SimplePaidInterval(moveIntervalToDate(paidInterval, newDate), paidInterval.hourlyCost)
    }

    /**
     * Keeps the time of day and hourly cost and replaces only the date.
     */
    fun movePartialInterval(
        partialInterval: EarlyEntryInterval,
        newDate: LocalDate,
    ): PaidPartialInterval {
        val dateTime = partialInterval.dateTime.withDate(newDate)
        return PaidPartialInterval(dateTime, partialInterval.hourlyCost)
    }



    /**
     * Returns one or two labels. Hours count all whole hours, so 26 hours stays 26, and minutes
     * are the remainder. 90 minutes gives the hour label and a minute label. Only the minute word
     * is cut to three characters when isShort. Zero, sub-minute and negative durations return the
     * shared zeroLabel array, which callers must not modify.
     */
    fun formatDurationParts(duration: Duration, context: Context, isShort: Boolean): Array<String> {
        val hours = duration.standardHours.toInt()
        val minutes = duration.standardMinutes.toInt() % 60
        if (hours > 0) {
            var part1 = "$hours " + getHourWord(hours, context)
            return if (minutes > 0) {
                var minuteWord = getMinuteWord(minutes, context)
                if (isShort && minuteWord.length > 3) {
                    minuteWord = minuteWord.substring(0, 3)
                }
                val part2 = "$minutes $minuteWord"
                arrayOf(part1, part2)
            } else {
                arrayOf(part1)
            }
        } else if (minutes > 0) {
            val word = getMinuteWord(minutes, context)
            return arrayOf("$minutes $word")
        }
        return zeroLabel
    }

    /**
     * Moves every part of a working interval so that the reference start lands on newStartDate.
     * The reference is startState's time, or overtimeStart's start when startState is null. Each
     * other part goes to newStartDate plus its day offset from that reference. overtimeStart is
     * required, and bonus and expense are copied unchanged.
     */
    fun moveWorkingInterval(
        workingInterval: TimeInterval,
        newStartDate: LocalDate,
    ): WorkingInterval {
        var startDateTime: DateTime
        var paidInterval: PaidInterval
        // startDateTime is captured before entryPoint is replaced by its moved copy, because every
        // offset below is measured from the original position.
        var entryPoint = workingInterval.startState
        val overtimeStart = workingInterval.overtimeStart
        if (entryPoint != null) {
            startDateTime = entryPoint.dateTime
            entryPoint = movePartialInterval(entryPoint, newStartDate)
        } else {
            // Without a startState, overtimeStart must be set; this !! and the ones below throw
            // NullPointerException otherwise.
            startDateTime = overtimeStart?.start!!
        }
        // Example: startState Monday 22:00 and overtimeStart Tuesday 00:30; if daysBetween gives
        // 1, overtimeStart moves to newStartDate plus one day.
        val daysToOvertimeStart = DateTimeRounding.daysBetween(
            startDateTime,
            overtimeStart?.start!!
        )
        paidInterval = movePaidInterval(overtimeStart!!, newStartDate.plusDays(daysToOvertimeStart))
        var overtimeEnd: PaidInterval? = workingInterval.overtimeEnd
        if (overtimeEnd != null) {
            val days = DateTimeRounding.daysBetween(startDateTime, overtimeEnd.start)
            overtimeEnd = movePaidInterval(overtimeEnd, newStartDate.plusDays(days))
        }
        var exitPoint = workingInterval.endState
        if (exitPoint != null) {
            val days = DateTimeRounding.daysBetween(startDateTime, exitPoint.dateTime)
            exitPoint = movePartialInterval(exitPoint, newStartDate.plusDays(days))
        }
        // The part read from the entryPoint property is moved like overtimeEnd, by its day offset
        // from the reference start.
        var pause = workingInterval.entryPoint
        if (pause != null) {
            val days = DateTimeRounding.daysBetween(startDateTime, pause.start)
            pause = movePaidInterval(pause, newStartDate.plusDays(days))
        }
        // Arguments follow the constructor order: moved startState, overtimeStart, overtimeEnd,
        // endState, the entryPoint part, then bonus and expense untouched.
        return WorkingInterval(
            entryPoint,
            paidInterval,
            overtimeEnd,
            exitPoint,
            pause,
            workingInterval.bonus,
            workingInterval.expense
        )
    }

    /**
     * Only the interval is moved; name, calendar event, paid flag, notification settings and
     * details are reused.
     */
    fun moveWorkingProfile(
        workingProfile: WorkingProfile,
        newStartDate: LocalDate,
    ): WorkingProfile {
        return WorkingProfile(
            workingProfile.name,
            moveWorkingInterval(workingProfile.interval, newStartDate),
            workingProfile.calendarEvent,
            workingProfile.isPaid,
            workingProfile.notification,
            workingProfile.isNotificationEnabled,
            workingProfile.details,
        )
    }

    /**
     * Whole hours plus leftover minutes as a fraction; seconds are dropped. 2h45m30s gives 2 +
     * 45/60 = 2.75. Null and zero both give 0.0.
     */
    fun toDecimalHours(d: Duration?): Double {
        return if (d == null) {
            0.0
        } else if (d.millis == 0L) {
            0.0
        } else {
            val m = d.standardMinutes % 60
            val h = d.standardHours
            h + m / 60.0
        }
    }

    /**
     * Float counterpart of toDecimalHours for non-null durations; 90 minutes gives 1 + 30/60 =
     * 1.5.
     */
    fun toHoursFloat(duration: Duration): Float {
        val minutes = duration.standardMinutes % 60.toFloat()
        return duration.standardHours + minutes / 60
    }

    /**
     * The "and" resource is padded with spaces so it reads between the hour and minute parts.
     */
    fun formatDurationWithSeparator(
        duration: Duration,
        context: Context,
        isShort: Boolean,
    ): String {
        return formatDurationWithSeparatorText(
            duration,
            context,
            isShort,
            " " + context.getString(R.string.and) + " "
        )
    }

    /**
     * Joins the two parts of formatDurationParts into one string. A null separator joins them with
     * nothing between. 150 minutes gives "2 <hours word><separator>30 <minute word>", with the
     * minute word cut to three characters when isShort. Zero, sub-minute and negative durations
     * give "0".
     */
    fun formatDurationWithSeparatorText(
        duration: Duration,
        context: Context,
        isShort: Boolean,
        separator: String?,
    ): String {
        val hours = duration.standardHours.toInt()
        val minutes = duration.standardMinutes.toInt() % 60
        if (hours > 0) {
            val hourWord = getHourWord(hours, context)
            val hourLabel = "$hours $hourWord"
            if (minutes > 0) {
                val minuteWord = getMinuteWord(minutes, context)
                return if (isShort && minuteWord.length > 3) {
                    hourLabel + (separator ?: "") + minutes + " " + minuteWord.substring(0, 3)
                } else {
                    hourLabel + (separator ?: "") + minutes + " " + minuteWord
                }
            }
            return hourLabel
        }
        return if (minutes > 0) {
            val word = getMinuteWord(minutes, context)
            "$minutes $word"
        } else {
            "0"
        }
    }

    /**
     * Uses only the first letter of each word. In a Polish locale 135 minutes with separator " "
     * gives "2 G 15 M". Null, zero and negative durations give "0".
     */
    fun formatDurationInitials(
        duration: Duration?,
        context: Context,
        separator: String?,
    ): String {
        if (duration == null) {
            return "0"
        }
        val hours = duration.standardHours.toInt()
        val minutes = duration.standardMinutes.toInt() % 60
        if (hours > 0) {
            val hourWord = getHourWord(hours, context)
            val hourLabel = "$hours ${hourWord[0]}"
            if (minutes > 0) {
                val minuteWord = getMinuteWord(minutes, context)
                return hourLabel + (separator ?: "") + minutes + " " + minuteWord.substring(0, 1)
            }
            return hourLabel
        }
        return if (minutes > 0) {
            val word = getMinuteWord(minutes, context)
            "$minutes ${word[0]}"
        } else {
            "0"
        }
    }

    /**
     * formatter must be non-null despite its type, because of the !!. Paid intervals append the
     * hourly cost with the currency symbol per hour, and unpaid ones append the unpaid label.
     */
    fun formatPaidInterval(
        paidInterval: PaidInterval,
        formatter: DateTimeFormatter?,
        context: Context,
    ): String {
        var label = paidInterval.run { format(formatter!!, " - ", false) }
        label += if (paidInterval.isPaid) {
            " (" + NumberFormats.decimalFormat().format(paidInterval.hourlyCost) +
                    LocaleUtils.getCurrencySymbol(
                        AppPreferences.getCurrency(
                            context
                        )
                    ) + "/" + context.getString(R.string.hour) + ")"
        } else {
            " ( " + context.getString(R.string.unpaid) + " )"
        }
        return label
    }

    /**
     * Exactly 0 is shown as the unpaid label rather than a zero amount; the same rule holds in
     * formatHourlyRate and formatTotalWithCurrency.
     */
    fun formatEarnings(earnings: Float, context: Context): String {
        if (earnings == 0f) {
            return context.getString(R.string.unpaid)
        }
        return NumberFormats.decimalFormat().format(earnings) + " " +
                context.getString(R.string.earnings)
    }

    fun formatHourlyRate(rate: Float, context: Context): String {
        if (rate == 0f) {
            return context.getString(R.string.unpaid)
        }
        return NumberFormats.decimalFormat().format(rate) + " / " +
                context.getString(R.string.hour)
    }

    /**
     * Appends the currency value from preferences directly, whereas formatPaidInterval converts it
     * through LocaleUtils.getCurrencySymbol.
     */
    fun formatTotalWithCurrency(total: Float, context: Context): String {
        if (total == 0f) {
            return context.getString(R.string.unpaid)
        }
        return NumberFormats.decimalFormat().format(total) + " " +
                AppPreferences.getCurrency(context) + " / " +
                context.getString(R.string.hour)
    }

    /**
     * No zero special case here: 0 is formatted as an amount with the currency.
     */
    fun formatMoney(amount: Float, context: Context): String {
        return NumberFormats.decimalFormat().format(amount) + " " +
                AppPreferences.getCurrency(context)
    }

    /**
     * One shared instance is returned for every zero result of formatDurationParts.
     */
    private val zeroLabel: Array<String> = arrayOf("0")

    /**
     * The singular goal word is used only for 1 and -1; 0 and all other counts take the plural.
     */
    fun formatCount(count: Int, context: Context): String = when (count) {
        1, -1 -> "$count ${context.getString(R.string.goal)}"
        else -> "$count ${context.getString(R.string.goals)}"
    }
}
