/*
 * Exports two working days of March 2024 through WorkSummaryExporter's minimal configuration into
 * a CSV file and checks the lines. There must be one row per event, found by its formatted start
 * time and holding its end time and hourly rate. There must also be labelled rows for the
 * working-schedule and overall totals of duration and earning.
 */
package app.export

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.calendar.DateFormatters
import app.event2.WorkingEvent
import app.helpers.IntervalUtils
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.localcache.EntryCache
import numbers.NumberFormats
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.Interval
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solrilix.bsg.workinghours4b.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WorkSummaryExporterTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun at(day: Int, hour: Int) = DateTime(2024, 3, day, hour, 0)

    @Test
    fun csvOfAMonthHasOneRowPerWorkingEventAndTheTotals() {
        // 4 March 9:00-17:00 at 10/h and 5 March 8:00-12:00 at 15/h: 12 h, 140 together.
        val first = WorkingEvent(WorkingInterval(normalInterval = PaidInterval(at(4, 9), at(4, 17), 10f)), paid = true)
        val second = WorkingEvent(WorkingInterval(normalInterval = PaidInterval(at(5, 8), at(5, 12), 15f)), paid = true)
        val file = File(context.filesDir, "month.csv")

        WorkSummaryExporter(WorkSummaryExporter.minimalConfig.copy(), context)
            .export(listOf(first, second), emptySet(), EntryCache(context), file, Interval(at(1, 0), at(31, 0)))

        val lines = file.readLines()
        val time = DateFormatters.getTimeFormatter()
        // Rows are picked by start time, which leaves header and total lines out.
        val rows = lines.filter { it.contains(time.print(at(4, 9))) || it.contains(time.print(at(5, 8))) }
        assertEquals(2, rows.size)
        val cost = NumberFormats.decimalFormat()
        // The rate is matched between commas, so it must be a whole CSV field and not part of
        // another number.
        assertTrue(rows[0].contains(time.print(at(4, 17))) && rows[0].contains(",${cost.format(10f)},"))
        assertTrue(rows[1].contains(time.print(at(5, 12))) && rows[1].contains(",${cost.format(15f)},"))

        // Finds the one line starting with "label - part," and returns everything after its first
        // comma; single fails if there are none or several.
        fun total(label: Int, part: Int) =
            lines.single { it.startsWith("${context.getString(label)} - ${context.getString(part)},") }.substringAfter(",")
        val twelveHours = IntervalUtils.formatDurationWithSeparator(Duration.standardHours(12), context, true)
        val earning = NumberFormats.decimalFormat().format(140f)
        assertEquals(twelveHours, total(R.string.workingSchedule, R.string.duration))
        // Only the start of the earning field, up to a space, is compared.
        assertTrue(total(R.string.workingSchedule, R.string.earning).startsWith("$earning "))
        // With only working events, the overall totals equal the working-schedule totals.
        assertEquals(twelveHours, total(R.string.total, R.string.duration))
        assertTrue(total(R.string.total, R.string.earning).startsWith("$earning "))
    }
}
