/*
 * Shows a compact summary of a working event: its title, its icon, an optional notification
 * marker, and rows for early entry, normal hours, pause, overtime, bonus and expense. Each
 * constructor inflates the layout and looks up the child views, so setWorkingProfile can be called
 * on a freshly built view. Each call of setWorkingProfile fills every row, passing null for absent
 * parts. It also counts the parts that are present, so the normal-hours row can be built from that
 * count.
 */
package solrilix.bsg.workinghours4b.gui.views.events

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.calendar.DateFormatters
import app.event2.BaseEvent
import app.event2.WorkingProfile
import app.helpers.AppIcons
import app.ui.util.DialogHelper
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView
import solrilix.bsg.workinghours4b.gui.views.interval.WorkingIntervalView

public class SmallWorkingProfileView : RelativeLayout {
    companion object {
        private val NOT_SET_VALUE = "-"
    }

    /**
     * Empty in this class, and passed as the currency for the bonus and expense rows.
     */
    private var currency: String = ""

    /**
     * Handed to every paid-interval row as its hourly-cost text; like currency, it holds an empty
     * string here.
     */
    private var hourlyCostPart: String = ""
    private var eventIconSize = 0
    private var jobIconSize = 0

    /**
     * Number of optional parts found in the current event. It is reset at the start of each
     * setWorkingProfile call and read when the normal-hours row is built.
     */
    private var componentsInserted = 0

    private lateinit var imgView_icon: ImageView
    private lateinit var imgView_notification: ImageView

    private lateinit var lbl_earlyEntry_vcwi: TextView
    private lateinit var intervalView_earlyEntry_vcwi: IntervalView

    private lateinit var lbl_normalHours_vcwi: TextView
    private lateinit var intervalView_normal_vcwi: IntervalView

    private lateinit var lbl_pause_vcwi: TextView
    private lateinit var intervalView_pause_vcwi: IntervalView

    private lateinit var lbl_overtime_vcwi: TextView
    private lateinit var intervalView_overtime_vcwi: IntervalView

    private lateinit var lbl_bonus_vcwi: TextView
    private lateinit var lbl_bonus_value_vcwi: TextView

    private lateinit var lbl_expense_vcwi: TextView
    private lateinit var lbl_expense_value_vcwi: TextView

    private lateinit var lbl_title: TextView

    constructor(context: Context) : super(context) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupComponents()
    }

    /**
     * Must run after the layout is inflated, since every lookup needs the inflated children.
     */
    private fun findComponents() {
        lbl_earlyEntry_vcwi = findViewById(R.id.lbl_earlyEntry_vcwi)
        intervalView_earlyEntry_vcwi = findViewById(R.id.intervalView_earlyEntry_vcwi)

        lbl_normalHours_vcwi = findViewById(R.id.lbl_normalHours_vcwi)
        intervalView_normal_vcwi = findViewById(R.id.intervalView_normal_vcwi)

        lbl_pause_vcwi = findViewById(R.id.lbl_pause_vcwi)
        intervalView_pause_vcwi = findViewById(R.id.intervalView_pause_vcwi)

        lbl_overtime_vcwi = findViewById(R.id.lbl_overtime_vcwi)
        intervalView_overtime_vcwi = findViewById(R.id.intervalView_overtime_vcwi)

        lbl_bonus_vcwi = findViewById(R.id.lbl_bonus_vcwi)

        lbl_bonus_value_vcwi = findViewById(R.id.lbl_bonus_value_vcwi)

        lbl_expense_vcwi = findViewById(R.id.lbl_expense_vcwi)
        lbl_expense_value_vcwi = findViewById(R.id.lbl_expense_value_vcwi)

        lbl_title = findViewById(R.id.lbl_title_vcwi)
        imgView_icon = findViewById(R.id.imgView_icon_vcwi)
        imgView_notification = findViewById(R.id.imgView_notification_vcwi)
    }

    private fun setupComponents() {
        // Attaches the layout's children directly to this view, so findComponents can then find
        // them by id.
        View.inflate(context, R.layout.view_small_working_profile, this)
        findComponents()

        eventIconSize = DialogHelper.dpToPx(32)
        jobIconSize = DialogHelper.dpToPx(25)

        // One start formatter and one end formatter are shared by all four interval rows, so every
        // row formats its times alike.
        val startFormatter = DateFormatters.getTimeFormatter(true)
        val endFormatter = DateFormatters.getTimeFormatter(false)

        intervalView_earlyEntry_vcwi.startFormatter = startFormatter
        intervalView_normal_vcwi.startFormatter = startFormatter
        intervalView_pause_vcwi.startFormatter = startFormatter
        intervalView_overtime_vcwi.startFormatter = startFormatter

        intervalView_earlyEntry_vcwi.endFormatter = endFormatter
        intervalView_normal_vcwi.endFormatter = endFormatter
        intervalView_pause_vcwi.endFormatter = endFormatter
        intervalView_overtime_vcwi.endFormatter = endFormatter
    }

    public fun setWorkingProfile(workingEvent: BaseEvent) {
        val interval = workingEvent.interval

        // Resetting here keeps a count from an earlier event from carrying over when the view is
        // reused.
        componentsInserted = 0

        var earlyEntryInfo: WorkingIntervalView.PaidIntervalInfo? = null
        // This row is filled from interval.normalEnd whenever startState is set; otherwise null is
        // passed and the helper gets an empty row.
        if (interval.startState != null) {
            earlyEntryInfo = WorkingIntervalView.PaidIntervalInfo.from(interval.normalEnd!!)
            ++componentsInserted
        }
        WorkingIntervalView.setPaidInterval(
            lbl_earlyEntry_vcwi, null, null,
            intervalView_earlyEntry_vcwi,
            intervalInfo = earlyEntryInfo, showHourlyCosts = true, context,
            hourlyCostPart,
        )

        var pauseInfo: WorkingIntervalView.PaidIntervalInfo? = null
        if (interval.overtimeEnd != null) {
            pauseInfo = WorkingIntervalView.PaidIntervalInfo.from(interval.overtimeEnd!!)
            ++componentsInserted
        }
        WorkingIntervalView.setPaidInterval(
            lbl_pause_vcwi, null, null,
            intervalView_pause_vcwi,
            pauseInfo, showHourlyCosts = true, context,
            hourlyCostPart,
        )

        var overtimeInfo:WorkingIntervalView.PaidIntervalInfo? = null
        // The overtime row is keyed on endState but built from exitPoint.
        if (interval.endState != null) {
            overtimeInfo = WorkingIntervalView.PaidIntervalInfo.from(interval.exitPoint!!)
            ++componentsInserted
        }
        WorkingIntervalView.setPaidInterval(
            lbl_overtime_vcwi, null, null,
            intervalView_overtime_vcwi,
            overtimeInfo, showHourlyCosts = true, context,
            hourlyCostPart
        )

        val bonus = interval.bonus
        if (bonus != null) {
            ++componentsInserted
        }
        WorkingIntervalView.setContribute(
            lblContribute = lbl_bonus_vcwi,
            lblAmount = lbl_bonus_value_vcwi,
            contribute = bonus,
            isExpense = false,
            currency = currency,
        )

        val expense = interval.expense
        if (expense != null) {
            ++componentsInserted
        }
        WorkingIntervalView.setContribute(
            lblContribute = lbl_expense_vcwi,
            lblAmount = lbl_expense_value_vcwi,
            contribute = expense,
            isExpense = true,
            currency = currency,
        )

        // A positive overtime-start duration counts as one more part, even though no row is filled
        // for it here.
        if (interval.overtimeStart.toDuration().standardMinutes > 0L) {
            ++componentsInserted
        }
        // Built last because it needs the final count. Example: with startState and bonus set,
        // everything else null and overtimeStart lasting 0 minutes, the count is 2.
        val normalHoursInfo = WorkingIntervalView.toNormalIntervalInfo(interval, componentsInserted)
        WorkingIntervalView.setPaidInterval(
            lbl_normalHours_vcwi, null, null,
            intervalView_normal_vcwi,
            normalHoursInfo, true, context,
            hourlyCostPart,
        )

        lbl_title.text = workingEvent.name

        val drawable = AppIcons.instance.catalog.getIconDrawable(
            workingEvent.extras.iconId,
            context,
        )
        // Without a drawable, the icon becomes INVISIBLE and its width is set to 0, so it keeps no
        // horizontal space; with a drawable, it gets a 25dp width. The changed params are
        // reassigned and a new layout is requested so the width takes effect.
        val layoutParams = imgView_icon.layoutParams as LayoutParams
        if (drawable != null) {
            imgView_icon.visibility = View.VISIBLE
            imgView_icon.setImageDrawable(drawable)
            layoutParams.width = DialogHelper.dpToPx(25)
        } else {
            imgView_icon.visibility = View.INVISIBLE
            layoutParams.width = 0
        }
        imgView_icon.layoutParams = layoutParams
        imgView_icon.requestLayout()
        imgView_icon.invalidate()

        // Only WorkingProfile events touch the notification marker; for any other BaseEvent, its
        // visibility stays as the previous call left it.
        if (workingEvent is WorkingProfile) {
            imgView_notification.visibility = if (workingEvent.isNotificationEnabled) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }
}
