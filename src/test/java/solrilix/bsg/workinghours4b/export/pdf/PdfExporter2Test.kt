/*
 * Exports March 2024 working and travel events through PdfExporter2, with PdfDocument shadowed,
 * and checks both the written file and the row views the exporter fills while drawing. The page
 * count is read from the PDF text itself. The row views are read back by reflection from the
 * exporter's private fields after export, so they hold the last event drawn.
 */
package solrilix.bsg.workinghours4b.export.pdf

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.event.extras.EventExtras
import app.event2.WorkingEvent
import app.events4.TravelEvent
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.localcache.EntryCache
import app.pdf.ShadowPdfDocument
import org.joda.time.DateTime
import org.joda.time.Interval
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import numbers.NumberFormats
import solrilix.bsg.workinghours4b.export.rowEvents.TravelEventView2
import solrilix.bsg.workinghours4b.export.rowEvents.WorkingEventRowView
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPdfDocument::class])
class PdfExporter2Test {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Builds an hour in March 2024 in the default time zone.
     */
    private fun at(day: Int, hour: Int) = DateTime(2024, 3, day, hour, 0)

    @Test
    fun pdfOfAMonthHasPages() {
        // One working day for every day of March: more rows than one page holds.
        val events = (1..31).map {
            WorkingEvent(WorkingInterval(normalInterval = PaidInterval(at(it, 9), at(it, 17), 10f)), paid = true)
        }
        val file = File(context.filesDir, "month.pdf")

        // The interval runs from 1 March 00:00 to 31 March 00:00.
        PdfExporter2(context).export(events, emptySet(), EntryCache(context), file, Interval(at(1, 0), at(31, 0)))

        // In an ASCII read, binary stream bytes become replacement characters, but the structural
        // keywords are plain ASCII and still match.
        val text = file.readText(Charsets.US_ASCII)
        assertTrue(text.startsWith("%PDF-"))
        // The \b stops "/Type /Pages", the page tree node, from counting as a page, because the s
        // after Page leaves no word boundary.
        val pages = Regex("/Type /Page\\b").findAll(text).count()
        assertTrue("pages: $pages", pages >= 2)
        // The first /Count found must equal the number of page objects.
        assertEquals(pages, Regex("/Count (\\d+)").find(text)!!.groupValues[1].toInt())
    }

    /** Whether the view and every parent up to the row are visible. */
    private fun shownIn(row: View, view: View): Boolean {
        var v: View? = view
        // Climbs parents until it reaches the row. Reaching null first means the view is not
        // inside the row at all, so false is returned.
        while (v != null && v !== row) {
            if (v.visibility != View.VISIBLE) return false
            v = v.parent as? View
        }
        return v === row
    }

    @Test
    fun compactRowOfAPlainIntervalShowsNoneOfThePreviewParts() {
        // The row is first filled with a preview event that has every part, then with each real one.
        val events = listOf(
            WorkingEvent(WorkingInterval(normalInterval = PaidInterval(at(4, 9), at(4, 17), 10f)), paid = true),
            WorkingEvent(WorkingInterval(normalInterval = PaidInterval(at(5, 8), at(5, 12), 10f)), paid = true)
        )
        // Runs with a copy of compactSettings.
        val exporter = PdfExporter2(context).apply { exportConfig = PdfExporter2.compactSettings.copy() }

        exporter.export(events, emptySet(), EntryCache(context), File(context.filesDir, "compact.pdf"), Interval(at(1, 0), at(31, 0)))

        // The row holds the last event, 5 March 8:00 to 12:00, which is 4 hours, so its normal
        // duration reads 04.
        val row = PdfExporter2::class.java.getDeclaredField("workingEventRow")
            .apply { isAccessible = true }.get(exporter) as WorkingEventRowView
        with(row.binding) {
            for (hidden in listOf(
                intervalViewEarlyEntry, lblEarlyEntryHourlyCost, lblEarlyEntryDurationHours, lblEarlyEntryDurationMinutes,
                intervalViewPause, lblPauseHourlyCost, lblPauseDurationHours, lblPauseDurationMinutes,
                intervalViewOvertime, lblOvertimeHourlyCost, lblOvertimeDurationHours, lblOvertimeDurationMinutes,
                intervalViewOvertimePause, lblOvertimePauseHourlyCost, lblOvertimePauseDurationHours,
                lblOvertimePauseDurationMinutes, lblBonusValue, lblExpenseValue
            )) {
                // The resource entry name is the failure message, so a failure names the view that
                // stayed visible.
                assertFalse(resources().getResourceEntryName(hidden.id), shownIn(row, hidden))
            }
            assertTrue(shownIn(row, intervalViewNormalInterval))
            assertEquals("04", lblNormalDurationHours.text.toString())
            assertTrue(shownIn(row, lblNormalDurationHours))
        }
    }

    @Test
    fun aTravelRowShowsItsDistance() {
        // The value given as hours = 12 is what the row shows as its distance.
        val travel = TravelEvent(PaidInterval(at(6, 9), at(6, 10), 10f), EventExtras(5, ""), hours = 12f, rate = 0.5f, paid = true, items = emptyList())
        val exporter = PdfExporter2(context)

        exporter.export(listOf(travel), emptySet(), EntryCache(context), File(context.filesDir, "travel.pdf"), Interval(at(1, 0), at(31, 0)))

        val row = PdfExporter2::class.java.getDeclaredField("travelRow")
            .apply { isAccessible = true }.get(exporter) as TravelEventView2
        // The expected text uses the same NumberFormats call, so its decimal style matches
        // whatever locale runs the test.
        assertEquals(NumberFormats.decimalFormat().format(12f) + " km", row.binding.subtitleText.text.toString())
    }

    private fun resources() = context.resources
}
