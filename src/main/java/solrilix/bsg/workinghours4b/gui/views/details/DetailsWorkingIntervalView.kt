/*
 * Shows one working interval's PaidWorkSummary as collapsible panels: normal hours, extra hours
 * (early entry and overtime), pauses (paid and unpaid), travel, bonus and expense. Each timed
 * category shows a duration, an earning and a BowlProgressView. Construction inflates the layout,
 * binds the views, wires the click listeners, applies the options and renders empty details. After
 * that, callers push state through setOptions, setDetails, setExpansionPreference and the
 * Changeable setters. The options decide which panels exist and whether a one-member group folds
 * into its parent panel. Expansion lives only in view visibility, which is mirrored into an
 * optional WorkingDetailsExpansionPreference. lastWorkDetails feeds the labels, the EarningsDialog
 * taps and the category dialogs alike.
 */
package solrilix.bsg.workinghours4b.gui.views.details

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.billing.PremiumManager
import app.util2.BitmapSampler
import earnings.EarningsDialog
import app.events4.ContributeEvent
import numbers.NumberFormats
import solrilix.bsg.essenceguikit.views.BowlProgressView
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.ContributeCategoryDetailsDialog
import app.ui.util.DialogHelper
import app.helpers.IntervalUtils
import org.joda.time.Duration
import app.payroll.report.PaidWorkSummary
import app.preferences2.AppPreferences

/**
 * All four constructors repeat the same initialisation steps in the same order, so a change to
 * start-up behaviour has to be made in each of them.
 */
class DetailsWorkingIntervalView : LinearLayout {
    /**
     * These are bound by findComponents from R.layout.details_working_interval_view. Each panel
     * has a header row or _up container with an expand arrow, and a values row or _down container
     * that setGroupExpansion shows or hides.
     */
    private lateinit var row_normalHours_dwiv: View
    private lateinit var imgView_normalHours_expand_dwiv: ImageView
    private lateinit var row_normalHours_values_dwiv: View
    private lateinit var imgView_normal_duration_dwiv: ImageView
    private lateinit var lbl_normal_duration_dwiv: TextView
    private lateinit var imgView_normal_earning_dwiv: ImageView
    private lateinit var lbl_normal_earning_dwiv: TextView
    private lateinit var bowlProgress_normal_dwiv: BowlProgressView

    /**
     * Extra hours panel. Its label text and which sub-headers appear depend on whether early
     * entry, overtime or both are included; see updateExtrasFromOptions.
     */
    private lateinit var row_extraHours_dwiv: View
    private lateinit var lbl_extra_dwiv: TextView
    private lateinit var imgView_extraHours_expand_dwiv: ImageView
    private lateinit var container_extra_values_dwiv: View

    /**
     * Early entry sub-panel. Its _up header is VISIBLE only when overtime is included too.
     * Otherwise the header is GONE and the _down container is forced VISIBLE with no left margin.
     */
    private lateinit var container_earlyEntry_up_dwiv: View
    private lateinit var imgView_earlyEntry_expand_dwiv: ImageView
    private lateinit var container_earlyEntry_down_dwiv: View
    private lateinit var imgView_earlyEntry_duration_dwiv: ImageView
    private lateinit var lbl_earlyEntry_duration_dwiv: TextView
    private lateinit var imgView_earlyEntry_earning_dwiv: ImageView
    private lateinit var lbl_earlyEntry_earning_dwiv: TextView
    private lateinit var bowlProgress_earlyEntry_dwiv: BowlProgressView

    /**
     * Overtime sub-panel, handled the same way as early entry with the roles swapped.
     */
    private lateinit var container_overtime_up_dwiv: View
    private lateinit var imgView_overtime_expand_dwiv: ImageView
    private lateinit var container_overtime_down_dwiv: View
    private lateinit var imgView_overtime_duration_dwiv: ImageView
    private lateinit var lbl_overtime_duration_dwiv: TextView
    private lateinit var imgView_overtime_earning_dwiv: ImageView
    private lateinit var lbl_overtime_earning_dwiv: TextView
    private lateinit var bowlProgress_overtime_dwiv: BowlProgressView

    /**
     * Pause panel. Its label text and sub-rows follow the paid and unpaid pause options in
     * updatePauseFromOptions.
     */
    private lateinit var row_pauseHours_dwiv: View
    private lateinit var lbl_pause_dwiv: TextView
    private lateinit var imgView_pauseHours_expand_dwiv: ImageView
    private lateinit var container_pause_values_dwiv: View

    /**
     * Paid pause sub-panel. Its _up header exists only when unpaid pause is included as well.
     */
    private lateinit var container_pausePaid_up_dwiv: View
    private lateinit var imgView_pausePaid_expand_dwiv: ImageView
    private lateinit var container_pausePaid_down_dwiv: View
    private lateinit var imgView_pausePaid_duration_dwiv: ImageView
    private lateinit var lbl_pausePaid_duration_dwiv: TextView
    private lateinit var imgView_pausePaid_earning_dwiv: ImageView
    private lateinit var lbl_pausePaid_earning_dwiv: TextView
    private lateinit var bowlProgress_pausePaid_dwiv: BowlProgressView

    /**
     * Unpaid pause shows a duration only, with no earning label and no bowl.
     * updatePauseFromOptions casts the icon's layout params to RelativeLayout.LayoutParams, so the
     * icon's parent in the layout must be a RelativeLayout or that cast throws.
     */
    private lateinit var container_pauseUnpaid_dwiv: View
    private lateinit var lbl_unpaid_dwiv: View
    private lateinit var lbl_pauseUnpaid_duration_dwiv: TextView
    private lateinit var imgBtn_icon_pause_unpaid_duration: ImageView

    /**
     * Travel panel. It also shows a distance, and row_travelHours_values is the container that
     * setTravelExpanded toggles.
     */
    private lateinit var row_travelHours: View
    private lateinit var container_travel_down: View
    private lateinit var imgView_travelHours_expand: ImageView
    private lateinit var row_travelHours_values: View
    private lateinit var imgView_travel_duration: ImageView
    private lateinit var lbl_travel_duration: TextView
    private lateinit var imgView_travel_earning: ImageView
    private lateinit var lbl_travel_earning: TextView
    private lateinit var bowlProgress_travel: BowlProgressView
    private lateinit var imgView_travel_distance: ImageView
    private lateinit var lbl_travel_distance: TextView

    /**
     * Bonus and expense rows each show a single amount with no expand arrow. Their category icons
     * open ContributeCategoryDetailsDialog.
     */
    private lateinit var row_bonus_dwiv: View
    private lateinit var imgView_bonus_dwiv: ImageView
    private lateinit var lbl_bonus_value_dwiv: TextView
    private lateinit var img_bonusCategories: View // show bonus form details

    private lateinit var row_expense_dwiv: View
    private lateinit var imgView_expense_dwiv: ImageView
    private lateinit var lbl_expense_value_dwiv: TextView
    private lateinit var img_expenseCategories: View // show expense form details

    /**
     * Only its visibility is managed here, through setOptionsChangeable; no listener is attached
     * to it in this class.
     */
    private lateinit var imgView_optionsChange: View

    private lateinit var container_options: View

    /**
     * Needed to show the bonus and expense category dialogs; while it is null, taps on those icons
     * do nothing.
     */
    private var fragmentManager: FragmentManager? = null
    /**
     * The last value given to setDetails, which may be null. The payable getters and category
     * dialogs read it at tap time, and setPayableProgressVisible re-renders it.
     */
    private var lastWorkDetails: PaidWorkSummary? = null
    /**
     * Null stands for DEFAULT_OPTIONS. Every read except getOptions goes through getSafeOptions.
     */
    private var _options: WorkingEventDetailsOptions? = null

    /**
     * Optional sink for expansion state. Each set*Expanded method writes its new state here when
     * this is non-null and the panel is included by the options.
     */
    private var expansionPreference: WorkingDetailsExpansionPreference? = null

    /**
     * These flags gate only the header and arrow click listeners. Calling set*Expanded from code
     * still expands or collapses a panel whose flag is false.
     */
    private var normalPanelExpandChangeable = true
    private var extraPanelExpandChangeable = true
    private var earlyEntryPanelExpandChangeable = true
    private var overtimePanelExpandChangeable = true
    private var pausePanelExpandChangeable = true
    private var pausePaidPanelExpandChangeable = true
    private var travelPanelExpandChangeable = true
    /**
     * Either a space plus the configured currency symbol, or empty when AppPreferences throws. It
     * is appended to every earning, bonus and expense label but not to the distance.
     */
    private val currencyPart: String

    /**
     * Read only inside setDetails, so changing it takes effect at the next setDetails or
     * setPayableProgressVisible call.
     */
    var showEarnings: Boolean = true

    /**
     * Assigned in the constructors only after setupComponents returns. The setDetails call inside
     * setupComponents reads it before then and gets the JVM default false, so outside edit mode
     * every bowl starts INVISIBLE until details are set again.
     */
    private var _payableProgressVisible: Boolean

    constructor(context: Context?) : super(context) {
        var currencySymbol: String
        // Any exception while reading the symbol is swallowed, and amounts are then shown with no
        // currency suffix.
        try {
            currencySymbol = " " + AppPreferences.getCurrencySymbol2(getContext())
        } catch (e: Exception) {
            currencySymbol = ""
        }
        this.currencyPart = currencySymbol
        showEarnings = true
        // Runs after currencyPart is assigned and before _payableProgressVisible is; see that
        // field for the effect on the first bowl update.
        this.setupComponents()

        // Only setDetails calls made after this point can make bowls VISIBLE.
        _payableProgressVisible = true
    }

    /**
     * Constructor used when the view is inflated from XML; it performs the same steps as the
     * one-argument constructor.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        var currencySymbol: String
        try {
            currencySymbol = " " + AppPreferences.getCurrencySymbol2(getContext())
        } catch (e: Exception) {
            currencySymbol = ""
        }
        this.currencyPart = currencySymbol
        showEarnings = true
        this.setupComponents()

        _payableProgressVisible = true
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        var currencySymbol: String
        try {
            currencySymbol = " " + AppPreferences.getCurrencySymbol2(getContext())
        } catch (e: Exception) {
            currencySymbol = ""
        }
        this.currencyPart = currencySymbol
        showEarnings = true
        this.setupComponents()

        _payableProgressVisible = true
    }

    /**
     * The four-argument LinearLayout constructor is available only from API level 21, so this path
     * needs that level.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        var currencySymbol: String
        try {
            currencySymbol = " " + AppPreferences.getCurrencySymbol2(getContext())
        } catch (e: Exception) {
            currencySymbol = ""
        }
        this.currencyPart = currencySymbol
        showEarnings = true
        this.setupComponents()

        _payableProgressVisible = true
    }

    /**
     * Must run after inflation and before any other setup step. It assigns every lateinit view
     * field; touching one of them before this, or in edit mode where this is skipped, throws
     * UninitializedPropertyAccessException.
     */
    private fun findComponents() {
        row_normalHours_dwiv = findViewById(R.id.row_normalHours_dwiv)
        imgView_normalHours_expand_dwiv =
            findViewById(R.id.imgView_normalHours_expand_dwiv)
        row_normalHours_values_dwiv = findViewById(R.id.row_normalHours_values_dwiv)
        imgView_normal_duration_dwiv =
            findViewById(R.id.imgView_normal_duration_dwiv)
        lbl_normal_duration_dwiv = findViewById(R.id.lbl_normal_duration_dwiv)
        imgView_normal_earning_dwiv =
            findViewById(R.id.imgView_normal_earning_dwiv)
        lbl_normal_earning_dwiv = findViewById(R.id.lbl_normal_earning_dwiv)
        bowlProgress_normal_dwiv = findViewById(R.id.bowlProgress_normal_dwiv)

        row_extraHours_dwiv = findViewById(R.id.row_extraHours_dwiv)
        lbl_extra_dwiv = findViewById(R.id.lbl_extra_dwiv)
        imgView_extraHours_expand_dwiv =
            findViewById(R.id.imgView_extraHours_expand_dwiv)
        container_extra_values_dwiv = findViewById(R.id.container_extra_values_dwiv)

        container_earlyEntry_up_dwiv = findViewById(R.id.container_earlyEntry_up_dwiv)
        imgView_earlyEntry_expand_dwiv =
            findViewById(R.id.imgView_earlyEntry_expand_dwiv)
        container_earlyEntry_down_dwiv = findViewById(R.id.container_earlyEntry_down_dwiv)
        imgView_earlyEntry_duration_dwiv =
            findViewById(R.id.imgView_earlyEntry_duration_dwiv)
        lbl_earlyEntry_duration_dwiv = findViewById(R.id.lbl_earlyEntry_duration_dwiv)
        imgView_earlyEntry_earning_dwiv =
            findViewById(R.id.imgView_earlyEntry_earning_dwiv)
        lbl_earlyEntry_earning_dwiv = findViewById(R.id.lbl_earlyEntry_earning_dwiv)
        bowlProgress_earlyEntry_dwiv =
            findViewById(R.id.bowlProgress_earlyEntry_dwiv)

        container_overtime_up_dwiv = findViewById(R.id.container_overtime_up_dwiv)
        imgView_overtime_expand_dwiv =
            findViewById(R.id.imgView_overtime_expand_dwiv)
        container_overtime_down_dwiv = findViewById(R.id.container_overtime_down_dwiv)
        imgView_overtime_duration_dwiv =
            findViewById(R.id.imgView_overtime_duration_dwiv)
        lbl_overtime_duration_dwiv = findViewById(R.id.lbl_overtime_duration_dwiv)
        imgView_overtime_earning_dwiv =
            findViewById(R.id.imgView_overtime_earning_dwiv)
        lbl_overtime_earning_dwiv = findViewById(R.id.lbl_overtime_earning_dwiv)
        bowlProgress_overtime_dwiv = findViewById(R.id.bowlProgress_overtime_dwiv)

        row_pauseHours_dwiv = findViewById(R.id.row_pauseHours_dwiv)
        lbl_pause_dwiv = findViewById(R.id.lbl_pause_dwiv)
        imgView_pauseHours_expand_dwiv = findViewById(R.id.imgView_pauseHours_expand_dwiv)
        container_pause_values_dwiv = findViewById(R.id.container_pause_values_dwiv)

        container_pausePaid_up_dwiv = findViewById(R.id.container_pausePaid_up_dwiv)
        imgView_pausePaid_expand_dwiv =
            findViewById(R.id.imgView_pausePaid_expand_dwiv)
        container_pausePaid_down_dwiv = findViewById(R.id.container_pausePaid_down_dwiv)
        imgView_pausePaid_duration_dwiv =
            findViewById(R.id.imgView_pausePaid_duration_dwiv)
        lbl_pausePaid_duration_dwiv = findViewById(R.id.lbl_pausePaid_duration_dwiv)
        imgView_pausePaid_earning_dwiv =
            findViewById(R.id.imgView_pausePaid_earning_dwiv)
        lbl_pausePaid_earning_dwiv = findViewById(R.id.lbl_pausePaid_earning_dwiv)
        bowlProgress_pausePaid_dwiv = findViewById(R.id.bowlProgress_pausePaid_dwiv)

        container_pauseUnpaid_dwiv = findViewById(R.id.container_pauseUnpaid_dwiv)
        lbl_unpaid_dwiv = findViewById(R.id.lbl_unpaid_dwiv)
        lbl_pauseUnpaid_duration_dwiv = findViewById(R.id.lbl_pauseUnpaid_duration_dwiv)
        imgBtn_icon_pause_unpaid_duration = findViewById(R.id.imgBtn_icon_pause_unpaid_duration)

        row_travelHours = findViewById(R.id.row_travelHours)
        container_travel_down = findViewById(R.id.container_travel_down)
        imgView_travelHours_expand = findViewById(R.id.imgView_travelHours_expand)
        row_travelHours_values = findViewById(R.id.row_travelHours_values)
        imgView_travel_duration = findViewById(R.id.imgView_travel_duration)
        lbl_travel_duration = findViewById(R.id.lbl_travel_duration)
        imgView_travel_earning = findViewById(R.id.imgView_travel_earning)
        lbl_travel_earning = findViewById(R.id.lbl_travel_earning)
        bowlProgress_travel = findViewById(R.id.bowlProgress_travel)
        imgView_travel_distance = findViewById(R.id.imgView_travel_distance)
        lbl_travel_distance = findViewById(R.id.lbl_travel_distance)

        row_bonus_dwiv = findViewById(R.id.row_bonus_dwiv)
        imgView_bonus_dwiv = findViewById(R.id.imgView_bonus_dwiv)
        lbl_bonus_value_dwiv = findViewById(R.id.lbl_bonus_value_dwiv)
        img_bonusCategories = findViewById(R.id.img_bonusCategories)

        row_expense_dwiv = findViewById(R.id.row_expense_dwiv)
        imgView_expense_dwiv = findViewById(R.id.imgView_expense_dwiv)
        lbl_expense_value_dwiv = findViewById(R.id.lbl_expense_value_dwiv)
        img_expenseCategories = findViewById(R.id.img_expenseCategories)

        imgView_optionsChange = findViewById(R.id.imgView_optionsChange)

        container_options = findViewById(R.id.container_options)
    }


    /**
     * Builds the paid and unpaid split of early-entry time and money for EarningsDialog from
     * lastWorkDetails.paidWork and unpaidWork. With no details, all four amounts are zero but the
     * title is still filled in. The getter is evaluated when a bowl is tapped, so it reflects the
     * latest setDetails call.
     */
    private val earlyEntryPayableDetails: EarningsDialog.EarningsDetails
        get() {
            if (lastWorkDetails != null) {
                val paidMills = lastWorkDetails!!.paidWork.earlyEntryHoursDurationMills
                val paidValue = lastWorkDetails!!.paidWork.earlyEntryHoursEarning
                val unpaidMills = lastWorkDetails!!.unpaidWork.earlyEntryHoursDurationMills
                val unpaidValue = lastWorkDetails!!.unpaidWork.earlyEntryHoursEarning

                val title = getContext().getString(R.string.edit_event_text_early_entry_hours)

                return EarningsDialog.EarningsDetails(
                    paidMills,
                    paidValue,
                    unpaidMills,
                    unpaidValue,
                    title
                )
            } else {
                val title = getContext().getString(R.string.edit_event_text_early_entry_hours)

                return EarningsDialog.EarningsDetails(0L, 0f, 0L, 0f, title)
            }
        }

    /**
     * Same paid and unpaid split as earlyEntryPayableDetails, built for normal hours.
     */
    private val normalPayableDetails: EarningsDialog.EarningsDetails
        get() {
            if (lastWorkDetails != null) {
                val paidMills = lastWorkDetails!!.paidWork.normalHoursDurationMills
                val paidValue = lastWorkDetails!!.paidWork.normalHoursEarning
                val unpaidMills = lastWorkDetails!!.unpaidWork.normalHoursDurationMills
                val unpaidValue = lastWorkDetails!!.unpaidWork.normalHoursEarning

                val title = getContext().getString(R.string.edit_event_text_normal_hours)

                return EarningsDialog.EarningsDetails(
                    paidMills,
                    paidValue,
                    unpaidMills,
                    unpaidValue,
                    title
                )
            } else {
                val title = getContext().getString(R.string.edit_event_text_normal_hours)

                return EarningsDialog.EarningsDetails(0L, 0f, 0L, 0f, title)
            }
        }

    /**
     * Same split, built for overtime hours.
     */
    private val overtimePayableDetails: EarningsDialog.EarningsDetails
        get() {
            if (lastWorkDetails != null) {
                val paidMills = lastWorkDetails!!.paidWork.overtimeHoursDurationMills
                val paidValue = lastWorkDetails!!.paidWork.overtimeHoursEarning
                val unpaidMills = lastWorkDetails!!.unpaidWork.overtimeHoursDurationMills
                val unpaidValue = lastWorkDetails!!.unpaidWork.overtimeHoursEarning

                val title = getContext().getString(R.string.edit_event_text_overtime_hours)

                return EarningsDialog.EarningsDetails(
                    paidMills,
                    paidValue,
                    unpaidMills,
                    unpaidValue,
                    title
                )
            } else {
                val title = getContext().getString(R.string.edit_event_text_overtime_hours)

                return EarningsDialog.EarningsDetails(0L, 0f, 0L, 0f, title)
            }
        }

    /**
     * Same split, built for paid pause. Unpaid pause has no bowl, so it has no counterpart getter.
     */
    private val pausePaidPayableDetails: EarningsDialog.EarningsDetails
        get() {
            if (lastWorkDetails != null) {
                val paidMills = lastWorkDetails!!.paidWork.pausePaidDurationMills
                val paidValue = lastWorkDetails!!.paidWork.pausePaidEarning
                val unpaidMills = lastWorkDetails!!.unpaidWork.pausePaidDurationMills
                val unpaidValue = lastWorkDetails!!.unpaidWork.pausePaidEarning

                val title = getContext().getString(R.string.edit_event_text_pause_paid)

                return EarningsDialog.EarningsDetails(
                    paidMills,
                    paidValue,
                    unpaidMills,
                    unpaidValue,
                    title
                )
            } else {
                val title = getContext().getString(R.string.edit_event_text_pause_paid)

                return EarningsDialog.EarningsDetails(0L, 0f, 0L, 0f, title)
            }
        }

    /**
     * Lets every options read work before setOptions is called, or after it is called with null.
     * All such views share the single DEFAULT_OPTIONS instance.
     */
    private fun getSafeOptions(): WorkingEventDetailsOptions {
        if (_options == null) {
            return DEFAULT_OPTIONS
        }
        return _options!!
    }

    /**
     * Same split, built for travel time and earning.
     */
    private val travelPayableDetails: EarningsDialog.EarningsDetails
        get() {
            if (lastWorkDetails != null) {
                val paidMills = lastWorkDetails!!.paidWork.travelDurationMills
                val paidValue = lastWorkDetails!!.paidWork.travelEarning
                val unpaidMills = lastWorkDetails!!.unpaidWork.travelDurationMills
                val unpaidValue = lastWorkDetails!!.unpaidWork.travelEarning

                val title = getContext().getString(R.string.edit_event_text_travel_hours)

                return EarningsDialog.EarningsDetails(
                    paidMills,
                    paidValue,
                    unpaidMills,
                    unpaidValue,
                    title
                )
            } else {
                val title = getContext().getString(R.string.edit_event_text_travel_hours)

                return EarningsDialog.EarningsDetails(0L, 0f, 0L, 0f, title)
            }
        }

    /**
     * Opens the bonus breakdown for lastWorkDetails, which is null if setDetails has not run or
     * was given null. Without a FragmentManager the tap is ignored.
     */
    private fun onBonusCategoryClick(view: View?) {
        val fragmentManager = this.fragmentManager
        if (fragmentManager != null) {
            val fragment = ContributeCategoryDetailsDialog()
            fragment.contributeType = ContributeEvent.ContributeType.bonus
            fragment.details = lastWorkDetails

            fragment.show(fragmentManager, "show bonuses form details interval view")
        }
    }

    /**
     * Expense counterpart of onBonusCategoryClick; only contributeType differs.
     */
    private fun onExpenseCategoryClick(view: View?) {
        val fragmentManager = this.fragmentManager
        if (fragmentManager != null) {
            val fragment = ContributeCategoryDetailsDialog()
            fragment.contributeType = ContributeEvent.ContributeType.expense
            fragment.details = lastWorkDetails

            fragment.show(fragmentManager, "show bonuses form details interval view")
        }
    }

    /**
     * The one place where a container's visibility and its arrow image are set together. expand
     * gives VISIBLE with the expanded bitmap; otherwise GONE with the collapsed bitmap.
     */
    private fun setGroupExpansion(container: View, imageView: ImageView, expand: Boolean) {
        val visibility = if (expand) VISIBLE else GONE
        container.setVisibility(visibility)
        if (visibility == VISIBLE) {
            imageView.setImageBitmap(DialogHelper.expandedBitmap())
        } else {
            imageView.setImageBitmap(DialogHelper.collapsedBitmap())
        }
    }

    /**
     * Decodes each icon once, sampled toward DialogHelper.dpToPx(15) in both dimensions. The same
     * Bitmap instance is then set on every row that uses that icon, instead of decoding a copy per
     * view.
     */
    private fun setIconsMemoryEfficient() {
        val imgHalfSize = DialogHelper.dpToPx(15)

        val timeIcon =
            BitmapSampler.decodeSampledResource(getResources(), R.drawable.ic_time_p1_on_white, imgHalfSize, imgHalfSize)
        val euroIcon =
            BitmapSampler.decodeSampledResource(getResources(), R.drawable.ic_coin_euro_on_white, imgHalfSize, imgHalfSize)
        val pinMapIcon =
            BitmapSampler.decodeSampledResource(getResources(), R.drawable.ic_location_pin_p1_on_white, imgHalfSize, imgHalfSize)

        imgView_normal_duration_dwiv.setImageBitmap(timeIcon)
        imgView_normal_earning_dwiv.setImageBitmap(euroIcon)

        imgView_earlyEntry_duration_dwiv.setImageBitmap(timeIcon)
        imgView_earlyEntry_earning_dwiv.setImageBitmap(euroIcon)

        imgView_overtime_duration_dwiv.setImageBitmap(timeIcon)
        imgView_overtime_earning_dwiv.setImageBitmap(euroIcon)

        imgView_pausePaid_duration_dwiv.setImageBitmap(timeIcon)
        imgView_pausePaid_earning_dwiv.setImageBitmap(euroIcon)

        imgBtn_icon_pause_unpaid_duration.setImageBitmap(timeIcon)

        imgView_travel_duration.setImageBitmap(timeIcon)
        imgView_travel_earning.setImageBitmap(euroIcon)

        imgView_bonus_dwiv.setImageBitmap(euroIcon)
        imgView_expense_dwiv.setImageBitmap(euroIcon)

        // This is the last step of construction, so the arrow images set below replace any
        // collapsed images chosen earlier by updateGuiFromOptions, whatever the container
        // visibility.
        DialogHelper.setup(getResources())

        imgView_normalHours_expand_dwiv.setImageBitmap(DialogHelper.expandedBitmap())
        imgView_extraHours_expand_dwiv.setImageBitmap(DialogHelper.expandedBitmap())
        imgView_earlyEntry_expand_dwiv.setImageBitmap(DialogHelper.expandedBitmap())
        imgView_overtime_expand_dwiv.setImageBitmap(DialogHelper.expandedBitmap())
        imgView_pauseHours_expand_dwiv.setImageBitmap(DialogHelper.expandedBitmap())
        imgView_pausePaid_expand_dwiv.setImageBitmap(DialogHelper.expandedBitmap())
        imgView_travelHours_expand.setImageBitmap(DialogHelper.expandedBitmap())

        imgView_travel_distance.setImageBitmap(pinMapIcon)
    }

    /**
     * Bowl fill comes from the summary's paid*Percent methods, and bowl visibility from the
     * category's total duration. With _payableProgressVisible true, a category with 0 ms gets an
     * INVISIBLE bowl; with it false, every bowl is INVISIBLE. Null details give 0 percent and 0 ms
     * for all five bowls.
     */
    private fun setPaidUnpaidWorkDetails(workDetails: PaidWorkSummary?) {
        bowlProgress_earlyEntry_dwiv.progressPercent = if (workDetails != null) workDetails.paidEarlyEntryPercent() else 0f
        bowlProgress_normal_dwiv.progressPercent = if (workDetails != null) workDetails.paidNormalHoursPercent() else 0f
        bowlProgress_pausePaid_dwiv.progressPercent = if (workDetails != null) workDetails.paidPausePaidPercent() else 0f
        bowlProgress_overtime_dwiv.progressPercent = if (workDetails != null) workDetails.paidOvertimePercent() else 0f
        bowlProgress_travel.progressPercent = if (workDetails != null) workDetails.paidTravelPercent() else 0f

        var earlyEntryMills: Long = 0
        if (workDetails != null) {
            earlyEntryMills = workDetails.earlyEntryHoursDurationMills
        }
        // Every ne_ local below holds the same flag; only the duration differs between categories.
        val ne_earlyEntry = _payableProgressVisible

        updateBowlVisibility(bowlProgress_earlyEntry_dwiv, earlyEntryMills, ne_earlyEntry)

        var normalMills: Long = 0
        if (workDetails != null) {
            normalMills = workDetails.normalHoursDurationMills
        }
        val ne_normal: Boolean = _payableProgressVisible

        updateBowlVisibility(bowlProgress_normal_dwiv, normalMills, ne_normal)

        var pausePaidMills: Long = 0
        if (workDetails != null) {
            pausePaidMills = workDetails.pausePaidDurationMills
        }
        val ne_pausePaid: Boolean = _payableProgressVisible

        updateBowlVisibility(bowlProgress_pausePaid_dwiv, pausePaidMills, ne_pausePaid)

        var overtimeMills: Long = 0
        if (workDetails != null) {
            overtimeMills = workDetails.overtimeHoursDurationMills
        }
        val ne_overtime: Boolean = _payableProgressVisible

        updateBowlVisibility(bowlProgress_overtime_dwiv, overtimeMills, ne_overtime)

        var travelMills: Long = 0
        if (workDetails != null) {
            travelMills = workDetails.travelDurationMills
        }
        val ne_travel: Boolean = _payableProgressVisible

        updateBowlVisibility(bowlProgress_travel, travelMills, ne_travel)
    }

    /**
     * The tap listener opens the bonus dialog. The icon's visibility is read from PremiumManager
     * once, at construction, and nothing in this class updates it afterwards.
     */
    private fun setupBonusComponents() {
        img_bonusCategories.setOnClickListener(OnClickListener { view: View? ->
            onBonusCategoryClick(
                view
            )
        })
        img_bonusCategories.setVisibility(if (PremiumManager.hasAdsRemoved()) VISIBLE else GONE)
    }

    /**
     * Step order matters: inflate, bind views, attach listeners, apply options, render empty
     * details, then set icons. setDetails here gets the still-null lastWorkDetails, so every label
     * starts as "0".
     */
    private fun setupComponents() {
        View.inflate(getContext(), R.layout.details_working_interval_view, this)
        // In the layout editor only the inflated layout is shown. The fields stay unbound, so any
        // public setter that touches a view would throw there.
        if (this.isInEditMode()) {
            return
        }

        this.findComponents()

        this.setupNormalComponents()
        this.setupExtraComponents()
        this.setupPauseComponents()
        this.setupTravelComponents()

        this.setupBonusComponents()
        this.setupExpenseComponents()

        this.updateGuiFromOptions()
        this.setDetails(lastWorkDetails)
        this.setIconsMemoryEfficient()
    }

    /**
     * Same pattern as setupBonusComponents, for the expense category icon.
     */
    private fun setupExpenseComponents() {
        img_expenseCategories.setOnClickListener(OnClickListener { view: View? ->
            onExpenseCategoryClick(
                view
            )
        })
        img_expenseCategories.setVisibility(if (PremiumManager.hasAdsRemoved()) VISIBLE else GONE)
    }

    /**
     * The header arrow and the header row share one toggle. The toggle reads the current state
     * from view visibility through isExtraExpanded, so each tap inverts what is on screen.
     */
    private fun setupExtraComponents() {
        val extraExpandClick: OnClickListener = OnClickListener { view: View? ->
            if (extraPanelExpandChangeable) {
                setExtraExpanded(!isExtraExpanded)
            }
        }
        imgView_extraHours_expand_dwiv.setOnClickListener(extraExpandClick)
        row_extraHours_dwiv.setOnClickListener(extraExpandClick)

        // With early entry as the only extra group, its _up header is GONE, so this listener
        // cannot be reached. The extra header's toggle then covers it.
        val earlyEntryExpandClick: OnClickListener = OnClickListener { view: View? ->
            if (earlyEntryPanelExpandChangeable) {
                setEarlyEntryExpanded(!isEarlyEntryExpanded)
            }
        }
        imgView_earlyEntry_expand_dwiv.setOnClickListener(earlyEntryExpandClick)
        container_earlyEntry_up_dwiv.setOnClickListener(earlyEntryExpandClick)

        val overtimeExpandClick: OnClickListener = OnClickListener { view: View? ->
            if (overtimePanelExpandChangeable) {
                setOvertimeExpanded(!isOvertimeExpanded)
            }
        }
        imgView_overtime_expand_dwiv.setOnClickListener(overtimeExpandClick)
        container_overtime_up_dwiv.setOnClickListener(overtimeExpandClick)

        // Bowl taps build the paid and unpaid breakdown from lastWorkDetails at tap time.
        // showPaidHoursProgressDialog may still decline to open it.
        bowlProgress_earlyEntry_dwiv.setOnClickListener(OnClickListener { view: View? ->
            showPaidHoursProgressDialog(getContext(), this.earlyEntryPayableDetails)
        })
        bowlProgress_overtime_dwiv.setOnClickListener(OnClickListener { view: View? ->
            showPaidHoursProgressDialog(getContext(), this.overtimePayableDetails)
        })
    }

    /**
     * Normal hours have no include option, so this header and bowl are always wired and always
     * present.
     */
    private fun setupNormalComponents() {
        val normalExpandClick: OnClickListener = OnClickListener { view: View? ->
            if (normalPanelExpandChangeable) {
                setNormalExpanded(!isNormalExpanded)
            }
        }
        imgView_normalHours_expand_dwiv.setOnClickListener(normalExpandClick)
        row_normalHours_dwiv.setOnClickListener(normalExpandClick)

        bowlProgress_normal_dwiv.setOnClickListener(OnClickListener { view: View? ->
            showPaidHoursProgressDialog(
                getContext(), this.normalPayableDetails
            )
        })
    }

    /**
     * The pause header toggles the whole pause values container whenever any pause kind is
     * included.
     */
    private fun setupPauseComponents() {
        val pauseExpandClick: OnClickListener = OnClickListener { view: View? ->
            if (pausePanelExpandChangeable) {
                setPauseExpanded(!isPauseExpanded)
            }
        }
        imgView_pauseHours_expand_dwiv.setOnClickListener(pauseExpandClick)
        row_pauseHours_dwiv.setOnClickListener(pauseExpandClick)

        // This toggle sits on the paid pause _up header, which is VISIBLE only when unpaid pause
        // is included too. Otherwise the pause header's toggle applies, and setPauseExpanded
        // mirrors that state into the paid pause preference.
        val pausePaidExpandClick: OnClickListener = OnClickListener { view: View? ->
            if (pausePaidPanelExpandChangeable) {
                setPausePaidExpanded(!isPausePaidExpanded)
            }
        }
        imgView_pausePaid_expand_dwiv.setOnClickListener(pausePaidExpandClick)
        container_pausePaid_up_dwiv.setOnClickListener(pausePaidExpandClick)

        bowlProgress_pausePaid_dwiv.setOnClickListener(OnClickListener { view: View? ->
            showPaidHoursProgressDialog(getContext(), this.pausePaidPayableDetails)
        })
    }

    /**
     * Travel has one header and one values row, with no sub-panels.
     */
    private fun setupTravelComponents() {
        val travelExpandClick: OnClickListener = OnClickListener { view: View? ->
            if (travelPanelExpandChangeable) {
                setTravelExpanded(!isTravelExpanded)
            }
        }
        imgView_travelHours_expand.setOnClickListener(travelExpandClick)
        row_travelHours.setOnClickListener(travelExpandClick)

        bowlProgress_travel.setOnClickListener(OnClickListener { view: View? ->
            showPaidHoursProgressDialog(
                getContext(), this.travelPayableDetails
            )
        })
    }

    /**
     * Lays out the extra panel for the options. Example with early entry only: the label uses the
     * early entry text, the early entry header is GONE, and its values are VISIBLE with margin 0.
     * Both overtime containers are GONE, the panel row and values are VISIBLE, and the arrow shows
     * expanded.
     */
    private fun updateExtrasFromOptions(eventOptions: WorkingIntervalDetailsOptions) {
        val context = getContext()
        val earlyEntryUpDown_params = container_earlyEntry_down_dwiv
            .getLayoutParams() as LinearLayout.LayoutParams
        val overtimeUpDown_params = container_overtime_down_dwiv
            .getLayoutParams() as LinearLayout.LayoutParams

        // Both groups: each sub-header is shown, and each sub-container keeps its current
        // expansion with its arrow resynced. Both are indented by 15 dp under the shared panel.
        if (eventOptions.includeEarlyEntry && eventOptions.includeOvertime) {
            lbl_extra_dwiv.text = context.getString(R.string.edit_event_text_extra_hours_lbl)

            val leftMargin = DialogHelper.dpToPx(15)

            container_earlyEntry_up_dwiv.visibility = VISIBLE
            updateGroupExpansion(container_earlyEntry_down_dwiv, imgView_earlyEntry_expand_dwiv)
            earlyEntryUpDown_params.leftMargin = leftMargin

            container_overtime_up_dwiv.visibility = VISIBLE
            updateGroupExpansion(container_overtime_down_dwiv, imgView_overtime_expand_dwiv)
            overtimeUpDown_params.leftMargin = leftMargin
        } else if (eventOptions.includeEarlyEntry) {
            lbl_extra_dwiv.text = context.getString(R.string.edit_event_text_early_entry_hours)

            container_earlyEntry_up_dwiv.visibility = GONE
            container_earlyEntry_down_dwiv.visibility = VISIBLE
            updateGroupExpansion(container_earlyEntry_down_dwiv, imgView_earlyEntry_expand_dwiv)
            earlyEntryUpDown_params.leftMargin = 0

            container_overtime_up_dwiv.visibility = GONE
            container_overtime_down_dwiv.visibility = GONE
        } else if (eventOptions.includeOvertime) {
            lbl_extra_dwiv.text = context.getString(R.string.edit_event_text_overtime_hours)

            container_earlyEntry_up_dwiv.visibility = GONE
            container_earlyEntry_down_dwiv.visibility = GONE

            container_overtime_up_dwiv.visibility = GONE
            container_overtime_down_dwiv.visibility = VISIBLE
            updateGroupExpansion(container_overtime_down_dwiv, imgView_overtime_expand_dwiv)
            overtimeUpDown_params.leftMargin = 0
        }

        // Reassigning the layout params makes the changed margins take part in the next layout
        // pass.
        container_earlyEntry_down_dwiv.layoutParams = earlyEntryUpDown_params
        container_overtime_down_dwiv.layoutParams = overtimeUpDown_params

        // With neither group included, no branch above ran. The sub-containers keep whatever state
        // they had, and only the panel row and values are hidden.
        if (!eventOptions.includeEarlyEntry && !eventOptions.includeOvertime) {
            row_extraHours_dwiv.visibility = GONE
            container_extra_values_dwiv.visibility = GONE
        } else {
            // With any group included the values container is forced VISIBLE. Each options update
            // therefore re-expands the extra panel, even if it was collapsed before.
            row_extraHours_dwiv.visibility = VISIBLE
            container_extra_values_dwiv.visibility = VISIBLE
        }
        // Brings the extra arrow in line with the visibility just set, collapsed in the hidden
        // case.
        this.updateGroupExpansion(container_extra_values_dwiv, imgView_extraHours_expand_dwiv)
    }

    /**
     * Reapplies a container's current state through setGroupExpansion. An INVISIBLE container
     * counts as collapsed and becomes GONE.
     */
    private fun updateGroupExpansion(container: View, imageView: ImageView) {
        val visibility = container.getVisibility()
        this.setGroupExpansion(container, imageView, visibility == VISIBLE)
    }

    /**
     * Rebuilds which panels exist from getSafeOptions; it runs at construction and from
     * setOptions. Travel values are set VISIBLE whenever travel is included, so each call leaves
     * the travel panel expanded.
     */
    private fun updateGuiFromOptions() {
        val options = getSafeOptions()

        // Skips the extra and pause layout in the layout editor; the travel, bonus and expense
        // lines after it still touch bound views.
        if (!this.isInEditMode()) {
            this.updateExtrasFromOptions(options)
            this.updatePauseFromOptions(options)
        }

        val travelVisibility = if (options.includeTravel) VISIBLE else GONE
        row_travelHours.setVisibility(travelVisibility)
        row_travelHours_values.setVisibility(travelVisibility)
        this.updateGroupExpansion(row_travelHours_values, imgView_travelHours_expand)

        row_bonus_dwiv.setVisibility(if (options.includeBonus) VISIBLE else GONE)

        row_expense_dwiv.setVisibility(if (options.includeExpense) VISIBLE else GONE)
    }

    /**
     * Lays out the pause panel for the options. It is the pause counterpart of
     * updateExtrasFromOptions, except that unpaid pause has no sub-header of its own.
     */
    private fun updatePauseFromOptions(info: WorkingIntervalDetailsOptions) {
        val context = getContext()
        val pausePaidUpDown_params = container_pausePaid_down_dwiv
            .getLayoutParams() as LinearLayout.LayoutParams
        val pauseUnpaidIcon_params = imgBtn_icon_pause_unpaid_duration
            .getLayoutParams() as RelativeLayout.LayoutParams

        // Both kinds: the paid values and the unpaid icon get the same 15 dp indent, and the
        // unpaid row shows lbl_unpaid_dwiv beside its duration.
        if (info.includePausePaid && info.includePauseUnpaid) {
            lbl_pause_dwiv.text = context.getString(R.string.edit_event_text_pause)
            val leftMargin = DialogHelper.dpToPx(15)

            container_pausePaid_up_dwiv.visibility = VISIBLE
            updateGroupExpansion(container_pausePaid_down_dwiv, imgView_pausePaid_expand_dwiv)
            pausePaidUpDown_params.leftMargin = leftMargin

            container_pauseUnpaid_dwiv.visibility = VISIBLE
            lbl_unpaid_dwiv.visibility = VISIBLE
            pauseUnpaidIcon_params.leftMargin = leftMargin
        } else if (info.includePausePaid) {
            lbl_pause_dwiv.text = context.getString(R.string.edit_event_text_paid_pause)

            container_pausePaid_up_dwiv.visibility = GONE
            container_pausePaid_down_dwiv.visibility = VISIBLE
            updateGroupExpansion(container_pausePaid_down_dwiv, imgView_pausePaid_expand_dwiv)
            pausePaidUpDown_params.leftMargin = 0

            container_pauseUnpaid_dwiv.visibility = GONE
        } else if (info.includePauseUnpaid) {
            lbl_pause_dwiv.text = context
                .getString(R.string.edit_event_text_pause_unpaid)

            container_pausePaid_up_dwiv.visibility = GONE
            container_pausePaid_down_dwiv.visibility = GONE

            container_pauseUnpaid_dwiv.visibility = VISIBLE
            lbl_unpaid_dwiv.visibility = GONE
            pauseUnpaidIcon_params.leftMargin = 0
        }


        container_pausePaid_down_dwiv.layoutParams = pausePaidUpDown_params
        imgBtn_icon_pause_unpaid_duration.layoutParams = pauseUnpaidIcon_params

        // Unlike the extra panel, the values container is not forced VISIBLE when a pause kind is
        // included. The pause panel therefore keeps its collapsed or expanded state across
        // setOptions calls.
        if (!info.includePausePaid && !info.includePauseUnpaid) {
            row_pauseHours_dwiv.visibility = GONE
            container_pause_values_dwiv.visibility = GONE
        } else {
            row_pauseHours_dwiv.visibility = VISIBLE
        }
        // When both kinds are excluded the container has just been set GONE, so the arrow resyncs
        // to collapsed.
        this.updateGroupExpansion(container_pause_values_dwiv, imgView_pauseHours_expand_dwiv)
    }

    fun getExpansionPreference(): WorkingDetailsExpansionPreference? {
        return expansionPreference
    }

    /**
     * Stores the preference, then applies its saved states at once, and each setter writes its
     * result back into the same preference. Each getter is read just before its own setter runs,
     * after earlier setters have written. For example, with early entry as the only extra group,
     * setExtraExpanded has already written the early entry state before isEarlyEntryExpanded is
     * read. Null stops the write-back and leaves the views as they are.
     */
    fun setExpansionPreference(expansionPreference: WorkingDetailsExpansionPreference?) {
        this.expansionPreference = expansionPreference

        if (expansionPreference != null) {
            setNormalExpanded(expansionPreference.isNormalExpanded)
            setExtraExpanded(expansionPreference.isExtraExpanded)
            setEarlyEntryExpanded(expansionPreference.isEarlyEntryExpanded)
            setOvertimeExpanded(expansionPreference.isOvertimeExpanded)
            setPauseExpanded(expansionPreference.isPauseExpanded)
            setPausePaidExpanded(expansionPreference.isPausePaidExpanded)
            setTravelExpanded(expansionPreference.isTravelExpanded)
        }
    }

    fun getFragmentManager(): FragmentManager? {
        return fragmentManager
    }

    /**
     * Must be set before bonus or expense category taps can open a dialog.
     */
    fun setFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }

    fun getOptions(): WorkingEventDetailsOptions? {
        return _options
    }

    /**
     * Applies the panel layout for the new options. It then re-renders the last details, with the
     * bowl flag taken from includePaidUnpaidIndicator. Null options use DEFAULT_OPTIONS for the
     * layout and a visible bowl flag.
     */
    fun setOptions(_options: WorkingEventDetailsOptions?) {
        this._options = _options
        this.updateGuiFromOptions()
        setPayableProgressVisible(if ((_options != null)) _options.includePaidUnpaidIndicator else true)
    }

    fun getPayableProgressVisible(): Boolean {
        return _payableProgressVisible
    }

    /**
     * Reruns setDetails with lastWorkDetails, so labels and bowl visibility reflect the new flag
     * at once.
     */
    fun setPayableProgressVisible(payableProgressVisible: Boolean) {
        this._payableProgressVisible = payableProgressVisible
        setDetails(lastWorkDetails)
    }

    /**
     * Read from the screen, not from expansionPreference. With early entry alone,
     * updateExtrasFromOptions forces its container VISIBLE, so this equals isExtraExpanded. With
     * both groups it needs both the extra panel and the early entry container to be VISIBLE.
     */
    val isEarlyEntryExpanded: Boolean
        get() {
            val options = getSafeOptions()

            if (options.includeEarlyEntry && this.isExtraExpanded) {
                return container_earlyEntry_down_dwiv.getVisibility() == VISIBLE
            }
            return false
        }

    /**
     * False whenever neither extra group is included, regardless of the views' state.
     */
    val isExtraExpanded: Boolean
        get() {
            val options = getSafeOptions()

            if (options.includeEarlyEntry || options.includeOvertime) {
                return container_extra_values_dwiv.getVisibility() == VISIBLE
            }
            return false
        }

    /**
     * Normal hours have no include option, so this depends on the values row alone.
     */
    val isNormalExpanded: Boolean
        get() = (row_normalHours_values_dwiv.getVisibility() == VISIBLE)

    /**
     * Same rule as isEarlyEntryExpanded, applied to overtime.
     */
    val isOvertimeExpanded: Boolean
        get() {
            val options = getSafeOptions()

            if (options.includeOvertime && this.isExtraExpanded) {
                return container_overtime_down_dwiv.getVisibility() == VISIBLE
            }
            return false
        }

    /**
     * False whenever both pause kinds are excluded.
     */
    val isPauseExpanded: Boolean
        get() {
            val options = getSafeOptions()

            if (options.includePausePaid || options.includePauseUnpaid) {
                return container_pause_values_dwiv.getVisibility() == VISIBLE
            }
            return false
        }

    /**
     * With paid pause alone, its container is forced VISIBLE, so this equals isPauseExpanded.
     */
    val isPausePaidExpanded: Boolean
        get() {
            val options = getSafeOptions()

            if (options.includePausePaid && this.isPauseExpanded) {
                return container_pausePaid_down_dwiv.getVisibility() == VISIBLE
            }
            return false
        }

    /**
     * False when travel is excluded, even though updateGuiFromOptions left the values GONE anyway.
     */
    val isTravelExpanded: Boolean
        get() {
            val options = getSafeOptions()

            if (options.includeTravel) {
                return row_travelHours_values.getVisibility() == VISIBLE
            }
            return false
        }

    fun isNormalPanelExpandChangeable(): Boolean {
        return normalPanelExpandChangeable
    }

    /**
     * Hides the arrow, makes the header and arrow unclickable, and clears the flag the listener
     * checks. Passing true restores all three. Expansion set from code is unaffected.
     */
    fun setNormalPanelExpandChangeable(normalPanelExpandChangeable: Boolean) {
        this.normalPanelExpandChangeable = normalPanelExpandChangeable

        imgView_normalHours_expand_dwiv.setVisibility(if (normalPanelExpandChangeable) VISIBLE else GONE)
        imgView_normalHours_expand_dwiv.setClickable(normalPanelExpandChangeable)

        row_normalHours_dwiv.setClickable(normalPanelExpandChangeable)
    }

    fun isExtraPanelExpandChangeable(): Boolean {
        return extraPanelExpandChangeable
    }

    fun setExtraPanelExpandChangeable(extraPanelExpandChangeable: Boolean) {
        this.extraPanelExpandChangeable = extraPanelExpandChangeable

        imgView_extraHours_expand_dwiv.setVisibility(if (extraPanelExpandChangeable) VISIBLE else GONE)
        imgView_extraHours_expand_dwiv.setClickable(extraPanelExpandChangeable)

        row_extraHours_dwiv.setClickable(extraPanelExpandChangeable)
    }

    fun isEarlyEntryPanelExpandChangeable(): Boolean {
        return earlyEntryPanelExpandChangeable
    }

    /**
     * The _up header disabled here is visible only when both extra groups are included. With early
     * entry alone, the extra panel's flag controls its toggling.
     */
    fun setEarlyEntryPanelExpandChangeable(earlyEntryPanelExpandChangeable: Boolean) {
        this.earlyEntryPanelExpandChangeable = earlyEntryPanelExpandChangeable

        imgView_earlyEntry_expand_dwiv.setVisibility(if (earlyEntryPanelExpandChangeable) VISIBLE else GONE)
        imgView_earlyEntry_expand_dwiv.setClickable(earlyEntryPanelExpandChangeable)

        container_earlyEntry_up_dwiv.setClickable(earlyEntryPanelExpandChangeable)
    }

    fun isOvertimePanelExpandChangeable(): Boolean {
        return overtimePanelExpandChangeable
    }

    fun setOvertimePanelExpandChangeable(overtimePanelExpandChangeable: Boolean) {
        this.overtimePanelExpandChangeable = overtimePanelExpandChangeable

        imgView_overtime_expand_dwiv.setVisibility(if (overtimePanelExpandChangeable) VISIBLE else GONE)
        imgView_overtime_expand_dwiv.setClickable(overtimePanelExpandChangeable)

        container_overtime_up_dwiv.setClickable(overtimePanelExpandChangeable)
    }

    fun isPausePanelExpandChangeable(): Boolean {
        return pausePanelExpandChangeable
    }

    fun setPausePanelExpandChangeable(pausePanelExpandChangeable: Boolean) {
        this.pausePanelExpandChangeable = pausePanelExpandChangeable

        imgView_pauseHours_expand_dwiv.setVisibility(if (pausePanelExpandChangeable) VISIBLE else GONE)
        imgView_pauseHours_expand_dwiv.setClickable(pausePanelExpandChangeable)

        row_pauseHours_dwiv.setClickable(pausePanelExpandChangeable)
    }

    fun isPausePaidPanelExpandChangeable(): Boolean {
        return pausePaidPanelExpandChangeable
    }

    /**
     * Like the early entry flag, this affects a header that appears only when both pause kinds are
     * included.
     */
    fun setPausePaidPanelExpandChangeable(pausePaidPanelExpandChangeable: Boolean) {
        this.pausePaidPanelExpandChangeable = pausePaidPanelExpandChangeable

        imgView_pausePaid_expand_dwiv.setVisibility(if (pausePaidPanelExpandChangeable) VISIBLE else GONE)
        imgView_pausePaid_expand_dwiv.setClickable(pausePaidPanelExpandChangeable)

        container_pausePaid_up_dwiv.setClickable(pausePaidPanelExpandChangeable)
    }

    fun isTravelPanelExpandChangeable(): Boolean {
        return travelPanelExpandChangeable
    }

    fun setTravelPanelExpandChangeable(travelPanelExpandChangeable: Boolean) {
        this.travelPanelExpandChangeable = travelPanelExpandChangeable

        imgView_travelHours_expand.setVisibility(if (travelPanelExpandChangeable) VISIBLE else GONE)
        imgView_travelHours_expand.setClickable(travelPanelExpandChangeable)

        row_travelHours.setClickable(travelPanelExpandChangeable)
    }

    /**
     * Applies one flag to all seven panel headers, including sub-headers that the current options
     * may hide.
     */
    fun setAllPanelsExpandChangeable(expandChangeable: Boolean) {
        setNormalPanelExpandChangeable(expandChangeable)
        setExtraPanelExpandChangeable(expandChangeable)
        setEarlyEntryPanelExpandChangeable(expandChangeable)
        setOvertimePanelExpandChangeable(expandChangeable)
        setPausePanelExpandChangeable(expandChangeable)
        setPausePaidPanelExpandChangeable(expandChangeable)
        setTravelPanelExpandChangeable(expandChangeable)
    }

    /**
     * Panels excluded by the options are skipped by their setters; normal hours are always set.
     * Parent panels are set before their sub-panels, and in a one-member group both calls act on
     * the same container with the same value.
     */
    fun setAllPanelsExpansion(expanded: Boolean) {
        setNormalExpanded(expanded)
        setExtraExpanded(expanded)
        setEarlyEntryExpanded(expanded)
        setOvertimeExpanded(expanded)
        setPauseExpanded(expanded)
        setPausePaidExpanded(expanded)
        setTravelExpanded(expanded)
    }

    /**
     * Stores the details and fills every label. Non-null details get decimal-formatted amounts
     * with currencyPart, and durations from IntervalUtils. Null gives a bare "0" in each label,
     * without currency. Earning labels and icons follow showEarnings either way, and bowls are
     * refreshed last from the same details.
     */
    @SuppressLint("SetTextI18n")
    fun setDetails(details: PaidWorkSummary?) {
        lastWorkDetails = details
        if (details != null) {
            // Asserted non-null once here. Later calls reuse the smart-cast local, so one null
            // check covers all of them.
            val context: Context? = getContext()

            val normalValue: Float = details.normalHoursEarning
            lbl_normal_earning_dwiv.text = NumberFormats.decimalFormat()
                .format(normalValue) + currencyPart

            val normalDuration: Duration = details.normalHoursDuration
            lbl_normal_duration_dwiv.text =
                IntervalUtils.formatDurationWithSeparator(normalDuration,
                    context!!, true)

            val earlyEntryValue: Float = details.earlyEntryHoursEarning
            lbl_earlyEntry_earning_dwiv.text = NumberFormats.decimalFormat()
                .format(earlyEntryValue) + currencyPart

            val earlyEntryDuration: Duration = details.earlyEntryHoursDuration
            lbl_earlyEntry_duration_dwiv.text =
                IntervalUtils.formatDurationWithSeparator(earlyEntryDuration,
                    context, true)

            val overtimeValue: Float = details.overtimeHoursEarning
            lbl_overtime_earning_dwiv.text = NumberFormats.decimalFormat()
                .format(overtimeValue) + currencyPart

            val overtimeDuration: Duration = details.overtimeHoursDuration
            lbl_overtime_duration_dwiv.text =
                IntervalUtils.formatDurationWithSeparator(overtimeDuration,
                    context, true)

            val pausePaidValue: Float = details.pausePaidEarning
            lbl_pausePaid_earning_dwiv.text = NumberFormats.decimalFormat()
                .format(pausePaidValue) + currencyPart

            val pausePaidDuration: Duration = details.pausePaidDuration
            lbl_pausePaid_duration_dwiv.text =
                IntervalUtils.formatDurationWithSeparator(pausePaidDuration,
                    context, true)

            val pauseUnpaidDuration: Duration = details.pauseUnpaidDuration
            lbl_pauseUnpaid_duration_dwiv.text =
                IntervalUtils.formatDurationWithSeparator(pauseUnpaidDuration,
                    context, true)

            val travelValue: Float = details.travelEarning
            lbl_travel_earning.text = NumberFormats.decimalFormat()
                .format(travelValue) + currencyPart

            val travelDuration: Duration = details.travelDuration
            lbl_travel_duration.text = IntervalUtils.formatDurationWithSeparator(
                travelDuration,
                context, true
            )

            // Distance is shown without currencyPart: the formatted number, a space, and the
            // edit_event_text_travel_distance_suf string.
            lbl_travel_distance.text =
                NumberFormats.decimalFormat().format(details.travelDistance) + " " + context
                    .getString(
                        R.string.edit_event_text_travel_distance_suf
                    )

            val bonus = details.bonus
            lbl_bonus_value_dwiv.text = NumberFormats.decimalFormat()
                .format(bonus) + currencyPart

            val expense = details.expense
            var expenseString = NumberFormats.decimalFormat().format(expense) + currencyPart

            // Only positive expenses get a leading minus. For example, 12.5 becomes "-" plus the
            // formatted 12.5 and currencyPart; zero and negative values are left as formatted.
            if (expense != 0f && expense > 0) {
                expenseString = "-$expenseString"
            }
            lbl_expense_value_dwiv.text = expenseString
        } else {
            // Empty state: plain "0" everywhere, with neither currency nor distance suffix.
            lbl_normal_earning_dwiv.text = "0"
            lbl_normal_duration_dwiv.text = "0"

            lbl_earlyEntry_earning_dwiv.text = "0"
            lbl_earlyEntry_duration_dwiv.text = "0"

            lbl_overtime_earning_dwiv.text = "0"
            lbl_overtime_duration_dwiv.text = "0"

            lbl_pausePaid_earning_dwiv.text = "0"
            lbl_pausePaid_duration_dwiv.text = "0"

            lbl_pauseUnpaid_duration_dwiv.text = "0"

            lbl_travel_earning.text = "0"
            lbl_travel_duration.text = "0"

            lbl_bonus_value_dwiv.text = "0"

            lbl_expense_value_dwiv.text = "0"

            lbl_travel_distance.text = "0"
        }

        // Only the five category earning labels and their icons follow showEarnings. Bonus and
        // expense values stay visible either way.
        lbl_normal_earning_dwiv.visibility = (if (showEarnings) VISIBLE else GONE)
        imgView_normal_earning_dwiv.visibility = (if (showEarnings) VISIBLE else GONE)
        lbl_earlyEntry_earning_dwiv.visibility = (if (showEarnings) VISIBLE else GONE)
        imgView_earlyEntry_earning_dwiv.visibility = (if (showEarnings) VISIBLE else GONE)
        lbl_overtime_earning_dwiv.visibility = (if (showEarnings) VISIBLE else GONE)
        imgView_overtime_earning_dwiv.visibility = (if (showEarnings) VISIBLE else GONE)
        lbl_pausePaid_earning_dwiv.visibility = (if (showEarnings) VISIBLE else GONE)
        imgView_pausePaid_earning_dwiv.visibility = (if (showEarnings) VISIBLE else GONE)
        lbl_travel_earning.visibility = (if (showEarnings) VISIBLE else GONE)
        imgView_travel_earning.visibility = (if (showEarnings) VISIBLE else GONE)

        // Receives the same details, so bowls and labels always describe one summary.
        setPaidUnpaidWorkDetails(details)
    }

    /**
     * With both extra groups, the early entry sub-container is toggled. Early entry alone has no
     * header of its own, so the whole extra values container is toggled instead. When early entry
     * is excluded, neither views nor preference change.
     */
    fun setEarlyEntryExpanded(expand: Boolean) {
        val options = getSafeOptions()

        if (options.includeEarlyEntry) {
            if (options.includeOvertime) {
                this.setGroupExpansion(
                    container_earlyEntry_down_dwiv,
                    imgView_earlyEntry_expand_dwiv, expand
                )
            } else {
                this.setGroupExpansion(
                    container_extra_values_dwiv,
                    imgView_extraHours_expand_dwiv, expand
                )
            }

            if (expansionPreference != null) {
                expansionPreference!!.setEarlyEntryExpansion(expand)
            }
        }
    }

    /**
     * Example with overtime only: expand=false hides container_extra_values_dwiv and stores false
     * for both overtime and extra in the preference.
     */
    fun setExtraExpanded(expand: Boolean) {
        val options = getSafeOptions()

        if (options.includeEarlyEntry || options.includeOvertime) {
            this.setGroupExpansion(
                container_extra_values_dwiv,
                imgView_extraHours_expand_dwiv, expand
            )

            if (expansionPreference != null) {
                // with a single extra group its own expansion follows the extra panel
                if (!options.includeEarlyEntry) {
                    expansionPreference!!.setOvertimeExpansion(expand)
                } else if (!options.includeOvertime) {
                    expansionPreference!!.setEarlyEntryExpansion(expand)
                }

                expansionPreference!!.setExtraExpansion(expand)
            }
        }
    }

    /**
     * Always applies, since normal hours are never excluded by the options.
     */
    fun setNormalExpanded(expand: Boolean) {
        this.setGroupExpansion(
            row_normalHours_values_dwiv,
            imgView_normalHours_expand_dwiv, expand
        )

        if (expansionPreference != null) {
            expansionPreference!!.setNormalExpansion(expand)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space in the layout when it is not changeable.
     */
    fun setOptionsChangeable(changeable: Boolean) {
        imgView_optionsChange.setVisibility(if (changeable) VISIBLE else INVISIBLE)
    }

    /**
     * Mirrors setEarlyEntryExpanded: the overtime sub-container with both groups, the whole extra
     * container with overtime alone.
     */
    fun setOvertimeExpanded(expand: Boolean) {
        val options = getSafeOptions()

        if (options.includeOvertime) {
            if (options.includeEarlyEntry) {
                this.setGroupExpansion(
                    container_overtime_down_dwiv,
                    imgView_overtime_expand_dwiv, expand
                )
            } else {
                this.setGroupExpansion(
                    container_extra_values_dwiv,
                    imgView_extraHours_expand_dwiv, expand
                )
            }

            if (expansionPreference != null) {
                expansionPreference!!.setOvertimeExpansion(expand)
            }
        }
    }

    /**
     * When unpaid pause is excluded, paid pause is the panel's only group, so its stored state
     * follows the panel. When only unpaid pause is included, no sub-state is written.
     */
    fun setPauseExpanded(expand: Boolean) {
        val options = getSafeOptions()

        if (options.includePausePaid || options.includePauseUnpaid) {
            this.setGroupExpansion(
                container_pause_values_dwiv,
                imgView_pauseHours_expand_dwiv, expand
            )

            if (expansionPreference != null && !options.includePauseUnpaid) {
                expansionPreference!!.setPausePaidExpansion(expand)
            }

            if (expansionPreference != null) {
                expansionPreference!!.setPauseExpansion(expand)
            }
        }
    }

    /**
     * Toggles the paid sub-container when unpaid pause is also included; otherwise it toggles the
     * whole pause values container. Nothing happens when paid pause is excluded.
     */
    fun setPausePaidExpanded(expand: Boolean) {
        val options = getSafeOptions()

        if (options.includePausePaid) {
            if (options.includePauseUnpaid) {
                this.setGroupExpansion(
                    container_pausePaid_down_dwiv,
                    imgView_pausePaid_expand_dwiv, expand
                )
            } else {
                this.setGroupExpansion(
                    container_pause_values_dwiv,
                    imgView_pauseHours_expand_dwiv, expand
                )
            }

            if (expansionPreference != null) {
                expansionPreference!!.setPausePaidExpansion(expand)
            }
        }
    }

    /**
     * Ignored when travel is excluded; otherwise it shows or hides the travel values and stores
     * the state.
     */
    fun setTravelExpanded(expand: Boolean) {
        val options = getSafeOptions()

        if (options.includeTravel) {
            this.setGroupExpansion(
                row_travelHours_values,
                imgView_travelHours_expand, expand
            )

            if (expansionPreference != null) {
                expansionPreference!!.setTravelExpansion(expand)
            }
        }
    }

    /**
     * Reapplies the stored preference, for example after setOptions has changed which panels
     * exist. It uses the same order and write-back as setExpansionPreference, and does nothing
     * without a preference.
     */
    fun updateExpansionPreference() {
        if (expansionPreference == null) {
            return
        }

        setNormalExpanded(expansionPreference!!.isNormalExpanded)
        setExtraExpanded(expansionPreference!!.isExtraExpanded)
        setEarlyEntryExpanded(expansionPreference!!.isEarlyEntryExpanded)
        setOvertimeExpanded(expansionPreference!!.isOvertimeExpanded)
        setPauseExpanded(expansionPreference!!.isPauseExpanded)
        setPausePaidExpanded(expansionPreference!!.isPausePaidExpanded)
        setTravelExpanded(expansionPreference!!.isTravelExpanded)
    }

    companion object {
        /**
         * Shared by every view without options; its values are whatever the no-argument
         * WorkingEventDetailsOptions constructor sets.
         */
        val DEFAULT_OPTIONS: WorkingEventDetailsOptions =
            WorkingEventDetailsOptions()

        /**
         * Opens EarningsDialog only for a progressPercent strictly between 0 and 0.999. For
         * example, 0.4 opens it, while 0, negative values, or anything from 0.999 up do nothing.
         */
        fun showPaidHoursProgressDialog(parent: Context, details: EarningsDialog.EarningsDetails) {
            if (details.progressPercent > 0.0f && details.progressPercent < 0.999) {
                EarningsDialog(parent, details).show()
            }
        }

        /**
         * INVISIBLE, never GONE, so a hidden bowl keeps its space in the row. Example: mills 0
         * gives INVISIBLE; mills 60000 with the flag on gives VISIBLE; any mills with the flag off
         * gives INVISIBLE.
         */
        fun updateBowlVisibility(
            bowl: BowlProgressView,
            mills: Long,
            payableProgressVisible: Boolean
        ) {
            if (payableProgressVisible) {
                bowl.setVisibility(if (mills > 0) VISIBLE else INVISIBLE)
            } else {
                bowl.setVisibility(INVISIBLE)
            }
        }
    }
}
