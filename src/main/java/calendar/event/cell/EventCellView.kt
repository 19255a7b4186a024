/*
 * Renders one BusinessEvent as a calendar cell, showing an icon, up to three text views, a
 * background with fill and stroke, tag colour dots and a colour bar. setEvent passes the event's
 * applyTo a single reused CellContent, an EntryHandler whose per-type callbacks fill in text, line
 * limits, colours and stroke. setDetails then copies those fields onto the bound views. The text
 * depends on nameDisplayMode, placement, singleLine and the day given to setDate, so setDate must
 * run before any event whose handler reads date or the day interval. setSingleLine re-applies the
 * stored event, so a layout change shows at once.
 */
package calendar.event.cell

import solrilix.bsg.workinghours4b.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.absence.HolidayEvent
import app.absence.WorkAbsenceEvent
import app.billing.PremiumManager
import app.binding.ColorDotsBinding
import app.items.CalendarItem
import app.cells.CellView
import app.collection.isNotNullOrEmpty
import app.custom.intersection
import app.custom.isMultiDay
import app.event.BusinessEvent
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.events4.ContributeEvent
import app.events4.FakeEvent
import app.events4.NoteEvent
import app.events4.TravelEvent
import app.events4.BusinessEvent as WorkBankEvent
import numbers.NumberFormats
import app.helpers.EventShortcutUi
import app.helpers.IntervalUtils
import app.helpers.LeaveTypeResources
import app.interval2.TimeInterval
import app.localcache.LocalCache
import app.model.DayRepeatMode
import app.payroll.report.EntryHandler
import app.preferences2.AppPreferences
import app.preferences2.CalendarPreferences.CalendarNameDisplayMode
import androidx.core.graphics.ColorUtils
import app.ui.util.DialogHelper
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.format.DateTimeFormatter

/**
 * nameDisplayMode selects which text a handler writes. Placement decides whether durations are
 * clipped to this cell's day. A null profile, or a profile with no caches, turns off tag dots and
 * the job tint. showLabels enables chart slices for WorkingEvent, and showJob enables the
 * job-coloured background.
 */
class EventCellView @SuppressLint("SetTextI18n") constructor(
    context: Context,
    private val startFormatter: DateTimeFormatter,
    private val endFormatter: DateTimeFormatter,
    private val nameDisplayMode: CalendarNameDisplayMode,
    private val placement: DayRepeatMode,
    private val profile: LocalCache?,
    private var showLabels: Boolean,
    private var showJob: Boolean,
) : LinearLayout(context), CellView<CalendarItem> {

    /**
     * One drawable is set as the root background and shared by several steps. setEvent first
     * clears its fill, then setDetails may set stroke and fill, and setJob, which runs last, may
     * overwrite the fill again.
     */
    private lateinit var backgroundDrawable: GradientDrawable
    private lateinit var binding: ColorDotsBinding

    /**
     * The same CellContent instance is reused for every event, so its fields keep their values
     * until a handler overwrites them.
     */
    private val details = CellContent()

    /**
     * A space followed by the currency symbol. It is appended to earnings and contribution amounts
     * and is computed once in init.
     */
    private var unitSuffix = ""

    /**
     * Runs after the initializers declared above it, so details already exists here. It creates
     * the binding and backgroundDrawable that every setter relies on.
     */
    init {
        setupComponents(context)

        // Pre-calculate
        unitSuffix = " " + AppPreferences.getCurrencySymbol2(context)
    }

    /**
     * Holds the last event applied. setEvent compares against it by identity, and setSingleLine
     * uses it to re-render.
     */
    private var event: BusinessEvent? = null

    /**
     * Passing the same instance again does nothing, even if its contents have changed. The order
     * of steps matters: the fill is cleared, the handler may set its own colour, and then setJob
     * can replace that colour with the job tint or with 0, which is fully transparent.
     */
    fun setEvent(event: BusinessEvent) {
        if (event !== this.event) {
            setIcon(event)
            backgroundDrawable.setColor(Color.TRANSPARENT)
            setDetails(event)
            setJob(event)
            this.event = event
        }
    }

    /**
     * The cell is its own root view.
     */
    override val cellRootView: View
        get() = this

    /**
     * A null text hides the view. An empty string keeps the view visible but blank, which
     * setNoteText relies on for days after the start day.
     */
    @SuppressLint("SetTextI18n")
    private fun setTextOrHide(
        view: TextView,
        text: String?,
        maxLines: Int
    ) {
        if (text == null) {
            view.isVisible = false
            return
        }
        view.isVisible = true
        view.setText(text)
        view.maxLines = maxLines
    }

    /**
     * Requires a non-null item. The stroke is applied on every call; handlers that call reset get
     * width 0, which means no border.
     */
    private fun setDetails(item: BusinessEvent?) {
        item!!.applyTo(details)
        setTextOrHide(binding.titleText, details.primaryText, details.primaryMaxLines)
        setTextOrHide(binding.subtitleText, details.separator, details.secondaryMaxLines)
        setTextOrHide(binding.valueText, details.secondaryText, details.tertiaryMaxLines)

        backgroundDrawable.setStroke(details.strokeWidth, details.strokeColor)

        val color = details.color
        // A null color leaves the current fill in place.
        color?.let { backgroundDrawable.setColor(it) }

        // Dots appear only for a non-empty list. collectTagColors can return an empty list when no
        // tag maps to a non-zero colour, and that also hides the dots.
        val tagColors = details.tagColors
        if (tagColors.isNotNullOrEmpty()) {
            binding.tagsColors.visibility = VISIBLE
            binding.tagsColors.colors = tagColors
        } else {
            binding.tagsColors.visibility = GONE
        }

        val multiColors = details.multiColors
        binding.colorBar.setColors(multiColors)
    }

    /**
     * When drawIcon returns null, the old drawable stays in the ImageView, but the view is hidden.
     */
    private fun setIcon(item: BusinessEvent?) {
        val context = context
        val icon = item!!.drawIcon(context)
        if (icon != null) {
            binding.imgViewEventIconWecc.setImageDrawable(icon)
        }
        binding.imgViewEventIconWecc.visibility = if (icon != null) VISIBLE else GONE
    }

    /**
     * Skipped for FakeEvent, so the expense colour set in onExpense survives. Also skipped when
     * showJob is false or there is no entry cache. The event's summary is looked up in the entry
     * cache. On a hit, the fill becomes that entry's icon colour with alpha 40 of 255; for
     * example, 0xFF2196F3 becomes 0x282196F3. On a miss, the fill becomes 0.
     */
    private fun setJob(item: BusinessEvent?) {
        if (item is FakeEvent) {
            return
        }

        if (showJob) {
            profile?.entryCache?.let {
                val item = item!!.summary?.let(it::getEntry)
                if (item != null) {
                    backgroundDrawable.setColor(ColorUtils.setAlphaComponent(item.iconColor.color, 40))
                } else {
                    backgroundDrawable.setColor(0)
                }
            }
        }
    }

    private fun setupComponents(
        context: Context,
    ) {
        // Inflates with attachToParent set to true, so the layout's views are added to this
        // LinearLayout.
        binding = ColorDotsBinding.inflate(LayoutInflater.from(context), this, true)

        backgroundDrawable = GradientDrawable()
        backgroundDrawable.setColor(Color.TRANSPARENT)
        backgroundDrawable.shape = GradientDrawable.RECTANGLE
        binding.root.background = backgroundDrawable
    }

    /**
     * The CellView entry point. Any CalendarItem that is not a BusinessEvent throws
     * ClassCastException here.
     */
    override fun setEvent(item: CalendarItem) {
        setEvent(item as BusinessEvent)
    }


    /**
     * These fields are set by setDate and setSingleLine and read by CellContent. interval is the
     * Joda span of the whole day, produced by LocalDate.toInterval in the default zone.
     */
    private var date: LocalDate? = null
    private var interval: Interval? = null
    private var singleLine: Boolean = false

    /**
     * An inner class, so it reads the outer formatters, placement, nameDisplayMode, date,
     * interval, singleLine, profile and context directly. Only its own handlers can write its
     * fields.
     */
    private inner class CellContent : EntryHandler {

        var primaryText: String? = null
            private set
        var separator: String? = null
            private set
        var secondaryText: String? = null
            private set
        var primaryMaxLines: Int = 0
            private set
        var secondaryMaxLines: Int = 0
            private set
        var tertiaryMaxLines: Int = 0
            private set

        var tagColors: List<Int>? = null
            private set
        var multiColors: Iterable<Pair<Int, Double>>? = null
            private set

        var strokeWidth = 0
            private set
        var strokeColor = 0
            private set

        var color: Int? = null
            private set

        /**
         * Clears only colour and stroke; text, line limits and colour lists are left for the
         * handler to overwrite. Every handler except onTotals and onWork calls this first.
         */
        private fun reset() {
            color = null
            strokeWidth = 0
            strokeColor = 0
        }

        private fun setTagColors(item: BusinessEvent) {
            tagColors = collectTagColors(item)
        }

        /**
         * Returns null when the event has no tags, when hasMultipleJobs is false, or when the
         * settings map is missing or empty. Otherwise tags are looked up in order, and unknown
         * tags or tags with colour 0 are skipped. For example, tags [a, b, c], where b is unknown
         * and c has colour 0, give [colour of a].
         */
        private fun collectTagColors(item: BusinessEvent): List<Int>? {
            val hasTags = item.details?.tags?.isNotEmpty() == true
            if (!hasTags) {
                return null
            }
            if (!PremiumManager.hasMultipleJobs()) {
                return null
            }

            val itemMap = profile?.settingsCache?.settingsMap ?: return null
            if (itemMap.isEmpty()) {
                return null
            }

            val colors = ArrayList<Int>()
            for (e in item.details!!.tags!!) {
                val settingsItem = itemMap[e]
                if (settingsItem == null || settingsItem.color == 0) {
                    continue
                }
                colors.add(settingsItem.color)
            }
            return colors
        }

        /**
         * Requires a non-null interval and a date set through setDate, and compares only
         * day-of-year numbers. In single-line mode all the text goes into the title: a same-day
         * span shows "09:00 - 17:00", a multi-day span shows "22:00 - ..." on its start day, "...
         * - 06:00" on its end day and "..." on days between.
         */
        private fun setIntervalText(interval: ReadableInterval?) {
            val startDoy = interval!!.start.dayOfYear
            val endDoy = interval.end.dayOfYear
            val currentDoy = date!!.dayOfYear

            if (singleLine) {
                clearText()
                val text = if (interval.isMultiDay()) {
                    if (startDoy == currentDoy) {
                        "${startFormatter.print(interval.start)} - ..."
                    } else if (endDoy == currentDoy) {
                        "... - ${endFormatter.print(interval.end)}"
                    } else {
                        "..."
                    }
                } else {
                    startFormatter.print(interval.start) + " - " + endFormatter.print(interval.end)
                }
                primaryText = text
                return
            } else {
                // In multi-line mode the start, the " - " separator and the end are spread over
                // the three views. Only the between-day case hides the separator and the end.
                separator = " - "
                primaryMaxLines = 1
                secondaryMaxLines = 1
                tertiaryMaxLines = 1
            }

            if (interval.isMultiDay()) {
                if (startDoy == currentDoy) {
                    primaryText = startFormatter.print(interval.start)
                    secondaryText = "..."
                } else if (endDoy == currentDoy) {
                    primaryText = "..."
                    secondaryText = endFormatter.print(interval.end)
                } else {
                    primaryText = "..."
                    secondaryText = null
                    separator = null
                }
            } else {
                primaryText = startFormatter.print(interval.start)
                secondaryText = endFormatter.print(interval.end)
            }
        }

        /**
         * Nulling these hides the subtitle and value views, leaving a one-line title.
         * secondaryMaxLines and tertiaryMaxLines keep their previous values.
         */
        private fun clearText() {
            separator = null
            secondaryText = null
            primaryMaxLines = 1
        }

        /**
         * With EVERY_DAY_TOUCHED, the interval is intersected with this cell's day, which requires
         * setDate to have been called with a non-null date. When there is no overlap, the interval
         * text is shown instead. The overlap only decides between the two texts; the amount shown
         * is the full earnings value passed in.
         */
        private fun setEarningsText(interval: ReadableInterval, earnings: Float) {
            val interval2 = when (placement) {
                DayRepeatMode.START_DAY,
                DayRepeatMode.END_DAY -> interval

                DayRepeatMode.EVERY_DAY_TOUCHED -> interval.intersection(this@EventCellView.interval!!)
            }

            if (interval2 == null) {
                setIntervalText(interval)
                return
            }

            clearText()
            primaryText = NumberFormats.decimalFormat().format(earnings) + unitSuffix
        }

        /**
         * The same flow as setWorkHoursIntervalText, but clipping uses TimeInterval.withInterval
         * and the duration comes from earlyEntryDuration of the clipped result. A null result
         * falls back to interval text.
         */
        private fun setWorkHoursText(timeInterval: TimeInterval) {
            val interval2 = when (placement) {
                DayRepeatMode.START_DAY,
                DayRepeatMode.END_DAY -> timeInterval

                DayRepeatMode.EVERY_DAY_TOUCHED -> timeInterval.withInterval(
                    interval!!
                )
            }

            if (interval2 == null) {
                setIntervalText(timeInterval)
                return
            }

            val context = context
            val duration = interval2.earlyEntryDuration

            if (singleLine) {
                clearText()
                primaryText = IntervalUtils.formatDurationWithSeparator(duration, context, true)
                return
            } else {
                separator = null
                primaryMaxLines = 1
                tertiaryMaxLines = 1
            }

            // Only the first two parts are used: the first goes in the title and the second in the
            // value view. The subtitle stays hidden because separator is null.
            val parts = IntervalUtils.formatDurationParts(duration, context, true)
            primaryText = parts[0]
            secondaryText = if (parts.size > 1) parts[1] else null
        }

        /**
         * The duration is the length of the clipped overlap. For example, a shift from 22:00 to
         * 06:00 under EVERY_DAY_TOUCHED shows 2h on the first day and 6h on the second. Under
         * START_DAY or END_DAY it shows the full 8h.
         */
        private fun setWorkHoursIntervalText(interval: ReadableInterval) {
            val interval2 = when (placement) {
                DayRepeatMode.START_DAY,
                DayRepeatMode.END_DAY -> interval

                DayRepeatMode.EVERY_DAY_TOUCHED -> interval.intersection(this@EventCellView.interval!!)
            }

            if (interval2 == null) {
                setIntervalText(interval)
                return
            }

            val context = context
            val duration = interval2.toDuration()

            if (singleLine) {
                clearText()
                primaryText = IntervalUtils.formatDurationWithSeparator(duration, context, true)
                return
            } else {
                separator = null
                primaryMaxLines = 1
                tertiaryMaxLines = 1
            }

            val parts = IntervalUtils.formatDurationParts(duration, context, true)
            primaryText = parts[0]
            secondaryText = if (parts.size > 1) parts[1] else null
        }

        /**
         * Requires non-null extras. A null note, or one that is blank after trimming, falls back
         * to the interval text.
         */
        private fun setNoteText(item: BusinessEvent) {
            val text = item.extras!!.note
            if (text == null) {
                setIntervalText(item.interval)
                return
            }

            val stringText = text.trim().toString()

            if (stringText.isEmpty()) {
                setIntervalText(item.interval)
                return
            }

            // With EVERY_DAY_TOUCHED, the note appears only on the start day. Other days get an
            // empty title that stays visible but blank.
            if (placement == DayRepeatMode.EVERY_DAY_TOUCHED) {
                val startDoy = item.interval.start.dayOfYear
                val currentDoy = date!!.dayOfYear
                primaryText = if (startDoy == currentDoy) {
                    stringText
                } else {
                    ""
                }
            } else {
                primaryText = stringText
            }

            if (singleLine) {
                clearText()
            } else {
                separator = null
                secondaryText = null
                // A note may wrap to three lines in multi-line mode.
                primaryMaxLines = 3
            }

            setTagColors(item)
        }

        /**
         * Any call ends in UnsupportedOperationException, which propagates out of setDetails and
         * setEvent.
         */
        override fun onWork(workingProfile: WorkingProfile) {
            throw UnsupportedOperationException("Not supported yet")
        }

        /**
         * Shows only the paid duration, formatted as initials joined by a space. It needs neither
         * date nor the day interval.
         */
        override fun onPaidPause(workBankEvent: WorkBankEvent) {
            reset()
            this.primaryMaxLines = 1
            this.separator = null
            this.secondaryText = null
            val duration = workBankEvent.paidDuration.duration
            this.primaryText = IntervalUtils.formatDurationInitials(duration, context, " ")
            this.multiColors = null

            setTagColors(workBankEvent)
        }

        /**
         * One-line defaults are set before the mode branch, so branches that leave them untouched
         * inherit them. The colour bar is always the single red slice from defaultTagColors.
         */
        override fun onDay(workAbsence: WorkAbsenceEvent) {
            this.reset()
            this.primaryMaxLines = 1
            this.separator = null
            this.secondaryText = null

            when (nameDisplayMode) {
                CalendarNameDisplayMode.INTERVAL -> {
                    this.setIntervalText(workAbsence.interval)
                }

                CalendarNameDisplayMode.WORK_HOURS -> {
                    this.setWorkHoursIntervalText(workAbsence.interval)
                }

                CalendarNameDisplayMode.NOTE -> {
                    this.setNoteText(workAbsence)
                }

                // Uses the paid interval and that interval's rate.
                CalendarNameDisplayMode.EARNING -> {
                    this.setEarningsText(
                        workAbsence.paidInterval,
                        workAbsence.paidInterval.rate
                    )
                }
            }

            this.multiColors = defaultTagColors
            this.setTagColors(workAbsence)
        }

        override fun onPaidWork(travelEvent: TravelEvent) {
            this.reset()
            when (nameDisplayMode) {
                CalendarNameDisplayMode.INTERVAL -> {
                    this.setIntervalText(travelEvent.interval)
                }

                CalendarNameDisplayMode.WORK_HOURS -> {
                    this.setWorkHoursIntervalText(travelEvent.interval)
                }

                CalendarNameDisplayMode.NOTE -> {
                    this.setNoteText(travelEvent)
                }

                CalendarNameDisplayMode.EARNING -> {
                    this.setEarningsText(
                        travelEvent.interval,
                        travelEvent.interval.rate
                    )
                }
            }

            this.multiColors = null
            this.setTagColors(travelEvent)
        }

        /**
         * Shows the expense name on one line over a fill resolved from the theme attribute
         * expenseColor.
         */
        override fun onExpense(fakeEvent: FakeEvent) {
            this.reset()
            this.clearText()
            this.primaryText = fakeEvent.name
            val context = context
            this.color = DialogHelper.resolveColor(context, R.attr.expenseColor)
            this.multiColors = null
            this.setTagColors(fakeEvent)
        }

        /**
         * Only WORK_HOURS uses the TimeInterval variant here. Chart slices for the colour bar are
         * built only when showLabels is true; otherwise the bar gets null.
         */
        override fun onAbsence(workingEvent: WorkingEvent) {
            this.reset()

            when (nameDisplayMode) {
                CalendarNameDisplayMode.INTERVAL -> {
                    this.setIntervalText(workingEvent.interval)
                }

                CalendarNameDisplayMode.WORK_HOURS -> {
                    this.setWorkHoursText(workingEvent.interval)
                }

                CalendarNameDisplayMode.NOTE -> {
                    this.setNoteText(workingEvent)
                }

                CalendarNameDisplayMode.EARNING -> {
                    this.setEarningsText(
                        workingEvent.interval,
                        workingEvent.interval.rate
                    )
                }
            }

            this.multiColors = if (showLabels) EventShortcutUi.buildChartSlices(workingEvent) else null

            this.setTagColors(workingEvent)
        }

        /**
         * Shows the contribution amount plus the currency suffix on one line.
         */
        override fun onPause(contributeEvent: ContributeEvent) {
            this.reset()
            this.primaryMaxLines = 1
            this.separator = null
            this.secondaryText = null
            this.primaryText = NumberFormats.decimalFormat()
                .format(contributeEvent.contribute) + unitSuffix
            this.multiColors = null

            setTagColors(contributeEvent)
        }

        /**
         * Draws a 3-pixel border in the extras colour. In every mode except NOTE, the title is the
         * trimmed name, or the leave type's label when the name is null or empty.
         */
        override fun onPauseRecord(holiday: HolidayEvent) {
            this.reset()
            val extras = holiday.eventExtras

            this.strokeWidth = 3
            this.strokeColor = extras.color
            when (nameDisplayMode) {
                CalendarNameDisplayMode.WORK_HOURS,
                CalendarNameDisplayMode.INTERVAL,
                CalendarNameDisplayMode.EARNING -> {
                    val name = holiday.name?.trim()?.toString()
                    this.primaryText = if (TextUtils.isEmpty(name)) {
                        context.getString(LeaveTypeResources.getLabelRes(holiday.leaveType))
                    } else {
                        name
                    }
                    this.primaryMaxLines = 1
                    this.separator = null
                    this.secondaryText = null
                }

                CalendarNameDisplayMode.NOTE -> {
                    this.setNoteText(holiday)
                }
            }

            this.multiColors = null
            this.setTagColors(holiday)
        }

        /**
         * Sets stroke and text but does not call reset, so the fill colour is left as it was. A
         * non-empty trimmed title is shown; otherwise note text is used.
         */
        override fun onTotals(noteEvent: NoteEvent) {
            val noteExtra = noteEvent.eventExtras

            this.strokeWidth = 3
            this.strokeColor = noteExtra.color

            when (nameDisplayMode) {
                CalendarNameDisplayMode.WORK_HOURS,
                CalendarNameDisplayMode.INTERVAL,
                CalendarNameDisplayMode.EARNING -> {
                    val name = noteEvent.title?.trim()?.toString()
                    if (!TextUtils.isEmpty(name)) {
                        this.primaryText = name
                    } else {
                        this.setNoteText(noteEvent)
                    }

                    // These apply after either branch, allowing up to three title lines with the
                    // subtitle and value views hidden.
                    this.primaryMaxLines = 3
                    this.separator = null
                    this.secondaryText = null
                }

                CalendarNameDisplayMode.NOTE -> {
                    this.setNoteText(noteEvent)
                }
            }

            this.multiColors = null
            this.setTagColors(noteEvent)
        }

    }

    /**
     * A single red slice, used as the colour bar for WorkAbsenceEvent in onDay.
     */
    companion object {
        private val defaultTagColors = EventShortcutUi.getSingleSliceList(Color.RED)
    }

    /**
     * A null date clears date but leaves the previous day interval in place. Handlers that read
     * date will then throw when they dereference it.
     */
    fun setDate(localDate: LocalDate?) {
        date = localDate
        if (localDate != null) {
            interval = localDate.toInterval()
        }
    }

    /**
     * Re-runs only setDetails for the stored event. It skips setIcon, the fill reset and setJob,
     * so an existing job tint stays unless the handler sets its own colour.
     */
    fun setSingleLine(singleLine: Boolean) {
        this.singleLine = singleLine
        event?.let {
            setDetails(it)
        }
    }
}
