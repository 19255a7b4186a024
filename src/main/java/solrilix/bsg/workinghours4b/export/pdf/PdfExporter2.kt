/*
 * Renders a collection of business events into a PDF page by page. export() first loads the
 * current visibility settings into reusable row views, then builds a page layout, a PdfWriter and
 * a LayoutCursor. Through that shared cursor it places a logo/date header, a title header, a job
 * line, month-grouped event rows and, optionally, a totals block, and finally saves the file. Each
 * event is first checked by eventFilter, which decides whether it counts for month headings, and
 * then dispatched to eventVisitor, which loads the matching row view and appends it. The lateinit
 * fields pdfAppender, eventsDivider and eventViewComponent are assigned during export, so the
 * helpers that read them only work once export has set them.
 */
package solrilix.bsg.workinghours4b.export.pdf

import app.absence.HolidayEvent
import app.absence.HolidayEvent.HolidayType
import app.absence.WorkAbsenceEvent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import binding.ViewReportExportsHeaderLogoBinding
import app.calendar.DateFormatters
import app.contribute.FixedContribute
import app.custom.crossesMidnight
import app.custom.format
import app.ui.util.DialogHelper
import app.event.BusinessEvent
import app.events4.BusinessEventExtras
import app.events4.ContributeEvent
import app.events4.ContributeEvent.ContributeType
import app.events4.FakeEvent
import app.events4.NoteEvent
import app.events4.TravelEvent
import app.events4.BusinessEvent as WorkBankEvent
import app.export.EventSettingsHelper
import app.export.EventVisibilitySettings
import app.export.ExportOptionsProvider
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.export.rowEvents.AbsenceEventView
import solrilix.bsg.workinghours4b.export.rowEvents.ContributeEventView2
import solrilix.bsg.workinghours4b.export.rowEvents.EventRowView
import solrilix.bsg.workinghours4b.export.rowEvents.HolidayEventView
import solrilix.bsg.workinghours4b.export.rowEvents.NoteEventView2
import solrilix.bsg.workinghours4b.export.rowEvents.TravelEventView2
import solrilix.bsg.workinghours4b.export.rowEvents.WorkingEventRowView
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.ExportOnFileDialog
import solrilix.bsg.workinghours4b.gui.views.details.DetailsSpreadSheetOptions
import solrilix.bsg.workinghours4b.gui.views.details.EventsDetailsView
import solrilix.bsg.workinghours4b.gui.views.details.SpreadSheetDetailsOptionsPreferences
import solrilix.bsg.workinghours4b.gui.views.details.WorkingEventDetailsOptions
import app.helpers.AppIcons
import app.interval.PaidInterval
import app.interval.PaidPartialInterval
import app.interval2.WorkingInterval
import jobs.Job
import app.localcache.EntryCache
import app.localcache.TimeCache
import math.MathUtils
import app.pdf.HorizontalAlignment
import app.pdf.LayoutCursor
import app.pdf.PdfWriter
import app.badge.BadgeLayout as RectBorders
import printable.ColorBlock as DrawableItem
import printable.PrintableItem
import printable.SpacingItem as SpaceItem
import layout.PrintableList
import pdfmeasure.PdfMeasure
import page.PageConfig
import layout.Insets
import geometry.PageSize
import app.payroll.report.EntryHandler
import app.preferences2.AppPreferences
import app.payroll.report.EntryMapper
import app.text.StringUtils
import tint.DrawableTint
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import java.io.File
import kotlin.math.max
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth

/**
 * Exports events as a PDF according to exportConfig. Every row view, colour and filter object is
 * created once per instance and reused across events and across exports.
 */
class PdfExporter2(_context: Context) : ExportOptionsProvider {
    /**
     * Every row view and text view below is built from this themed wrapper, so they are inflated
     * and measured with the app theme instead of the caller's raw context.
     */
    private val themedContext = ContextThemeWrapper(_context, R.style.WorkingHoursTheme)

    // Sizes and layout
    private lateinit var pdfAppender: LayoutCursor
    /**
     * A full-width grey line. appendEventView places it between event rows when the next row would
     * not fit on the current line. It is rebuilt at each export from the page width.
     */
    private lateinit var eventsDivider: PrintableItem
    /**
     * One measurement wrapper shared by every event row. appendEventView swaps its view and resets
     * it for each event, so it must not be read between appends expecting an earlier row.
     */
    private lateinit var eventViewComponent: PdfMeasure

    /**
     * The rows and the filter read these settings through settings, so assigning a new object
     * changes what the next export shows. Row flags only pick up changes when configureRows runs
     * at the start of export.
     */
    override var exportConfig = EventVisibilitySettings()

    /**
     * This reads exportConfig on every access rather than keeping a snapshot.
     */
    private val settings: EventVisibilitySettings
        get() = exportConfig

    // Components
    private val workingEventRow = WorkingEventRowView(themedContext)
    /**
     * Each row view is a single instance whose setter overwrites its content before every append.
     */
    private val holidayRow = HolidayEventView(themedContext)
    private val travelRow = TravelEventView2(themedContext)
    private val noteRow = NoteEventView2(themedContext)
    private val contributeRow = ContributeEventView2(themedContext)
    private val absenceRow = AbsenceEventView(themedContext)

    // colors
    private val greyBackground = ColorDrawable(Color.parseColor("#EDEDED"))
    private val redBackground = ColorDrawable(Color.parseColor("#FFB8B8"))
    private val greenBackground = ColorDrawable(Color.parseColor("#ADE6A8"))

    // example working event used to set up the working event row
    private val timeReferenceExample = DateTime.now()
    /**
     * This sample working interval gives workingEventRow content before the shared PdfMeasure is
     * first created around it.
     */
    private val previewData = WorkingInterval(
        PaidPartialInterval(timeReferenceExample.minusHours(1), 0F),
        PaidInterval(timeReferenceExample, timeReferenceExample.plusHours(7), 0F),
        PaidInterval(timeReferenceExample.plusHours(2), timeReferenceExample.plusHours(3), 0F),
        PaidPartialInterval(timeReferenceExample.plusHours(11), 0F),
        PaidInterval(timeReferenceExample.plusHours(8), timeReferenceExample.plusHours(9), 0F),
        FixedContribute(6F),
        FixedContribute(5F)
    )

    /**
     * This runs last in configureRows, after the working row has received its flags and the
     * preview event. Each export replaces the shared component with a new one.
     */
    private fun initWorkingEventView() {
        val measure = PdfMeasure(workingEventRow)
        eventViewComponent = measure
    }

    private fun configureContributeRow() {
        applyVisibility(contributeRow)
    }

    private fun configureHolidayRow() {
        applyVisibility(holidayRow)
    }

    private fun configureNoteRow() {
        applyVisibility(noteRow)
    }

    private fun configureTravelRow() {
        applyVisibility(travelRow)
    }

    private fun configureAbsenceRow() {
        applyVisibility(absenceRow)
    }

    /**
     * The row gets the same flags as the other rows, then a preview event with the first main
     * icon's colour id and a fixed text. The cast throws if that icon is not a DrawableTint, and
     * an empty icon list throws on index 0.
     */
    private fun configureWorkingEventRow() {

        applyVisibility(workingEventRow)

        val icon = AppIcons.instance.mainIcons[0] as DrawableTint
        val eventExtras = BusinessEventExtras(icon.colorId, "test text min width")
        workingEventRow.setWorkingEvent(WorkingEvent(previewData, eventExtras, false, null, null))
    }

    /**
     * Copies the same five flags into a row, so every row type hides icons, notes, jobs, costs and
     * totals consistently.
     */
    private fun applyVisibility(row: EventRowView) {
        with(row) {
            iconsVisible = settings.icons
            noteVisible = settings.notes
            jobVisible = settings.jobs
            showHourlyCosts = settings.hourlyCosts
            includeTotal = settings.total
        }
    }

    /**
     * export calls this first, so the rows reflect the settings at the moment of export. The
     * working row is configured before initWorkingEventView wraps it.
     */
    private fun configureRows() {
        configureWorkingEventRow()
        configureHolidayRow()
        configureTravelRow()
        configureNoteRow()
        configureContributeRow()
        configureAbsenceRow()
        initWorkingEventView()
    }

    /**
     * Starts from the default page config and substitutes a PageSize that carries the computed
     * width and a badge layout with 10-unit insets on every side.
     */
    private fun createPageLayout(): PageConfig {

        val border = RectBorders()
        border.setSpacing(Insets(10, 10, 10, 10))

        // The content width is twice the density-scaled page width, truncated to an int before
        // doubling. For example, density 1.5 and width 595 give 892.5, truncated to 892, so the
        // width is 1784.
        val widthPx = themedContext.resources.displayMetrics.density * PageConfig.DEFAULT.pageWidth
        val contentWidthPx = widthPx.toInt().let { defaultWidth ->
            defaultWidth * 2
        }.toDouble().let { MathUtils.roundToInt(it) }

        return PageConfig.DEFAULT.withConfig(PageSize(
            width = contentWidthPx,
            badgeLayout = border
        ))
    }

    /**
     * The cursor writes into the given writer and starts with a zero top margin.
     */
    private fun createPdfAppender(pageLayout: PageConfig, pdfWriter: PdfWriter): LayoutCursor {

        return LayoutCursor(
            pdfWriter,
            marginTop = 0,
            wrapMode = LayoutCursor.WrapMode.ENTIRELY_ON_NEXT_PAGE
        )
    }

    /**
     * @return the height of the logo header component
     */
    private fun addLogoHeader(): Int {
        // With no logo file the text-only header layout is used. Otherwise the logo layout is
        // inflated and bound.
        val logoFile = ExportOnFileDialog.getLogoFile(themedContext)
        val logoContainer: View
        if (logoFile == null) {
            logoContainer = LayoutInflater
                .from(themedContext)
                .inflate(R.layout.view_report_exports_header_text, null)
        } else {
            logoContainer = LayoutInflater
                .from(themedContext)
                .inflate(R.layout.view_report_exports_header_logo, null)
            val binding = ViewReportExportsHeaderLogoBinding.bind(logoContainer)

            // BitmapFactory.decodeFile returns null for an unreadable file, which leaves
            // scaledLogo null and the image view empty. Any decoded logo is stretched to a square
            // 120 dp without filtering. releaseCache runs whether or not decoding succeeded.
            val scaledLogo = BitmapFactory.decodeFile(logoFile.absolutePath)?.let { bitmap ->
                val logoSize = DialogHelper.dpToPx(120)
                Bitmap.createScaledBitmap(bitmap, logoSize, logoSize, false)
            }.also {
                DialogHelper.releaseCache()
            }
            binding.logo.setImageBitmap(scaledLogo)
        }

        // Both header layouts are expected to contain this view id. A missing view would throw
        // when its text is set.
        logoContainer.findViewById<TextView>(R.id.viewReportExportHeaderLogoDate).text =
            LocalDate.now().toString(DateFormatters.instance.dateFormatter)

        val logoComponent = PdfMeasure(logoContainer)
        // The logo block goes on the right edge. Its height is returned so that the title header
        // can be made at least as tall.
        pdfAppender.placeComponent(logoComponent, HorizontalAlignment.RIGHT)

        return logoComponent.height
    }

    /**
     * The title is the export_all string, optionally preceded by the user name on its own line and
     * followed by the formatted interval. With a name and an interval set, the result has three
     * lines: the name, the title, and "start - end".
     */
    private fun addHeader(headerInterval: ReadableInterval?, minHeight: Int) {
        val headerView = TextView(themedContext)
        headerView.textSize = 22f
        headerView.setTextColor(-0x1000000)

        var headerContent = themedContext.getString(R.string.export_all)
        val userName = AppPreferences.exportUserName.get(themedContext)
        // The name is added only when the preference allows it and the stored name is not blank.
        if (AppPreferences.includeUserNameExport.get(themedContext) && !userName.isBlank()) {
            headerContent = userName + "\n" + headerContent
        }
        if (headerInterval != null) {
            headerContent += "\n" + headerInterval.format(
                DateFormatters.instance.fullDateFormatter,
                " - "
            )
        }
        headerView.text = headerContent
        headerView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        headerView.gravity = Gravity.CENTER

        pdfAppender.advance(0)

        val headerComponent = PdfMeasure(headerView)
        // Using the logo height as the minimum height gives the centred title at least the logo's
        // height, so both headers share a top edge and a comparable bottom.
        headerComponent.minHeight = minHeight
        pdfAppender.placeComponent(headerComponent, HorizontalAlignment.CENTER)
        pdfAppender.advance(2)

    }

    /**
     * The text stays empty unless jobs is non-empty and the cache has entries. In that case it is
     * a newline followed by the names joined with ", ". For example, jobs A and B give "\nA, B",
     * and a job with a null name adds an empty item.
     */
    private fun addJobs(jobs: Set<Job>?, jobsCache: EntryCache, page: PageConfig) {

        val jobsGroupView = TextView(themedContext)
        jobsGroupView.textSize = 20f

        jobsGroupView.setTextColor(Color.BLACK)

        var jobsString = ""
        if (jobs?.isNotEmpty() == true && jobsCache.hasEntries) {
            jobsString += "\n"
            var first = true
            for (j in jobs) {
                // The first flag suppresses the separator before the first name.
                if (!first) jobsString += ", "
                jobsString += j.name ?: ""
                first = false
            }
        }

        jobsGroupView.text = jobsString
        jobsGroupView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        jobsGroupView.gravity = Gravity.CENTER

        pdfAppender.advance(0)
        val jobComponent = PdfMeasure(jobsGroupView)
        // Forcing the page width lets the centred gravity centre the names across the whole page.
        jobComponent.width = page.width
        pdfAppender.placeComponent(jobComponent, HorizontalAlignment.CENTER)
        pdfAppender.advance(2)
    }

    private fun createMonthLabelView(): TextView {
        val monthLabelView = TextView(themedContext)
        monthLabelView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        monthLabelView.textSize = 19f
        monthLabelView.setTextColor(Color.parseColor("#4D4D4D"))
        return monthLabelView

    }

    private fun createNoEventsView(): View {
        val eventView = TextView(themedContext)
        eventView.setTextColor(Color.BLACK)
        eventView.text = themedContext.getString(R.string._no_events_for_value)
        eventView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        return eventView
    }

    /**
     * This view is configured for printing only. Earnings follow hourlyCosts, the options are
     * merged from the saved preferences, the work bank follows TimeCache, and the options panel
     * and category buttons are hidden.
     */
    private fun createEventsDetailsView(): EventsDetailsView {
        val detailsView = EventsDetailsView(themedContext)
        detailsView.showEarnings = settings.hourlyCosts
        detailsView.setOptions(buildDetailsOptions(settings))
        detailsView.setWorkBankEnabled(TimeCache.isActivityEnabled(themedContext))
        detailsView.setOptionsVisible(false)
        detailsView.showCategoryButtons = false
        return detailsView
    }

    /**
     * Loads the saved spreadsheet options under a fixed key and overrides them with the export
     * settings. Pause columns need both settings.pause and at least one saved pause kind. For
     * example, pause on with only paid pauses saved gives pause true, paid true and unpaid false.
     * With pause off, all three are false.
     */
    private fun buildDetailsOptions(settings: EventVisibilitySettings): DetailsSpreadSheetOptions {
        val savedOptions = SpreadSheetDetailsOptionsPreferences(
            "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS", themedContext
        ).getSafeOptions()
        val workingIntervalDetails = savedOptions.workingEvents
        val absenceDetails = savedOptions.absences
        val pauseEnabled = settings.pause &&
            (workingIntervalDetails.includePausePaid || workingIntervalDetails.includePauseUnpaid)

        // These lines modify the loaded absence options directly before the copy is made, so the
        // paid holiday and sick-leave figures follow hourlyCosts.
        absenceDetails.includePaidHolidays = settings.hourlyCosts
        absenceDetails.includePaidSickLeaves = settings.hourlyCosts

        return savedOptions.copy(
            WorkingEventDetailsOptions(
                settings.earlyEntry,
                true,
                pauseEnabled,
                pauseEnabled && workingIntervalDetails.includePausePaid,
                pauseEnabled && workingIntervalDetails.includePauseUnpaid,
                settings.overtime,
                settings.bonus,
                settings.expense,
                settings.travel,
                settings.total,
                false
            )
        )
    }

    /**
     * The month divider is a 2-unit-high red line half the page width.
     */
    private fun createMonthDivider(page: PageConfig): PrintableItem {
        return DrawableItem(redBackground, page.width / 2, 2)
    }

    private fun createEventsDivider(page: PageConfig): PrintableItem {
        return DrawableItem(greyBackground, page.width, 2)
    }

    /**
     * Write all events on a file
     */
    override fun export(
        events: Collection<BusinessEvent>,
        jobs: Set<Job>,
        jobsCache: EntryCache,
        file: File, headerInterval: ReadableInterval?
    ) {

        // configureRows creates eventViewComponent, so it must run before maxWidth is set here.
        // Otherwise the lateinit access would throw.
        configureRows()

        val pageLayout = createPageLayout()
        val pdfWriter = PdfWriter(pageLayout)
        this.pdfAppender = createPdfAppender(pageLayout, pdfWriter)
        // Capping the row width at the page width keeps a single event row from extending past the
        // page.
        this.eventViewComponent.maxWidth = pageLayout.width
        this.eventsDivider = createEventsDivider(pageLayout)


        // create header
        val headerYLinansuca = addLogoHeader()
        val leftElementBottom = pdfAppender.positionY

        // place the header from the top of the page
        pdfAppender.positionY = 0
        addHeader(headerInterval, headerYLinansuca)
        // Layout resumes below whichever header ends lower. For example, a logo ending at 180 and
        // a title ending at 140 resume at 180.
        pdfAppender.positionY = max(leftElementBottom, pdfAppender.positionY)

        addJobs(jobs, jobsCache, pageLayout)

        // export monthly separated events
        addMonthlyEvents(events, pageLayout)

        // show total details at the end
        if (settings.total) {
            // The totals block is appended only when totals are enabled. It is skipped entirely
            // otherwise.
            addEventsDetails(events, pageLayout)
        }

        // finally
        pdfWriter.saveTo(file)
    }

    /**
     * A month heading is emitted whenever a shown event starts in a different month from the
     * previous shown event. Events are therefore expected in time order: March, April, March input
     * would produce three headings. Events rejected by eventFilter do not change lastMonth.
     */
    private fun addMonthlyEvents(events: Collection<*>, page: PageConfig) {

        val monthLabelView = createMonthLabelView()
        val monthLabelComponent = PdfMeasure(monthLabelView)
        val monthDivider = createMonthDivider(page)
        var lastMonth: YearMonth? = null

        if (events.isNotEmpty()) {
            for (_e in events) {
                @Suppress("UNCHECKED_CAST")
                val e = _e as BusinessEvent
                if (e.apply(eventFilter)) {
                    val month = YearMonth(e.interval.start)
                    if (lastMonth == null || !lastMonth.isEqual(month)) {
                        pdfAppender.advance(15)

                        val lastMonthText = month.toString(DateFormatters.instance.monthNameAltFormatter)
                        monthLabelView.text = StringUtils.capitalize(lastMonthText)
                        // The shared label component is reset after its text changes and before it
                        // is placed again.
                        monthLabelComponent.reset()

                        pdfAppender.placeComponent(monthLabelComponent)
                        pdfAppender.advance(3)
                        pdfAppender.placeComponent(monthDivider)
                        pdfAppender.advance(7)
                        lastMonth = month
                    }
                    e.applyTo(eventVisitor)
                }
            }
        }
        // This trailing gap is added even when no event was shown.
        pdfAppender.advance(30)
    }

    /**
     * The totals are computed over every event passed in, not only those that passed eventFilter.
     */
    private fun addEventsDetails(events: Collection<BusinessEvent>, page: PageConfig) {
        val emptyEvents = createNoEventsView()
        val details = createEventsDetailsView()
        details.evaluateToDetails(events, settings.workBankEvent)
        val detailsMeasured = PdfMeasure(details)
        // The details width is the page width divided by schemaVersion. For example, 1784 divided
        // by 2 gives 892. A schemaVersion of zero would throw on integer division.
        detailsMeasured.width = page.width / settings.schemaVersion.toInt()

        val detailsList = PrintableList()
        // The no-events message appears only for an empty collection. The spacing, the green
        // half-width line, the spacing and the details are then placed together as one list.
        if (events.isEmpty()) {
            detailsList.add(PdfMeasure(emptyEvents))
        }
        detailsList.add(SpaceItem(1, page.getSpacing(3)))
        detailsList.add(DrawableItem(greenBackground, page.width / 2, 2))
        detailsList.add(SpaceItem(1, page.getSpacing(7)))
        detailsList.add(detailsMeasured)
        pdfAppender.placeComponent(detailsList)
    }

    /**
     * Decides, by parameter type, whether an event is shown. Each check matches the condition
     * eventVisitor applies before appending, so a month heading is never printed for an event that
     * then adds no row. FakeEvent and WorkingProfile throw, which aborts the export, and work bank
     * events are never shown.
     */
    private val eventFilter = object : EntryMapper<Boolean> {
        override fun mapAbsence(workingEvent: WorkingEvent): Boolean {
            return settings.workingEvents || workingEvent.interval.crossesMidnight()
        }

        override fun mapPause(contributeEvent: ContributeEvent): Boolean {
            return (contributeEvent.type == ContributeType.bonus && settings.bonus) ||
                (contributeEvent.type == ContributeType.expense && settings.expense)
        }

        override fun mapDay(workAbsence: WorkAbsenceEvent): Boolean {
            return settings.workAbsence
        }

        override fun mapExpense(fakeEvent: FakeEvent): Boolean {
            throw Exception("Unsupported event type FakeEvent")
        }

        override fun mapPauseRecord(holiday: HolidayEvent): Boolean {
            return (settings.holidays && holiday.holidayType == HolidayType.Holiday) ||
                (settings.sickLeaves && holiday.holidayType == HolidayType.SickLeave)
        }

        override fun mapTotals(noteEvent: NoteEvent): Boolean {
            return settings.notes
        }

        override fun mapPaidWork(travelEvent: TravelEvent): Boolean {
            return settings.travel
        }

        override fun mapWork(workingProfile: WorkingProfile): Boolean {
            throw IllegalStateException("Not exportable in pdf")
        }

        override fun mapPaidPause(workBankEvent: WorkBankEvent): Boolean {
            return false
        }
    }

    /**
     * Loads each shown event into its row view and appends it through appendEventView.
     */
    private val eventVisitor = object : EntryHandler {

        override fun onAbsence(workingEvent: WorkingEvent) {
            if (shouldExportWorkingEvent(workingEvent)) {
                // Disabled fields are cleared on a newly built WorkingEvent before it is loaded
                // into the row.
                val event_ = WorkingEvent(workingEvent).also {
                    EventSettingsHelper.clearDisabledFields(settings, it)
                }
                workingEventRow.setWorkingEvent(event_)
                appendEventView(workingEventRow)
            }
        }

        // Work bank events produce no row, which is consistent with the filter rejecting them.
        override fun onPaidPause(workBankEvent: WorkBankEvent) {
        }

        override fun onPause(contributeEvent: ContributeEvent) {
            if (contributeEvent.type == ContributeType.bonus && settings.bonus ||
                contributeEvent.type == ContributeType.expense && settings.expense
            ) {
                contributeRow.setContribute(contributeEvent)
                appendEventView(contributeRow)
            }
        }

        override fun onDay(workAbsence: WorkAbsenceEvent) {
            if (!settings.workAbsence) return

            absenceRow.setAbsence(workAbsence)
            appendEventView(absenceRow)
        }

        override fun onExpense(fakeEvent: FakeEvent) {
            throw Exception("Unsupported event type FakeEvent")
        }

        override fun onPauseRecord(holiday: HolidayEvent) {
            if ((settings.holidays && holiday.holidayType == HolidayType.Holiday) ||
                (settings.sickLeaves && holiday.holidayType == HolidayType.SickLeave)) {

                holidayRow.setHoliday(holiday)
                appendEventView(holidayRow)
            }
        }

        override fun onTotals(noteEvent: NoteEvent) {
            if (settings.notes) {
                noteRow.setNote(noteEvent)
                appendEventView(noteRow)
            }
        }

        override fun onPaidWork(travelEvent: TravelEvent) {
            if (settings.travel) {
                travelRow.setTravel(travelEvent)
                appendEventView(travelRow)
            }
        }

        override fun onWork(workingProfile: WorkingProfile) {
            throw IllegalStateException("Not exportable in pdf")
        }

        // A working event is kept when working events are enabled. Otherwise it is kept only if
        // its interval crosses midnight.
        private fun shouldExportWorkingEvent(workingEvent: WorkingEvent): Boolean {

            if (settings.workingEvents) return true

            // if events is not allowed check if it crosses the midnight
            if (workingEvent.interval.crossesMidnight()) return true

            return false
        }

        // The shared component takes the new view and is reset so that it is measured for that
        // content. When it would overflow the current line, a spaced grey divider is placed first,
        // and then the row is added.
        private fun appendEventView(view: View) {
            eventViewComponent.view = view
            eventViewComponent.reset()

            // separate the events with a divider when the line would overflow
            if (pdfAppender.wouldOverflowLine(eventViewComponent)) {
                pdfAppender.advance(3)
                pdfAppender.placeComponent(eventsDivider)
                pdfAppender.advance(3)
            }

            pdfAppender.addComponent(eventViewComponent)
        }
    }


    companion object {

        /**
         * Disables pause, media, the temporal bar and tags, and leaves the other flags at their
         * defaults.
         */
        val compactSettings = EventVisibilitySettings().apply {
            this.pause = false
            this.media = false
            this.temporalBar = false
            this.tags = false
        }

        /**
         * Builds on compactSettings and additionally disables bonus, expense, travel, jobs, the
         * paid indicator and holidays. Setting temporalBar and tags again repeats values already
         * false.
         */
        val minimalSettings = compactSettings.copy().apply {
            this.bonus = false
            this.expense = false
            this.travel = false
            this.jobs = false
            this.paidIndicator = false
            this.holidays = false
            this.temporalBar = false
            this.tags = false
        }


    }

}
