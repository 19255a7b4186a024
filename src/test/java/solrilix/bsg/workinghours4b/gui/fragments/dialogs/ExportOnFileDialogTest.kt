/*
 * Robolectric tests of ExportOnFileDialog. Before each test the same signed-in user gets two saved
 * events: 8 h inside the current month and 1 h in the month before. The dialog is opened from the
 * export tool, from the calendar tab, or after choosing a year. confirm() picks a format and
 * accepts the options, which writes one file into the export folder and shows a preview dialog.
 * The tests check the file on disk, the preview, saving and sharing, the row for each format, the
 * premium-only custom logo, and the year range.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.billing.PremiumManager
import app.calendar.DateFormatters
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.helpers.IntervalUtils
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.pdf.ShadowPdfDocument
import app.preferences2.AppPreferences
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.revenuecat.purchases.Purchases
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import solrilix.bsg.essenceguikit.fragments.dialogs.FilePreviewDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.navigation.MultiNavMainPage
import solrilix.bsg.workinghours4b.gui.fragments.navigation.tools.MoreToolsTabFragment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExportOnFileDialogTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // 8:00-16:00 at 12/h on the 10th of this month; 1 h on the 10th of last month lies outside the export.
    private val inside = LocalDate.now().withDayOfMonth(10).toDateTimeAtStartOfDay().plusHours(8)
    /**
     * minusMonths(1) keeps the 10th, and plusHours(1) moves the start to 9:00, so the earlier
     * event never overlaps the later one's time of day.
     */
    private val outside = inside.minusMonths(1).plusHours(1)

    @Before
    fun saveEvents() {
        // FileProvider keeps each authority's roots for the process; every test has its own files folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        // The first pair gives 8 h inside the current month, so a month export totals 8 h; the 1 h
        // event from last month must not add to it.
        for ((start, hours) in listOf(inside to 8, outside to 1)) {
            FirebaseDatabaseManager.saveEvent(WorkingEvent(
                WorkingInterval(normalInterval = PaidInterval(start, start.plusHours(hours), 12f)),
                BusinessEventExtras(5, ""), paid = true
            ))
        }
        idle()
    }

    /**
     * Set only by startMain; any helper that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    private fun startMain() {
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java))
            .setup().get()
        idle()
    }

    private fun Fragment.all(): List<Fragment> = childFragmentManager.fragments.flatMap { listOf(it) + it.all() }

    /**
     * Searches top-level and nested fragments; single() fails if no export dialog is open or if
     * more than one is open.
     */
    private fun exportDialog() = main.supportFragmentManager.fragments.flatMap { listOf(it) + it.all() }
        .filterIsInstance<ExportOnFileDialog>().single()

    /** Picks [format] in the open export dialog and confirms the options; returns the preview. */
    private fun confirm(format: Int): FilePreviewDialog {
        val exportDialog = exportDialog()
        exportDialog.dialog!!.findViewById<View>(format).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The preview is looked up by tag in the export dialog's own child fragment manager; the
        // cast fails if no preview was added.
        return exportDialog.childFragmentManager.findFragmentByTag("TAG_DIALOG_MESSAGE_CONFIRM") as FilePreviewDialog
    }

    /** Opens the export dialog of the export tool (this month). */
    private fun openFromTool() {
        startMain()
        // The export tool lives on the tools page: navigate there, open the export entry, then
        // press its export button.
        main.navigateTo(MoreToolsTabFragment.PAGE_NUMBER)
        idle()
        main.findViewById<View>(R.id.container_export_fmtt).performClick()
        idle()
        main.findViewById<View>(R.id.btnExport_export_data).performClick()
        idle()
    }

    private fun exportFromTool(format: Int): FilePreviewDialog {
        openFromTool()
        return confirm(format)
    }

    /**
     * Finds the one CSV line whose label is "<total> - <duration>" and returns the text after its
     * first comma. A line "T - D,X" yields "X"; single() fails if there is no such line or more
     * than one.
     */
    private fun csvTotalDuration(lines: List<String>) = lines.single {
        it.startsWith("${context.getString(R.string.total)} - ${context.getString(R.string.duration)},")
    }.substringAfter(",")

    /**
     * Formatted with the same helper the export uses, so comparing strings does not depend on the
     * time format of the locale.
     */
    private val eightHours get() = IntervalUtils.formatDurationWithSeparator(Duration.standardHours(8), context, true)

    /**
     * Assumes the export folder holds exactly one file; it fails if the folder is empty or
     * missing.
     */
    private fun exported(): File =
        File(context.filesDir, ExportOnFileDialog.EXPORT_DIRECTORY).listFiles()!!.single()

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * The first child of the preview's file container, which holds the rendered file content.
     */
    private val Dialog.fileView get() = findViewById<ViewGroup>(R.id.file_container).getChildAt(0)

    @Test
    fun csvOfTheMonthIsPreviewedAsATableRenamedSavedAndShared() {
        val preview = exportFromTool(R.id.container_csvExport)

        val lines = exported().readLines()
        val time = DateFormatters.getTimeFormatter()
        // A row must show the inside event's start at 8:00 and its end 8 h later, both formatted
        // with the app's time formatter.
        assertTrue(lines.any { it.contains(time.print(inside)) && it.contains(time.print(inside.plusHours(8))) })
        assertEquals(eightHours, csvTotalDuration(lines))
        val dialog = preview.dialog!!
        // The preview table holds one row for each CSV line.
        assertEquals(lines.size, dialog.fileView.all().filterIsInstance<TableLayout>().single().childCount)

        // Renaming to "march" must change the title suggested in the save intent and also rename
        // the file on disk to "march.csv".
        dialog.findViewById<EditText>(R.id.edit_file_name).setText("march")
        dialog.findViewById<Button>(R.id.button_download).performClick()
        val save = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.action)
        assertEquals("text/csv", save.type)
        assertEquals("march.csv", save.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals("march.csv", exported().name)
        val chosen = Uri.parse("content://documents/march.csv")
        val copy = ByteArrayOutputStream()
        // The shadow resolver captures what the app writes to the chosen document. Delivering the
        // picker result then has to copy the whole file there.
        shadowOf(main.contentResolver).registerOutputStream(chosen, copy)
        shadowOf(main).receiveResult(save, Activity.RESULT_OK, Intent().setData(chosen))
        assertEquals(exported().readText(), copy.toString())

        // Sharing wraps an ACTION_SEND intent in a chooser; the stream Uri must point at the
        // renamed file.
        dialog.findViewById<Button>(R.id.button_share).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.path!!.endsWith("march.csv"))
    }

    @Test
    fun textOfTheMonthIsPreviewedAsText() {
        val preview = exportFromTool(R.id.container_simpleTextExport)

        val text = exported().readText()
        val date = DateFormatters.fullDateFormatter
        val session = context.getString(R.string.session)
        assertTrue(text.contains("$session: ${date.print(inside)}"))
        assertFalse(text.contains("$session: ${date.print(outside)}"))
        // Only trailing newlines may differ between the file and the preview text.
        assertEquals(text.trimEnd('\n'), (preview.dialog!!.fileView as TextView).text.toString().trimEnd('\n'))
    }

    @Test
    @Config(shadows = [ShadowPdfDocument::class])
    fun eachFormatIsShownAsARowAndTappingItExportsThatFormat() {
        openFromTool()
        for ((row, extension) in listOf(R.id.container_simpleTextExport to ".txt", R.id.container_csvExport to ".csv",
            R.id.container_pdfExport to ".pdf", R.id.container_pdfExportCompactRow to ".pdf",
            R.id.container_invoice1PdfExport to ".pdf")) {
            // Removing the folder before each format lets exported() see only the file from this
            // round.
            File(context.filesDir, ExportOnFileDialog.EXPORT_DIRECTORY).deleteRecursively()
            val shown = exportDialog().dialog!!.findViewById<ViewGroup>(row)
            // Each format row must be visible and laid out with a height, not just present in the
            // layout.
            assertTrue(shown.isShown && shown.height > 0)
            // The row's first child is its label, and the label must not be blank.
            assertTrue((shown.getChildAt(0) as TextView).text.isNotBlank())

            confirm(row)
            // With media on, the column PDF looks for missing media on a worker thread first.
            repeat(50) { if (exported().length() == 0L) { Thread.sleep(100); idle() } }

            // The three PDF rows all produce a .pdf file, and the text and CSV rows produce their
            // own extensions.
            assertTrue(exported().name.endsWith(extension))
            assertTrue(exported().length() > 0)
        }
    }

    @Test
    fun calendarMonthExportHasTheMonthsEvents() {
        startMain()
        val home = main.supportFragmentManager.findFragmentById(R.id.body_container) as MultiNavMainPage
        // Selecting the calendar tab in the home page's bottom navigation shows the month export
        // icon.
        home.requireView().all().filterIsInstance<BottomNavigationView>().first().selectedItemId = R.id.nav_calendar
        idle()
        main.findViewById<View>(R.id.imgView_exportMonth).performClick()
        idle()

        confirm(R.id.container_csvExport)

        // The calendar month export covers the same current month as the tool, so it also totals 8
        // h.
        assertEquals(eightHours, csvTotalDuration(exported().readLines()))
    }

    @Test
    fun customLogoNeedsAdsRemovedAndIsCopiedUnderTheFilesFolder() {
        openFromTool()
        val view = exportDialog().dialog!!
        // Without the ads_remove entitlement, tapping the logo opens a PaywallFragment inside the
        // export dialog instead of a picker.
        view.findViewById<View>(R.id.img_customImage).performClick()
        idle()
        assertTrue(exportDialog().childFragmentManager.fragments.any { it is PaywallFragment })

        // After the grant, the feature state is reloaded and the customer info refreshed; idle
        // lets their callbacks run before the second tap.
        Purchases.grantEntitlementForTest("ads_remove")
        PremiumManager.loadFeatureState(context)
        PremiumManager.refreshCustomerInfo(context) { _, _ -> }
        idle()
        view.findViewById<View>(R.id.img_customImage).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val image = Uri.parse("content://media/logo.png")
        // The shadow resolver serves the bytes 1, 2, 3 for the chosen image, and the stored logo
        // file must hold exactly those bytes.
        shadowOf(main.contentResolver).registerInputStream(image, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(image))
        idle()

        assertEquals(listOf<Byte>(1, 2, 3), ExportOnFileDialog.getLogoFile(context)!!.readBytes().toList())
        // The delete button appears once a logo exists; tapping it removes the file, so
        // getLogoFile returns null.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btn_deleteImage).visibility)
        view.findViewById<View>(R.id.btn_deleteImage).performClick()
        assertEquals(null, ExportOnFileDialog.getLogoFile(context))
    }

    @Test
    fun aChosenYearExportsFromItsFirstToItsLastDay() {
        // 2 h on 1 January and 3 h on 31 December 2024 are in the year; 4 h on 1 January 2025 is not.
        for ((start, hours) in listOf(DateTime(2024, 1, 1, 8, 0) to 2, DateTime(2024, 12, 31, 8, 0) to 3,
            DateTime(2025, 1, 1, 8, 0) to 4)) {
            // These events are added to the two saved before the test, and only the 2024 ones fall
            // inside the chosen year.
            FirebaseDatabaseManager.saveEvent(WorkingEvent(
                WorkingInterval(normalInterval = PaidInterval(start, start.plusHours(hours), 12f)),
                BusinessEventExtras(5, ""), paid = true
            ))
        }
        startMain()
        main.navigateTo(MoreToolsTabFragment.PAGE_NUMBER)
        idle()
        main.findViewById<View>(R.id.container_export_fmtt).performClick()
        idle()
        main.findViewById<View>(R.id.btnChooseYear_export_data).performClick()
        val years = ShadowDialog.getLatestDialog() as AlertDialog
        // The year dialog holds a single NumberPicker; its value is set directly and then
        // confirmed.
        years.window!!.decorView.all().filterIsInstance<NumberPicker>().single().value = 2024
        years.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        main.findViewById<View>(R.id.btnExport_export_data).performClick()
        idle()

        confirm(R.id.container_csvExport)

        val fiveHours = IntervalUtils.formatDurationWithSeparator(Duration.standardHours(5), context, true)
        // 2 h on 1 January plus 3 h on 31 December gives 5 h; the 4 h on 1 January 2025 lies past
        // the year's last day.
        assertEquals(fiveHours, csvTotalDuration(exported().readLines()))
    }

    /**
     * Entitlements granted in a test, such as ads_remove, are revoked so that they do not carry
     * over to the next test.
     */
    @After
    fun revokeGrants() = Purchases.revokeEntitlementsForTest()
}
