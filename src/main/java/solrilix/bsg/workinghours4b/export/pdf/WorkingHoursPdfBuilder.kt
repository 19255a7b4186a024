/*
 * Renders a working-hours report as Android views and writes it into a paginated PDF. export fills
 * a header from user settings, the jobs and the interval, and measures how many event rows fit on
 * a page. It then walks the events through a visitor that appends one table row each. Whenever a
 * page's row quota is reached, the whole report view is placed on the document and the table is
 * cut back to its first row. Optional totals are added before the final placement and save. The
 * binding, writer and counter fields are shared between these steps, so export must run them in
 * this order.
 */
package solrilix.bsg.workinghours4b.export.pdf

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.isVisible
import app.event.BusinessEvent
import app.localcache.EntryCache as JobsCache
import databinding.PdfEventRowBinding
import databinding.PdfReportBinding
import databinding.PdfSummaryRowBinding
import app.billing.PremiumManager
import app.export.EventVisibilitySettings
import app.export.ExportOptionsProvider
import app.calendar.DateFormatters
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.ExportOnFileDialog
import app.helpers.IntervalUtils
import app.custom.format as toReadableString
import java.io.File
import jobs.Job
import kotlin.math.floor
import numbers.NumberFormats
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.format.DateTimeFormatter
import page.PageConfig
import layout.Insets
import geometry.PageSize
import pdfmeasure.PdfMeasure
import app.badge.BadgeLayout as PageOptions
import app.pdf.HorizontalAlignment
import app.pdf.LayoutCursor as PdfContentWriter
import app.pdf.PdfWriter as PdfDocumentBuilder
import app.preferences2.AppPreferences as UserSettings
import app.payroll.WorkSummary2 as EventsSummary
import app.ui.util.DialogHelper as DisplayUtils
import app.payroll.report.AbstractEventVisitor as EventVisitor
import app.payroll.report.acceptAll
import app.event2.WorkingEvent

class WorkingHoursPdfBuilder(context: Context) : ExportOptionsProvider {

    /**
     * Read while inflating the header and every row, so it must be assigned before export; each
     * flag shows or hides the same column in both places.
     */
    override var exportConfig: EventVisibilitySettings = EventVisibilitySettings()
    /**
     * Every view is inflated through this wrapper, so all layouts use the same theme.
     */
    private val themedContext: Context = ContextThemeWrapper(context, 2131951632)
    private val dateFormatter: DateTimeFormatter = DateFormatters.dateFormatter
    /**
     * Starts with a space so formatMoney can append it straight after the number.
     */
    private val currencySuffix: String = " " + UserSettings.getCurrencySymbol2(context)
    /**
     * Captured at construction; fillHeader prints this date, not the date export runs.
     */
    private var today: LocalDate = LocalDate.now()

    /**
     * Rebound for each event row, and once in measureRows for a row used only for measuring.
     */
    private var rowBinding: PdfEventRowBinding? = null
    private var reportBinding: PdfReportBinding? = null
    private var contentWriter: PdfContentWriter? = null
    private var headerHeight = 0
    /**
     * Set by measureRows; it stays 0 when the page or row height cannot be measured, and export
     * then stops before writing anything.
     */
    private var rowsPerPage = 0
    /**
     * Counts rows added since the last page was placed and is reset after each one, while
     * rowNumber keeps counting across pages.
     */
    private var rowsOnPage = 0
    // Rows are numbered from 1.
    private var rowNumber = 1
    private var userName: String? = null
    private var invoiceNumber: String? = null
    private var exportInterval: ReadableInterval? = null

    // Adds one table row for every working event, business events add nothing
    private val eventVisitor = object : EventVisitor() {
        // Builds a row for the event's interval, applies the same column visibility as the header
        // labels, appends the row to the report table and advances both counters. Nothing is added
        // if the report has not been inflated yet.
        override fun onAbsence(workingEvent: WorkingEvent) {
            val report = reportBinding ?: return
            rowBinding = PdfEventRowBinding.inflate(LayoutInflater.from(themedContext))
            val row = rowBinding ?: return
            row.lblPauseValue.isVisible = exportConfig.pause
            // The extra column shows when overtime or early entry is exported, and its duration
            // below takes both flags, so only the enabled parts are counted.
            row.lblExtraValue.isVisible = exportConfig.overtime || exportConfig.earlyEntry
            row.lblBonusValue.isVisible = exportConfig.bonus
            row.lblExpenseValue.isVisible = exportConfig.expense
            val interval = workingEvent.interval
            row.lblRowNumber.text = rowNumber.toString()
            row.lblIntervalValue.text = interval.toReadableString(dateFormatter, " - ", true)
            row.lblNormalHoursValue.text =
                IntervalUtils.formatDurationInitials(interval.normalHoursDuration, context, " ")
            row.lblPauseValue.text =
                IntervalUtils.formatDurationInitials(interval.getPauseDuration(true, true), context, " ")
            row.lblExtraValue.text = IntervalUtils.formatDurationInitials(
                interval.getTotalDuration(exportConfig.earlyEntry, exportConfig.overtime),
                context,
                " "
            )
            // A missing bonus or expense prints as "0".
            row.lblBonusValue.text = formatMoney(interval.bonus?.value)
            row.lblExpenseValue.text = formatMoney(interval.expense?.value)
            report.tableEvents.addView(rowBinding!!.root)
            rowsOnPage += 1
            rowNumber += 1
        }

        override fun handleEvent(businessEvent: BusinessEvent) {
        }
    }

    /**
     * Appends a 30 dp spacer and three summary rows from one summary over all events: durations
     * per column, earnings per column, and the overall work duration with the work earning in the
     * pause column. Columns with no value get empty text.
     */
    private fun addTotals(events: Collection<BusinessEvent>) {
        val report = reportBinding ?: return
        val spacer = View(themedContext)
        spacer.layoutParams =
            TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(30))
        report.tableEvents.addView(spacer)

        val hoursRow = PdfSummaryRowBinding.inflate(LayoutInflater.from(themedContext))
        // The summary gets the work-bank flag from exportConfig before it accepts the events.
        val summary = EventsSummary(exportConfig.workBankEvent)
        summary.acceptAll(events)
        hoursRow.lblTitle.setText(2131887385)
        hoursRow.lblNormalHoursValue.text =
            IntervalUtils.formatDurationInitials(summary.normalHoursDuration, themedContext, " ")
        hoursRow.lblPauseValue.text =
            IntervalUtils.formatDurationInitials(summary.totalPauseDuration, themedContext, " ")
        hoursRow.lblExtraValue.text = IntervalUtils.formatDurationInitials(
            summary.getExtraDuration(exportConfig.earlyEntry, exportConfig.overtime),
            themedContext,
            " "
        )
        hoursRow.lblBonusValue.text = ""
        hoursRow.lblExpenseValue.text = ""
        report.tableEvents.addView(hoursRow.root)

        val earningsRow = PdfSummaryRowBinding.inflate(LayoutInflater.from(themedContext))
        earningsRow.lblTitle.setText(2131887386)
        earningsRow.lblNormalHoursValue.text = formatMoney(summary.normalHoursEarning)
        earningsRow.lblPauseValue.text = formatMoney(summary.pausePaidEarning)
        earningsRow.lblExtraValue.text = formatMoney(summary.extraHoursEarning)
        earningsRow.lblBonusValue.text = formatMoney(summary.bonus)
        earningsRow.lblExpenseValue.text = formatMoney(summary.expense)
        report.tableEvents.addView(earningsRow.root)

        val totalRow = PdfSummaryRowBinding.inflate(LayoutInflater.from(themedContext))
        totalRow.lblTitle.setText(2131887384)
        totalRow.lblNormalHoursValue.text =
            IntervalUtils.formatDurationInitials(summary.workDuration, themedContext, " ")
        totalRow.lblPauseValue.text = formatMoney(summary.workEarning)
        totalRow.lblExtraValue.text = ""
        totalRow.lblBonusValue.text = ""
        totalRow.lblExpenseValue.text = ""
        report.tableEvents.addView(totalRow.root)
    }

    private fun createContentWriter(pageConfig: PageConfig, document: PdfDocumentBuilder): PdfContentWriter {
        return PdfContentWriter(document, 0, PdfContentWriter.WrapMode.ENTIRELY_ON_NEXT_PAGE)
    }

    /**
     * Hides header column labels to match the row columns and shows the decoded logo in place of
     * the placeholder when a logo file exists. It stores the binding, which fillHeader,
     * measureRows, the visitor and addTotals all read.
     */
    private fun inflateReport(): PdfReportBinding {
        val report = PdfReportBinding.inflate(LayoutInflater.from(themedContext))
        report.lblPause.isVisible = exportConfig.pause
        report.lblExtra.isVisible = exportConfig.overtime || exportConfig.earlyEntry
        report.lblBonus.isVisible = exportConfig.bonus
        report.lblExpense.isVisible = exportConfig.expense
        val logoFile = ExportOnFileDialog.getLogoFile(themedContext)
        if (logoFile != null) {
            report.logoPlaceholder.visibility = View.INVISIBLE
            report.imgLogo.setImageBitmap(BitmapFactory.decodeFile(logoFile.absolutePath))
        }
        reportBinding = report
        return report
    }

    /**
     * The page size is built from 800 dp converted to pixels, with a spacing of 10 on every side.
     */
    private fun createPageConfig(): PageConfig {
        val options = PageOptions()
        options.setSpacing(Insets(10, 10, 10, 10))
        val pageSize = PageSize(DisplayUtils.dpToPx(800), options)
        return PageConfig.DEFAULT.withConfig(pageSize)
    }

    /**
     * Null and zero both give the plain string "0" with no currency; any other value goes through
     * the shared decimal format, then a space and the user's currency symbol.
     */
    private fun formatMoney(value: Float?): String {
        if (value != null && value != 0f) {
            return NumberFormats.decimalFormat().format(value) + currencySuffix
        }
        return "0"
    }

    // Measures header and row heights to know how many rows fit on a page
    private fun measureRows() {
        rowBinding = PdfEventRowBinding.inflate(LayoutInflater.from(themedContext))
        val report = reportBinding
        val row = rowBinding
        if (report != null && row != null) {
            // The header is measured before any event row is added; the second element of each
            // measured pair is used as the height.
            headerHeight = PdfMeasure.measure(report.root).second
            val rowSize = PdfMeasure.measure(row.root)
            val pageHeight = contentWriter?.page?.height ?: 0
            // Guards the division, so a zero page or row height leaves rowsPerPage unchanged.
            // Example: page 1000, header 200 and row 40 give floor(800 / 40) = 20.
            if (pageHeight != 0 && rowSize.second != 0) {
                rowsPerPage = floor((pageHeight - headerHeight).toDouble() / rowSize.second).toInt()
            }
        }
    }

    /**
     * User name, invoice number, interval and job names each hide their field when missing or
     * blank. Job names are listed, comma-joined, only when multiple jobs are unlocked. With more
     * than one job, the jobs label gets a different string resource.
     */
    private fun fillHeader(jobs: Iterable<Job>) {
        val report = reportBinding ?: return
        var jobNames: String? = null
        setTextOrHide(report.lblInvoiceUserName, null, userName)
        setTextOrHide(report.lblNumberValue, report.lblNumber, invoiceNumber)
        report.lblDateValue.text = today.toString(dateFormatter)
        report.imgLogo.invalidate()
        setTextOrHide(
            report.lblIntervalValue,
            report.lblInterval,
            exportInterval?.toReadableString(dateFormatter)
        )
        if (PremiumManager.isMultipleJobsUnlocked) {
            jobNames = jobs.joinToString { it.name }
        }
        if (jobs.count() > 1) {
            report.lblJobs.setText(2131886590)
        }
        setTextOrHide(report.lblJobsValue, report.lblJobs, jobNames)
    }

    // Hides the value and its label when there is no text to show
    private fun setTextOrHide(view: TextView, label: TextView?, text: String?) {
        if (!text.isNullOrBlank()) {
            view.text = text
            return
        }
        view.visibility = View.GONE
        label?.visibility = View.GONE
    }

    /**
     * The order matters: inflateReport creates the binding that fillHeader and measureRows read,
     * and contentWriter must exist before measureRows because the page height comes from it. When
     * no row count could be measured, it returns without saving the file.
     */
    override fun export(
        events: Collection<BusinessEvent>,
        jobs: Set<Job>,
        jobsCache: JobsCache,
        file: File,
        interval: ReadableInterval?
    ) {
        userName = UserSettings.exportUserName.getValue(themedContext)
        val report = inflateReport()
        exportInterval = interval
        fillHeader(jobs)
        val pageConfig = createPageConfig()
        val document = PdfDocumentBuilder(pageConfig)
        contentWriter = createContentWriter(pageConfig, document)
        measureRows()
        if (rowsPerPage == 0) {
            return
        }
        // Takes five rows off the measured capacity: with 20 measured rows, a page is placed after
        // 15 event rows.
        rowsPerPage -= 5
        for (event in events) {
            event.applyTo(eventVisitor)
            if (rowsOnPage >= rowsPerPage) {
                // Page is full: write it and keep only the table header row
                contentWriter?.placeComponent(PdfMeasure(reportBinding!!.root).apply { width = pageConfig.width }, HorizontalAlignment.LEFT)
                // Child 0 is kept, and the whole report root, header included, is placed each
                // time, so every page repeats the header and that first row.
                if (report.tableEvents.childCount > 1) {
                    report.tableEvents.removeViews(1, report.tableEvents.childCount - 1)
                }
                rowsOnPage = 0
            }
        }
        // Totals follow the last event rows and are placed with them in the final placement, even
        // when that pushes the page past rowsPerPage.
        if (exportConfig.total) {
            addTotals(events)
        }
        // Places the remaining rows, even when there are none, then writes the document to the
        // file.
        contentWriter?.placeComponent(PdfMeasure(reportBinding!!.root).apply { width = pageConfig.width }, HorizontalAlignment.LEFT)
        document.saveTo(file)
    }

    companion object {
        /**
         * The export dialog's full set for this format: work bank events on; tags, totals, icons,
         * location, media, notes, jobs and absences off.
         */
        val defaultOptions: EventVisibilitySettings = EventVisibilitySettings().apply {
            workBankEvent = true
            tags = false
            total = false
            icons = false
            location = false
            media = false
            notes = false
            jobs = false
            workAbsence = false
        }

        /**
         * Starts from defaultOptions and also turns off earnings and overtime.
         */
        val summaryOptions: EventVisibilitySettings = defaultOptions.copy().apply {
            hourlyCosts = false
            overtime = false
        }
    }
}
