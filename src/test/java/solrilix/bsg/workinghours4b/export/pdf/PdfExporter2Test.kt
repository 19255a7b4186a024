package solrilix.bsg.workinghours4b.export.pdf

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.event2.WorkingEvent
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.localcache.EntryCache
import app.pdf.ShadowPdfDocument
import org.joda.time.DateTime
import org.joda.time.Interval
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPdfDocument::class])
class PdfExporter2Test {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun at(day: Int, hour: Int) = DateTime(2024, 3, day, hour, 0)

    @Test
    fun pdfOfAMonthHasPages() {
        // One working day for every day of March: more rows than one page holds.
        val events = (1..31).map {
            WorkingEvent(WorkingInterval(normalInterval = PaidInterval(at(it, 9), at(it, 17), 10f)), paid = true)
        }
        val file = File(context.filesDir, "month.pdf")

        PdfExporter2(context).export(events, emptySet(), EntryCache(context), file, Interval(at(1, 0), at(31, 0)))

        val text = file.readText(Charsets.US_ASCII)
        assertTrue(text.startsWith("%PDF-"))
        val pages = Regex("/Type /Page\\b").findAll(text).count()
        assertTrue("pages: $pages", pages >= 2)
        assertEquals(pages, Regex("/Count (\\d+)").find(text)!!.groupValues[1].toInt())
    }
}
