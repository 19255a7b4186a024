/*
 * Copies business events to calendars. startSync uses the busy flag to stop overlapping runs, then
 * hands the work to a background executor that loads the requested interval through a MonthLoader.
 * When the loader supplies an EventsProvider, a second executor queries its events and runs
 * syncEvent on each one. Depending on premium status, availability and two sync preferences,
 * syncEvent saves through CalendarEvents, pushes through CalendarAuthHelper, or both. Events
 * reported as changed are written back through FirebaseDatabaseManager, and then busy and the
 * loader are cleared and the callback fires. Titles and descriptions come from two EntryRenderer
 * visitors, which event.load dispatches to by event type.
 */
package app.calendar2

import android.content.Context
import android.widget.Toast
import app.billing.PremiumManager
import app.calendar.DateFormatters
import app.custom.crossesMidnight
import app.custom.format
import app.database.FirebaseDatabaseManager
import app.event.BusinessEvent
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.events4.ContributeEvent
import app.events4.FakeEvent
import app.events4.NoteEvent
import app.events4.TravelEvent
import app.events4.BusinessEvent as WorkBankEvent
import app.absence.HolidayEvent
import app.absence.WorkAbsenceEvent
import app.helpers.EventTypeResources
import app.helpers.IntervalUtils
import app.helpers.LeaveTypeResources
import app.helpers.TimeTransactionManager
import app.interval2.TimeInterval
import numbers.NumberFormats
import app.interval.PaidInterval
import app.localcache.EventsProvider
import app.localcache.MonthLoader
import app.payroll.report.EntryRenderer
import app.preferences2.AppPreferences
import app.preferences2.CalendarPreferences
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import java.util.concurrent.Executors
import kotlin.math.abs
import org.joda.time.ReadableInterval

object EventCalendarSync {
    private val titleProvider = TitleProvider()
    private val descriptionFormatter = DescriptionFormatter()

    /**
     * Returns false whenever ads are not removed, whatever the other checks would say. Otherwise
     * one route is enough: an available CalendarEvents calendar, or else a signed-in
     * CalendarAuthHelper account.
     */
    private fun canSync(context: Context): Boolean {
        return if (!PremiumManager.hasAdsRemoved()) {
            false
        } else if (CalendarEvents.isCalendarAvailable(context)) {
            true
        } else {
            CalendarAuthHelper.isSignedIn(context)
        }
    }

    fun updateEvent(event: BusinessEvent, context: Context): Boolean {
        // Kotlin's infix or on Booleans does not short-circuit, so trySyncEvent runs even when
        // deleteEvent returns true. The result is true if either call reports true.
        return CalendarEvents.deleteEvent(event, context) or
                CalendarAuthHelper.trySyncEvent(event, context)
    }

    fun getDescription(event: BusinessEvent, context: Context): String {
        // Which create*View method of DescriptionFormatter runs is chosen by load. The unchecked
        // cast assumes the renderer returned a String, which every override here does or else
        // throws.
        return event.load(descriptionFormatter, context) as String
    }

    /**
     * Same dispatch as getDescription, but through TitleProvider, so the text is a one-line label
     * rather than the multi-line description.
     */
    fun getTitle(event: BusinessEvent, context: Context): String {
        return event.load(titleProvider, context) as String
    }

    fun syncEvent(event: BusinessEvent, context: Context): Boolean {
        // canSync only shows that at least one route could work. Each route is checked again
        // below, together with its own preference, so passing here does not mean anything gets
        // written.
        if (!canSync(context)) return false
        // save through CalendarEvents when available and enabled in the preferences
        val localCalChanged = if (CalendarEvents.isCalendarAvailable(context) &&
            CalendarPreferences.googleCalendarSync.getValue(context)) {
            CalendarEvents.saveEvent(event, context)
        } else false
        // push through CalendarAuthHelper when signed in and enabled in the preferences
        val graphChanged = if (CalendarAuthHelper.isSignedIn(context) &&
            CalendarPreferences.microsoftCalendarSync.getValue(context)) {
            CalendarAuthHelper.pushEvent(event, context)
        } else false
        // Both flags are computed before this line, so both targets are attempted independently.
        // For example, a local save that returns true and a push that returns false still give
        // true, which makes processEvents write the event back.
        return localCalChanged or graphChanged
    }

    private fun onProviderReady(
        interval: ReadableInterval,
        context: Context,
        monthLoader: MonthLoader,
        onAllEventsSynced: () -> Unit, provider: EventsProvider
    ) {
        // This moves the event loop off whatever thread the MonthLoader uses to deliver the
        // provider.
        val executorService = Executors.newSingleThreadScheduledExecutor()
        executorService.execute {
            processEvents(provider, interval, context, monthLoader, onAllEventsSynced)
        }
        // shutdown still lets the task already handed to execute run to completion. It only stops
        // new tasks and lets the thread end once that task is done, so no executor is left running
        // after each sync.
        executorService.shutdown()
    }

    private fun processEvents(
        provider: EventsProvider,
        interval: ReadableInterval,
        context: Context,
        monthLoader: MonthLoader,
        onAllEventsSynced: () -> Unit
    ) {
        // Only events that the provider returns for the same interval the loader was asked to load
        // are synced.
        val events = provider.query(interval)
        for (event in events) {
            val hasChanged = syncEvent(event, context)
            if (hasChanged)
                // The write-back happens only for events where at least one calendar target
                // reported a change. Unchanged events cause no database write.
                FirebaseDatabaseManager.updateEventSelf(event)
        }
        // busy is reset only after the loop has finished, so startSync keeps refusing new runs
        // until every event has been handled. The callback below therefore runs on this executor's
        // worker thread, not on the thread that called startSync.
        busy = false
        monthLoader.clear()
        onAllEventsSynced.invoke()
    }

    private fun runSync(
        context: Context,
        interval: ReadableInterval,
        onAllEventsSynced: () -> Unit
    ) {
        val monthLoader = MonthLoader(context)
        // enabled is set before loadInterval so the loader is switched on when the load starts.
        // The provider arrives through the lambda, which passes everything on to onProviderReady.
        monthLoader.enabled = true
        monthLoader.loadInterval(interval) { provider: EventsProvider ->
            onProviderReady(
                interval,
                context,
                monthLoader,
                onAllEventsSynced,
                provider
            )
        }
    }

    // true while a sync is running
    @Volatile
    private var busy = false

    @Synchronized
    fun startSync(
        interval: ReadableInterval,
        context: Context,
        onFinish: () -> Unit
    ) {
        if (busy) {
            Toast.makeText(context, R.string.sync_running, Toast.LENGTH_LONG).show()
        } else {
            busy = true
            Toast.makeText(context, R.string.sync_started, Toast.LENGTH_LONG).show()
            val executorService = Executors.newSingleThreadScheduledExecutor()
            // runSync runs on this executor, and the actual event processing later runs on a
            // second executor created in onProviderReady. onFinish is invoked from that second
            // executor's thread.
            executorService.execute { runSync(context, interval, onFinish) }
            executorService.shutdown()
        }
    }

    /**
     * Builds the multi-line plain-text description for each event type. Each line ends with a
     * newline when nextLine is true, and the event's extras text is appended last with no newline
     * after it.
     */
    private class DescriptionFormatter : EntryRenderer {
        /**
         * Produces "name: start - end", with both ends formatted by the month-year formatter.
         */
        private fun formatNamedInterval(
            interval: ReadableInterval,
            name: String,
            nextLine: Boolean
        ): String {
            var result = ""
            result += "$name: "
            result += interval.format(
                DateFormatters.getMonthYearFormatter(),
                " - "
            )
            if (nextLine) {
                result += "\n"
            }
            return result
        }

        /**
         * Extends the named interval with the interval's hourlyCost. The number is placed directly
         * before the currency symbol with no space, unlike formatLabeledAmount and formatAmount,
         * which put a space between them.
         */
        private fun formatHoursEntry(intervals: PaidInterval, name: String, context: Context, nextLine: Boolean): String {
            var result = formatNamedInterval(intervals, name, false)
            val sign = AppPreferences.getCurrencySymbol2(context)
            result += " " + NumberFormats.decimalFormat().format(intervals.hourlyCost) +  sign
            if (nextLine) result += "\n"
            return result
        }

        private fun formatLabeledAmount(
            value: Float,
            label: String,
            context: Context,
            nextLine: Boolean
        ): String {
            val sign = AppPreferences.getCurrencySymbol2(context)
            var result = "$label: "
            result += NumberFormats.decimalFormat().format(value)
            result += " $sign"
            if (nextLine) result += "\n"

            return result
        }

        private fun formatAmount(value: Float, context: Context, nextLine: Boolean): String {
            val sign = AppPreferences.getCurrencySymbol2(context)
            var result = NumberFormats.decimalFormat().format(value)
            result += " $sign"
            if (nextLine) result += "\n"

            return result
        }

        /**
         * Returns "" when the summary is null, when multiple jobs are not unlocked, when no auth
         * activity is found, or when settings has no entry for the summary. Otherwise the summary
         * is used as a key, and the stored profile's name is shown instead of the raw summary.
         */
        private fun formatLocation(summary: String?, context: Context, nextLine: Boolean): String {
            if (summary == null) return ""
            if (!PremiumManager.isMultipleJobsUnlocked) return ""

            val activity = MainActivity.getAuthActivity(context) ?: return ""
            val profile = activity.settings.getEntry(summary) ?: return ""
            var result = profile.name
            if (nextLine) result += "\n"

            return result
        }

        /**
         * An interval that crosses midnight shows its full start and end range. Any other interval
         * shows only its start, formatted with the full date formatter.
         */
        private fun formatInterval(interval: ReadableInterval, nextLine: Boolean): String {
            var result = ""
            val formatter = DateFormatters.fullDateFormatter
            if (interval.crossesMidnight()) {
                result += interval.format(formatter, " - ")
            } else {
                result += interval.getStart().toString(formatter)
            }
            if (nextLine) result += "\n"
            return result
        }

        /**
         * Lines are added in a fixed order: start, end, extra end, anticipated hours, entry point,
         * bonus and expense. Every one except the end line is skipped when its value is null.
         */
        private fun formatWorkingSummary(interval: TimeInterval, context: Context): String {
            var summary = ""
            val startState = interval.startState
            if (startState != null) {
                summary += formatHoursEntry(
                    startState.withEnd(interval.overtimeStart.getStart()),
                    context.getString(R.string.intervalTypeStart),
                    context,
                    true
                )
            }

            summary += formatHoursEntry(
                interval.overtimeStart,
                context.getString(R.string.intervalTypeEnd),
                context,
                true
            )

            val extra = interval.overtimeEnd
            if (extra != null) {
                summary += formatHoursEntry(
                    extra,
                    context.getString(R.string.intervalTypeExtraEnd),
                    context,
                    true
                )
            }


            val endState = interval.endState
            if (endState != null) {
                summary += formatHoursEntry(
                    endState.withStart(interval.overtimeStart.getEnd()),
                    context.getString(R.string.anticipatedHoursLabel),
                    context,
                    true
                )
            }

            val overpay = interval.entryPoint
            if (overpay != null) {
                summary += formatHoursEntry(
                    overpay,
                    context.getString(R.string.entrypointlabel),
                    context,
                    true
                )
            }


            val bonus = interval.bonus
            if (bonus != null) {
                summary += formatLabeledAmount(
                    abs(bonus.value),
                    context.getString(R.string.bonusLabel),
                    context,
                    true
                )
            }

            val expense = interval.expense
            if (expense != null) {
                summary += formatLabeledAmount(
                    -(abs(expense.value)),
                    context.getString(R.string.expenseType),
                    context,
                    true
                )

            }

            return summary
        }

        // location, working summary and extra text shared by working events and profiles
        private fun formatWorkingEntry(event: BaseEvent, context: Context): String {
            var result = formatLocation(event.summary, context, true)
            result += formatWorkingSummary(event.interval, context)
            val extras = event.extras
            if (extras?.text != null) {
                result += extras.text
            }
            return result
        }

        override fun createWorkView(workingProfile: WorkingProfile, context: Context): String {
            return formatWorkingEntry(workingProfile, context)
        }

        override fun createBonusView(contributeEvent: ContributeEvent, context: Context): String {
            var result = formatLocation(contributeEvent.summary, context, true)
            result += formatNamedInterval(
                contributeEvent.interval,
                context.getString(R.string.typeEventHint),
                true
            )
            result += formatAmount(contributeEvent.contribute, context, true)
            val extras = contributeEvent.extras
            if (extras?.text != null) {
                result += extras.text
            }
            return result
        }

        override fun createPauseView(holiday: HolidayEvent, context: Context): String {
            var result = formatLocation(holiday.summary, context, true)
            val c = holiday.cost
            // The duration and value lines appear only when cost is set. The value printed is
            // holiday.amount, not anything read from cost, and it is followed by the currency
            // symbol with no space.
            if (c != null) {
                result += context.getString(R.string.durationLabel) +
                        ": " + IntervalUtils.formatDurationWithSeparator(c.duration, context, true)
                result += "\n"+ context.getString(R.string.value)
                val sign = AppPreferences.getCurrencySymbol2(context)
                result += ": " + NumberFormats.decimalFormat().format(holiday.amount) + sign
            }
            val extras = holiday.extras
            if (extras?.text != null) {
                result += extras.text
            }
            return result
        }

        override fun createAbsenceView(workingEvent: WorkingEvent, context: Context): String {
            return formatWorkingEntry(workingEvent, context)
        }

        override fun createPaidWorkView(travelEvent: TravelEvent, context: Context): String {
            var result = formatLocation(travelEvent.summary, context, true)
            result += formatHoursEntry(
                travelEvent.interval,
                context.getString(R.string.typeEventHint),
                context,
                true
            )

            // The hours line prints the hours figure, then a space, then the costPerHour label,
            // and ends with a newline before any extras text.
            result += context.getString(R.string.hoursTitle) +
                    ": " +
                    NumberFormats.decimalFormat().format(travelEvent.hours) +
                    " " +
                    context.getString(R.string.costPerHour) + "\n"
            val extras = travelEvent.extras
            if (extras?.text != null) {
                result += extras.text
            }
            return result
        }

        override fun createExpenseView(fakeEvent: FakeEvent, context: Context): String {
            // FakeEvent is rejected by both renderers, so getDescription and getTitle throw for
            // such events and stop the sync loop.
            throw Exception("Unsupported event type FakeEvent")
        }

        override fun createDayView(workAbsence: WorkAbsenceEvent, context: Context): String {
            var result = formatLocation(workAbsence.summary, context, true)
            // Uses the absence's paidInterval rather than a plain interval, so this line also
            // shows an hourly cost.
            result += formatHoursEntry(
                workAbsence.paidInterval,
                context.getString(R.string.typeEventHint),
                context,
                true
            )
            val extras = workAbsence.extras
            if (extras?.text != null) {
                result += extras.text
            }
            return result
        }

        override fun createTotalsView(noteEvent: NoteEvent, context: Context): String {
            var result = formatLocation(noteEvent.summary, context, true)
            result += formatInterval(noteEvent.interval, true)

            val extras = noteEvent.extras
            if (extras?.text != null) {
                result += extras.text
            }
            return result
        }

        override fun createPaidPauseView(workBankEvent: WorkBankEvent, context: Context): String {
            var result = formatLocation(workBankEvent.summary, context, true)
            result += formatNamedInterval(
                workBankEvent.interval,
                context.getString(R.string.typeEventHint),
                true
            )
            val extras = workBankEvent.extras
            if (extras?.text != null) {
                result += extras.text
            }
            return result
        }

    }

    /**
     * Builds the one-line calendar title for each event type, mostly from a string resource that
     * does not depend on the event's data.
     */
    private class TitleProvider : EntryRenderer {
        override fun createWorkView(workingProfile: WorkingProfile, context: Context): String {
            return context.getString(R.string.workTitle)
        }

        override fun createBonusView(contributeEvent: ContributeEvent, context: Context): String {
            val sign = AppPreferences.getCurrencySymbol2(context)
            val label = context.getString(EventTypeResources.getLabelRes(contributeEvent.type))
            // The label and amount are separated by a space, but the currency symbol follows the
            // number directly.
            return (label + " " + NumberFormats.decimalFormat().format(contributeEvent.contribute)
                    + sign)
        }

        override fun createPauseView(holiday: HolidayEvent, context: Context): String {
            // The leave label and the name are joined with no separator. A null name leaves just
            // the label.
            return context.getString(LeaveTypeResources.getLabelRes(holiday.leaveType)) +
                    (holiday.name ?: "")
        }

        override fun createAbsenceView(workingEvent: WorkingEvent, context: Context): String {
            return context.getString(R.string.businessEvent)
        }

        override fun createPaidWorkView(travelEvent: TravelEvent, context: Context): String {
            return context.getString(R.string.work_interval)
        }

        override fun createExpenseView(fakeEvent: FakeEvent, context: Context): String {
            throw Exception("Unsupported event type FakeEvent")
        }

        override fun createDayView(workAbsence: WorkAbsenceEvent, context: Context): String {
            return context.getString(R.string.absence)
        }

        override fun createTotalsView(noteEvent: NoteEvent, context: Context): String {
            // A null title still leaves the space after the label, so the title ends in a trailing
            // space.
            return context.getString(R.string.titleNoteEvent) + " " + (noteEvent.title ?: "")
        }

        override fun createPaidPauseView(workBankEvent: WorkBankEvent, context: Context): String {
            // The label resource is chosen from the event's type, with false passed as the second
            // argument of getTypeLabelRes.
            return context.getString(TimeTransactionManager.getTypeLabelRes(workBankEvent.type, false))
        }

    }
}
