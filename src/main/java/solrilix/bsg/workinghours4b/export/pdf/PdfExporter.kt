/*
 * Renders a collection of business events into a PDF by loading each event into a reusable Android
 * view, measuring that view as a printable component and handing it to a layout cursor that places
 * it on pages. export binds every view to the current visibility settings and builds the page
 * config, writer and cursor. It then places the logo header, the title, the job list, the events
 * grouped by month and, if enabled, a details summary, before saving the file. For each event,
 * exportFilter decides whether it is printed and whether a month header is due, and eventVisitor
 * fills the matching view and lays out its media. The cursor, measure component, divider and slot
 * widths are set up inside export, so the private append methods work only after export has
 * initialized them.
 */
package solrilix.bsg.workinghours4b.export.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import app.absence.HolidayEvent
import app.absence.WorkAbsenceEvent
import app.badge.BadgeLayout
import app.calendar.DateFormatters
import app.collection.isNullOrEmpty
import app.contribute.FixedContribute
import app.binding.IconTextBinding
import app.ui.util.DialogHelper
import app.event.BusinessEvent
import app.events4.ContributeEvent
import app.events4.FakeEvent
import app.events4.NoteEvent
import app.events4.TravelEvent
import app.events4.BusinessEvent as WorkBankEvent
import app.export.EventSettingsHelper
import app.export.EventVisibilitySettings
import app.export.ExportOptionsProvider
import app.custom.format
import layout.Insets
import geometry.PageSize
import app.helpers.EventTypeResources
import app.helpers.LeaveTypeResources
import app.helpers.TimeTransactionManager
import app.interval.PaidPartialInterval
import jobs.Job
import layout.PrintableList
import app.localcache.EntryCache
import app.localcache.TimeCache
import app.media.MediaItem
import pdfmeasure.PdfMeasure
import page.PageConfig
import app.pdf.HorizontalAlignment
import app.pdf.LayoutCursor
import app.pdf.PdfWriter
import app.preferences2.AppPreferences
import printable.ColorBlock
import printable.PrintableItem
import printable.SpacingItem
import app.text.StringUtils
import app.interval.PaidInterval
import app.payroll.report.EntryHandler
import app.payroll.report.EntryMapper
import app.interval2.WorkingInterval
import app.event2.WorkingEvent
import app.event2.WorkingProfile

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.ExportOnFileDialog
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView
import solrilix.bsg.workinghours4b.gui.views.details.DetailsSpreadSheetOptions
import solrilix.bsg.workinghours4b.gui.views.details.EventsDetailsView
import solrilix.bsg.workinghours4b.gui.views.details.SpreadSheetDetailsOptionsPreferences
import solrilix.bsg.workinghours4b.gui.views.details.WorkingEventDetailsOptions
import solrilix.bsg.workinghours4b.gui.views.events.ContributeEventView
import solrilix.bsg.workinghours4b.gui.views.events.NoteEventView
import solrilix.bsg.workinghours4b.gui.views.events.TravelEventView
import solrilix.bsg.workinghours4b.gui.views.events.WorkBankEventView
import solrilix.bsg.workinghours4b.gui.views.events.absence.HolidayView
import solrilix.bsg.workinghours4b.gui.views.events.absence.WorkAbsenceEventView

import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth
import org.joda.time.base.AbstractPartial

import java.io.File

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Implements ExportOptionsProvider. Every visibility check reads exportConfig through options when
 * it runs, so assigning a new exportConfig changes the next export without rebuilding the
 * exporter.
 */
class PdfExporter(_context: Context) : ExportOptionsProvider {

    /**
     * Views created from this wrapped context resolve their styled attributes from the app theme
     * instead of from whatever theme the caller's context carries.
     */
    private val context: Context = ContextThemeWrapper(_context, R.style.Theme_WHManager)

    /**
     * One card instance is reused for every printed event. Title, icon, toolbar visibility and
     * contained content must be reset before each measurement, which showEvent and
     * appendEventsPage do.
     */
    private val itemView = GenericItemTooledView<MediaContainerView>(context)

    /**
     * The per-type views are created once and refilled with each event. bindAllViews applies the
     * current options to them at the start of every export.
     */
    private val workingIntervalView: PdfWorkingEventView = PdfWorkingEventView(context)

    private val holidayView = HolidayView(context)

    private val travelView = TravelEventView(context)

    private val noteView = NoteEventView(context)

    private val contributeView = ContributeEventView(context)

    private val absenceView = WorkAbsenceEventView(context)

    private val workBankView = WorkBankEventView(context)

    /**
     * Holds the current event view plus rows of media. Its contents change between successive
     * measurements of eventViewComponent.
     */
    private val eventContainer = MediaContainerView(context)

    /**
     * Fills for the full-width event divider, the half-width month divider and the details-section
     * bar, in that order.
     */
    private val grayBackground: Drawable = ColorDrawable(Color.parseColor("#EDEDED"))
    private val redBackground: Drawable = ColorDrawable(Color.parseColor("#FFB8B8"))
    private val greenBackground: Drawable = ColorDrawable(Color.parseColor("#ADE6A8"))

    /**
     * Captured once at construction; every interval in exampleEvents is an offset from this
     * instant.
     */
    private val timeReferenceExample = DateTime.now()

    /**
     * Placeholder content that bindWorkingIntervalView loads into workingIntervalView, so the view
     * has an event before onAbsence sets a real one.
     */
    private val exampleEvents = WorkingInterval(
        PaidPartialInterval(timeReferenceExample.minusHours(1), 0.0f),
        PaidInterval(timeReferenceExample, timeReferenceExample.plusHours(7), 0.0f),
        PaidInterval(timeReferenceExample.plusHours(2), timeReferenceExample.plusHours(3), 0.0f),
        PaidPartialInterval(timeReferenceExample.plusHours(11), 0.0f),
        PaidInterval(timeReferenceExample.plusHours(8), timeReferenceExample.plusHours(9), 0.0f),
        FixedContribute(6.0f),
        FixedContribute(5.0f)
    )

    override var exportConfig: EventVisibilitySettings = EventVisibilitySettings()

    /**
     * A getter rather than a stored copy, so each access sees the latest exportConfig.
     */
    private val options: EventVisibilitySettings
        get() = exportConfig

    /**
     * Pixel edge of the square icon bitmaps that showEvent draws into the card toolbar.
     */
    private val iconSize: Int = DialogHelper.dpToPx(30)

    /**
     * Assigned during export (eventViewComponent in setupEventContainer). Calling an append method
     * before export throws UninitializedPropertyAccessException.
     */
    private lateinit var pdfAppender: LayoutCursor
    private lateinit var eventViewComponent: PdfMeasure
    private lateinit var eventsDivider: PrintableItem

    /**
     * slotWidth is the page width divided by schemaVersion, rounded down, for example 1190 / 2 =
     * 595. An event card is slotWidth times its span wide.
     */
    private var halfPageWidth: Int = 0
    private var slotWidth: Int = 0

    /**
     * Re-measures the card with its current content, then adds it. When the cursor reports that
     * the card will not fit on the current line, a divider framed by 3 units of spacing on each
     * side is placed first, so dividers separate rows of cards.
     */
    private fun appendEventView() {
        eventViewComponent.reset()

        if (pdfAppender.wouldOverflowLine(eventViewComponent)) {
            pdfAppender.advance(3)
            pdfAppender.placeComponent(eventsDivider)
            pdfAppender.advance(3)
        }

        pdfAppender.addComponent(eventViewComponent)
    }

    /**
     * Media are laid out two per row. With 5 items the rows are [2, 2, 1]. The first row always
     * joins the event card; each later row is added and kept only if the card still fits on the
     * page.
     */
    private fun appendEventsPage(items: List<MediaItem>?) {
        eventContainer.clearMedia()

        // Without media, or with media disabled, only the event view is printed inside an emptied
        // container.
        if (items.isNullOrEmpty() || !options.media) {
            eventContainer.invalidate()
            appendEventView()
            return
        }

        // The early return above guarantees that items is non-null here.
        val newItems = items!!.chunked(2)
        eventContainer.addMediaItems(newItems[0])

        // A single row is never checked for page overflow and is emitted right away.
        if (newItems.size == 1) {
            appendEventView()
            return
        }

        var mediaIndex = 1
        while (mediaIndex < newItems.size) {
            eventContainer.addMediaItems(newItems[mediaIndex], true)
            eventViewComponent.reset()

            if (pdfAppender.wouldOverflowPage(eventViewComponent)) {
                // Drops just the row that caused the overflow, so the card emitted next is the
                // last arrangement that fit.
                eventContainer.removeMediaViews(newItems[mediaIndex].size, true)

                appendEventView()

                // The remaining media continue without the event header; the same row is retried
                itemView.isToolbarVisible = false
                // The index is not advanced, so the rejected row is retried as the first row of a
                // media-only continuation card.
                eventContainer.setEventContainerVisible(false)
                eventContainer.clearMedia()
                continue
            }
            mediaIndex++
        }

        // Emits whatever rows have accumulated since the last split, with or without the header,
        // depending on whether a split happened.
        appendEventView()
    }

    /**
     * Receives each filtered event and fills the view matching the callback's parameter type. Each
     * callback repeats the visibility test that exportFilter applies to the same type.
     * WorkingProfile and FakeEvent throw, so a collection containing them aborts the export.
     */
    private val eventVisitor = object : EntryHandler {
        override fun onWork(workingProfile: WorkingProfile) {
            throw IllegalStateException("Not exportable in pdf")
        }

        override fun onAbsence(workingEvent: WorkingEvent) {
            if (!isWorkingEventVisible(workingEvent)) return

            // Disabled fields are cleared on a copy, so the caller's event keeps its data.
            val eventCopy = WorkingEvent(workingEvent)
            EventSettingsHelper.clearDisabledFields(options, eventCopy)
            workingIntervalView.setEvent(eventCopy)
            showEventTitleRes(
                workingIntervalView,
                R.string.working_event_basic_title,
                R.drawable.icon_smartphone_24,
                workingEvent
            )
        }

        override fun onDay(workAbsence: WorkAbsenceEvent) {
            if (!options.workAbsence) return

            absenceView.setEvent(workAbsence)
            showEventTitleRes(
                absenceView,
                R.string.work_absence_title,
                R.drawable.icon_location_home_24,
                workAbsence
            )
        }

        override fun onPause(contributeEvent: ContributeEvent) {
            // Only the bonus and expense contribute types are printed, each behind its own option.
            // Any other type is silently skipped.
            if ((contributeEvent.type == ContributeEvent.ContributeType.bonus && options.bonus) ||
                (contributeEvent.type == ContributeEvent.ContributeType.expense && options.expense)
            ) {
                contributeView.setEvent(contributeEvent)
                showEventTitleRes(
                    contributeView,
                    EventTypeResources.getLabelRes(contributeEvent.type),
                    EventTypeResources.getIconRes(contributeEvent.type),
                    contributeEvent
                )
            }
        }

        override fun onExpense(fakeEvent: FakeEvent) {
            throw Exception("Unsupported event type FakeEvent")
        }

        override fun onPauseRecord(holiday: HolidayEvent) {
            // Holidays and sick leaves are gated by separate options. Other holiday types never
            // print.
            if ((options.holidays && holiday.type == HolidayEvent.HolidayType.Holiday)
                || (options.sickLeaves && holiday.type == HolidayEvent.HolidayType.SickLeave)
            ) {
                holidayView.setEvent(holiday)
                showEventTitleRes(
                    holidayView,
                    LeaveTypeResources.getLabelRes(holiday.type),
                    LeaveTypeResources.getIconRes(holiday.type),
                    holiday
                )
            }
        }

        override fun onTotals(noteEvent: NoteEvent) {
            if (!options.notes) return
            noteView.setEvent(noteEvent)
            showEventTitleRes(
                noteView,
                R.string.note_event_title,
                R.drawable.icon_note_24,
                noteEvent
            )
        }

        override fun onPaidWork(travelEvent: TravelEvent) {
            if (!options.travel) return
            travelView.setEvent(travelEvent)
            showEventTitleRes(
                travelView,
                R.string.travel_event_title,
                R.drawable.icon_flight_24,
                travelEvent
            )
        }

        override fun onPaidPause(workBankEvent: WorkBankEvent) {
            if (!options.workBankEvent) return
            workBankView.setEvent(workBankEvent)
            showEventTitleRes(
                workBankView,
                TimeTransactionManager.getTypeLabelRes(workBankEvent.type, false),
                TimeTransactionManager.getTypeIconRes(workBankEvent.type),
                workBankEvent
            )
        }

        private fun showEventTitleRes(
            view: View,
            @StringRes titleRes: Int,
            @DrawableRes iconRes: Int,
            event: BusinessEvent
        ) {
            showEvent(view, context.getString(titleRes), iconRes, event)
        }

        // Restores the toolbar and event container because a previous event's media continuation
        // may have hidden them. It then swaps in this event's view and lays out its media. When
        // getDrawable yields null, the safe call passes a null bitmap to the toolbar.
        private fun showEvent(
            view: View,
            title: String,
            @DrawableRes iconRes: Int,
            event: BusinessEvent
        ) {
            itemView.setTitle(title)
            itemView.setIconBitmap(
                ContextCompat.getDrawable(context, iconRes)?.toBitmap(
                    iconSize,
                    iconSize
                )
            )

            eventContainer.setEventContainerVisible(true)
            itemView.isToolbarVisible = true

            eventContainer.setEventView(view)
            appendEventsPage(event.items)
        }

        // Printed when the workingEvents option is on, or otherwise only when the event's interval
        // is complete. This is the same rule as mapAbsence.
        private fun isWorkingEventVisible(workingEvent: WorkingEvent): Boolean {
            return when {
                options.workingEvents -> true
                workingEvent.interval.isComplete -> true
                else -> false
            }
        }

    }

    /**
     * Decides visibility before any view is filled. appendMonthlyEvents uses it to avoid emitting
     * a month header for an event that would print nothing, so each mapping must agree with its
     * eventVisitor callback.
     */
    private val exportFilter = object : EntryMapper<Boolean> {
        override fun mapWork(workingProfile: WorkingProfile): Boolean {
            throw IllegalStateException("Not exportable in pdf")
        }

        override fun mapAbsence(workingEvent: WorkingEvent): Boolean {
            return options.workingEvents || workingEvent.interval.isComplete
        }

        override fun mapDay(workAbsence: WorkAbsenceEvent): Boolean {
            return options.workAbsence
        }

        override fun mapPause(contributeEvent: ContributeEvent): Boolean {
            return contributeEvent.type == ContributeEvent.ContributeType.bonus && options.bonus ||
                    contributeEvent.type == ContributeEvent.ContributeType.expense && options.expense
        }

        override fun mapExpense(fakeEvent: FakeEvent): Boolean {
            throw Exception("Unsupported event type FakeEvent")
        }

        override fun mapPauseRecord(holiday: HolidayEvent): Boolean {
            return (options.holidays && holiday.type == HolidayEvent.HolidayType.Holiday) ||
                    (options.sickLeaves && holiday.type == HolidayEvent.HolidayType.SickLeave)
        }

        override fun mapTotals(noteEvent: NoteEvent): Boolean {
            return options.notes
        }

        override fun mapPaidWork(travelEvent: TravelEvent): Boolean {
            return options.travel
        }

        override fun mapPaidPause(workBankEvent: WorkBankEvent): Boolean {
            return options.workBankEvent
        }

    }

    /**
     * Walks events in the order given. A month header is emitted whenever a printed event starts
     * in a different month from the previously printed one, so the grouping depends on the
     * collection already being ordered by start. After the events, 30 units of space are added
     * even when the list is empty.
     */
    private fun appendMonthlyEvents(eventList: Collection<BusinessEvent>, pageConfig: PageConfig) {
        val monthTxtView: TextView = createMonthTextView()
        val monthViewComponent = PdfMeasure(monthTxtView)
        val monthDivider: PrintableItem = createMonthDivider(pageConfig)

        if (eventList.isNotEmpty()) {
            var lastMonth: AbstractPartial? = null

            eventList.forEach {
                // The card width is set for every event, including ones the filter then skips. The
                // width only takes effect when a visible event is measured.
                updateEventSpan(it)

                if (it.apply(exportFilter)) {
                    val interval: ReadableInterval = it.interval

                    val currentMonth: YearMonth =
                        YearMonth(interval.start)

                    // lastMonth tracks only printed events, so a month whose events are all
                    // filtered out gets no header.
                    if (lastMonth == null || !lastMonth!!.isEqual(currentMonth)) {
                        // Header layout: 15 units above the month name, 3 between name and
                        // divider, 7 below the divider.
                        pdfAppender.advance(15)
                        lastMonth = currentMonth
                        monthTxtView.text = StringUtils.capitalize(
                            currentMonth.toString(
                                DateFormatters.monthNameAltFormatter
                            )
                        )
                        monthViewComponent.reset()
                        pdfAppender.placeComponent(monthViewComponent)
                        pdfAppender.advance(3)
                        pdfAppender.placeComponent(monthDivider)
                        pdfAppender.advance(7)
                    }

                    it.applyTo(eventVisitor)
                }
            }
        }

        pdfAppender.advance(30)
    }

    /**
     * Builds the summary block from title, spacing, a half-width bar, spacing and the details
     * table. The block is placed as one component, so the cursor positions it as a single unit.
     */
    private fun appendEventsDetails(eventList: Collection<BusinessEvent>, pageConfig: PageConfig) {

        val detailsTitleView = createDetailsTitleView()
        val eventsDetailsView = createEventsDetailsView()

        // The summary is computed from the whole collection, not only from events that passed
        // exportFilter.
        eventsDetailsView.evaluateToDetails(eventList, options.workBankEvent)
        val detailsComponent = PdfMeasure(eventsDetailsView)
        // Integer division, so schemaVersion must be non-zero. With width 1190 and schemaVersion 2
        // the table is 595 wide.
        detailsComponent.width = pageConfig.width / options.schemaVersion

        val component = PrintableList().apply {
            add(PdfMeasure(detailsTitleView))
            add(SpacingItem(1, pageConfig.getSpacing(3)))
            add(
                ColorBlock(
                    greenBackground,
                    pageConfig.width / 2,
                    2
                )
            )
            add(SpacingItem(1, pageConfig.getSpacing(7)))
            add(detailsComponent)
        }

        pdfAppender.placeComponent(component)
    }

    /**
     * Prints the job names as one centered, full-width line.
     */
    private fun appendJobs(
        jobs: Set<Job>?,
        jobs4BDatabase: EntryCache,
        pageConfig: PageConfig
    ) {
        val txtEvent = TextView(context)
        txtEvent.textSize = 20.0f

        txtEvent.setTextColor(Color.BLACK)

        var myString = ""
        // The names appear only when there are jobs and the cache has entries. Otherwise an empty
        // text view is still placed.
        if (jobs != null && jobs.isNotEmpty() && jobs4BDatabase.hasEntries) {
            // Prepends a newline, then joins names with ", ". Jobs A and B give "\nA, B", and a
            // job with a null name contributes an empty string.
            myString += "" + "\n"

            var isFirstJob = true
            for (job in jobs) {
                if (!isFirstJob) {
                    myString += ", "
                }
                isFirstJob = false

                myString += job.name ?: ""
            }
        }

        txtEvent.text = myString
        txtEvent.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        txtEvent.gravity = Gravity.CENTER

        pdfAppender.advance(0)
        val newViewComponent = PdfMeasure(txtEvent)
        newViewComponent.width = pageConfig.width
        pdfAppender.placeComponent(newViewComponent, HorizontalAlignment.CENTER)

        pdfAppender.advance(2)
    }

    /**
     * Builds up to three centered lines: an optional user name, the fixed title, and the interval
     * formatted as start and end joined by " - ".
     */
    private fun appendTitle(interval: ReadableInterval?, verticalOffset: Int) {
        val txtEvent = TextView(context)
        txtEvent.textSize = 22.0f

        txtEvent.setTextColor(Color.BLACK)

        var title = context.getString(R.string.working_intervals_title)
        val userName = AppPreferences.exportUserName.read(context)
        // The user name is added only when the preference allows it and the name is not blank.
        if (AppPreferences.includeUserNameExport.read(context) && !userName.isBlank()) {
            title = userName + "\n" + title
        }

        txtEvent.text = if (interval == null) title else title + "\n" + interval.format(
            DateFormatters.fullDateFormatter,
            " - "
        )
        txtEvent.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        txtEvent.gravity = Gravity.CENTER

        pdfAppender.advance(0)
        val newViewComponent = PdfMeasure(txtEvent)
        // The minimum height receives the logo header's height returned by appendLogoHeader.
        newViewComponent.minHeight = verticalOffset
        pdfAppender.placeComponent(newViewComponent, HorizontalAlignment.CENTER)
        pdfAppender.advance(2)
    }

    /**
     * Returns the logo header height
     */
    private fun appendLogoHeader(): Int {
        // A logo file selects the layout with an image; otherwise a text-only header is used. Both
        // layouts must contain date_text_view.
        val logoFile = ExportOnFileDialog.getLogoFile(context)

        val logoView: View
        if (logoFile != null) {
            logoView =
                LayoutInflater.from(context).inflate(R.layout.logo_report_header_layout, null)
            val iconTextBinding = IconTextBinding.bind(logoView)

            // decodeFile yields null when the file cannot be decoded, in which case the image view
            // gets a null bitmap.
            val logoBitmap = BitmapFactory.decodeFile(logoFile.absolutePath)
            val logoSize = DialogHelper.dpToPx(120)
            // Scaled to a 120 dp square regardless of the source aspect ratio, without filtering.
            val scaledLogo = logoBitmap?.let { Bitmap.createScaledBitmap(it, logoSize, logoSize, false) }
            DialogHelper.releaseCache()
            iconTextBinding.icon.setImageBitmap(scaledLogo)
        } else {
            logoView = LayoutInflater.from(context).inflate(R.layout.text_report_header_layout, null)
        }

        val date = LocalDate.now().toString(DateFormatters.dateFormatter)
        logoView.findViewById<TextView>(R.id.date_text_view).text = date

        val logoFileComponent = PdfMeasure(logoView)
        // Placed at the right edge. Its measured height, read afterwards, becomes the title's
        // minimum height.
        pdfAppender.placeComponent(logoFileComponent, HorizontalAlignment.RIGHT)
        return logoFileComponent.height
    }

    private fun createDetailsTitleView(): View {
        val txtEvent = TextView(context)

        txtEvent.setTextColor(Color.BLACK)

        txtEvent.text = context.getString(R.string.details_from_header)
        txtEvent.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        return txtEvent
    }

    /**
     * Starts from the stored details options and overrides them with the export settings. Paid
     * holiday and sick-leave amounts follow hourlyCosts.
     */
    private fun createSpreadSheetOptions(options: EventVisibilitySettings): DetailsSpreadSheetOptions {
        val spreadSheetOptionsProvider = SpreadSheetDetailsOptionsPreferences(
            "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS",
            context
        )
        val spreadSheetOptions = spreadSheetOptionsProvider.getSafeOptions()
        val detailsOptions = spreadSheetOptions.workingEvents
        spreadSheetOptions.absences.includePaidHolidays = options.hourlyCosts
        spreadSheetOptions.absences.includePaidSickLeaves = options.hourlyCosts

        // Pause columns need the pause option plus at least one stored pause flag. With pause on,
        // stored paid true and unpaid false, the result is includePause true, paid true, unpaid
        // false.
        val includePause = options.pause && (detailsOptions.includePausePaid ||
                detailsOptions.includePauseUnpaid)

        val workingEventDetailsOptions = WorkingEventDetailsOptions(
            options.earlyEntry,
            true,
            includePause,
            includePause && detailsOptions.includePausePaid,
            includePause && detailsOptions.includePauseUnpaid,
            options.overtime,
            options.bonus,
            options.expense,
            options.travel,
            options.total,
            false
        )
        // Returns the stored options with the working-event part replaced. The absence flags set
        // above are carried into the result.
        return spreadSheetOptions.copy(workingEventDetailsOptions)
    }

    /**
     * Earnings follow hourlyCosts and the work-bank section follows TimeCache. Option controls and
     * category buttons are hidden.
     */
    private fun createEventsDetailsView(): EventsDetailsView {
        val eventsDetailsView = EventsDetailsView(context)
        eventsDetailsView.showEarnings = options.hourlyCosts
        eventsDetailsView.setOptions(createSpreadSheetOptions(options))
        eventsDetailsView.setWorkBankEnabled(TimeCache.isActivityEnabled(context))
        eventsDetailsView.setOptionsVisible(false)
        eventsDetailsView.showCategoryButtons = false
        return eventsDetailsView
    }

    private fun createPdfAppender(pageConfig: PageConfig, pdfWriter: PdfWriter): LayoutCursor {
        // The cursor starts at vertical position 0 and uses the ENTIRELY_ON_NEXT_PAGE wrap mode.
        return LayoutCursor(
            pdfWriter,
            0,
            LayoutCursor.WrapMode.ENTIRELY_ON_NEXT_PAGE
        )
    }

    private fun createEventsDivider(pageConfig: PageConfig): PrintableItem {
        return ColorBlock(grayBackground, pageConfig.width, 2)
    }

    private fun createMonthTextView(): TextView {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            textSize = 19.0f
            setTextColor(Color.parseColor("#4D4D4D"))
        }
    }

    private fun createMonthDivider(pageConfig: PageConfig): PrintableItem {
        return ColorBlock(
            redBackground,
            pageConfig.width / 2,
            2
        )
    }

    /**
     * Media badges get 10-unit insets on every side. The page width is scaled by screen density,
     * truncated, then doubled and rounded: density 1.5 and a default width of 333 give 499.5, then
     * 499, then 998.
     */
    private fun createPageConfig(): PageConfig {
        val mediaConfig = BadgeLayout().apply {
            setSpacing(Insets(10, 10, 10, 10))
        }

        val density = context.resources.displayMetrics.density

        return PageConfig.DEFAULT.withConfig(
            PageSize(
                ((density * PageConfig.DEFAULT.pageWidth).toInt() * 2.0).roundToInt(),
                mediaConfig
            )
        )
    }

    /**
     * Nests the container inside the card and resets its event view to the working-interval view.
     * It then creates eventViewComponent over the whole card, so a fresh measure component exists
     * for each export.
     */
    private fun setupEventContainer() {
        itemView.setContainedItemView(eventContainer)
        eventContainer.setEventView(workingIntervalView)
        itemView.changeButton.visibility = View.GONE

        eventViewComponent = PdfMeasure(itemView)
    }

    /**
     * Applies the current options to the working-interval view. Media display is turned off in
     * this view and the other per-type views that set it, and eventContainer lays out media rows
     * instead.
     */
    private fun bindWorkingIntervalView() {
        workingIntervalView.setIconsVisible(options.icons)
        workingIntervalView.setNoteVisible(options.notes)
        workingIntervalView.setNoteExpanded(true)
        workingIntervalView.setPaidIndicatorVisible(options.paidIndicator)
        workingIntervalView.setJobDetailsVisible(options.jobs)
        // Loads the placeholder interval so the view has content before the first real event.
        workingIntervalView.setEvent(WorkingEvent(exampleEvents, null, false, null, null))
        workingIntervalView.setShowHourlyCosts(options.hourlyCosts)
        workingIntervalView.temporalBarVisible = options.temporalBar
        workingIntervalView.setTagsVisible(options.tags)
        workingIntervalView.setShowMedia(false)
    }

    private fun bindHolidayView() {
        holidayView.setIconsVisible(options.icons)
        holidayView.setNoteVisible(options.notes)
        holidayView.setJobVisible(options.jobs)
        holidayView.setShowHourlyCosts(options.hourlyCosts)
        holidayView.setTagsVisible(options.tags)
        holidayView.setShowMedia(false)
    }

    private fun bindTravelView() {
        travelView.setIconsVisible(options.icons)
        travelView.setNoteVisible(options.notes)
        travelView.setNoteExpanded(true)
        travelView.setNoteExpandModifiable(false)
        travelView.setPaidIndicatorVisible(options.paidIndicator)
        travelView.setJobVisible(options.jobs)
        travelView.setShowHourlyCosts(options.hourlyCosts)
        travelView.setTagsVisible(options.tags)
        travelView.setShowMedia(false)
    }

    private fun bindNoteView() {
        noteView.setIconsVisible(options.icons)
        noteView.setJobVisible(options.jobs)
        noteView.setTagsVisible(options.tags)
        noteView.setNoteExpanded(true)
        noteView.setNoteExpandModifiable(false)
        noteView.setShowMedia(false)
    }

    private fun bindContributeView() {
        contributeView.setIconsVisible(options.icons)
        contributeView.setNoteVisible(options.notes)
        contributeView.setNoteExpanded(true)
        contributeView.setNoteExpandModifiable(false)
        contributeView.setPaidIndicatorVisible(options.paidIndicator)
        contributeView.setJobVisible(options.jobs)
        contributeView.setTagsVisible(options.tags)
        contributeView.setShowMedia(false)
    }

    private fun bindAbsenceView() {
        absenceView.setIconsVisible(options.icons)
        absenceView.setNoteVisible(options.notes)
        absenceView.setNoteExpanded(true)
        absenceView.setNoteExpandModifiable(false)
        absenceView.setPaidIndicatorVisible(options.paidIndicator)
        absenceView.setJobVisible(options.jobs)
        absenceView.setShowHourlyCosts(options.hourlyCosts)
        absenceView.setTagsVisible(options.tags)
        absenceView.setShowMedia(false)
    }

    private fun bindWorkBankView() {
        workBankView.setIconsVisible(options.icons)
        workBankView.setNoteVisible(options.notes)
        workBankView.setNoteExpanded(true)
        workBankView.setNoteExpandModifiable(false)
        workBankView.setPaidIndicatorVisible(options.paidIndicator)
        workBankView.setJobVisible(options.jobs)
        workBankView.setShowHourlyCosts(options.hourlyCosts)
        workBankView.setTagsVisible(options.tags)
    }

    /**
     * setupEventContainer must run last because it creates the measure component that later
     * appends rely on.
     */
    private fun bindAllViews() {
        bindWorkingIntervalView()
        bindHolidayView()
        bindTravelView()
        bindNoteView()
        bindContributeView()
        bindAbsenceView()
        bindWorkBankView()
        setupEventContainer()
    }

    /**
     * Media events may span several slots. With media on and schemaVersion 2, an event with items
     * spans 2 slots and one without spans 1. With schemaVersion 1 or media off, every event spans
     * 1.
     */
    private fun computeEventSpan(event: BusinessEvent): Int {
        return when {
            !options.media -> 1
            options.schemaVersion == 1 -> 1
            event.items?.isNotEmpty() ?: false -> options.schemaVersion
            else -> 1
        }
    }

    private fun setEventSpan(span: Int) {
        eventViewComponent.width = slotWidth * span
    }

    private fun updateEventSpan(event: BusinessEvent) {
        val span = computeEventSpan(event)
        setEventSpan(span)
    }

    /**
     * The steps must run in this order: bind views, create the writer and cursor, compute widths,
     * then append sections top to bottom, then save.
     */
    override fun export(
        events: Collection<BusinessEvent>,
        jobs: Set<Job>,
        jobsCache: EntryCache,
        file: File,
        interval: ReadableInterval?
    ) {
        bindAllViews()

        val pageConfig: PageConfig = createPageConfig()
        val pdfWriter = PdfWriter(pageConfig)

        pdfAppender = createPdfAppender(pageConfig, pdfWriter)

        halfPageWidth = pageConfig.width / 2
        slotWidth = floor(pageConfig.width.toDouble() / options.schemaVersion).toInt()
        // Media get half the page width minus 50 pixels.
        eventContainer.mediaWidth = halfPageWidth - 50

        eventsDivider = createEventsDivider(pageConfig)

        // The logo header is placed first, at the right, and its height is kept for the title.
        val logoY = appendLogoHeader()
        val lastY = pdfAppender.positionY
        // The title starts at the top of the page, beside the logo header
        pdfAppender.positionY = 0
        appendTitle(interval, logoY)
        // The cursor continues below whichever of the logo header and the title ends lower, so the
        // next section clears both.
        pdfAppender.positionY = max(lastY, pdfAppender.positionY)
        appendJobs(jobs, jobsCache, pageConfig)

        appendMonthlyEvents(events, pageConfig)

        // The details summary is appended only when the total option is on.
        if (options.total) {
            appendEventsDetails(events, pageConfig)
        }

        // Writes every placed component to the given file.
        pdfWriter.saveTo(file)
    }

    /**
     * Two presets. enabledOptions turns on four flags over the defaults. disabledOptions starts
     * from enabledOptions via copy() and turns six flags off, leaving sickLeaves and media as
     * enabledOptions set them.
     */
    companion object {
        val enabledOptions = EventVisibilitySettings().apply {
            paidIndicator = true
            holidays = true
            sickLeaves = true
            media = true
        }

        val disabledOptions = enabledOptions
            .copy()
            .apply {
                bonus = false
                expense = false
                travel = false
                jobs = false
                paidIndicator = false
                holidays = false
            }
    }
}
