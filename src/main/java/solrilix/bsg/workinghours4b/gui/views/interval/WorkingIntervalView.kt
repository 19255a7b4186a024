/*
 * A compound Android view that lays out one working interval as rows in a GridLayout: early entry,
 * normal hours, pause, overtime, overtime pause, bonus, expense, total duration and total earning.
 * Building the view inflates the layout into itself, binds the child views to lateinit fields and
 * sets up shared time formatters and currency text. setWorkingInterval then fills or hides each
 * row in a fixed order, counting visible rows in componentsInserted. The overtime and normal rows,
 * and the total row, read that count, so the order of those steps shapes what is shown. The
 * companion functions hold the per-row fill and hide logic and take every view and string they
 * need as parameters.
 */
package solrilix.bsg.workinghours4b.gui.views.interval

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.TextView

import app.calendar.DateFormatters

import app.contribute.MoneyAmount

import app.helpers.IntervalUtils

import app.interval2.TimeInterval

import app.menu.options.ToggleOptions

import numbers.NumberFormats
import app.interval.PaidInterval

import app.preferences2.AppPreferences

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView

import org.joda.time.Duration
import org.joda.time.ReadableInterval

class WorkingIntervalView : GridLayout
{
    // Chooses which pause kinds setTotal subtracts; null means the total duration is the full
    // interval length.
    private var totalOptions: ToggleOptions? = null
    // The initializer writes the backing field directly without running the setter, so building
    // the view does not touch the still-unbound labels.
    var showHourlyCosts: Boolean = true
        set(value)
        {
            field = value
            // Only updates visibility; texts already shown stay until the next setWorkingInterval
            // call.
            updateHourlyCostsVisibility()
        }

    private lateinit var                lbl_earlyEntry_vcwi:    TextView
    private lateinit var                lbl_earlyEntry_duration_vcwi: TextView
    private lateinit var                lbl_earlyEntry_hourlyCost_vcwi: TextView
    private lateinit var                intervalView_earlyEntry_vcwi: IntervalView

    private lateinit var                lbl_normalHours_vcwi:   TextView
    private lateinit var                lbl_normalHours_duration_vcwi: TextView
    private lateinit var                lbl_normalHours_hourlyCost_vcwi: TextView
    private lateinit var                intervalView_normal_vcwi: IntervalView

    private lateinit var                lbl_pause_vcwi:         TextView
    private lateinit var                lbl_pause_duration_vcwi:    TextView
    private lateinit var                lbl_pause_hourlyCost_vcwi: TextView
    private lateinit var                intervalView_pause_vcwi: IntervalView

    private lateinit var                lbl_overtime_vcwi:      TextView
    private lateinit var                lbl_overtime_duration_vcwi: TextView
    private lateinit var                lbl_overtime_hourlyCost_vcwi: TextView
    private lateinit var                intervalView_overtime_vcwi: IntervalView

    private lateinit var                lbl_overtimePause:      TextView
    private lateinit var                lbl_overtimePause_duration: TextView
    private lateinit var                lbl_overtimePause_hourlyCost: TextView
    private lateinit var                intervalView_overtimePause: IntervalView

    private lateinit var                lbl_bonus_vcwi:         TextView
    private lateinit var                lbl_bonus_value_vcwi:   TextView

    private lateinit var                lbl_expense_vcwi:       TextView
    private lateinit var                lbl_expense_value_vcwi: TextView

    private lateinit var                lbl_total_duration_vcwi: TextView
    private lateinit var                lbl_total_duration_value_vcwi: TextView

    private lateinit var                lbl_total_earning_vcwi: TextView
    private lateinit var                lbl_total_earning_value_vcwi: TextView


    // Number of parts of the working interval that are currently shown
    private var                         componentsInserted = 0


    // Currency text followed by a slash and the localized hours string, appended to each formatted
    // hourly cost.
    private lateinit var hourlyCostPart: String
    // Holds a leading space before the symbol so it can be appended straight to a formatted
    // number.
    private lateinit var currency: String

    // All three constructors run the same setup once the GridLayout superclass has been built.
    constructor(context: Context?, attrs: AttributeSet?, defstyle: Int) :
            super(context, attrs, defstyle) { setupComponents() }

    constructor(context: Context?, attrs: AttributeSet?)
            : super(context, attrs) { setupComponents() }
    constructor(context: Context?) : super(context) { setupComponents() }


    // The ids must exist in the inflated layout; a missing id would leave a non-null field holding
    // null.
    private fun findComponents()
    {
        lbl_earlyEntry_vcwi = findViewById(R.id.lbl_earlyEntry_vcwi)
        lbl_earlyEntry_duration_vcwi = findViewById(R.id.lbl_earlyEntry_duration_vcwi)
        lbl_earlyEntry_hourlyCost_vcwi = findViewById(R.id.lbl_earlyEntry_hourlyCost_vcwi)
        intervalView_earlyEntry_vcwi = findViewById(R.id.intervalView_earlyEntry_vcwi)

        lbl_normalHours_vcwi = findViewById(R.id.lbl_normalHours_vcwi)
        lbl_normalHours_duration_vcwi = findViewById(R.id.lbl_normalHours_duration_vcwi)
        lbl_normalHours_hourlyCost_vcwi = findViewById(R.id.lbl_normalHours_hourlyCost_vcwi)
        intervalView_normal_vcwi = findViewById(R.id.intervalView_normal_vcwi)

        lbl_pause_vcwi = findViewById(R.id.lbl_pause_vcwi)
        lbl_pause_duration_vcwi = findViewById(R.id.lbl_pause_duration_vcwi)
        lbl_pause_hourlyCost_vcwi = findViewById(R.id.lbl_pause_hourlyCost_vcwi)
        intervalView_pause_vcwi = findViewById(R.id.intervalView_pause_vcwi)

        lbl_overtime_vcwi = findViewById(R.id.lbl_overtime_vcwi)
        lbl_overtime_duration_vcwi = findViewById(R.id.lbl_overtime_duration_vcwi)
        lbl_overtime_hourlyCost_vcwi = findViewById(R.id.lbl_overtime_hourlyCost_vcwi)
        intervalView_overtime_vcwi = findViewById(R.id.intervalView_overtime_vcwi)

        lbl_overtimePause = findViewById(R.id.lbl_overtimePause)
        lbl_overtimePause_duration = findViewById(R.id.lbl_overtimePause_duration)
        lbl_overtimePause_hourlyCost = findViewById(R.id.lbl_overtimePause_hourlyCost)
        intervalView_overtimePause = findViewById(R.id.intervalView_overtimePause)

        lbl_bonus_vcwi = findViewById(R.id.lbl_bonus_vcwi)
        lbl_bonus_value_vcwi = findViewById(R.id.lbl_bonus_value_vcwi)

        lbl_expense_vcwi = findViewById(R.id.lbl_expense_vcwi)
        lbl_expense_value_vcwi = findViewById(R.id.lbl_expense_value_vcwi)

        lbl_total_duration_vcwi = findViewById(R.id.lbl_total_duration_vcwi)
        lbl_total_duration_value_vcwi = findViewById(R.id.lbl_total_duration_value_vcwi)

        lbl_total_earning_vcwi = findViewById(R.id.lbl_total_earning_vcwi)
        lbl_total_earning_value_vcwi = findViewById(R.id.lbl_total_earning_value_vcwi)
    }


    private fun setupComponents()
    {
        // Attaching to this view makes the layout's children its own, so findViewById in
        // findComponents can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_working_interval, this, true)

        // In the layout editor preview nothing is bound, so the lateinit fields stay unset and no
        // other member that reads them may be called there.
        if(!isInEditMode)
        {
            findComponents()

            // One start formatter and one end formatter are made and shared by all five interval
            // views.
            val intervalStartTimeFormatter = DateFormatters.getTimeFormatter(true)
            val intervalEndTimeFormatter = DateFormatters.getTimeFormatter(false)

            intervalView_earlyEntry_vcwi.startFormatter = intervalStartTimeFormatter
            intervalView_normal_vcwi.startFormatter = intervalStartTimeFormatter
            intervalView_pause_vcwi.startFormatter = intervalStartTimeFormatter
            intervalView_overtime_vcwi.startFormatter = intervalStartTimeFormatter
            intervalView_overtimePause.startFormatter = intervalStartTimeFormatter

            intervalView_earlyEntry_vcwi.endFormatter = intervalEndTimeFormatter
            intervalView_normal_vcwi.endFormatter = intervalEndTimeFormatter
            intervalView_pause_vcwi.endFormatter = intervalEndTimeFormatter
            intervalView_overtime_vcwi.endFormatter = intervalEndTimeFormatter
            intervalView_overtimePause.endFormatter = intervalEndTimeFormatter

            if(!isInEditMode)
            {
                // Currency text is read once at construction; later changes to the preference show
                // only in a newly built view.
                val cSymbol = AppPreferences.getCurrencySymbol2(context)
                currency = " $cSymbol"
                hourlyCostPart = "$currency / ${context.getString(R.string.hours)}"
            }
        }
    }


    private fun updateHourlyCostsVisibility()
    {
        // GONE rather than INVISIBLE, so hidden cost labels leave no space in the grid.
        val visibility = if(showHourlyCosts) View.VISIBLE else View.GONE

        lbl_earlyEntry_hourlyCost_vcwi.visibility = visibility
        lbl_normalHours_hourlyCost_vcwi.visibility = visibility
        lbl_pause_hourlyCost_vcwi.visibility = visibility
        lbl_overtime_hourlyCost_vcwi.visibility = visibility
        lbl_total_earning_vcwi.visibility = visibility
        lbl_total_earning_value_vcwi.visibility = visibility
    }

    // Depends on componentsInserted having been counted by setWorkingInterval for the same
    // interval.
    private fun setTotal(workingInterval: TimeInterval)
    {
        // Total duration shows only when more than one row is visible and the interval is not
        // complete; with a single row it would repeat that row's duration.
        val displayTotal =
            componentsInserted > 1 && workingInterval.isComplete.not()

        val visibility = if(displayTotal) View.VISIBLE else View.GONE
        lbl_total_duration_vcwi.visibility = visibility
        lbl_total_duration_value_vcwi.visibility = visibility

        if(displayTotal)
        {
            var total = workingInterval.toDuration()

            totalOptions?.let {
                // Toggle flags are inverted: a true primary option leaves the first pause kind out
                // of the subtraction.
                val includePause1 = !it.primary
                val includePause2 = !totalOptions!!.secondary

                // For example, a 9 h interval with a 1 h pause that is counted ends up as 8 h.
                total -= workingInterval.getPauseDuration(includePause1, includePause2)
            }

            lbl_total_duration_value_vcwi.text = IntervalUtils.formatDurationWithSeparator(total, context, true)
        }

        // The earning text is set even when its row is hidden, from the interval's rate, formatted
        // with the currency.
        val totalEarning = NumberFormats.decimalFormat().format(workingInterval.rate) + currency
        lbl_total_earning_value_vcwi.text = totalEarning
    }


    // Only stored; it takes effect on the next setWorkingInterval call.
    fun setTotalOptions(totalOptions: ToggleOptions?)
    {
        this.totalOptions = totalOptions
    }


    /**
     * Shows every part of the working interval, parts without data are hidden.
     */
    fun setWorkingInterval(workingInterval: TimeInterval)
    {
        // Reset so that each call counts only the rows for this interval.
        componentsInserted = 0

        // EARLY ENTRY
        var earlyEntryInfo: PaidIntervalInfo? = null
        // The early entry row is filled from normalEnd when startState is set, and normalEnd must
        // then be non-null.
        if(workingInterval.startState != null)
        {
            earlyEntryInfo = PaidIntervalInfo.from(workingInterval.normalEnd!!)
            componentsInserted++
        }

        // A null info hides the row's labels and interval view.
        setPaidInterval(
            lblInterval = lbl_earlyEntry_vcwi, lblDuration = lbl_earlyEntry_duration_vcwi,
            lblHourlyCost = lbl_earlyEntry_hourlyCost_vcwi, intervalView = intervalView_earlyEntry_vcwi,
            intervalInfo = earlyEntryInfo,
            showHourlyCosts = showHourlyCosts, context = context, hourlyCostPart = hourlyCostPart
        )


        // PAUSE
        var pauseInfo: PaidIntervalInfo? = null
        // The pause row is built from overtimeEnd whenever it is non-null.
        if(workingInterval.overtimeEnd != null)
        {
            pauseInfo = PaidIntervalInfo.from(workingInterval.overtimeEnd!!)
            componentsInserted++
        }

        setPaidInterval(
            lblInterval = lbl_pause_vcwi, lblDuration = lbl_pause_duration_vcwi,
            lblHourlyCost = lbl_pause_hourlyCost_vcwi, intervalView = intervalView_pause_vcwi,
            intervalInfo = pauseInfo,
            showHourlyCosts = showHourlyCosts, context = context, hourlyCostPart = hourlyCostPart
        )


        // OVERTIME
        val overtimeInfo = toOvertimeIntervalInfo(workingInterval, componentsInserted)
        setPaidInterval(
            lblInterval = lbl_overtime_vcwi, lblDuration = lbl_overtime_duration_vcwi,
            lblHourlyCost = lbl_overtime_hourlyCost_vcwi, intervalView = intervalView_overtime_vcwi,
            intervalInfo = overtimeInfo,
            showHourlyCosts = showHourlyCosts, context = context, hourlyCostPart = hourlyCostPart
        )

        // Counted after the call, so toOvertimeIntervalInfo saw only the earlier rows.
        if(overtimeInfo != null)
        {
            componentsInserted++
        }


        // OVERTIME PAUSE
        var overtimePauseInfo: PaidIntervalInfo? = null
        // The overtime pause row is built from entryPoint whenever it is non-null.
        if(workingInterval.entryPoint != null)
        {
            overtimePauseInfo = PaidIntervalInfo.from(workingInterval.entryPoint!!)
            componentsInserted++
        }

        setPaidInterval(
            lblInterval = lbl_overtimePause, lblDuration = lbl_overtimePause_duration,
            lblHourlyCost = lbl_overtimePause_hourlyCost, intervalView = intervalView_overtimePause,
            intervalInfo = overtimePauseInfo,
            showHourlyCosts = showHourlyCosts, context = context, hourlyCostPart = hourlyCostPart
        )


        // BONUS
        val bonus = workingInterval.bonus
        // A present bonus counts as a row even if its value is zero.
        if(bonus != null)
        {
            componentsInserted++
        }

        setContribute(
            lblContribute = lbl_bonus_vcwi, lblAmount = lbl_bonus_value_vcwi,
            contribute = bonus, isExpense = false, currency = currency
        )


        // EXPENSE
        val expense = workingInterval.expense
        if(expense != null)
        {
            componentsInserted++
        }

        setContribute(
            lblContribute = lbl_expense_vcwi, lblAmount = lbl_expense_value_vcwi,
            contribute = expense, isExpense = true, currency = currency
        )


        // NORMAL INTERVAL
        if(workingInterval.overtimeStart.toDuration().standardMinutes > 0L)
        {
            componentsInserted++
        }

        // If overtimeStart lasts 0 minutes and no other row was counted, the count is 0 and the
        // normal row still shows, so the view is never left fully empty.
        val normalInterval = toNormalIntervalInfo(workingInterval, componentsInserted)
        setPaidInterval(
            lblInterval = lbl_normalHours_vcwi, lblDuration = lbl_normalHours_duration_vcwi,
            lblHourlyCost = lbl_normalHours_hourlyCost_vcwi, intervalView = intervalView_normal_vcwi,
            intervalInfo = normalInterval,
            showHourlyCosts = showHourlyCosts, context = context, hourlyCostPart = hourlyCostPart
        )


        // TOTAL
        setTotal(workingInterval)
    }


    // Carries what one row shows: the interval for the interval view, the duration text and the
    // hourly cost. The duration may differ from the interval's own length.
    class PaidIntervalInfo(val interval: ReadableInterval?,
                           val duration: Duration, val hourlyCost: Float)
    {
        companion object
        {
            // Uses the interval's own length and hourly cost; the interval passed is never null.
            fun from(paidInterval: PaidInterval) =
                PaidIntervalInfo(paidInterval, paidInterval.toDuration(), paidInterval.hourlyCost)
        }
    }



    companion object
    {
        // Any view passed as null is skipped, so callers can pass rows that a layout lacks.
        fun setPaidInterval(
                lblInterval: TextView?, lblDuration: TextView?, lblHourlyCost: TextView?,
                intervalView: IntervalView?, intervalInfo: PaidIntervalInfo?,
                showHourlyCosts: Boolean, context: Context, hourlyCostPart: String
        )
        {
            val visibility = if (intervalInfo == null) View.GONE else View.VISIBLE
            // The cost label needs both a row to show and showHourlyCosts set.
            val costsVisibility = if (intervalInfo == null || !showHourlyCosts) View.GONE else View.VISIBLE

            lblInterval?.visibility = visibility
            lblDuration?.visibility = visibility
            lblHourlyCost?.visibility = costsVisibility
            intervalView?.visibility = visibility

            if(intervalInfo != null)
            {
                lblDuration?.text = IntervalUtils.formatDurationWithSeparator(intervalInfo.duration, context, true)

                lblHourlyCost?.text = getLegibleHourlyCost(intervalInfo.hourlyCost, context, hourlyCostPart)

                // A non-null info must carry a non-null interval.
                intervalView?.setInterval(intervalInfo.interval!!)
            }
        }

        // A null amount hides both labels and leaves the old text in place.
        fun setContribute(
                lblContribute: TextView?, lblAmount: TextView?,
                contribute: MoneyAmount?, isExpense: Boolean, currency: String
        )
        {
            val isValid = contribute != null
            val visibility = if(isValid) View.VISIBLE else View.GONE

            lblContribute?.visibility = visibility
            lblAmount?.visibility = visibility

            if(contribute != null)
            {
                // Expenses are shown negated: a value of 20 appears as -20 followed by the
                // currency.
                val cValue = if(isExpense) -contribute.value else contribute.value
                val cString = NumberFormats.decimalFormat().format(cValue) + currency

                lblAmount?.text = cString
            }
        }

        // Returns null, and so hides the row, when other rows exist and the normal part lasts 0
        // minutes, or when the interval is complete and overtimeEnd has the same length in
        // milliseconds.
        fun toNormalIntervalInfo(workingInterval: TimeInterval, componentsInserted: Int): PaidIntervalInfo?
        {
            var normalInterval: PaidInterval? = workingInterval.overtimeStart

            // overtimeStart must be non-null here whenever at least one row was counted.
            if(componentsInserted >= 1 && normalInterval!!.toDuration().standardMinutes == 0L)
            {
                normalInterval = null
            }

            var normalIntervalInfo: PaidIntervalInfo? = null
            if(normalInterval != null)
            {
                val isWorkingComplete = workingInterval.isComplete

                // When complete, overtimeEnd must be non-null. For example, 8 h normal against an
                // 8 h overtimeEnd hides the row, while 8 h against 30 min keeps it.
                if(!isWorkingComplete || workingInterval.overtimeEnd!!.toDurationMillis() !=
                        normalInterval.toDurationMillis())
                {
                    // The duration text comes from normalHoursDuration, not from the interval's
                    // own length.
                    normalIntervalInfo = PaidIntervalInfo(normalInterval, workingInterval.normalHoursDuration,
                        normalInterval.hourlyCost)
                }
            }

            return normalIntervalInfo
        }



        // Works like toNormalIntervalInfo but on exitPoint, with its duration text from
        // normalPauseDuration.
        fun toOvertimeIntervalInfo(workingInterval: TimeInterval, componentsInserted: Int): PaidIntervalInfo?
        {
            var overtimeInterval: PaidInterval? = workingInterval.exitPoint

            // Unlike the normal check, a null exitPoint is allowed here and just gives no row.
            if(componentsInserted >= 1 && overtimeInterval !=null &&
                    overtimeInterval.toDuration().standardMinutes == 0L)
            {
                overtimeInterval = null
            }

            var overtimeIntervalInfo: PaidIntervalInfo? = null
            if(overtimeInterval != null)
            {
                // Hidden when entryPoint exists and lasts exactly as many milliseconds as the
                // overtime interval.
                if(workingInterval.entryPoint == null ||
                        workingInterval.entryPoint!!.toDurationMillis() != overtimeInterval.toDurationMillis())
                {
                    overtimeIntervalInfo = PaidIntervalInfo(overtimeInterval, workingInterval.normalPauseDuration,
                        overtimeInterval.hourlyCost)
                }
            }

            return overtimeIntervalInfo
        }



        // Zero has its own string; any other value is the formatted number followed by
        // hourlyCostPart, so 12.5 gives the number, the currency, a slash and the hours text.
        fun getLegibleHourlyCost(hourlyCost: Float, context: Context, hourlyCostPart: String): String
        {
            return when
            {
                hourlyCost == 0.0f -> context.getString(R.string.working_interval_view_hourly_cost_without_bonus)
                else -> NumberFormats.decimalFormat().format(hourlyCost) + "$hourlyCostPart"
            }
        }
    }

}
