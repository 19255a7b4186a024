/*
 * Builds a row-based text report of events with a shared ElementWriter. buildContent resets the
 * writer and writes a header row whose columns depend on the exportConfig flags. It then passes
 * each event to eventListener, and optionally adds a totals block computed by WorkSummary2. Only
 * onAbsence writes rows: it copies the WorkingEvent, clears fields disabled in exportConfig and
 * hands the copy to appendEntry, which fills the cells in header order. Because the writer belongs
 * to the instance, one build must finish before the next starts.
 */
package app.export

import solrilix.bsg.workinghours4b.R
import android.content.Context
import app.calendar.DateFormatters
import app.contribute.MoneyAmount
import app.event.extras.EventExtras2
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.absence.HolidayEvent
import app.absence.WorkAbsenceEvent
import app.event.BusinessEvent as CalendarEvent
import app.events4.ContributeEvent
import app.events4.FakeEvent
import app.events4.NoteEvent
import app.events4.TravelEvent
import app.events4.BusinessEvent as WorkBankEvent
import jobs.Job
import numbers.NumberFormats
import app.interval.PaidInterval
import app.helpers.IntervalUtils
import app.interval.EarlyEntryInterval
import app.interval2.TimeInterval
import app.localcache.EntryCache
import app.payroll.WorkSummary2
import app.payroll.report.EntryHandler
import app.payroll.report.acceptAll
import app.payroll.report.computeTotalsFromOptions
import app.preferences2.WorkingIntervalPreferences
import app.text.ElementWriter
import org.joda.time.Duration
import org.joda.time.ReadableInterval
import org.joda.time.format.DateTimeFormatter

class WorkSummaryExporter(_exportConfig: EventVisibilitySettings,
                          context: Context)
    : ReportExporter(_exportConfig, context) {


    /**
     * These are preset configurations. minimalConfig turns off travel, icons, temporalBar and
     * media. summaryConfig starts from minimalConfig's copy and also turns off hourlyCosts, bonus,
     * expense and jobs.
     */
    companion object {

        val minimalConfig: EventVisibilitySettings
        val summaryConfig: EventVisibilitySettings

        init {
            minimalConfig = EventVisibilitySettings().apply {
                travel = false
                icons = false
                temporalBar = false
                media = false
            }

            summaryConfig = minimalConfig.copy().apply {
                hourlyCosts = false
                bonus = false
                expense = false
                jobs = false
                travel = false
            }
        }
    }

    /**
     * This one writer is reused across exports and is emptied only by buildContent's reset call.
     */
    private val builder = ElementWriter()

    private val timeFormatter: DateTimeFormatter = DateFormatters.getTimeFormatter()

    /**
     * This is read once when the exporter is created and passed to computeTotalsFromOptions for
     * the combined totals.
     */
    private var toggleOptions = WorkingIntervalPreferences.getIncludeTotalOptions(context)

    /**
     * Events are dispatched here through applyTo. Only onAbsence produces a row; every other
     * handler ignores its event, except onExpense, which throws.
     */
    private val eventListener = object : EntryHandler {

        override fun onTotals(noteEvent: NoteEvent) {
            //no-op
        }

        override fun onPauseRecord(holiday: HolidayEvent) {
            //no-op
        }

        override fun onDay(workAbsence: WorkAbsenceEvent) {
            //no-op
        }

        override fun onAbsence(workingEvent: WorkingEvent) {

            // Works on a new WorkingEvent built from the incoming one, so clearDisabledFields
            // changes that instance and not the one passed in.
            val absence = WorkingEvent(workingEvent)

            EventSettingsHelper.clearDisabledFields(exportConfig, absence)

            // jobsCache here is the property that export sets before buildContent, so it is
            // already assigned when events are dispatched.
            appendEntry(absence, jobsCache)
        }

        override fun onWork(workingProfile: WorkingProfile) {
            //no-op
        }

        override fun onPaidWork(travelEvent: TravelEvent) {
            //no-op
        }

        override fun onPause(contributeEvent: ContributeEvent) {
            //no-op
        }

        override fun onPaidPause(workBankEvent: WorkBankEvent) {
            //no-op
        }

        // The throw leaves buildContent, so export never reaches writeFile and the file is left
        // untouched for that call.
        override fun onExpense(fakeEvent: FakeEvent) {
            throw Exception("Unsupported event type FakeEvent")
        }
    }

    /**
     * Each flag adds the same number of cells here as appendDayRow and appendEntry add per row.
     * For example, pause adds two header cells and appendTimes always writes two cells, so the
     * columns stay aligned.
     */
    private fun appendHeader() {

        if (exportConfig.earlyEntry) {
            builder.appendElement(context.getString(R.string.workingEarly))
        }

        builder.appendElement("${context.getString(R.string.startTime)}: ${context.getString(R.string.until)}")

        if (exportConfig.pause) {
            builder.appendElement(context.getString(R.string.pauseTitle))
            builder.appendElement(context.getString(R.string.pauseEnd))
        }

        builder.appendElement("${context.getString(R.string.startTime)}: ${context.getString(R.string.durationTitle)}")

        if (exportConfig.overtime) {
            builder.appendElement("${context.getString(R.string.overtime)}: ${context.getString(R.string.durationTitle)}")
        }

        if (exportConfig.hourlyCosts) {

            // Both this prefix and appendLabel begin with a space, so the label reads "name - "
            // followed by a second space and the symbol.
            val costWithAppLabel = " ${context.getString(R.string.HOURLY_COST)} - $appLabel"

            if (exportConfig.earlyEntry) {
                builder.appendElement("${context.getString(R.string.workingEarly)}$costWithAppLabel")
            }

            builder.appendElement("${context.getString(R.string.workingSchedule)}$costWithAppLabel")

            if (exportConfig.pause) {
                builder.appendElement("${context.getString(R.string.PAUSES)}$costWithAppLabel")
            }

            if (exportConfig.overtime) {
                builder.appendElement("${context.getString(R.string.overtime)}${costWithAppLabel}")
            }
        }

        if (exportConfig.bonus) {
            builder.appendElement(context.getString(R.string.bonus))
        }

        if (exportConfig.expense) {
            builder.appendElement(context.getString(R.string.expense))
        }

        if (exportConfig.paidIndicator) {
            builder.appendElement(context.getString(R.string.paidWork))
        }

        if (exportConfig.notes) {
            builder.appendElement(context.getString(R.string.note))
        }

        if (isEmptyJobs) {
            builder.appendElement(context.getString(R.string.optionJobs))
        }

    }

    /**
     * A null cost writes "-" so that the column still gets a cell.
     */
    private fun appendHourlyCost(value: Float?) {

        if (value != null) {
            val formattedCost = NumberFormats.decimalFormat().format(value)
            builder.appendElement(formattedCost)
        } else {
            builder.appendElement("-")
        }
    }

    /**
     * This always writes exactly two cells, start and end, or two dashes when the period is null.
     */
    private fun appendTimes(period: PaidInterval?) {

        if (period != null) {
            builder.appendElement(timeFormatter.print(period.start))
            builder.appendElement(timeFormatter.print(period.end))
        } else {
            builder.appendElement("-")
            builder.appendElement("-")
        }
    }

    private fun appendTime(state: EarlyEntryInterval?) {
        if (state != null) {
            builder.appendElement(timeFormatter.print(state.dateTime))
        } else {
            builder.appendElement("-")
        }
    }

    /**
     * Writes label/value pairs, one pair per line. Durations use IntervalUtils and earnings use
     * the decimal format plus appLabel.
     */
    private fun appendTotals(events: Collection<CalendarEvent>) {

        // This turns travel off on exportConfig itself, so the change stays in place after this
        // export.
        exportConfig.travel = false

        val g = WorkSummary2(exportConfig.workBankEvent)

        // WorkSummary2 collects every exported event, not only the ones that produced rows, before
        // any total is read.
        g.acceptAll(events)

        builder.run {
            appendElement("${context.getString(R.string.workingSchedule)} - ${context.getString(R.string.duration)}")
            appendElement(IntervalUtils.formatDurationWithSeparator(g.normalHoursDuration, context, true))
            newLine()
            appendElement("${context.getString(R.string.workingSchedule)} - ${context.getString(R.string.earning)}")
            appendElement("${NumberFormats.decimalFormat().format(g.normalHoursEarning)} $appLabel")
        }

        if (exportConfig.earlyEntry) {
            builder.run {
                newLine()
                appendElement("${context.getString(R.string.workingEarly)} - ${context.getString(R.string.duration)}")
                appendElement(IntervalUtils.formatDurationWithSeparator(g.earlyEntryHoursDuration, context, true))
                newLine()
                appendElement("${context.getString(R.string.workingEarly)} - ${context.getString(R.string.earning)}")
                appendElement("${NumberFormats.decimalFormat().format(g.earlyEntryHoursEarning)} $appLabel")
            }
        }

        if (exportConfig.overtime) {
            builder.run {
                newLine()
                appendElement("${context.getString(R.string.overtime)} - ${context.getString(R.string.duration)}")
                appendElement(IntervalUtils.formatDurationWithSeparator(g.overtimeHoursDuration, context, true))
                newLine()
                appendElement("${context.getString(R.string.overtime)} - ${context.getString(R.string.earning)}")
                appendElement("${NumberFormats.decimalFormat().format(g.overtimeHoursEarning)} $appLabel")
            }
        }

        // Extra hours are shown only when both earlyEntry and overtime are on.
        if (exportConfig.earlyEntry && exportConfig.overtime) {
            builder.run {
                newLine()
                appendElement("${context.getString(R.string.EXTRAHOURS)} - ${context.getString(R.string.duration)}")
                appendElement(IntervalUtils.formatDurationWithSeparator(g.extraHoursDuration, context, true))
                newLine()
                appendElement("${context.getString(R.string.EXTRAHOURS)} - ${context.getString(R.string.earning)}")
                appendElement("${NumberFormats.decimalFormat().format(g.extraHoursEarning)} $appLabel")
            }
        }

        // l combines the summary according to exportConfig and toggleOptions. It feeds both the
        // working-hours-total rows and the final total rows.
        val l = g.computeTotalsFromOptions(exportConfig, toggleOptions)

        if (exportConfig.earlyEntry || exportConfig.overtime) {
            builder.run {
                newLine()
                appendElement("${context.getString(R.string.workingHoursTotal)} - ${context.getString(R.string.duration)}")
                appendElement(IntervalUtils.formatDurationWithSeparator(Duration(l.duration), context, true))
                newLine()
                appendElement("${context.getString(R.string.workingHoursTotal)} - ${context.getString(R.string.earning)}")
                appendElement("${NumberFormats.decimalFormat().format(l.earning)} $appLabel")
            }
        }

        // Paid pauses get a duration and an earning, while unpaid pauses get only a duration.
        if (exportConfig.pause) {

            builder.run {
                newLine()
                appendElement("${context.getString(R.string.paidPauses)} - ${context.getString(R.string.duration)}")
                appendElement(IntervalUtils.formatDurationWithSeparator(g.pausePaidDuration, context, true))
                newLine()
                appendElement("${context.getString(R.string.paidPauses)} - ${context.getString(R.string.earning)}")
                appendElement("${NumberFormats.decimalFormat().format(g.pausePaidEarning)} $appLabel")
                newLine()
                appendElement("${context.getString(R.string.unpaidPauses)} - ${context.getString(R.string.duration)}")
                appendElement(IntervalUtils.formatDurationWithSeparator(g.pauseUnpaidDuration, context, true))
            }
        }

        builder.run {
            newLine()
            appendElement("${context.getString(R.string.total)} - ${context.getString(R.string.duration)}")
            appendElement(IntervalUtils.formatDurationWithSeparator(Duration(l.duration), context, true))
            newLine()
            appendElement("${context.getString(R.string.total)} - ${context.getString(R.string.earning)}")
            appendElement("${NumberFormats.decimalFormat().format(l.earning)} $appLabel")
        }
    }

    /**
     * overtimeStart supplies the main start, end and hourly cost, and overtimeEnd supplies the
     * pause pair. Each optional cell is written only when its flag is set, matching appendHeader.
     */
    private fun appendDayRow(interval: TimeInterval) {

        val workingIntervalStartState = interval.startState
        if (exportConfig.earlyEntry) {
            // A missing start state still writes "-" so that the early-entry column keeps its
            // place.
            if (workingIntervalStartState != null) {
                appendTime(workingIntervalStartState)
            } else {
                builder.appendElement("-")
            }
        }

        val overtimeStart = interval.overtimeStart

        builder.appendElement(timeFormatter.print(overtimeStart.start))

        val pauseInterval = interval.overtimeEnd
        if (exportConfig.pause) {
            appendTimes(pauseInterval)
        }

        builder.appendElement(timeFormatter.print(overtimeStart.end))

        val workingIntervalEndState = interval.endState
        if (exportConfig.overtime) {
            // A missing end state writes "-" for the overtime column.
            if (workingIntervalEndState != null) {
                appendTime(workingIntervalEndState)
            } else {
                builder.appendElement("-")
            }
        }

        if (exportConfig.hourlyCosts) {
            if (exportConfig.earlyEntry) {
                appendHourlyCost(workingIntervalStartState?.hourlyCost)
            }

            // The main hourly cost is formatted directly, with no dash fallback.
            builder.appendElement(NumberFormats.decimalFormat().format(overtimeStart.hourlyCost))

            if (exportConfig.pause) {
                appendHourlyCost(pauseInterval?.hourlyCost)
            }

            if (exportConfig.overtime) {
                appendHourlyCost(workingIntervalEndState?.hourlyCost)
            }
        }

        if (exportConfig.bonus) {
            appendAmount(interval.bonus, true)
        }

        if (exportConfig.expense) {
            appendAmount(interval.expense, false)
        }
    }

    /**
     * A null amount counts as 0, and 0 writes "-". Otherwise a sign is prefixed by role: bonus
     * 12.5 gives "+ 12.5", and expense 3.0 gives "- 3.0".
     */
    private fun appendAmount(amount: MoneyAmount?, isBonus: Boolean) {

        val bonus = amount?.value ?: 0f

        if (bonus != 0f) {
            val sign = if (isBonus) "+ " else "- "
            builder.appendElement("$sign$bonus")
        } else {
            builder.appendElement("-")
        }
    }

    private fun appendNote(extras: EventExtras2?) {

        // extras must not be null here. A null note becomes empty text, and newlines become spaces
        // so the note stays on one row.
        val notes = extras!!.note ?: ""
        builder.appendElement(notes.replace("\n", " "), true)
    }

    /**
     * The fold's flag is true only for the first event, so newLine goes between rows but not
     * before the first, which follows the header's line break, or after the last. A null or empty
     * collection writes nothing.
     */
    private fun appendJobs(events: Collection<CalendarEvent>?) {
        if (events != null && events.isNotEmpty()) {

            events.fold(true) { isFirst, event ->
                if (!isFirst) builder.newLine()
                event.applyTo(eventListener)
                false
            }
        }
    }

    /**
     * Writes the day cells, then the paid, note and job cells in the order appendHeader uses.
     */
    private fun appendEntry(event: BaseEvent, jobsCache: EntryCache) {

        appendDayRow(event.interval)

        if (exportConfig.paidIndicator) {
            builder.appendElement(context.getString(if (event.isPaid) R.string.yes else R.string.no))
        }

        if (exportConfig.notes) {
            appendNote(event.eventExtras)
        }

        // When the job key has no cache entry, "-" is written so that the jobs column still gets a
        // cell.
        if (isEmptyJobs) {
            val job = jobsCache.getEntry(event.jobKey)
            if (job != null) {
                builder.appendElement(job.name, true)
            } else {
                builder.appendElement("-")
            }
        }
    }

    /**
     * Order matters: reset clears text left from an earlier build, the header comes before the
     * rows, and the totals are appended last.
     */
    override fun buildContent(events: Collection<CalendarEvent>,
                              jobs: Set<Job>,
                              jobsCache: EntryCache,
                              interval: ReadableInterval?): String {

        builder.reset()

        appendHeader()

        builder.newLine()

        appendJobs(events)

        // The totals block is separated by a line break, a title cell and two further line breaks
        // before the summary pairs.
        if (exportConfig.total) {

            builder.newLine()
            builder.appendElement(context.getString(R.string.totalTitle), false)
            builder.newLines(2)

            appendTotals(events)
        }

        return builder.text
    }
}
