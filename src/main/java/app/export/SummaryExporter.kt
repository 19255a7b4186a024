/*
 * Builds a plain-text summary report from a collection of schedule entries. buildContent replaces
 * the output buffer and writes a header. It then passes each entry to the EntryHandler listener,
 * which checks most event kinds against EventVisibilitySettings flags and routes each kind to its
 * own append method. Optional totals and a footer follow. Every append method writes into the
 * shared output StringBuilder, and lastMonth records the month of the last header so that a month
 * title is inserted only when the month changes.
 */
package app.export

import solrilix.bsg.workinghours4b.R
import numbers.NumberFormats
import android.content.Context
import app.absence.HolidayEvent
import app.absence.WorkAbsenceEvent
import app.billing.PremiumManager
import app.calendar.DateFormatters
import app.custom.crossesMidnight
import app.custom.format
import app.event.BusinessEvent as ScheduleEntry
import app.event.extras.EventExtras2
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.events4.BusinessEvent
import app.events4.ContributeEvent
import app.events4.FakeEvent
import app.events4.NoteEvent
import app.events4.TravelEvent
import app.helpers.EventTypeResources
import app.helpers.IntervalUtils
import app.helpers.LeaveTypeResources
import app.helpers.TimeTransactionManager
import app.interval.PaidInterval as CostInterval
import app.interval.PaidInterval
import app.interval2.TimeInterval
import jobs.Job
import app.localcache.EntryCache
import app.payroll.WorkSummary2
import app.payroll.report.EntryHandler
import app.payroll.report.acceptAll
import app.payroll.report.computeTotalsFromOptions
import app.preferences2.AppPreferences
import app.preferences2.WorkingIntervalPreferences
import app.text.appendBlankLines
import app.text.capitalizeFirst
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth
import org.joda.time.format.DateTimeFormatter

/**
 * Holds mutable state (output, lastMonth, jobCount) that buildContent resets at the start of each
 * run, so one instance produces one report at a time; the companion PRESETS object supplies two
 * fixed visibility configurations.
 */
class SummaryExporter(_exportConfig: EventVisibilitySettings, context: Context) : ReportExporter(_exportConfig, context) {
    /**
     * Month of the last header written; null makes the next entry always get a header.
     * appendEvents sets it back to null before each run.
     */
    private var lastMonth: YearMonth? = null
    /**
     * Size of the job set passed to the latest buildContent call.
     */
    private var jobCount = 0
    /**
     * Date-time formatter used by appendInterval for the from-to ranges printed under entries.
     */
    private val dateFormatter = DateFormatters.dateTimeFormatter()
    /**
     * Full-date formatter, used for entry headings, session ranges, the header period and the
     * footer date.
     */
    private val timeFormatter = DateFormatters.fullDateFormatter
    /**
     * Include-total options, used by WorkSummary2 as its pause config and by
     * computeTotalsFromOptions for the combined total.
     */
    private val jobRepository = WorkingIntervalPreferences.getIncludeTotalOptions(context)
    /**
     * Buffer every append method writes into; buildContent swaps in a fresh builder before each
     * report.
     */
    private var output = StringBuilder()
    /**
     * Visitor passed to each entry's applyTo. Most callbacks check their visibility flag first and
     * only then write the month header and the entry, so a filtered-out entry also leaves no month
     * header.
     */
    private val listener = object : EntryHandler {
        override fun onAbsence(workingEvent: WorkingEvent) {
            val event: BaseEvent = WorkingEvent(workingEvent)
            // Fields that exportConfig disables are cleared before printing; this kind has no flag
            // of its own, so it is always written.
            EventSettingsHelper.clearDisabledFields(exportConfig, event)
            appendMonthHeader(YearMonth(event.interval.start))
            appendWorkingEvent(event, jobsCache)
        }

        override fun onPause(contributeEvent: ContributeEvent) {
            // && binds tighter than ||, so each flag pairs only with its own type. A contribution
            // of any other type is never written.
            if (exportConfig.bonus && contributeEvent.type == ContributeEvent.ContributeType.bonus ||
                    exportConfig.expense && contributeEvent.type == ContributeEvent.ContributeType.expense) {
                appendMonthHeader(YearMonth(contributeEvent.interval.start))
                appendContribution(contributeEvent, jobsCache)
            }
        }

        override fun onTotals(noteEvent: NoteEvent) {
            if (exportConfig.notes) {
                appendMonthHeader(YearMonth(noteEvent.interval.start))
                appendNoteEvent(noteEvent, jobsCache)
            }
        }

        override fun onPaidPause(workBankEvent: BusinessEvent) {
            if (exportConfig.workBankEvent) {
                appendMonthHeader(YearMonth(workBankEvent.interval.start))
                appendWorkBankEvent(workBankEvent, jobsCache)
            }
        }

        override fun onDay(workAbsence: WorkAbsenceEvent) {
            if (exportConfig.workAbsence) {
                appendMonthHeader(YearMonth(workAbsence.interval.start))
                appendAbsenceEvent(workAbsence, jobsCache)
            }
        }

        override fun onPaidWork(travelEvent: TravelEvent) {
            if (exportConfig.travel) {
                appendMonthHeader(YearMonth(travelEvent.interval.start))
                appendTravelEvent(travelEvent, jobsCache)
            }
        }

        // Holidays and sick leaves write their month header before the entry, like other entries.
        override fun onPauseRecord(holiday: HolidayEvent) {
            // Holidays and sick leaves are gated by separate flags but share the same append
            // method.
            when (holiday.type) {
                HolidayEvent.HolidayType.Holiday -> if (exportConfig.holidays) {
                    appendMonthHeader(YearMonth(holiday.interval.start))
                    appendHoliday(holiday, jobsCache)
                }
                HolidayEvent.HolidayType.SickLeave -> if (exportConfig.sickLeaves) {
                    appendMonthHeader(YearMonth(holiday.interval.start))
                    appendHoliday(holiday, jobsCache)
                }
            }
        }

        override fun onExpense(fakeEvent: FakeEvent) {
            // An entry of this kind aborts the whole export with an exception, so no partial
            // report is returned.
            throw Exception("Unsupported event type FakeEvent")
        }

        // Working profiles produce no output.
        override fun onWork(workingProfile: WorkingProfile) {
        }
    }

    /**
     * Writes the job name when applicable, the leave label, and the start date, or the full start
     * - end range when the interval crosses midnight. The same date-or-range pattern opens every
     * per-entry method. Duration and earnings lines are added only when a cost is attached.
     */
    private fun appendHoliday(holiday: HolidayEvent, jobsCache: EntryCache) {
        appendJob(jobsCache.getEntry(holiday.jobId))
        output.append(context.getString(LeaveTypeResources.getLabelRes(holiday.type)))
        output.append(": ")
        if (holiday.interval.crossesMidnight()) output.append(holiday.interval.format(
            this.timeFormatter, " - ")) else output.append(holiday.interval.start.toString(this.timeFormatter))
        val cost = holiday.cost
        if (cost != null) {
            output.append('\n')
                .append(context.getString(R.string.duration_title))
                .append(": ")
                .append(IntervalUtils.formatDurationWithSeparator(cost.duration, context, true))
                .append('\n')
                .append(context.getString(R.string.earnings))
                .append(": ")
                .append(NumberFormats.decimalFormat().format(holiday.earning) + appLabel)
        }
        output.append('\n')
    }

    /**
     * Writes "label: count" with no trailing newline; appendTotals writes the line break before
     * it.
     */
    private fun appendDaysCount(count: Int, label: String) {
        output.append(label)
            .append(": ")
            .append(IntervalUtils.formatCount(count, context))
    }

    /**
     * A positive rate prints "( rate appLabel / hrs )"; a zero or negative rate prints the
     * never_pay text instead, still inside the parentheses.
     */
    private fun appendHourlyCost(hourlyCost: Float) {
        output.append("( ")
        if (hourlyCost > 0) {
            output.append(NumberFormats.decimalFormat().format(hourlyCost.toDouble()))
                .append(appLabel)
                .append(" / ")
                .append(context.getString(R.string.hrs))
        } else {
            output.append(context.getString(R.string.never_pay))
        }
        output.append(" )")
    }

    /**
     * A blank label (empty or only spaces) drops the "label: " prefix, so only the range is
     * written.
     */
    private fun appendInterval(interval: ReadableInterval, label: String) {
        if (!label.isBlank()) {
            output.append(label)
                .append(": ")
        }
        output.append(interval.format(dateFormatter, " - "))
    }

    /**
     * The job name goes on its own line only when isEmptyJobs is true and the cache returned a
     * job; a null job writes nothing.
     */
    private fun appendJob(job: Job?) {
        if (isEmptyJobs && job != null) output.append(job.name).append('\n')
    }

    /**
     * Consecutive entries from the same month share one title. Three blank lines precede a new
     * title and two follow it.
     */
    private fun appendMonthHeader(month: YearMonth) {
        if (lastMonth == null || !lastMonth!!.isEqual(month)) {
            output.appendBlankLines(3)
            appendMonthTitle(output, month)
            lastMonth = month
            output.appendBlankLines(2)
        }
    }

    /**
     * Indented with fixed spaces; the "MMMM - yyyy" pattern gives the month name, a dash and the
     * four-digit year, with the first letter capitalized.
     */
    private fun appendMonthTitle(builder: StringBuilder, month: YearMonth) {
        builder.append("            ")
        val title = month.toString("MMMM - yyyy")
        builder.append(title.capitalizeFirst())
    }

    /**
     * Writes the job, the note label with its date or range, an optional title line, and then the
     * extras text as the body.
     */
    private fun appendNoteEvent(note: NoteEvent, jobsCache: EntryCache) {
        appendJob(jobsCache.getEntry(note.jobId))
        output.append(context.getString(R.string.note))
            .append(": ")
        if (note.interval.crossesMidnight()) output.append(note.interval.format(this.timeFormatter, " - ")) else output.append(note.interval.start.toString(this.timeFormatter))
        output.append('\n')
        if (note.title != null) {
            output.append(context.getString(R.string.title))
                .append(" : ")
                .append(note.title)
                .append('\n')
        }
        // The note must carry eventExtras, because !! throws on null. The text is written
        // untrimmed, unlike appendDescription.
        val extras = note.eventExtras!!
        output
            .append(extras.text)
            .append('\n')
    }

    /**
     * Always uses the note label, whichever kind of entry the text belongs to.
     */
    private fun appendLabeledText(text: String) {
        output.append(context.getString(R.string.note))
            .append(": ")
            .append(text)
    }

    /**
     * The hourly rate is appended after two spaces only when hourlyCosts is enabled; otherwise
     * only the labeled range is written.
     */
    private fun appendIntervalWithCost(paidInterval: PaidInterval, label: String) {
        appendInterval(paidInterval, label)
        if (exportConfig.hourlyCosts) {
            output.append("  ")
            appendHourlyCost(paidInterval.hourlyCost)
        }
    }

    /**
     * Writes an optional user-name line, the indented summary title, the period in parentheses
     * when an interval is given, and the job list, with no trailing newline.
     */
    private fun appendSummaryHeader(builder: StringBuilder, jobs: Set<Job>, interval: ReadableInterval?) {
        val userName = AppPreferences.exportUserName.get(context)
        // The name line needs both the include flag and a non-blank stored name.
        if (AppPreferences.includeUserNameExport.get(context) && !userName.isBlank()) {
            builder.append("                      ")
                .append(userName)
                .append("\n")
        }
        builder.append("                      ")
            .append(context.getString(R.string.summary))
        if (interval != null) {
            builder
                .append("    ( ")
                .append(interval.format(timeFormatter, " - "))
                .append(" )")
        }
        // The job list needs both the premium multiple-jobs unlock and the jobs flag.
        if (PremiumManager.isMultipleJobsUnlocked && exportConfig.jobs) {
            if (jobs.isNotEmpty()) {
                // cnt keeps the separator off the first name: jobs A and B give "    A, B" after
                // the title.
                var cnt = false
                var label = "    "
                for (job in jobs) {
                    if (cnt) label += ", "
                    label += job.name
                    cnt = true
                }
                builder.append(label)
            }
        }
    }

    /**
     * Feeds every entry, including those hidden in the listing, into a WorkSummary2 and prints one
     * row per enabled category, each via appendDurationLine followed by a newline. A separator
     * line, the grand total and another separator follow, then the absence, holiday and sick-leave
     * rows.
     */
    private fun appendTotals(collection: Collection<ScheduleEntry>) {
        val summary = WorkSummary2(exportConfig.workBankEvent)
        summary.setPauseConfig(jobRepository)
        summary.acceptAll(collection)
        output.append("---").append('\n')
        output.append(context.getString(R.string.total)).append('\n')
        // The hours row is always written, regardless of flags.
        var duration: Duration? = summary.normalHoursDuration
        var amount: Float? = summary.normalHoursEarning
        var label: String = context.getString(R.string.hours)
        appendDurationLine(duration, amount, label)
        output.append('\n')
        if (exportConfig.earlyEntry) {
            duration = summary.earlyEntryHoursDuration
            amount = summary.earlyEntryHoursEarning
            label = context.getString(R.string.early_entry)
            appendDurationLine(duration, amount, label)
            output.append('\n')
        }
        if (exportConfig.overtime) {
            duration = summary.overtimeHoursDuration
            amount = summary.overtimeHoursEarning
            label = context.getString(R.string.overtime)
            appendDurationLine(duration, amount, label)
            output.append('\n')
        }
        // The extra row appears only when early entry and overtime are both shown.
        if (exportConfig.earlyEntry && exportConfig.overtime) {
            duration = summary.extraHoursDuration
            amount = summary.extraHoursEarning
            label = context.getString(R.string.extra)
            appendDurationLine(duration, amount, label)
            output.append('\n')
        }
        // The combined total is computed once and reused for the paid-hours row and the grand
        // total.
        val total = summary.computeTotalsFromOptions(exportConfig, jobRepository)
        // The paid-hours row appears when either early entry or overtime is shown.
        if (exportConfig.earlyEntry || exportConfig.overtime) {
            duration = Duration(total.duration)
            amount = total.earning
            label = context.getString(R.string.paid_hrs)
            appendDurationLine(duration, amount, label)
            output.append('\n')
        }
        if (exportConfig.pause) {
            duration = summary.pausePaidDuration
            amount = summary.pausePaidEarning
            label = context.getString(R.string.paid_pause)
            appendDurationLine(duration, amount, label)
            output.append('\n')
            duration = summary.pauseUnpaidDuration
            // Unpaid pause carries no earnings; a null amount makes appendDurationLine print only
            // the duration.
            amount = null
            label = context.getString(R.string.unpaid_pause)
            appendDurationLine(duration, amount, label)
            output.append('\n')
        }
        if (exportConfig.workBankEvent) {
            duration = Duration(summary.totalWorkBankMills)
            amount = summary.totalWorkBankEarnings
            label = context.getString(R.string.early_leaving)
            appendDurationLine(duration, amount, label)
            output.append('\n')
        }
        if (exportConfig.bonus) {
            // Bonus and expense are amounts only; a null duration prints just the label and
            // amount.
            duration = null
            amount = summary.bonus
            label = context.getString(R.string.bonus)
            appendDurationLine(duration, amount, label)
            output.append('\n')
        }
        if (exportConfig.expense) {
            duration = null
            amount = summary.expense
            label = context.getString(R.string.expense)
            appendDurationLine(duration, amount, label)
            output.append('\n')
        }
        if (exportConfig.travel) {
            duration = summary.travelDuration
            amount = summary.travelEarning
            label = context.getString(R.string.travel)
            appendDurationLine(duration, amount, label)
            // Distance shares the travel line, separated by a tab and followed by the km label.
            output
                .append("\t")
                .append(context.getString(R.string.distance))
                .append(": ")
                .append(NumberFormats.decimalFormat().format(summary.travelDistance))
                .append(context.getString(R.string.km))
            output.append('\n')
        }
        output.append("---").append('\n')
        duration = Duration(total.duration)
        amount = total.earning
        label = context.getString(R.string.total)
        appendDurationLine(duration, amount, label)
        // The closing "---" has no newline after it; each row below starts with its own newline,
        // so the report body ends without a trailing one.
        output.append('\n')
            .append("---")
        if (exportConfig.workAbsence) {
            output.append('\n')
            duration = Duration(summary.workAbsenceDuration)
            amount = summary.workAbsenceEarning
            label = context.getString(R.string.work_absence)
            appendDurationLine(duration, amount, label)
        }
        if (exportConfig.holidays) {
            output.append('\n')
            val count = summary.holidayDaysCount
            label = context.getString(R.string.holiday)
            appendDaysCount(count, label)
        }
        if (exportConfig.sickLeaves) {
            output.append('\n')
            val count = summary.sickLeaveDaysCount
            label = context.getString(R.string.sick_leave)
            appendDaysCount(count, label)
        }
    }

    /**
     * Writes the heading, then the from-to interval with an optional rate, then a distance line
     * formatted from travel.hours with the km label.
     */
    private fun appendTravelEvent(travel: TravelEvent, jobsCache: EntryCache) {
        appendJob(jobsCache.getEntry(travel.jobId))
        output.append(context.getString(R.string.travel))
            .append(": ")
        if (travel.interval.crossesMidnight()) output.append(travel.interval.format(this.timeFormatter, " - ")) else output.append(travel.interval.start.toString(this.timeFormatter))
        output.append('\n')
        appendIntervalWithCost(travel.interval, "")
        output.append('\n')
            .append(context.getString(R.string.distance))
            .append(": ")
            .append(NumberFormats.decimalFormat().format(travel.hours))
            .append(context.getString(R.string.km))
        output.append('\n')
    }

    private fun appendAbsenceEvent(absence: WorkAbsenceEvent, jobsCache: EntryCache) {
        appendJob(jobsCache.getEntry(absence.jobId))
        output.append(context.getString(R.string.absence))
            .append(": ")
        if (absence.interval.crossesMidnight()) output.append(absence.interval.format(this.timeFormatter, " - ")) else output.append(absence.interval.start.toString(this.timeFormatter))
        output.append('\n')
        // Prints the paidInterval under the paid-hours label, not the absence's full interval.
        appendIntervalWithCost(absence.paidInterval, context.getString(R.string.paid_hours))
    }

    /**
     * The label comes from the entry type through TimeTransactionManager; duration and earnings
     * come from paidDuration.
     */
    private fun appendWorkBankEvent(workBank: BusinessEvent, jobsCache: EntryCache) {
        appendJob(jobsCache.getEntry(workBank.jobId))
        output.append(context.getString(TimeTransactionManager.getTypeLabelRes(workBank.type, true)))
            .append(": ")
        if (workBank.interval.crossesMidnight()) output.append(workBank.interval.format(this.timeFormatter, " - ")) else output.append(workBank.interval.start.toString(this.timeFormatter))
        output.append('\n')
            .append(context.getString(R.string.duration))
            .append(": ")
            .append(IntervalUtils.formatDurationWithSeparator(workBank.paidDuration.duration, context, true))
            .append('\n')
            .append(context.getString(R.string.earnings))
            .append(": ")
            .append(NumberFormats.decimalFormat().format(workBank.paidDuration.earning) + appLabel)
        output.append('\n')
    }

    /**
     * Writes the job, the session block, a paid/unpaid type line when paidIndicator is on, and
     * then the trimmed description.
     */
    private fun appendWorkingEvent(working: BaseEvent, jobsCache: EntryCache) {
        appendJob(jobsCache.getEntry(working.jobId))
        appendWorkingSession(working.interval)
        output.append('\n')
        if (exportConfig.paidIndicator) {
            output.append(context.getString(R.string.type))
                .append(": ")
                .append(context.getString(if (working.isPaid) R.string.paid_event else R.string.unpaid_event))
                .append('\n')
        }
        appendDescription(working.eventExtras)
    }

    /**
     * Writes the session date or range, then one line per segment: early entry, base hours, pause,
     * overtime, overtime pause, bonus and expense. Each segment after base hours starts with its
     * own newline, so the block ends without one.
     */
    private fun appendWorkingSession(session: TimeInterval) {
        output.append(context.getString(R.string.session))
            .append(": ")
        appendRange(output, session, timeFormatter)
        output.append('\n')
        if (exportConfig.earlyEntry) {
            // Early entry is printed only when the session has a startState. Its paid part runs
            // up to the start of overtimeStart.
            session.startState?.let {
                val entryPaid = it.withEnd(session.overtimeStart.start)
                val label = context.getString(R.string.early_entry)
                appendIntervalWithCost(entryPaid, label)
                output.append('\n')
            }
        }
        // Base hours are always printed; every other segment depends on a flag and a non-null
        // value.
        val basePaid = session.overtimeStart
        val baseLabel = context.getString(R.string.hours)
        appendIntervalWithCost(basePaid, baseLabel)

        if (exportConfig.pause) {
            session.overtimeEnd?.let {
                output.append('\n')
                val pausePaidLabel = context.getString(R.string.pause)
                appendIntervalWithCost(it, pausePaidLabel)
            }
        }

        if (exportConfig.overtime) {
            session.endState?.let {
                output.append('\n')
                // Overtime runs from the end of overtimeStart, and is printed only when endState
                // is present.
                val overtimePaid = it.withStart(session.overtimeStart.end)
                val label = context.getString(R.string.overtime)
                appendIntervalWithCost(overtimePaid, label)
            }
        }
        if (exportConfig.pause) {
            // Overtime pause is gated by the same pause flag as the regular pause.
            session.entryPoint?.let {
                output.append('\n')
                val pausePaid = context.getString(R.string.overtime_pause)
                appendIntervalWithCost(it, pausePaid)
            }
        }
        if (exportConfig.bonus) {
            session.bonus?.let {
                // Bonus is shown with "+", and expense below with "-", before the formatted
                // amount.
                output.append('\n')
                    .append(context.getString(R.string.bonus))
                    .append(" +")
                    .append(NumberFormats.decimalFormat().format(it.value))
                    .append(appLabel)
            }
        }
        if (exportConfig.expense) {
            session.expense?.let {
                output.append('\n')
                    .append(context.getString(R.string.expense))
                    .append(" -")
                    .append(NumberFormats.decimalFormat().format(it.value))
                    .append(appLabel)
            }
        }
    }

    /**
     * Each part is tab-separated and optional. For example, a duration with a null earning gives
     * "label\tduration", and both null give the label alone. No newline is written.
     */
    private fun appendDurationLine(duration: Duration?, earning: Float?, label: String) {
        output.append(label)
        if (duration != null) output.append("\t")
            .append(IntervalUtils.formatDurationWithSeparator(duration, context, true))
        if (earning != null) output.append("\t")
            .append(NumberFormats.decimalFormat().format(earning))
            .append(appLabel)
    }

    /**
     * Writes a separator, today's date in the full-date format, and the application name with the
     * version string.
     */
    private fun appendFooter() {
        output.append("---").append('\n')
        output.append(LocalDate.now().toString(timeFormatter)).append('\n')
        appendAppFooter()
    }

    private fun appendContribution(contribute: ContributeEvent, jobsCache: EntryCache) {
        appendJob(jobsCache.getEntry(contribute.jobId))
        output.append(context.getString(EventTypeResources.getLabelRes(contribute.type)))
            .append(": ")
        if (contribute.interval.crossesMidnight()) output.append(contribute.interval.format(this.timeFormatter, " - ")) else output.append(contribute.interval.start.toString(this.timeFormatter))
        output.append('\n')
        appendInterval(contribute.interval, "")
        output.append('\n')
            .append(context.getString(R.string.contribute))
            .append(": ")
            .append(NumberFormats.decimalFormat().format(contribute.contribute))
        output.append('\n')
    }

    private fun appendAppFooter() {
        output.append(context.getString(R.string.application_name))
            .append(" ")
            .append(context.getString(R.string.version))
    }

    /**
     * The end is printed only when it falls on a different calendar date. With the full-date
     * formatter, a same-day session shows one date, and a session running from late evening into
     * the next morning shows "date - next date".
     */
    private fun appendRange(builder: StringBuilder, interval: ReadableInterval, formatter: DateTimeFormatter) {
        val start = interval.start
        val end = interval.end
        builder.append(start.toString(formatter))
        if (!start.toLocalDate().isEqual(end.toLocalDate())) {
            builder.append(" - ")
                .append(end.toString(formatter))
        }
    }

    private fun appendDescription(extras: EventExtras2?) {
        // Nothing is written when the extras, the notes flag or the text is missing.
        if (extras == null) return
        var text: CharSequence? = extras.text
        if (!exportConfig.notes || text == null) return

        // trim leading and trailing characters up to ' '
        val len = text.length - 1
        var start = 0
        var end = len
        var foundBegin = false
        // Scans forward past characters at or below ' ' (spaces, tabs, line breaks), then backward
        // from the end. Example: "  hi\n" stops with start 2 and end 3, which gives "hi".
        // All-blank text leaves start past end, so the subsequence is empty.
        while (start <= end) {
            val c = text[if (foundBegin) end else start]
            val whiteSpace = c <= ' '
            if (!foundBegin) {
                if (whiteSpace) start++ else foundBegin = true
            } else {
                if (whiteSpace) end-- else break
            }
        }
        text = text.subSequence(start, end + 1).toString()
        // Whitespace-only text adds no line at all.
        if (text.isEmpty()) return
        output.append('\n')
        appendLabeledText(text)
    }

    /**
     * A null or empty collection writes nothing. Clearing lastMonth gives the first printed entry
     * a month header. Two blank lines go before every entry after the first, even an entry the
     * listener skips.
     */
    private fun appendEvents(events: Collection<ScheduleEntry>?, jobs: Set<Job>) {
        if (events == null || events.isEmpty()) return
        lastMonth = null
        var firstLine = true
        for (entry in events) {
            if (!firstLine) {
                output.appendBlankLines(2)
            } else {
                firstLine = false
            }
            entry.applyTo(listener)
        }
    }

    /**
     * jobsCache must be set before appendEvents, because the listener reads it. The new
     * StringBuilder makes a repeated call start from an empty buffer. Totals are added only when
     * exportConfig.total is set, and the footer is always added.
     */
    override fun buildContent(events: Collection<ScheduleEntry>, jobs: Set<Job>, jobsCache: EntryCache, interval: ReadableInterval?): String {
        this.jobsCache = jobsCache
        jobCount = jobs.size
        output = StringBuilder()
        //first line is label
        output.append('\n')
        appendSummaryHeader(output, jobs, interval)
        output.appendBlankLines(3)
        appendEvents(events, jobs)
        if (exportConfig.total) {
            output.appendBlankLines(3)
            appendTotals(events)
        }
        output.appendBlankLines(3)
        appendFooter()
        val content = output.toString()
        return content
    }

    companion object PRESETS {
        /**
         * Starts from default settings, turns on the paid indicator, holidays and sick leaves, and
         * hides icons, tags, the temporal bar and hourly costs.
         */
        private val FULL_CONFIG = EventVisibilitySettings().apply {
            paidIndicator = true
            holidays = true
            sickLeaves = true
            icons = false
            tags = false
            temporalBar = false
            hourlyCosts = false
        }
        /**
         * Starts from FULL_CONFIG.copy(), then also hides bonus, expense, travel, notes, holidays
         * and sick leaves while keeping the paid indicator.
         */
        private val MINIMAL_CONFIG: EventVisibilitySettings = FULL_CONFIG.copy().apply {
            hourlyCosts = false
            bonus = false
            expense = false
            paidIndicator = true
            travel = false
            notes = false
            holidays = false
            sickLeaves = false
        }

        /**
         * Each access returns the same MINIMAL_CONFIG instance, not a new one; full below does the
         * same with FULL_CONFIG.
         */
        val minimal: EventVisibilitySettings
            get() = MINIMAL_CONFIG

        val full: EventVisibilitySettings
            get() = FULL_CONFIG
    }
}
