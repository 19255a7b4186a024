/*
 * Opens MainActivity with a signed-up user, then exports the same 31 working days of March 2024
 * twice. One export uses the column layout through PdfExporter with its enabled options, the other
 * goes through WorkingHoursPdfBuilder. Each file is checked to be a PDF with a consistent page
 * count. The activity is passed to both exporters as their context.
 */
package solrilix.bsg.workinghours4b.export.pdf

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.localcache.EntryCache
import app.pdf.ShadowPdfDocument
import app.preferences2.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import org.joda.time.DateTime
import org.joda.time.Interval
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPdfDocument::class])
class PdfExporterTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun at(day: Int, hour: Int) = DateTime(2024, 3, day, hour, 0)

    /**
     * Asserts the PDF header and that the counted page objects (\b excludes /Pages) equal the
     * first /Count, then returns that number.
     */
    private fun pages(file: File): Int {
        val text = file.readText(Charsets.US_ASCII)
        assertTrue(text.startsWith("%PDF-"))
        val pages = Regex("/Type /Page\\b").findAll(text).count()
        assertEquals(pages, Regex("/Count (\\d+)").find(text)!!.groupValues[1].toInt())
        return pages
    }

    @Test
    fun columnAndInvoicePdfsOfAMonthHavePages() {
        // The event views drawn into the PDF read the main activity's cache, as when the export dialog runs.
        AppPreferences.welcomeFinished.save(true, context)
        // Creating the account signs it in before the activity opens.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java)).setup().get()
        // Idles so the activity's posted set-up work finishes before the export.
        shadowOf(Looper.getMainLooper()).idle()
        val events = (1..31).map {
            WorkingEvent(WorkingInterval(normalInterval = PaidInterval(at(it, 9), at(it, 17), 10f)), paid = true)
        }
        // The interval runs from 1 March 00:00 to 31 March 00:00.
        val month = Interval(at(1, 0), at(31, 0))
        val columns = File(context.filesDir, "columns.pdf")
        val invoice = File(context.filesDir, "invoice.pdf")

        PdfExporter(main).apply { exportConfig = PdfExporter.enabledOptions.copy() }
            .export(events, emptySet(), EntryCache(context), columns, month)
        WorkingHoursPdfBuilder(main).export(events, emptySet(), EntryCache(context), invoice, month)

        // Thirty-one rows must spread the column layout over at least two pages; the invoice only
        // needs one.
        assertTrue("column pages: ${pages(columns)}", pages(columns) >= 2)
        assertTrue(pages(invoice) >= 1)
    }
}
