/*
 * Exports working and leave events through SummaryExporter's full configuration into a text file
 * and searches the text. It looks for session lines with their dates, the note, and the hours and
 * total lines with duration and earning. It also checks that month headers place a leave from the
 * next month under that month. The expected strings come from the app's string resources and
 * formatters, not literals, so they follow the current locale.
 */
package app.export

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.absence.HolidayEvent
import app.calendar.DateFormatters
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.helpers.IntervalUtils
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.localcache.EntryCache
import numbers.NumberFormats
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.Interval
import org.joda.time.YearMonth
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solrilix.bsg.workinghours4b.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SummaryExporterTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * A whole hour on a day of March 2024.
     */
    private fun at(day: Int, hour: Int) = DateTime(2024, 3, day, hour, 0)

    @Test
    fun textReportNamesTheEventsAndTheTotals() {
        val first = WorkingEvent(WorkingInterval(normalInterval = PaidInterval(at(4, 9), at(4, 17), 10f)), BusinessEventExtras(0, "Site visit"), true)
        val second = WorkingEvent(WorkingInterval(normalInterval = PaidInterval(at(5, 8), at(5, 12), 15f)), paid = true)
        val file = File(context.filesDir, "month.txt")

        // The export range runs from 1 March 00:00 to 31 March 00:00.
        SummaryExporter(SummaryExporter.full.copy(), context)
            .export(listOf(first, second), emptySet(), EntryCache(context), file, Interval(at(1, 0), at(31, 0)))

        val text = file.readText()
        val date = DateFormatters.fullDateFormatter
        assertTrue(text.contains("${context.getString(R.string.session)}: ${date.print(at(4, 9))}"))
        assertTrue(text.contains("${context.getString(R.string.session)}: ${date.print(at(5, 8))}"))
        assertTrue(text.contains("${context.getString(R.string.note)}: Site visit"))
        // The normal hours of both days, then the grand total, each with duration and earning.
        val twelveHours = IntervalUtils.formatDurationWithSeparator(Duration.standardHours(12), context, true)
        // 8 h at 10 plus 4 h at 15 gives 80 + 60 = 140.
        val earning = NumberFormats.decimalFormat().format(140f)
        assertTrue(text.contains("${context.getString(R.string.hours)}\t$twelveHours\t$earning"))
        assertTrue(text.contains("${context.getString(R.string.total)}\t$twelveHours\t$earning"))
    }

    @Test
    fun aLeaveInTheNextMonthStandsUnderThatMonthsHeader() {
        val work = WorkingEvent(WorkingInterval(normalInterval = PaidInterval(at(4, 9), at(4, 17), 10f)), paid = true)
        // A zero-length leave on 2 April, with no duration cost.
        val leave = HolidayEvent("Easter", Interval(DateTime(2024, 4, 2, 0, 0), DateTime(2024, 4, 2, 0, 0)), null,
            HolidayEvent.HolidayType.Holiday, BusinessEventExtras(0, ""))
        val file = File(context.filesDir, "two-months.txt")

        SummaryExporter(SummaryExporter.full.copy(), context)
            .export(listOf(work, leave), emptySet(), EntryCache(context), file, Interval(at(1, 0), DateTime(2024, 4, 30, 0, 0)))

        val text = file.readText()
        // Headers are the month name and year, for example "March - 2024" in an English locale.
        val aprilHeader = text.indexOf(YearMonth(2024, 4).toString("MMMM - yyyy"))
        assertTrue(aprilHeader > text.indexOf(YearMonth(2024, 3).toString("MMMM - yyyy")))
        // The April header must come before the leaves label, so the leave sits under April; the
        // range check also fails when the header is missing (index -1).
        assertTrue(aprilHeader in 0 until text.indexOf(context.getString(R.string.leaves) + ": "))
    }
}
