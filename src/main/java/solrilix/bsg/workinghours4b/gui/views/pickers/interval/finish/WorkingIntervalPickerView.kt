/*
 * Builds one compound form for a working day out of several parts: an early-entry picker, a
 * normal-hours picker, a pause, an overtime picker, an overtime pause, a bonus and an expense.
 * Each part is shown or hidden by the IntervalIncludeOptions and, except the normal hours, by its
 * own switch. insertWorkingInterval pushes a TimeInterval into the widgets, and getInterval reads
 * them back into a WorkingInterval, anchoring the times to getDate() and moving parts to the next
 * day when the pickers report that midnight is crossed. The early-entry and overtime pickers are
 * built lazily through LazyViewHolder. Listeners keep their shared boundaries tied to the normal
 * picker: the early-entry end follows the normal start, and the overtime start follows the normal
 * end. Changes to the overall first start and last end are published through onRealStartChanged
 * and onRealEndChanged, while isValid and findErrors run the same ordered checks, and findErrors
 * also marks the first field that fails.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.interval.finish

import numbers.NumberFormats
import app.calendar.DateFormatters
import app.calendar.DateTimeRounding
import app.calendar.TimeCheck
import callbacks.BooleanCallback
import app.contribute.FixedContribute
import app.contribute.MoneyAmount
import app.ui.dialogs.DebouncedDialog as BaseDialog
import app.ui.dialogs.DialogFinishListener
import app.events2.OneArgEventDispatcher
import app.custom.crossesMidnight
import app.custom.encloses
import app.helpers.IntervalUtils
import app.menu.options.IntervalIncludeOptions
import app.menu.options.isOvertimeOnly
import app.lazy.LazyViewHolder
import app.interval.PaidInterval
import app.interval.PaidInterval as SimplePaidInterval
import app.interval.PaidPartialInterval
import app.preferences2.BubbleManager
import app.preferences2.WorkingIntervalPreferences as PausePreferences
import app.preferences2.AppPreferences as RoundingPreferences
import app.ui.util.DialogHelper
import app.interval2.TimeInterval
import app.interval2.WorkingInterval

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.kyleduo.switchbutton.SwitchButton

import solrilix.bsg.essenceguikit.views.DecimalEditText
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.PauseIntervalPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.intervals.OnPaidIntervalPickedListener
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerInterface
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.WorkingIntervalPickerInterface

import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.Minutes
import org.joda.time.format.DateTimeFormatter

/**
 * Implements WorkingIntervalPickerInterface on a RelativeLayout that inflates
 * R.layout.view_intervalpicker_working into itself. The lateinit view fields are bound by
 * findViewAttributes during setupComponents, so any member that touches them needs the constructor
 * to have run setupComponents outside edit mode.
 */
class WorkingIntervalPickerView : RelativeLayout, WorkingIntervalPickerInterface {
    private lateinit var lbl_normal_vcwip: View
    private lateinit var container_normalInterval_vcwip: View
    private lateinit var lbl_normalHours: TextView
    private lateinit var lbl_overtimeHours: TextView
    private lateinit var lbl_overtimePause_value: TextView
    private lateinit var lbl_pause_value_vcwip: TextView
    private lateinit var container_pause_vcwip: View
    private lateinit var switch_pause_vwip: SwitchButton
    private lateinit var lbl_pauseHours: TextView

    private lateinit var container_earlyEntry_vcwip: ViewGroup
    private lateinit var switch_earlyEntry_vwip: SwitchButton
    private lateinit var lbl_earlyEntryHours: TextView

    private lateinit var container_overtime_vcwip: ViewGroup
    private lateinit var switch_overtime_vwip: SwitchButton

    private lateinit var container_overtimePause: View
    private lateinit var switch_overtimePause: SwitchButton
    private lateinit var lbl_overtimePauseHours: TextView

    /**
     * Found directly in the inflated layout, so it exists as soon as setupComponents has run. The
     * early-entry and overtime pickers below are created on demand instead.
     */
    private lateinit var pickerNormalHours: DoubleDayPaidIntervalPickerInterface
    /**
     * The code reads .view where it needs the overtime picker and will build it on first access,
     * and reads lazyView with a nullable cast where it must not force creation. isInitialized
     * tells whether onInit has already run.
     */
    private lateinit var pickerOvertimeHours: LazyViewHolder
    /**
     * Same lazy scheme as pickerOvertimeHours. Here onInit builds an EarlyEntryIntervalPicker and
     * adds it to container_earlyEntry_vcwip.
     */
    private lateinit var pickerEarlyEntryHours: LazyViewHolder

    /**
     * Separate dialog instances for the pause and the overtime pause, so each can carry its own
     * finish listener and picked-listener without crossing over.
     */
    private val dialogPauseIntervalPicker = PauseIntervalPickerDialog()
    private val dialogOvertimePauseIntervalPicker = PauseIntervalPickerDialog()

    /**
     * The property initializer does not go through this setter. Only later assignments call
     * updateToOptions, and that method touches lateinit views and the lazy holders, so assigning
     * options relies on setupComponents having completed first.
     */
    var options = IntervalIncludeOptions()
        set(value) {
            field = value
            updateToOptions(value)
        }

    /**
     * Time formatter set in setupComponents and used when pause intervals are rendered as text.
     */
    private var formatter: DateTimeFormatter? = null

    /**
     * External hooks, invoked at the end of the matching on*CheckChanged handlers with the new
     * switch state, after the view has already updated itself.
     */
    private var onEarlyEntryCheckChange: BooleanCallback? = null
    private var onOvertimeCheckChange: BooleanCallback? = null
    private var onPauseCheckChange: BooleanCallback? = null
    private var onOvertimePauseCheckChange: BooleanCallback? = null

    /**
     * Fire with the start of the whole working span: the early-entry start while its switch is on,
     * otherwise the normal start.
     */
    private val onRealStartChanged = OneArgEventDispatcher<LocalTime>()
    /**
     * Fire with the end of the whole working span: the overtime end while its switch is on,
     * otherwise the normal end.
     */
    private val onRealEndChanged = OneArgEventDispatcher<LocalTime>()

    /**
     * Pause as picked in the dialog, on whatever date it carries. extractPauseInterval re-anchors
     * it to getDate() or the day after. It is set to null when the pause switch is turned off or
     * includePause is cleared.
     */
    private var pauseInterval: PaidInterval? = null
    /**
     * Overtime pause as picked. It is kept when the overtime switch goes off, but hasOvertimePause
     * then returns false, so it is not extracted.
     */
    private var overtimePauseInterval: PaidInterval? = null

    /**
     * Passed to dialogPauseIntervalPicker. setPause stores the picked interval and refreshes the
     * labels and totals.
     */
    private val onPausePicked = OnPaidIntervalPickedListener { interval -> setPause(interval) }

    private val onOvertimePausePicked = OnPaidIntervalPickedListener { interval -> setOvertimePause(interval) }

    /**
     * Base day for every extracted interval. When it is null, getDate falls back to today.
     */
    private var date: LocalDate? = null

    /**
     * Needed to show the pause dialogs. While it is null the pause dialogs are not shown.
     */
    var fragmentManager: FragmentManager? = null
        private set

    private lateinit var decimalTxt_bonus_vcwip: DecimalEditText
    private lateinit var switch_bonus_vwip: SwitchButton
    private lateinit var lbl_bonus_vwip: View
    private lateinit var lbl_bonus_plus_vcwip: View
    private lateinit var lbl_insertPoint_bonus_vcwip: View

    private lateinit var decimalTxt_expense_vcwip: DecimalEditText
    private lateinit var switch_expense_vwip: SwitchButton
    private lateinit var lbl_expense_vwip: View
    private lateinit var lbl_expense_minus_vcwip: View
    private lateinit var lbl_insertPoint_expense_vcwip: View

    constructor(context: Context) : super(context) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupComponents()
    }

    /**
     * The fragment manager is set after setupComponents, so setPickerFragmentManager also forwards
     * it to whichever pickers are already built.
     */
    constructor(context: Context, fragmentManager: FragmentManager?) : super(context) {
        setupComponents()
        setPickerFragmentManager(fragmentManager)
    }

    /**
     * Follows the early-entry switch itself, not hasEarlyEntry. A checked switch builds the
     * early-entry picker if needed and returns its start. Otherwise the normal start is returned,
     * which may be null.
     */
    override fun getRealStart(): LocalTime? {
        if (switch_earlyEntry_vwip.isChecked) {
            return (pickerEarlyEntryHours.view as EarlyEntryIntervalPicker)
                .startTime
        }
        return pickerNormalHours.startTime
    }

    /**
     * Mirror of getRealStart. A checked overtime switch gives the overtime end (building that
     * picker if needed), otherwise the normal end.
     */
    override fun getRealEnd(): LocalTime? {
        if (switch_overtime_vwip.isChecked) {
            return (pickerOvertimeHours.view as OvertimeHoursIntervalPicker)
                .endTime
        }
        return pickerNormalHours.endTime
    }

    override fun getPickerNormalHours(): DoubleDayPaidIntervalPickerInterface = pickerNormalHours

    override fun getPickerOvertimeHours(): LazyViewHolder = pickerOvertimeHours

    override fun getPickerEarlyEntryHours(): LazyViewHolder = pickerEarlyEntryHours

    override fun getOnRealStartChanged(): OneArgEventDispatcher<LocalTime> = onRealStartChanged

    override fun getOnRealEndChanged(): OneArgEventDispatcher<LocalTime> = onRealEndChanged

    override fun getPickerRelativeRootView(): RelativeLayout = this

    override fun getPickerRootView(): View = this

    /**
     * Same checks, in the same order, as findErrors, but no error is marked. The casts with .view
     * are only reached when the matching has* check is true, so invalid state in a hidden or
     * unused section is ignored.
     */
    override fun isValid(): Boolean {
        if (hasEarlyEntry() && !(pickerEarlyEntryHours.view as EarlyEntryIntervalPicker).isValid) {
            return false
        }

        if (hasNormalInterval() && !pickerNormalHours.isValid) {
            return false
        }

        if (hasOvertime() && !(pickerOvertimeHours.view as OvertimeHoursIntervalPicker).isValid) {
            return false
        }

        // The pause must lie within the normal interval; overtime pause must lie within the
        // overtime interval; bonus and expense must parse as numbers when enabled.
        if (!checkPauseValidity()) {
            return false
        }

        if (!checkOvertimePickerValidity()) {
            return false
        }

        if (!checkOvertimePauseValidity()) {
            return false
        }

        if (!checkBonusValidity()) {
            return false
        }

        if (!checkExpenseValidity()) {
            return false
        }

        return true
    }

    /**
     * Each extract* call returns null, or a zero-length interval for the normal part, when its
     * section is excluded or empty, so the WorkingInterval only carries what is switched on.
     */
    override fun getInterval(): WorkingInterval = WorkingInterval(
        extractEarlyEntryPartialInterval(),
        extractNormalInterval(),
        extractPauseInterval(),
        extractOvertimeHoursPartialInterval(),
        extractOvertimePauseInterval(),
        extractBonus(),
        extractExpense()
    )

    /**
     * Creates a new empty WorkingInterval on every read. setupComponents inserts it to put the
     * widgets into their initial state.
     */
    val defaultWorkingInterval: TimeInterval
        get() = WorkingInterval()

    override fun getOnEarlyEntryCheckChange(): BooleanCallback? = onEarlyEntryCheckChange

    override fun getOnOvertimeCheckChange(): BooleanCallback? = onOvertimeCheckChange

    override fun getOnOvertimePauseCheckChange(): BooleanCallback? = onOvertimePauseCheckChange

    override fun getOnPauseCheckChange(): BooleanCallback? = onPauseCheckChange

    override fun setOnEarlyEntryCheckChange(onEarlyEntryCheckChange: BooleanCallback?) {
        this.onEarlyEntryCheckChange = onEarlyEntryCheckChange
    }

    override fun setOnOvertimeCheckChange(onOvertimeCheckChange: BooleanCallback?) {
        this.onOvertimeCheckChange = onOvertimeCheckChange
    }

    override fun setOnOvertimePauseCheckChange(onOvertimePauseCheckChange: BooleanCallback?) {
        this.onOvertimePauseCheckChange = onOvertimePauseCheckChange
    }

    override fun setOnPauseCheckChange(onPauseCheckChange: BooleanCallback?) {
        this.onPauseCheckChange = onPauseCheckChange
    }

    /**
     * The isInitialized guard covers edit mode, where setupComponents skips findViewAttributes and
     * the lazy holders are never assigned. Lazily built pickers only get the manager if they
     * already exist; onInit passes it to pickers built later.
     */
    override fun setPickerFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
        if (this::pickerNormalHours.isInitialized) {
            pickerNormalHours.setFragmentManager(fragmentManager)
            (pickerEarlyEntryHours.lazyView as EarlyEntryIntervalPicker?)
                ?.setFragmentManager(fragmentManager)
            (pickerOvertimeHours.lazyView as OvertimeHoursIntervalPicker?)
                ?.setFragmentManager(fragmentManager)
        }
    }

    /**
     * Shared body for both pause kinds. When the section is excluded, it hides the container and
     * duration label and clears the picker's pause duration. When it is included, the picker
     * receives the pause length in milliseconds (a 12:00 to 12:30 pause gives 1,800,000) and the
     * label shows it, or gets 0 and an empty label when there is no pause. The switch is set
     * without animation.
     */
    private fun insertPause(
        container: View, lbl: TextView, switch: SwitchButton,
        picker: DoubleDayPaidIntervalPickerInterface?, pauseInterval: PaidInterval?,
        included: Boolean
    ) {
        container.visibility = if (included) View.VISIBLE else View.GONE
        lbl.visibility = if (included) View.VISIBLE else View.GONE
        if (included) {
            if (pauseInterval != null) {
                val pauseDuration = pauseInterval.toDuration()
                picker?.setPauseDurationMills(pauseDuration.millis)
                lbl.text = IntervalUtils.formatDurationWithSeparator(pauseDuration, context, true)
            } else {
                picker?.setPauseDurationMills(0L)
                lbl.text = ""
            }
            switch.setCheckedImmediately(pauseInterval != null)
        } else {
            // An excluded pause must not keep reducing the picker's duration, so its stored pause
            // length is reset here as well.
            picker?.setPauseDurationMills(0L)
        }
    }

    /**
     * Stores the interval first, so later calls to updateHoursDuration and extractPauseInterval
     * see the same pause that the normal picker was just given.
     */
    private fun insertPause(pauseInterval: PaidInterval?) {
        this.pauseInterval = pauseInterval
        insertPause(
            container_pause_vcwip,
            lbl_pauseHours,
            switch_pause_vwip,
            pickerNormalHours,
            pauseInterval,
            options.includePause
        )
    }

    /**
     * Only the text of a duration label is set. A null duration gives an empty label rather than a
     * zero duration.
     */
    private fun insertPause(textView: TextView, duration: Duration?) {
        val hours = duration ?: Duration.ZERO
        val hoursText =
            if (duration != null)
                IntervalUtils.formatDurationWithSeparator(hours, context, true)
            else
                ""

        textView.text = hoursText
    }

    /**
     * Stores the overtime pause, then passes the overtime picker only if it has already been
     * built, so inserting data never creates it. The section counts as included only while both
     * includeOvertimePause and the overtime switch are on.
     */
    private fun insertOvertimePause(overtimePauseInterval: PaidInterval?) {
        this.overtimePauseInterval = overtimePauseInterval
        val overtimeInitialized = pickerOvertimeHours.isInitialized
        val overtimePicker = when {
            overtimeInitialized ->
                pickerOvertimeHours.view as DoubleDayPaidIntervalPickerInterface
            else ->
                null
        }
        insertPause(
            container_overtimePause,
            lbl_overtimePauseHours,
            switch_overtimePause,
            overtimePicker,
            overtimePauseInterval,
            options.includeOvertimePause && switch_overtime_vwip.isChecked
        )
    }

    /**
     * The picker only receives the interval while includeNormalInterval is set. Otherwise its
     * previous content stays and is just hidden.
     */
    private fun insertNormalHours(normalInterval: PaidInterval?) {
        if (hasNormalInterval()) {
            container_normalInterval_vcwip.visibility = View.VISIBLE
            pickerNormalHours.setPaidInterval(normalInterval)
        } else {
            container_normalInterval_vcwip.visibility = View.GONE
        }
    }

    /**
     * Reads workingInterval.normalEnd as the early-entry data. When it is non-null, this builds
     * the early-entry picker, fills it, and sets its next-day flag from crossesMidnight of the
     * whole interval. The switch is checked exactly when data was present.
     */
    private fun insertEarlyEntry(workingInterval: TimeInterval) {
        if (options.includeEarlyEntry) {
            container_earlyEntry_vcwip.visibility = View.VISIBLE
            lbl_earlyEntryHours.visibility = View.VISIBLE
            val normalStart = workingInterval.normalEnd
            val earlyEntryPresent = normalStart != null
            if (earlyEntryPresent) {
                (pickerEarlyEntryHours.view as EarlyEntryIntervalPicker)
                    .setPaidInterval(normalStart)
                (pickerEarlyEntryHours.view as EarlyEntryIntervalPicker)
                    .setEndNextDayChecked(workingInterval.crossesMidnight())
            }
            switch_earlyEntry_vwip.setCheckedImmediately(earlyEntryPresent)
        } else {
            container_earlyEntry_vcwip.visibility = View.GONE
            lbl_earlyEntryHours.visibility = View.GONE
        }
        // Runs after both branches and overrides the label visibility set above, so the duration
        // label finally follows the switch alone.
        lbl_earlyEntryHours.visibility =
            if (switch_earlyEntry_vwip.isChecked) View.VISIBLE else View.GONE
    }

    /**
     * Reads workingInterval.exitPoint as the overtime data. A non-null value builds and fills the
     * overtime picker. The switch and the overtime-pause container follow whether it was present.
     */
    private fun insertOvertime(workingInterval: TimeInterval) {
        if (options.includeOvertime) {
            container_overtime_vcwip.visibility = View.VISIBLE
            val overtimeInterval = workingInterval.exitPoint
            val switchOn = overtimeInterval != null
            if (switchOn) {
                (pickerOvertimeHours.view as OvertimeHoursIntervalPicker)
                    .setPaidInterval(overtimeInterval)
            }
            switch_overtime_vwip.setCheckedImmediately(switchOn)
            container_overtimePause.visibility = if (switchOn) View.VISIBLE else View.GONE
        } else {
            container_overtime_vcwip.visibility = View.GONE
        }
        lbl_overtimeHours.visibility = if (switch_overtime_vwip.isChecked) View.VISIBLE else View.GONE
    }

    /**
     * Bonus widgets take three states. They are GONE when bonus is excluded, and INVISIBLE (still
     * holding their layout space) when included without an amount. With an amount they are VISIBLE
     * and the field shows it through NumberFormats.decimalFormat. When no amount is given the
     * field keeps whatever text it had, only hidden.
     */
    private fun insertBonus(bonus: MoneyAmount?) {
        if (options.includeBonus) {
            switch_bonus_vwip.visibility = View.VISIBLE
            lbl_bonus_vwip.visibility = View.VISIBLE
            switch_bonus_vwip.setCheckedImmediately(bonus != null)
            if (bonus != null) {
                decimalTxt_bonus_vcwip.visibility = View.VISIBLE
                lbl_bonus_plus_vcwip.visibility = View.VISIBLE
                lbl_insertPoint_bonus_vcwip.visibility = View.VISIBLE
                decimalTxt_bonus_vcwip.setText(
                    NumberFormats.decimalFormat().format(bonus.value)
                )
            } else {
                decimalTxt_bonus_vcwip.visibility = View.INVISIBLE
                lbl_bonus_plus_vcwip.visibility = View.INVISIBLE
                lbl_insertPoint_bonus_vcwip.visibility = View.INVISIBLE
            }
        } else {
            switch_bonus_vwip.visibility = View.GONE
            lbl_bonus_vwip.visibility = View.GONE
            decimalTxt_bonus_vcwip.visibility = View.GONE
            lbl_bonus_plus_vcwip.visibility = View.GONE
            lbl_insertPoint_bonus_vcwip.visibility = View.GONE
        }
    }

    /**
     * Same three-state handling as insertBonus, applied to the expense widgets and the minus sign.
     */
    private fun insertExpense(expense: MoneyAmount?) {
        if (options.includeExpense) {
            switch_expense_vwip.visibility = View.VISIBLE
            lbl_expense_vwip.visibility = View.VISIBLE
            switch_expense_vwip.setCheckedImmediately(expense != null)
            if (expense != null) {
                decimalTxt_expense_vcwip.visibility = View.VISIBLE
                lbl_expense_minus_vcwip.visibility = View.VISIBLE
                lbl_insertPoint_expense_vcwip.visibility = View.VISIBLE
                decimalTxt_expense_vcwip.setText(
                    NumberFormats.decimalFormat().format(expense.value)
                )
            } else {
                decimalTxt_expense_vcwip.visibility = View.INVISIBLE
                lbl_expense_minus_vcwip.visibility = View.INVISIBLE
                lbl_insertPoint_expense_vcwip.visibility = View.INVISIBLE
            }
        } else {
            switch_expense_vwip.visibility = View.GONE
            lbl_expense_vwip.visibility = View.GONE
            decimalTxt_expense_vcwip.visibility = View.GONE
            lbl_expense_minus_vcwip.visibility = View.GONE
            lbl_insertPoint_expense_vcwip.visibility = View.GONE
        }
    }

    /**
     * Order matters. adjustOptions first widens the include flags so that the following sections
     * are not hidden while the data has values for them. insertOvertime has to run before
     * insertOvertimePause, which reads the overtime switch it sets. The labels and totals are
     * refreshed last, from the pause intervals stored by the calls above.
     */
    override fun insertWorkingInterval(workingInterval: TimeInterval) {
        adjustOptions(workingInterval)
        insertEarlyEntry(workingInterval)
        insertNormalHours(workingInterval.overtimeStart)
        insertPause(workingInterval.overtimeEnd)
        insertOvertime(workingInterval)
        // entryPoint is what is passed as the overtime pause, just as overtimeStart feeds the
        // normal hours and overtimeEnd feeds the pause above.
        insertOvertimePause(workingInterval.entryPoint)
        insertBonus(workingInterval.bonus)
        insertExpense(workingInterval.expense)

        insertPause(lbl_pauseHours, pauseInterval?.toDuration())
        insertPause(lbl_overtimePauseHours, overtimePauseInterval?.toDuration())
        updateHoursDuration()
    }

    /**
     * Only ever turns include flags on, never off, so inserting data cannot hide a section the
     * caller enabled. A bonus or expense of exactly 0f does not switch its section on, and
     * includeOvertimePause is left unchanged. The fields are written directly, not through the
     * options setter, so updateToOptions does not run here. Any exception is printed and
     * swallowed, leaving the flags as far as they got.
     */
    private fun adjustOptions(workingInterval: TimeInterval) {
        try {
            with(options) {
                includeEarlyEntry = includeEarlyEntry ||
                        (workingInterval.startState != null)
                includeOvertime = includeOvertime ||
                        (workingInterval.endState != null)
                includeNormalInterval = includeNormalInterval ||
                        (workingInterval.normalHoursDuration.standardMinutes > 0)
                includePause =
                    includePause || (workingInterval.overtimeEnd != null)
                includeBonus =
                    includeBonus ||
                            (workingInterval.bonus != null && workingInterval.bonus!!.value != 0f)
                includeExpense =
                    includeExpense ||
                            (workingInterval.expense != null && workingInterval.expense!!.value != 0f)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null unless hasPause. A pause judged to be on the next day is rebuilt from its
     * stored local times on getDate() plus one. Otherwise it is moved onto getDate() by
     * IntervalUtils.movePaidInterval. A result under one whole minute is then dropped:
     * Minutes.minutesIn truncates, so 12:00:00 to 12:00:40 counts as 0 and gives null. Any
     * exception also leads to null.
     */
    private fun extractPauseInterval(): SimplePaidInterval? {
        try {
            if (hasPause()) {
                var tempPauseInterval: PaidInterval? = pauseInterval
                if (tempPauseInterval != null) {
                    tempPauseInterval =
                        if (isPauseIntervalFromNextDay()) {
                            val pauseDate = getDate().plusDays(1)
                            var pauseStart: DateTime
                            var pauseEnd: DateTime
                            try {
                                // LocalDate.toDateTime(LocalTime) throws when the wall time falls
                                // into a daylight-saving gap on that day, which is what the catch
                                // below handles.
                                pauseStart = pauseDate.toDateTime(pauseInterval!!.start.toLocalTime())
                                pauseEnd = pauseDate.toDateTime(pauseInterval!!.end.toLocalTime())
                            } catch (e: Exception) {
                                // The local time may not exist on that date, so hours and minutes are added instead
                                pauseStart = pauseDate.toDateTimeAtStartOfDay()
                                    .plusHours(pauseInterval!!.start.hourOfDay)
                                    .plusMinutes(pauseInterval!!.start.minuteOfHour)
                                pauseEnd = pauseDate.toDateTimeAtStartOfDay()
                                    .plusHours(pauseInterval!!.end.hourOfDay)
                                    .plusMinutes(pauseInterval!!.end.minuteOfHour)
                            }
                            SimplePaidInterval(pauseStart, pauseEnd, pauseInterval!!.hourlyCost)
                        } else {
                            IntervalUtils.movePaidInterval(pauseInterval!!, getDate())
                        }
                }

                if (tempPauseInterval != null && Minutes.minutesIn(tempPauseInterval).minutes == 0) {
                    tempPauseInterval = null
                }
                // The result is rewrapped through the PaidInterval constructor, so the caller gets
                // a SimplePaidInterval whichever branch produced it.
                return if (tempPauseInterval != null) SimplePaidInterval(tempPauseInterval) else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Only the early-entry start (named endTime here) is kept, dated on getDate(). If it equals
     * the normal start, the early entry has zero length and null is returned. The normal start is
     * looked up on the next day when the normal picker reports isEndTime24.
     */
    private fun extractEarlyEntryPartialInterval(): PaidPartialInterval? {
        return when {
            hasEarlyEntry() -> {
                val endTime =
                    (pickerEarlyEntryHours.view as EarlyEntryIntervalPicker)
                        .getStartTimeWithDate(getDate())

                val dateToCheck =
                    if (pickerNormalHours.isEndTime24)
                        getDate().plusDays(1)
                    else
                        getDate()
                // The !! means a built early-entry picker without a start time throws here. That
                // exception is not caught in this method.
                if (endTime!!.isEqual(pickerNormalHours.getStartTimeWithDate(dateToCheck))) {
                    null
                } else {
                    PaidPartialInterval(
                        endTime,
                        (pickerEarlyEntryHours.view as EarlyEntryIntervalPicker).hourlyCost
                    )
                }
            }
            else ->
                null
        }
    }

    /**
     * With normal hours included, the normal picker's interval is dated on the next day when the
     * early entry ends at 24, since the normal part then begins after midnight. Otherwise
     * getDate() is used.
     */
    private fun extractNormalInterval(): PaidInterval {
        val date = getDate()
        return when {
            hasNormalInterval() ->
                when {
                    hasEarlyEntry() && (pickerEarlyEntryHours.view as EarlyEntryIntervalPicker).isEndTime24 ->
                        date.plusDays(1)
                    else ->
                        date
                }.let { normalDate -> pickerNormalHours.getInterval(normalDate) }

            else -> {
                val endTimeWithDate: DateTime? =
                    (pickerOvertimeHours.lazyView as OvertimeHoursIntervalPicker?)
                        ?.getStartTimeWithDate(date)
                        ?: pickerNormalHours.getEndTimeWithDate(date)
                SimplePaidInterval(
                    endTimeWithDate!!,
                    endTimeWithDate,
                    0f
                )
            }
        }
    }

    /**
     * Returns only the overtime end, as a partial interval with the overtime picker's hourly cost,
     * or null when overtime is off. The base day moves forward one day for an early entry ending
     * at 24, and one more when the normal part ends at 24 or on the next day.
     */
    private fun extractOvertimeHoursPartialInterval(): PaidPartialInterval? {
        return when {
            hasOvertime() -> {
                val fullDate = when {
                    hasEarlyEntry() && (pickerEarlyEntryHours.view as EarlyEntryIntervalPicker).isEndTime24 ->
                        getDate().plusDays(1)
                    else ->
                        getDate()
                }

                val overtimeFromNextDay = isOvertimeFromNextDay()

                val overtimeEndDate =
                    if (overtimeFromNextDay)
                        fullDate.plusDays(1)
                    else
                        fullDate
                val overtimeEnd =
                    (pickerOvertimeHours.view as OvertimeHoursIntervalPicker)
                        .getEndTimeWithDate(overtimeEndDate)

                // With normal hours included, an overtime end equal to the normal end means there
                // is no overtime, so null is returned. The normal end is looked up on the base day
                // before the overtime shift. Without normal hours there is nothing to compare, and
                // the end is always returned.
                when {
                    hasNormalInterval() -> when {
                        (overtimeEnd!!.isEqual(
                            pickerNormalHours.getEndTimeWithDate(
                                when {
                                    overtimeFromNextDay ->
                                        overtimeEndDate.minusDays(1)
                                    else ->
                                        overtimeEndDate
                                }
                            )
                        )) -> null
                        else ->
                            PaidPartialInterval(
                                overtimeEnd,
                                (pickerOvertimeHours.view as OvertimeHoursIntervalPicker)
                                    .hourlyCost
                            )
                    }

                    else ->
                        PaidPartialInterval(
                            overtimeEnd!!,
                            (pickerOvertimeHours.view as OvertimeHoursIntervalPicker)
                                .hourlyCost
                        )
                }
            }

            else ->
                null
        }
    }

    /**
     * Same steps as extractPauseInterval for the overtime pause: null unless hasOvertimePause, a
     * rebuild on the next day or a move onto getDate(), null below one whole minute, and null on
     * any exception. isOvertimePauseIntervalFromNextDay decides the day, and it is also true
     * whenever the overtime itself starts on the next day.
     */
    private fun extractOvertimePauseInterval(): SimplePaidInterval? {
        try {
            if (!hasOvertimePause()) {
                return null
            }
            var tempOvertimePauseInterval: PaidInterval? = overtimePauseInterval
            if (tempOvertimePauseInterval != null) {
                tempOvertimePauseInterval =
                    if (isOvertimePauseIntervalFromNextDay()) {
                        val normalEndDate = getDate().plusDays(1)
                        var pauseStart: DateTime
                        var pauseEnd: DateTime
                        try {
                            pauseStart = normalEndDate
                                .toDateTime(overtimePauseInterval!!.start.toLocalTime())
                            pauseEnd = normalEndDate
                                .toDateTime(overtimePauseInterval!!.end.toLocalTime())
                        } catch (e: Exception) {
                            // The local time may not exist on that date, so hours and minutes are added instead
                            pauseStart = normalEndDate.toDateTimeAtStartOfDay()
                                .plusHours(overtimePauseInterval!!.start.hourOfDay)
                                .plusMinutes(overtimePauseInterval!!.start.minuteOfHour)
                            pauseEnd = normalEndDate.toDateTimeAtStartOfDay()
                                .plusHours(overtimePauseInterval!!.end.hourOfDay)
                                .plusMinutes(overtimePauseInterval!!.end.minuteOfHour)
                        }
                        SimplePaidInterval(pauseStart, pauseEnd, overtimePauseInterval!!.hourlyCost)
                    } else {
                        IntervalUtils.movePaidInterval(
                            overtimePauseInterval!!,
                            getDate()
                        )
                    }
            }

            if (tempOvertimePauseInterval != null &&
                Minutes.minutesIn(tempOvertimePauseInterval).minutes == 0
            ) {
                tempOvertimePauseInterval = null
            }
            return if (tempOvertimePauseInterval != null) SimplePaidInterval(tempOvertimePauseInterval) else null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Reads the field's number with no parsing check of its own. checkBonusValidity and isValid
     * are what guard against non-numeric input.
     */
    private fun extractBonus(): MoneyAmount? =
        when {
            hasBonus() ->
                FixedContribute(
                    decimalTxt_bonus_vcwip.number.toFloat()
                )
            else ->
                null
        }

    /**
     * Same as extractBonus, for the expense field. checkExpenseValidity guards the input.
     */
    private fun extractExpense(): MoneyAmount? =
        when {
            hasExpense() ->
                FixedContribute(
                    decimalTxt_expense_vcwip.number.toFloat()
                )
            else ->
                null
        }

    /**
     * Base day of the overtime interval used by checkOvertimePauseValidity. It is getDate() plus
     * one when the normal part ends at 24 or on the next day.
     */
    private fun getOvertimeDate(): LocalDate {
        var overtimeDate = getDate()
        if (isOvertimeFromNextDay()) {
            overtimeDate = overtimeDate.plusDays(1)
        }
        return overtimeDate
    }

    /**
     * Normal hours have no switch, so only the include option decides.
     */
    fun hasNormalInterval() =
        options.includeNormalInterval

    fun hasSomeExtraHours() =
        hasEarlyEntry() || hasOvertime()

    /**
     * Each has* check below needs both the include option and the section's switch. A checked
     * switch in an excluded section therefore counts as absent.
     */
    fun hasOvertime() =
        options
            .run {
                includeOvertime && switch_overtime_vwip.isChecked
            }

    /**
     * The overtime pause also needs overtime itself, so turning overtime off disables its pause
     * without clearing the stored interval.
     */
    fun hasOvertimePause() =
        hasOvertime()
                && options.run { includeOvertimePause && switch_overtimePause.isChecked }

    fun hasEarlyEntry() =
        options
            .run {
                includeEarlyEntry && switch_earlyEntry_vwip.isChecked
            }

    fun hasBothExtraHours() =
        hasEarlyEntry() && hasOvertime()

    fun hasPause() =
        options.run { includePause && switch_pause_vwip.isChecked }

    fun hasBonus() =
        options.run { includeBonus && switch_bonus_vwip.isChecked }

    fun hasExpense() =
        options.run { includeExpense && switch_expense_vwip.isChecked }

    /**
     * Writes a total to the label. An invalid picker gives "?". A valid one gives its interval on
     * getDate() minus the given pause: 09:00 to 17:00 with a 30-minute pause gives 7 h 30 min
     * before formatting. A null picker leaves the label untouched.
     */
    private fun updateHours(
        pickerIntervalInterface: DoubleDayPaidIntervalPickerInterface?,
        textView: TextView,
        initialDurationToRemove: Duration?
    ) {
        if (pickerIntervalInterface == null)
            return
        val durationText =
            when {
                pickerIntervalInterface.isValid -> {
                    var hours =
                        pickerIntervalInterface.getInterval(getDate()).toDuration()
                    if (initialDurationToRemove != null) {
                        hours = hours.minus(initialDurationToRemove)
                    }
                    IntervalUtils.formatDurationWithSeparator(hours, context, true)
                }
                else ->
                    "?"
            }

        textView.text = durationText
    }

    /**
     * Refreshes every total label. Lazily built pickers are only used if they already exist, so
     * this never creates them. Early entry has no pause to subtract; the normal total subtracts
     * pauseInterval and the overtime total subtracts overtimePauseInterval.
     */
    private fun updateHoursDuration() {
        if (pickerEarlyEntryHours.isInitialized)
            updateHours(
                pickerEarlyEntryHours.view as DoubleDayPaidIntervalPickerInterface?,
                lbl_earlyEntryHours,
                null
            )

        updateHours(pickerNormalHours, lbl_normalHours, pauseInterval?.toDuration())

        if (pickerOvertimeHours.isInitialized) {
            updateHours(
                pickerOvertimeHours.view as DoubleDayPaidIntervalPickerInterface,
                lbl_overtimeHours,
                overtimePauseInterval?.toDuration()
            )
        }
    }

    /**
     * Has to run after inflateView, because every lookup searches the inflated layout.
     * pickerNormalHours is a layout view cast to DoubleDayPaidIntervalPickerInterface.
     */
    protected fun findViewAttributes() {
        container_earlyEntry_vcwip = findViewById(R.id.container_earlyEntry_vcwip)
        switch_earlyEntry_vwip = findViewById(R.id.switch_earlyEntry_vwip)
        lbl_earlyEntryHours = findViewById(R.id.lbl_earlyEntryHours)

        container_normalInterval_vcwip = findViewById(R.id.container_normalInterval_vcwip)
        lbl_normal_vcwip = findViewById(R.id.lbl_normal_vcwip)
        pickerNormalHours = findViewById<View>(R.id.picker_normalHours) as DoubleDayPaidIntervalPickerInterface
        lbl_normalHours = findViewById(R.id.lbl_normalHours)

        container_pause_vcwip = findViewById(R.id.container_pause_vcwip)
        switch_pause_vwip = findViewById(R.id.switch_pause_vwip)
        lbl_pause_value_vcwip = findViewById(R.id.lbl_pause_value_vcwip)
        lbl_pauseHours = findViewById(R.id.lbl_pauseHours)

        container_overtime_vcwip = findViewById(R.id.container_overtime_vcwip)
        switch_overtime_vwip = findViewById(R.id.switch_overtime_vwip)
        lbl_overtimeHours = findViewById(R.id.lbl_overtimeHours)

        container_overtimePause = findViewById(R.id.container_overtimePause)
        switch_overtimePause = findViewById(R.id.switch_overtimePause)
        lbl_overtimePause_value = findViewById(R.id.lbl_overtimePause_value)
        lbl_overtimePauseHours = findViewById(R.id.lbl_overtimePauseHours)

        switch_bonus_vwip = findViewById(R.id.switch_bonus_vwip)
        lbl_bonus_vwip = findViewById<View>(R.id.lbl_bonus_vwip)
        lbl_bonus_plus_vcwip = findViewById(R.id.lbl_bonus_plus_vcwip)
        decimalTxt_bonus_vcwip = findViewById(R.id.decimalTxt_bonus_vcwip)
        lbl_insertPoint_bonus_vcwip = findViewById(R.id.lbl_insertPoint_bonus_vcwip)

        switch_expense_vwip = findViewById(R.id.switch_expense_vwip)
        lbl_expense_vwip = findViewById<View>(R.id.lbl_expense_vwip)
        lbl_expense_minus_vcwip = findViewById(R.id.lbl_expense_minus_vcwip)
        decimalTxt_expense_vcwip = findViewById(R.id.decimalTxt_expense_vcwip)
        lbl_insertPoint_expense_vcwip = findViewById(R.id.lbl_insertPoint_expense_vcwip)
    }

    /**
     * Sets up the lazy early-entry picker and the switch that shows and hides it. The picker is
     * first built when something reads pickerEarlyEntryHours.view, not during setup.
     */
    private fun setupEarlyEntryHoursComponents() {
        pickerEarlyEntryHours = object : LazyViewHolder() {
            // Default content is the hour that ends at the current normal start, at twice the
            // normal hourly cost. A normal start of 08:00 at rate 10 gives 07:00 to 08:00 at 20.
            // The date comes from LocalDate.now(), not getDate().
            override fun onInit(): EarlyEntryIntervalPicker {
                //EARLY ENTRY
                val earlyEntryPicker = EarlyEntryIntervalPicker(context).also {
                    it.setFragmentManager(fragmentManager)
                    val startTime = pickerNormalHours.startTime
                    if (startTime != null) {
                        val normalStart = LocalDate.now().toDateTime(startTime)
                        it.setPaidInterval(
                            SimplePaidInterval(
                                normalStart.minusHours(1),
                                normalStart,
                                pickerNormalHours.hourlyCost * 2
                            )
                        )
                    }
                    updateHours(it, lbl_earlyEntryHours, null)
                    // Moving the early-entry end moves the normal start with it, so the two
                    // sections stay contiguous. Errors on the neighbouring pickers are cleared
                    // because they may have been caused by the old boundary.
                    it.endTimeChanged.subscribe { newEndTime ->
                        pickerNormalHours.clearErrors()
                        (pickerOvertimeHours.lazyView as OvertimeHoursIntervalPicker?)?.clearErrors()
                        pickerNormalHours.setStartTime(newEndTime)
                        updateHours(it, lbl_earlyEntryHours, null)
                    }
                    // The new start is only published as the real start while the early-entry
                    // switch is on. Otherwise the normal start is the real start.
                    it.startTimeChanged.subscribe { newStartTime ->
                        pickerNormalHours.clearErrors()
                        (pickerOvertimeHours.lazyView as OvertimeHoursIntervalPicker?)?.clearErrors()
                        updateHours(it, lbl_earlyEntryHours, null)
                        if (switch_earlyEntry_vwip.isChecked) {
                            onRealStartChanged.dispatch(newStartTime)
                        }
                    }
                    // Built hidden. onEarlyEntryCheckChanged makes its root view visible when the
                    // switch is on.
                    it.visibility = View.GONE

                    val earlyEntryParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also { params ->
                        params.marginStart = DialogHelper.dpToPx(1)
                        params.topMargin = DialogHelper.dpToPx(2)
                    }
                    container_earlyEntry_vcwip.addView(it, earlyEntryParams)
                }
                return earlyEntryPicker
            }
        }

        switch_earlyEntry_vwip.setOnCheckedChangeListener { switch, isChecked ->
            onEarlyEntryCheckChanged(isChecked)
        }
    }

    /**
     * Evaluated on every call, so while date is null, two calls on either side of midnight return
     * different days.
     */
    override fun getDate(): LocalDate =
        date ?: LocalDate.now()

    /**
     * Only stores the day. Nothing is re-extracted or redrawn until the next getInterval or
     * update.
     */
    override fun setDate(date: LocalDate) {
        this.date = date
    }

    /**
     * An overtime that starts on the next day puts its pause there too. Otherwise the general test
     * runs against the overtime picker, and gives false while that picker has not been built.
     */
    private fun isOvertimePauseIntervalFromNextDay() =
        when {
            isOvertimeFromNextDay() -> true
            else -> {
                isPauseIntervalFromNextDay(
                    pickerOvertimeHours.lazyView as DoubleDayPaidIntervalPickerInterface?,
                    overtimePauseInterval
                )
            }
        }

    private fun isPauseIntervalFromNextDay() =
        isPauseIntervalFromNextDay(pickerNormalHours, pauseInterval)

    /**
     * True only when all four hold: the picker's end-next-day box is checked, a pause exists, the
     * pause crosses midnight, and the pause starts before the picker's start. For example, with
     * normal hours 22:00 to 06:00 next day and a pause starting at 23:30, the last test fails
     * because 23:30 is not before 22:00, so the pause stays on the base day whatever its end.
     */
    private fun isPauseIntervalFromNextDay(
        intervalPicker: DoubleDayPaidIntervalPickerInterface?,
        paidInterval: PaidInterval?,
    ) = when {
        (intervalPicker == null) ->
            false
        else -> (
                intervalPicker.isEndNextDayChecked
                        && paidInterval != null
                        && paidInterval.crossesMidnight()
                        && paidInterval.start.toLocalTime().isBefore(intervalPicker.startTime)
                )
    }

    /**
     * The overtime starts on the next day when the normal part ends exactly at 24 or has its
     * next-day box checked. Without normal hours this is always false.
     */
    private fun isOvertimeFromNextDay() =
        hasNormalInterval()
                && (pickerNormalHours.isEndTime24
                || pickerNormalHours.isEndNextDayChecked)

    /**
     * Counts how many calendar days the entry touches, starting at 1. An early entry ending at 24
     * adds a day when the normal end is also 24 or fails TimeCheck.matches with defaultRules.
     * Next-day normal hours and next-day overtime each add one more. Normal and overtime both on
     * the next day give 3; the most is 4.
     */
    override fun getDaysSpanInterval(): Int {
        var daysInterval = 1
        if (hasEarlyEntry() && (pickerEarlyEntryHours.view as EarlyEntryIntervalPicker).isEndTime24) {
            if (pickerNormalHours.isEndTime24 ||
                !TimeCheck.matches(pickerNormalHours.endTime, TimeCheck.defaultRules, true, true)
            ) {
                daysInterval++
            }
        }
        if (hasNormalInterval()) {
            if (pickerNormalHours.isEndNextDayChecked) {
                daysInterval++
            }
        }
        if (hasOvertime()) {
            if ((pickerOvertimeHours.view as OvertimeHoursIntervalPicker).isEndNextDayChecked) {
                daysInterval++
            }
        }
        return daysInterval
    }

    /**
     * isInEditMode skips all setup in a layout preview, and the lateinit fields then stay unset.
     * The setup steps have to precede insertWorkingInterval because they assign
     * pickerEarlyEntryHours and pickerOvertimeHours, which the insert path reads.
     */
    protected fun setupComponents() {
        if (!isInEditMode) {
            inflateView()
            findViewAttributes()
            formatter = DateFormatters.getTimeFormatter(true)

            setupEarlyEntryHoursComponents()
            setupNormalHoursComponents()
            setupPauseIntervalComponents()
            setupOvertimeComponents()
            setupOvertimePauseIntervalComponents()
            setupBonusComponents()
            setupExpenseComponents()

            insertWorkingInterval(defaultWorkingInterval)

            onEarlyEntryCheckChange?.invoke(switch_earlyEntry_vwip.isChecked)
            onOvertimeCheckChange?.invoke(switch_overtime_vwip.isChecked)
        }
    }

    /**
     * The expense switch toggles the amount, the minus sign and the separator key between VISIBLE
     * and INVISIBLE, keeping the row's layout space. The separator key appends a decimal separator
     * to the amount.
     */
    private fun setupExpenseComponents() {
        switch_expense_vwip.setOnCheckedChangeListener { switch, isChecked ->
            if (isChecked) {
                //SHOW EXPENSE VALUE
                decimalTxt_expense_vcwip.visibility = View.VISIBLE
                lbl_expense_minus_vcwip.visibility = View.VISIBLE
                lbl_insertPoint_expense_vcwip.visibility = View.VISIBLE
            } else {
                //HIDE EXPENSE VALUE
                decimalTxt_expense_vcwip.visibility = View.INVISIBLE
                lbl_expense_minus_vcwip.visibility = View.INVISIBLE
                lbl_insertPoint_expense_vcwip.visibility = View.INVISIBLE
            }
        }
        lbl_insertPoint_expense_vcwip.setOnClickListener {
            decimalTxt_expense_vcwip.appendDecimalSeparator()
        }
    }

    /**
     * Same behaviour as setupExpenseComponents, for the bonus row and its plus sign.
     */
    private fun setupBonusComponents() {
        switch_bonus_vwip.setOnCheckedChangeListener { switch, isChecked ->
            if (isChecked) {
                //SHOW BONUS VALUE
                decimalTxt_bonus_vcwip.visibility = View.VISIBLE
                lbl_bonus_plus_vcwip.visibility = View.VISIBLE
                lbl_insertPoint_bonus_vcwip.visibility = View.VISIBLE
            } else {
                //HIDE BONUS VALUE
                decimalTxt_bonus_vcwip.visibility = View.INVISIBLE
                lbl_bonus_plus_vcwip.visibility = View.INVISIBLE
                lbl_insertPoint_bonus_vcwip.visibility = View.INVISIBLE
            }
        }
        lbl_insertPoint_bonus_vcwip.setOnClickListener {
            decimalTxt_bonus_vcwip.appendDecimalSeparator()
        }
    }

    /**
     * Applies every include flag to the view. An excluded pause or overtime pause also drops its
     * stored interval, so it is not restored when re-enabled. Bonus and expense rows are GONE when
     * excluded; when included, their amounts are VISIBLE or INVISIBLE depending on their switch.
     * Afterwards both pauses are re-inserted so the pickers' pause lengths match, and the totals
     * are recomputed.
     */
    private fun updateToOptions(options: IntervalIncludeOptions) {
        container_earlyEntry_vcwip.visibility =
            visibilityFromInclude(options.includeEarlyEntry)
        lbl_earlyEntryHours.visibility =
            visibilityFromInclude(options.includeEarlyEntry)

        container_normalInterval_vcwip.visibility =
            visibilityFromInclude(options.includeNormalInterval)
        lbl_normalHours.visibility =
            visibilityFromInclude(options.includeNormalInterval)

        container_overtime_vcwip.visibility =
            visibilityFromInclude(options.includeOvertime)
        lbl_overtimeHours.visibility =
            visibilityFromInclude(options.includeOvertime)

        container_pause_vcwip.visibility =
            if (options.includePause) View.VISIBLE else View.GONE
        lbl_pauseHours.visibility =
            if (options.includePause) View.VISIBLE else View.GONE
        if (!options.includePause) {
            pauseInterval = null
        }

        // The overtime-pause row needs all three: its own option, the overtime option, and its own
        // switch. The overtime switch state is not part of this test.
        val showOvertimePause =
            options.includeOvertimePause && options.includeOvertime && switch_overtimePause.isChecked
        container_overtimePause.visibility =
            if (showOvertimePause) View.VISIBLE else View.GONE
        lbl_overtimePauseHours.visibility =
            if (showOvertimePause) View.VISIBLE else View.GONE
        if (!options.includeOvertimePause) {
            overtimePauseInterval = null
        }

        var bonusVisibility = visibilityFromInclude(options.includeBonus)
        switch_bonus_vwip.visibility = bonusVisibility
        lbl_bonus_vwip.visibility = bonusVisibility
        if (options.includeBonus) {
            bonusVisibility = if (switch_bonus_vwip.isChecked) View.VISIBLE else View.INVISIBLE
        }

        decimalTxt_bonus_vcwip.visibility = bonusVisibility
        lbl_bonus_plus_vcwip.visibility = bonusVisibility
        lbl_insertPoint_bonus_vcwip.visibility = bonusVisibility

        var expenseVisibility = visibilityFromInclude(options.includeExpense)
        switch_expense_vwip.visibility = expenseVisibility
        lbl_expense_vwip.visibility = expenseVisibility
        if (options.includeExpense) {
            expenseVisibility = if (switch_expense_vwip.isChecked) View.VISIBLE else View.INVISIBLE
        }

        decimalTxt_expense_vcwip.visibility = expenseVisibility
        lbl_expense_minus_vcwip.visibility = expenseVisibility
        lbl_insertPoint_expense_vcwip.visibility = expenseVisibility

        // In overtime-only mode the overtime switch is forced on and hidden, so overtime cannot be
        // turned off from the view. Otherwise the switch is shown again.
        if (options.isOvertimeOnly()) {
            switch_overtime_vwip.setCheckedImmediately(true)
            switch_overtime_vwip.visibility = View.GONE
        } else {
            switch_overtime_vwip.visibility = View.VISIBLE
        }

        insertPause(pauseInterval)
        insertOvertimePause(overtimePauseInterval)

        updateHoursDuration()
    }

    /**
     * Excluded sections use GONE rather than INVISIBLE, so they give up their layout space.
     */
    private fun visibilityFromInclude(include: Boolean): Int {
        if (include) {
            return View.VISIBLE
        }
        return View.GONE
    }

    /**
     * Links the normal picker to its neighbours. A new normal end becomes the overtime start; a
     * new normal start becomes the early-entry end. Only pickers that already exist are updated.
     * The real end or start is published only while the neighbouring switch is off, since
     * otherwise that neighbour holds the real boundary.
     */
    private fun setupNormalHoursComponents() {
        pickerNormalHours.setFragmentManager(fragmentManager)
        pickerNormalHours.endTimeChanged.subscribe { newEndTime ->
            (pickerOvertimeHours.lazyView as OvertimeHoursIntervalPicker?)
                ?.setStartTime(newEndTime)
            (pickerEarlyEntryHours.lazyView as EarlyEntryIntervalPicker?)?.clearErrors()
            (pickerOvertimeHours.lazyView as OvertimeHoursIntervalPicker?)?.clearErrors()

            updateHours(pickerNormalHours, lbl_normalHours, pauseInterval?.toDuration())
            if (!switch_overtime_vwip.isChecked) {
                onRealEndChanged.dispatch(newEndTime)
            }
        }
        pickerNormalHours.startTimeChanged.subscribe { newStartTime ->
            (pickerEarlyEntryHours.lazyView as EarlyEntryIntervalPicker?)
                ?.setEndTime(newStartTime)
            (pickerEarlyEntryHours.lazyView as EarlyEntryIntervalPicker?)?.clearErrors()
            (pickerOvertimeHours.lazyView as OvertimeHoursIntervalPicker?)?.clearErrors()

            updateHours(pickerNormalHours, lbl_normalHours, pauseInterval?.toDuration())
            if (!switch_earlyEntry_vwip.isChecked) {
                onRealStartChanged.dispatch(newStartTime)
            }
        }
        // Toggling the normal picker's next-day box changes its duration, so the normal total is
        // recomputed and the neighbours' stale errors are cleared.
        pickerNormalHours.addEndNextDayCheckChangeListener { view, isChecked ->
            (pickerEarlyEntryHours.lazyView as EarlyEntryIntervalPicker?)?.clearErrors()
            (pickerOvertimeHours.lazyView as OvertimeHoursIntervalPicker?)?.clearErrors()

            updateHours(pickerNormalHours, lbl_normalHours, pauseInterval?.toDuration())
        }
    }

    private fun clearOvertimePauseError() {
        lbl_overtimePause_value.error = null
    }

    /**
     * Suggests the stored overtime pause. Without one, and only if the overtime picker exists and
     * is valid, a new pause is built from the overtime interval, the default pause minutes and the
     * persistent pause's hourly cost (0f if none). The isAdded check stops a second tap from
     * showing the same dialog twice.
     */
    private fun pickOvertimePause() {
        var suggestedPauseInterval = overtimePauseInterval
        if (suggestedPauseInterval == null) {
            val overtimePicker = pickerOvertimeHours.lazyView as OvertimeHoursIntervalPicker?
            if (overtimePicker != null && overtimePicker.isValid) {
                val persistentOvertimeIL =
                    WorkingEventPickerDialog
                        .getPreference(context)
                        .persistentOvertimePause.interval
                val persistentHourlyCost = persistentOvertimeIL?.hourlyCost ?: 0f
                val persistentMinutes = PausePreferences.defaultPauseMinutes.load(context)
                suggestedPauseInterval = IntervalUtils.createPaidInterval(
                    (pickerOvertimeHours.view as OvertimeHoursIntervalPicker).getInterval(date),
                    persistentMinutes,
                    persistentHourlyCost
                )
            }
        }

        if (!dialogOvertimePauseIntervalPicker.isAdded) {
            fragmentManager?.let { fm ->
                dialogOvertimePauseIntervalPicker.show(
                    suggestedPauseInterval,
                    isOvertimePauseIntervalFromNextDay(),
                    onOvertimePausePicked,
                    fm,
                    "Overtime  picker on update"
                )
            }
        }
    }

    /**
     * Dialog result handler. It stores the overtime pause, shows it and its length, gives the
     * length in milliseconds to the overtime picker when it exists, and refreshes the overtime
     * total minus that length.
     */
    private fun setOvertimePause(overtimePause: PaidInterval) {
        overtimePauseInterval = overtimePause

        lbl_overtimePause_value.text =
            IntervalUtils.formatPaidInterval(overtimePause, formatter, context)
        lbl_overtimePause_value.isEnabled = true
        lbl_overtimePauseHours.visibility = View.VISIBLE
        val pauseDuration = overtimePauseInterval!!.toDuration()
        lbl_overtimePauseHours.text =
            IntervalUtils.formatDurationWithSeparator(pauseDuration, context, true)

        (pickerOvertimeHours.lazyView as OvertimeHoursIntervalPicker?)
            ?.setPauseDurationMills(pauseDuration.millis)
        updateHours(
            pickerOvertimeHours.lazyView as DoubleDayPaidIntervalPickerInterface?,
            lbl_overtimeHours,
            when {
                overtimePauseInterval != null ->
                    pauseDuration
                else ->
                    null
            }
        )
    }

    /**
     * Passes when the overtime pause is off or the overtime picker has not been built. It fails
     * when the overtime picker is invalid. A pause that extracts to null (under a minute, or a
     * failure) passes; otherwise the overtime interval on getOvertimeDate() must enclose it.
     */
    private fun checkOvertimePauseValidity(): Boolean {
        if (!hasOvertimePause()) {
            return true
        } else {
            val overtimePicker = (pickerOvertimeHours.lazyView as OvertimeHoursIntervalPicker?)
                ?: return true

            if (!overtimePicker.isValid) {
                return false
            } else {
                val overtimePauseInterval = extractOvertimePauseInterval()
                return when {
                    (overtimePauseInterval == null) ->
                        true
                    else -> {
                        val overtimeInterval = overtimePicker
                            .getInterval(getOvertimeDate())
                        return overtimeInterval.encloses(overtimePauseInterval)
                    }
                }
            }
        }
    }

    /**
     * Turning the switch on builds the early-entry picker if needed, joins its end to the normal
     * start, shows it, and publishes its start as the real start. Turning it off hides it, if it
     * was ever built, and publishes the normal start instead. Stale errors are cleared before the
     * external callback runs.
     */
    private fun onEarlyEntryCheckChanged(isChecked: Boolean) {
        if (isChecked) {
            (pickerEarlyEntryHours.view as EarlyEntryIntervalPicker)
                .setEndTime(pickerNormalHours.startTime)
            (pickerEarlyEntryHours.view as EarlyEntryIntervalPicker)
                .pickerRootView.visibility = View.VISIBLE
            lbl_earlyEntryHours.visibility = View.VISIBLE

            if ((pickerEarlyEntryHours.view as EarlyEntryIntervalPicker).startTime != null) {
                onRealStartChanged.dispatch(
                    (pickerEarlyEntryHours.view as EarlyEntryIntervalPicker).startTime!!
                )
            }
        } else {
            (pickerEarlyEntryHours.lazyView as EarlyEntryIntervalPicker?)
                ?.pickerRootView?.visibility = View.GONE
            lbl_earlyEntryHours.visibility = View.GONE

            if (pickerNormalHours.startTime != null) {
                onRealStartChanged.dispatch(pickerNormalHours.startTime!!)
            }
        }
        (pickerEarlyEntryHours.lazyView as EarlyEntryIntervalPicker?)?.clearErrors()
        onEarlyEntryCheckChange?.invoke(isChecked)
    }

    /**
     * Turning the switch on with no stored overtime pause opens the dialog with a suggestion: one
     * built from the overtime interval when that picker is valid, else the persistent overtime
     * pause, else a blank dialog for getDate(). The length label stays hidden until
     * setOvertimePause runs. If fragmentManager is null no dialog appears and the switch stays on
     * with no pause.
     */
    private fun onOvertimePauseCheckChanged(isChecked: Boolean) {
        if (isChecked) {
            if (overtimePauseInterval == null) {
                val persistentOvertimePauseInterval =
                    WorkingEventPickerDialog
                        .getPreference(context)
                        .persistentOvertimePause.interval
                val hourlyCost = persistentOvertimePauseInterval?.hourlyCost
                    ?: 0f

                val overtimePicker = pickerOvertimeHours.lazyView as OvertimeHoursIntervalPicker?
                val suggestedPauseInterval =
                    if (overtimePicker != null && overtimePicker.isValid) {
                        val pauseMinutes = PausePreferences.defaultPauseMinutes.load(context)
                        IntervalUtils.createPaidInterval(
                            (pickerOvertimeHours.view as OvertimeHoursIntervalPicker).getInterval(date),
                            pauseMinutes,
                            hourlyCost
                        )
                    } else {
                        persistentOvertimePauseInterval
                    }

                fragmentManager?.let { fm ->
                    when {
                        (suggestedPauseInterval == null) ->
                            dialogOvertimePauseIntervalPicker.show(
                                getDate(),
                                onOvertimePausePicked,
                                fm,
                                "Overtime Pause picker on pick new"
                            )
                        else ->
                            dialogOvertimePauseIntervalPicker.show(
                                suggestedPauseInterval,
                                isPauseIntervalFromNextDay(
                                    pickerOvertimeHours.lazyView as DoubleDayPaidIntervalPickerInterface?,
                                    persistentOvertimePauseInterval
                                ),
                                onOvertimePausePicked,
                                fm,
                                "Overtime Pause pick new with last overtime pause persistent stored"
                            )
                    }
                }
                lbl_overtimePauseHours.text = ""
                lbl_overtimePauseHours.visibility = View.GONE
            } else {
                lbl_overtimePause_value.text =
                    IntervalUtils.formatPaidInterval(overtimePauseInterval!!, formatter, context)
                lbl_overtimePause_value.isEnabled = true
                lbl_overtimePauseHours.visibility = View.VISIBLE
                lbl_overtimePauseHours.text =
                    IntervalUtils.formatDurationWithSeparator(
                        overtimePauseInterval!!.toDuration(),
                        context,
                        true
                    )
                updateHours(
                    pickerOvertimeHours.lazyView as DoubleDayPaidIntervalPickerInterface?,
                    lbl_overtimeHours,
                    overtimePauseInterval?.toDuration()
                )
            }
        } else {
            overtimePauseInterval = null
            lbl_overtimePause_value.text =
                context.getString(R.string.textField_null_hint)
            lbl_overtimePause_value.isEnabled = false
            lbl_overtimePauseHours.text = ""
            lbl_overtimePauseHours.visibility = View.GONE
            updateHours(
                pickerOvertimeHours.lazyView as DoubleDayPaidIntervalPickerInterface?,
                lbl_overtimeHours,
                null
            )
        }
        clearOvertimePauseError()
        onOvertimePauseCheckChange?.invoke(isChecked)
    }

    /**
     * Turning the switch on builds and shows the overtime picker, joins its start to the normal
     * end when normal hours are included, and publishes its end as the real end. Turning it off
     * hides it and publishes the normal end. The overtime-pause row ends up visible only when the
     * switch is on and includeOvertimePause is set.
     */
    private fun onOvertimeCheckChanged(isChecked: Boolean) {
        if (isChecked) {
            (pickerOvertimeHours.view as OvertimeHoursIntervalPicker)
                .pickerRootView.visibility = View.VISIBLE
            lbl_overtimeHours.visibility = View.VISIBLE

            if (hasNormalInterval()) {
                (pickerOvertimeHours.view as OvertimeHoursIntervalPicker)
                    .setStartTime(pickerNormalHours.endTime)
            }
            if ((pickerOvertimeHours.view as OvertimeHoursIntervalPicker)
                    .endTime != null
            ) {
                onRealEndChanged.dispatch(
                    (pickerOvertimeHours.view as OvertimeHoursIntervalPicker)
                        .endTime!!
                )
            }
            container_overtimePause.visibility =
                if (isChecked && options.includeOvertimePause) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        } else {
            (pickerOvertimeHours.lazyView as OvertimeHoursIntervalPicker?)
                ?.pickerRootView?.visibility = View.GONE
            lbl_overtimeHours.visibility = View.GONE

            if (pickerNormalHours.endTime != null) {
                onRealEndChanged.dispatch(pickerNormalHours.endTime!!)
            }
        }
        (pickerOvertimeHours.lazyView as OvertimeHoursIntervalPicker?)?.clearErrors()
        onOvertimeCheckChange?.invoke(isChecked)
        container_overtimePause.visibility =
            if (isChecked && options.includeOvertimePause) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Sets up the lazy overtime picker and its switch. The picker is first built when something
     * reads pickerOvertimeHours.view.
     */
    private fun setupOvertimeComponents() {
        pickerOvertimeHours = object : LazyViewHolder() {
            // Default overtime starts at the normal end, today, and lasts one hour at twice the
            // normal rate. If the current time is already past the normal end, the end becomes the
            // current time rounded with the stored rounding mode and step. A rounded end before
            // the start falls back to start plus one hour. With a normal end of 17:00 checked at
            // 16:30, the result is 17:00 to 18:00.
            override fun onInit(): OvertimeHoursIntervalPicker {
                //OVERTIME
                val overtimePicker = OvertimeHoursIntervalPicker(context).also {
                    it.setFragmentManager(fragmentManager)
                    val endTime = pickerNormalHours.endTime
                    if (endTime != null) {
                        val startTime =
                            LocalDate.now().toDateTime(endTime)
                        var end = startTime.plusHours(1)
                        try {
                            val now = LocalTime.now()
                            if (now.isAfter(endTime)) {
                                val roundingMode = RoundingPreferences.roundingMode.load(context)
                                val bubbleSize = BubbleManager.instance.getRoundingMinutes(context)
                                end = end.withTime(
                                    DateTimeRounding
                                        .round(
                                            now,
                                            roundingMode,
                                            bubbleSize
                                        )
                                )
                            }
                        } catch (e: Exception) {
                            // A failure while loading preferences or rounding is recorded to
                            // Crashlytics, and the one-hour default stays in place.
                            FirebaseCrashlytics.getInstance().recordException(e)
                            e.printStackTrace()
                        }

                        if (startTime.isAfter(end)) {
                            end = startTime.plusHours(1)
                        }
                        it.setPaidInterval(
                            SimplePaidInterval(
                                startTime,
                                end,
                                pickerNormalHours.hourlyCost * 2
                            )
                        )
                    }
                    updateHours(it, lbl_overtimeHours, null)
                    // A new overtime end is published as the real end only while the overtime
                    // switch is on.
                    it.endTimeChanged.subscribe { newEndTime ->
                        pickerNormalHours.clearErrors()
                        (pickerEarlyEntryHours.lazyView as EarlyEntryIntervalPicker?)?.clearErrors()
                        updateHours(it, lbl_overtimeHours, null)
                        if (switch_overtime_vwip.isChecked) {
                            onRealEndChanged.dispatch(newEndTime)
                        }
                    }
                    // Moving the overtime start moves the normal end with it, the mirror of the
                    // normal picker's endTimeChanged handler.
                    it.startTimeChanged.subscribe { newStartTime ->
                        pickerNormalHours.setEndTime(newStartTime)
                        pickerNormalHours.clearErrors()
                        (pickerEarlyEntryHours.lazyView as EarlyEntryIntervalPicker?)?.clearErrors()
                        updateHours(it, lbl_overtimeHours, null)
                    }
                    it.addEndNextDayCheckChangeListener { _, _ ->
                        updateHours(it, lbl_overtimeHours, null)
                        pickerNormalHours.clearErrors()
                    }
                    it.visibility = View.GONE

                    val overtimeParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also { params ->
                        params.marginStart = DialogHelper.dpToPx(1)
                        params.topMargin = DialogHelper.dpToPx(2)
                    }
                    // Inserted at child index 1 of the overtime container, so it comes after that
                    // container's first child.
                    container_overtime_vcwip.addView(it, 1, overtimeParams)

                    // When the picker is first built, the overtime-pause row is shown according to
                    // includeOvertimePause alone. Later switch changes apply the overtime switch
                    // as well.
                    container_overtimePause
                        .visibility =
                        when {
                            (options.includeOvertimePause) ->
                                View.VISIBLE

                            else ->
                                View.GONE
                        }
                }
                return overtimePicker
            }
        }

        switch_overtime_vwip.setOnCheckedChangeListener { switch, isChecked ->
            onOvertimeCheckChanged(isChecked)
        }
    }

    private fun clearPauseError() {
        lbl_pause_value_vcwip.error = null
    }

    /**
     * Opens the pause dialog. It suggests the stored pause, or, when there is none and the normal
     * picker is valid, a pause built from the normal interval, the default minutes and the
     * persistent pause's hourly cost. Unlike pickOvertimePause there is no isAdded check.
     * Exceptions are printed and recorded to Crashlytics.
     */
    private fun pickPause() {
        try {
            var suggestedPauseInterval = pauseInterval
            if (suggestedPauseInterval == null && pickerNormalHours.isValid) {
                val persistentPauseIL =
                    WorkingEventPickerDialog
                        .getPreference(context)
                        .persistentPause.interval
                val persistentHourlyCost = persistentPauseIL?.hourlyCost ?: 0f
                val persistentMinutes = PausePreferences.defaultPauseMinutes.load(context)
                suggestedPauseInterval = IntervalUtils.createPaidInterval(
                    pickerNormalHours.getInterval(date),
                    persistentMinutes,
                    persistentHourlyCost
                )
            }

            fragmentManager?.let { fm ->
                dialogPauseIntervalPicker.show(
                    suggestedPauseInterval,
                    isPauseIntervalFromNextDay(),
                    onPausePicked,
                    fm,
                    "Pause picker on update"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Dialog result handler. It stores the pause, shows it and its length, gives the length to the
     * normal picker, and refreshes the normal total minus that length.
     */
    private fun setPause(pause: PaidInterval) {
        pauseInterval = pause

        lbl_pause_value_vcwip.text =
            IntervalUtils.formatPaidInterval(pause, formatter, context)
        lbl_pause_value_vcwip.isEnabled = true
        lbl_pauseHours.visibility = View.VISIBLE
        val pauseDuration = pauseInterval!!.toDuration()
        lbl_pauseHours.text =
            IntervalUtils.formatDurationWithSeparator(pauseDuration, context, true)

        pickerNormalHours.setPauseDurationMills(pauseDuration.millis)
        updateHours(
            pickerNormalHours,
            lbl_normalHours,
            when {
                pauseInterval != null -> pauseDuration
                else -> null
            }
        )
    }

    /**
     * Tapping the value label reopens the overtime-pause dialog. When the dialog is closed with
     * system back or the neutral button and no overtime pause is stored, the switch is unchecked
     * without animation and the label disabled, so the switch does not stay on with nothing
     * picked.
     */
    private fun setupOvertimePauseIntervalComponents() {
        lbl_overtimePause_value.setOnClickListener {
            pickOvertimePause()
        }
        dialogOvertimePauseIntervalPicker.addOnDialogFinishListener(
            object : DialogFinishListener {
                override fun onDialogFinish(buttonClicked: BaseDialog.ButtonType?) {
                    if (buttonClicked == BaseDialog.ButtonType.SYSTEM_BACK ||
                        buttonClicked == BaseDialog.ButtonType.NEUTRAL
                    ) {
                        if (overtimePauseInterval == null) {
                            switch_overtimePause.setCheckedImmediately(false)
                            lbl_overtimePause_value.isEnabled = false
                        }
                    }
                    clearOvertimePauseError()
                }
            }
        )
        switch_overtimePause.setOnCheckedChangeListener { switchButton, isChecked ->
            onOvertimePauseCheckChanged(isChecked)
        }
    }

    /**
     * Same wiring as setupOvertimePauseIntervalComponents, for the normal pause, its dialog and
     * its switch.
     */
    private fun setupPauseIntervalComponents() {
        lbl_pause_value_vcwip.setOnClickListener {
            pickPause()
        }
        dialogPauseIntervalPicker.addOnDialogFinishListener(
            object : DialogFinishListener {
                override fun onDialogFinish(buttonClicked: BaseDialog.ButtonType?) {
                    if (buttonClicked == BaseDialog.ButtonType.SYSTEM_BACK ||
                        buttonClicked == BaseDialog.ButtonType.NEUTRAL
                    ) {
                        if (pauseInterval == null) {
                            switch_pause_vwip.setCheckedImmediately(false)
                            lbl_pause_value_vcwip.isEnabled = false
                        }
                    }
                    clearPauseError()
                }
            }
        )
        switch_pause_vwip.setOnCheckedChangeListener { switchButton, isChecked ->
            onPauseCheckChanged(isChecked)
        }
    }

    /**
     * Shown by findErrors when checkPauseValidity fails.
     */
    private fun setPauseError() {
        lbl_pause_value_vcwip.error = context.getString(R.string.error_select_from_seconds)
    }

    /**
     * Same flow as onOvertimePauseCheckChanged, tied to the normal picker, with a suggested pause,
     * a blank dialog for getDate(), or the stored pause shown again. Turning it off clears
     * pauseInterval and the normal total's pause. The whole handler is wrapped so that exceptions
     * are recorded instead of escaping the switch listener.
     */
    private fun onPauseCheckChanged(isChecked: Boolean) {
        try {
            if (isChecked) {
                if (pauseInterval == null) {
                    val persistentPauseInterval =
                        WorkingEventPickerDialog
                            .getPreference(context)
                            .persistentPause.interval
                    val hourlyCost = persistentPauseInterval?.hourlyCost
                        ?: 0f

                    val suggestedPauseInterval =
                        if (pickerNormalHours.isValid) {
                            val pauseMinutes = PausePreferences.defaultPauseMinutes.load(context)
                            IntervalUtils.createPaidInterval(
                                pickerNormalHours.getInterval(date),
                                pauseMinutes,
                                hourlyCost
                            )
                        } else {
                            persistentPauseInterval
                        }

                    fragmentManager?.let { fm ->
                        when {
                            (suggestedPauseInterval == null) ->
                                dialogPauseIntervalPicker.show(
                                    getDate(),
                                    onPausePicked,
                                    fm,
                                    "Pause picker on pick new"
                                )
                            else ->
                                dialogPauseIntervalPicker.show(
                                    suggestedPauseInterval,
                                    isPauseIntervalFromNextDay(pickerNormalHours, persistentPauseInterval),
                                    onPausePicked,
                                    fm,
                                    "Pause pick new with last pause persistent stored"
                                )
                        }
                    }
                    lbl_pauseHours.text = ""
                    lbl_pauseHours.visibility = View.GONE
                } else {
                    lbl_pause_value_vcwip.text =
                        IntervalUtils.formatPaidInterval(pauseInterval!!, formatter, context)
                    lbl_pause_value_vcwip.isEnabled = true
                    lbl_pauseHours.visibility = View.VISIBLE
                    lbl_pauseHours.text =
                        IntervalUtils.formatDurationWithSeparator(
                            pauseInterval!!.toDuration(),
                            context,
                            true
                        )

                    updateHours(
                        pickerNormalHours,
                        lbl_normalHours,
                        pauseInterval?.toDuration()
                    )
                }
            } else {
                pauseInterval = null
                lbl_pause_value_vcwip.text = context.getString(R.string.textField_null_hint)
                lbl_pause_value_vcwip.isEnabled = false
                lbl_pauseHours.text = ""
                lbl_pauseHours.visibility = View.GONE
                updateHours(
                    pickerNormalHours,
                    lbl_normalHours,
                    null
                )
            }
            clearPauseError()
            onPauseCheckChange?.invoke(isChecked)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Attaches the layout directly to this RelativeLayout, which is why findViewById on this view
     * reaches the layout's children.
     */
    protected fun inflateView() {
        View.inflate(context, R.layout.view_intervalpicker_working, this)
    }

    /**
     * Returns true on the first problem found, the reverse of isValid, and stops there so only one
     * section is marked. The child pickers mark their own fields through their findErrors. Pause,
     * overtime-pause, bonus and expense errors are set on this view's own fields. Only the pause
     * error is cleared beforehand.
     */
    override fun findErrors(): Boolean {
        clearPauseError()
        if (hasEarlyEntry() && (pickerEarlyEntryHours.view as EarlyEntryIntervalPicker).findErrors()) {
            return true
        } else if (hasNormalInterval() && pickerNormalHours.findErrors()) {
            return true
        } else if (hasOvertime() && (pickerOvertimeHours.view as OvertimeHoursIntervalPicker).findErrors()) {
            return true
        } else if (!checkPauseValidity()) {
            setPauseError()
            return true
        } else if (!checkOvertimePickerValidity()) {
            (pickerOvertimeHours.view as OvertimeHoursIntervalPicker).forceEndError()
            return true
        } else if (!checkOvertimePauseValidity()) {
            setOvertimePauseError()
            return true
        } else if (!checkBonusValidity()) {
            decimalTxt_bonus_vcwip.error = context.getString(R.string.error_bonus)
            return true
        } else if (!checkExpenseValidity()) {
            decimalTxt_expense_vcwip.error = context.getString(R.string.error_bonus)
            return true
        }
        return false
    }

    /**
     * Clears errors on the normal picker, on the pause labels, and on the early-entry and overtime
     * pickers if they were built. Errors on the bonus and expense fields are left as they are.
     */
    override fun clearErrors() {
        (pickerEarlyEntryHours.lazyView as EarlyEntryIntervalPicker?)?.clearErrors()
        pickerNormalHours.clearErrors()
        clearPauseError()
        clearOvertimePauseError()
        (pickerOvertimeHours.lazyView as OvertimeHoursIntervalPicker?)?.clearErrors()
    }

    /**
     * Passes when overtime is off. Otherwise it uses the overtime picker's own validity, building
     * the picker if needed.
     */
    private fun checkOvertimePickerValidity(): Boolean {
        return when {
            hasOvertime() ->
                (pickerOvertimeHours.view as OvertimeHoursIntervalPicker).isValid
            else ->
                true
        }
    }

    /**
     * Passes when there is no pause, or when it extracts to null. Otherwise the normal picker's
     * interval on getDate() must enclose the extracted pause.
     */
    private fun checkPauseValidity(): Boolean {
        val pause =
            when {
                hasPause() -> extractPauseInterval()
                else -> null
            }
        return when {
            (pause == null) -> true
            else -> {
                val normalInterval = pickerNormalHours.getInterval(getDate())
                normalInterval.encloses(pause)
            }
        }
    }

    private fun setOvertimePauseError() {
        lbl_overtimePause_value
            .error = context.getString(R.string.error_select_from_seconds)
    }

    /**
     * Only an enabled bonus needs a numeric field. Extraction relies on this check having passed.
     */
    private fun checkBonusValidity() =
        when {
            hasBonus() ->
                decimalTxt_bonus_vcwip.isNumeric()
            else ->
                true
        }

    /**
     * Same rule for the expense field.
     */
    private fun checkExpenseValidity() =
        when {
            hasExpense() ->
                decimalTxt_expense_vcwip.isNumeric()
            else ->
                true
        }

}
