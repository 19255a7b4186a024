/*
 * Extends a two-day interval picker so that the picked interval also carries an hourly cost, which
 * is shown and edited only while the interval counts as paid. Every constructor calls
 * setupComponents, which looks up the child views by id and wires up several controls: the paid
 * checkbox, the optional preset popup menu, the decimal-separator label and the calculator button.
 * It also labels the cost field with the currency symbol. Through isPaid, the checkbox or the
 * always-paid flag decides whether getHourlyCost returns the field's number or 0, and getInterval,
 * getOptionalInterval, isValid and findErrors all build on that result. The pause duration and the
 * fragment manager are kept here for the calculator dialog.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.interval

import optionalintervals.OptionalPaidInterval
import app.interval.PaidInterval
import app.interval.PaidInterval as ReadablePaidInterval
import app.helpers.IntervalUtils
import app.preferences2.AppPreferences
import app.preferences2.WorkingIntervalPreferences
import numbers.NumberFormats
import solrilix.bsg.essenceguikit.fragments.dialogs.NumberPickDialog
import solrilix.bsg.essenceguikit.views.DecimalEditText
import solrilix.bsg.workinghours4b.R
import app.ui.util.DialogHelper

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import org.joda.time.LocalDate

open class DoubleDayPaidIntervalOptionalPickerView : DoubleDayIntervalOptionalPickerView, DoubleDayPaidIntervalPickerInterface {

    private lateinit var checkBox_paid_interval_lddpip: CheckBox
    private lateinit var lbl_hourly_cost_lddpip: TextView
    private var txt_hourly_cost_value_lddpip: DecimalEditText? = null
    private lateinit var lbl_insert_point_lddip: TextView
    private lateinit var imgBtn_calculateHourlyCost: ImageButton
    private lateinit var imgBtn_hourly_cost_options_lddpip: ImageButton
    private var hourlyCostsOptionsPopupMenu: PopupMenu? = null
    /**
     * Set by the checkbox listener, but isPaid() reads the checkbox directly instead of this
     * field.
     */
    private var isPaid: Boolean = false
    /**
     * When true, the checkbox is hidden and the interval counts as paid whatever the checkbox
     * says.
     */
    private var isAlwaysPaid: Boolean = false
    private var pauseDurationMills: Long = 0
    /**
     * Last total entered in the calculator dialog, used to prefill the dialog the next time it
     * opens.
     */
    private var lastTotalEarningSet: Double = 0.0
    private var fragmentManager: FragmentManager? = null

    /**
     * Keeps the parent's start and end and adds the current hourly cost, which is 0 when the
     * interval is not paid.
     */
    override fun getOptionalInterval(date: LocalDate): OptionalPaidInterval {
        val opt = super.getOptionalInterval(date)
        return OptionalPaidInterval(opt.start, opt.end, getHourlyCost())
    }

    fun setPaidOptionalInterval(paidInterval: OptionalPaidInterval?) {
        setOptionalIntervalTimes(paidInterval)
        // A null interval or a zero cost writes a formatted 0 into the field and unchecks the paid
        // box through setHourlyCost.
        setHourlyCost(paidInterval?.hourlyCost ?: 0f)
    }

    override fun setPaidInterval(paidInterval: ReadablePaidInterval?) {
        setIntervalTimes(paidInterval)
        setHourlyCost(paidInterval?.hourlyCost ?: 0f)
    }

    override fun getPauseDurationMills(): Long {
        return pauseDurationMills
    }

    override fun getFragmentManager(): FragmentManager? {
        return fragmentManager
    }

    override fun setFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }

    private fun findComponents() {
        checkBox_paid_interval_lddpip = findViewById(R.id.checkBox_paid_interval_lddpip)
        txt_hourly_cost_value_lddpip = findViewById(R.id.txt_hourly_cost_value_lddpip)
        imgBtn_hourly_cost_options_lddpip = findViewById(R.id.imgBtn_hourly_cost_options_lddpip)
        lbl_insert_point_lddip = findViewById(R.id.lbl_insert_point_lddip)
        imgBtn_calculateHourlyCost = findViewById(R.id.imgBtn_calculateHourlyCost)
        lbl_hourly_cost_lddpip = findViewById(R.id.lbl_hourly_cost_lddpip)
    }

    private fun setPaidComponentsVisibility(visibility: Int) {
        lbl_hourly_cost_lddpip.visibility = visibility
        txt_hourly_cost_value_lddpip!!.visibility = visibility
        lbl_insert_point_lddip.visibility = visibility
        // The options button only follows the other paid controls when a preset menu exists, so
        // switching to paid never reveals a button with nothing behind it.
        if (hourlyCostsOptionsPopupMenu != null)
            imgBtn_hourly_cost_options_lddpip.visibility = visibility
        imgBtn_calculateHourlyCost.visibility = visibility

    }

    private fun setPaidComponents() {
        // Toggling the checkbox updates both the paid flag and the visibility of the cost
        // controls.
        checkBox_paid_interval_lddpip.setOnCheckedChangeListener { buttonView, isChecked -> setPaid(isChecked) }
        imgBtn_hourly_cost_options_lddpip.setOnClickListener {
            if (hourlyCostsOptionsPopupMenu != null) {
                hourlyCostsOptionsPopupMenu!!.show()
            }
        }
        // Subclasses supply presets by overriding hourlyCostsOptions; a null or empty collection
        // leaves no menu and hides the button.
        hourlyCostsOptionsPopupMenu = createHourlyCostsOptionsPopupMenu(imgBtn_hourly_cost_options_lddpip, txt_hourly_cost_value_lddpip)
        if (hourlyCostsOptionsPopupMenu == null)
            imgBtn_hourly_cost_options_lddpip.visibility = View.GONE
        else {
            imgBtn_hourly_cost_options_lddpip.visibility = View.VISIBLE
        }
    }

    private fun setupComponents() {
        // In the layout editor preview nothing is looked up or wired, so the lateinit views stay
        // uninitialised.
        if (isInEditMode) {
            return
        }
        findComponents()
        setPaidComponents()
        // Allows up to 10 integer digits and the app-wide number of decimal places in the cost
        // field.
        txt_hourly_cost_value_lddpip!!.digitsBeforeZero = 10
        txt_hourly_cost_value_lddpip!!.digitsAfterZero = NumberFormats.decimalPlaces
        lbl_insert_point_lddip.setOnClickListener { v -> txt_hourly_cost_value_lddpip!!.appendDecimalSeparator() }
        val preference = WorkingIntervalPreferences.insertPointViewVisiblePreference

        // A stored preference decides whether the decimal-separator label starts out shown;
        // setPaid can show or hide it again together with the other paid controls.
        if (!preference.load(context)) {
            lbl_insert_point_lddip.visibility = View.GONE
        } else {
            lbl_insert_point_lddip.visibility = View.VISIBLE
        }

        imgBtn_calculateHourlyCost.setOnClickListener {
            // The calculator only opens when a fragment manager was given and the times are valid,
            // so a worked duration can be computed.
            if (getFragmentManager() != null) {
                if (isValid()) {
                    val dialog = NumberPickDialog()
                    dialog.setNumber(lastTotalEarningSet)
                    dialog.setMinValue(0.0)
                    dialog.setDigitsBeforeZero(10)
                    dialog.setDigitsAfterZero(NumberFormats.decimalPlaces)
                    dialog.setIntegerOnly(false)
                    dialog.setTitleText(context.getString(R.string.total_earning))
                    dialog.setIconRes(R.drawable.ic_trending_up_light_24dp)
                    dialog.setPickedCallback { number ->
                        if (number != null) {
                            lastTotalEarningSet = number
                            // Hourly rate = total earning / worked hours (interval minus pause)
                            val duration = getInterval(LocalDate.now()).toDuration().minus(getPauseDurationMills())

                            val decimalHoursDuration = IntervalUtils.toDecimalHours(duration)
                            val hourlyRate = number / decimalHoursDuration


                            // A zero or negative duration produces an infinite, NaN or negative
                            // rate; such a result is ignored and the field is left unchanged.
                            if (hourlyRate >= 0 && hourlyRate.isFinite()) {
                                // Formatting and parsing back rounds the rate to the app's decimal
                                // places before it reaches the field; with two places, 200 / 7.5 =
                                // 26.666… becomes 26.67.
                                val newHourlyRateString = NumberFormats.decimalFormat().format(hourlyRate)
                                txt_hourly_cost_value_lddpip!!.setNumber(NumberFormats.decimalFormat().parse(newHourlyRateString).toDouble())
                            }
                        }
                    }
                    dialog.showPicker(getFragmentManager()!!)
                }
            }
        }

        val hourlyCostLabelText = context.getString(R.string.lblHourlyCostTitle_label)
        val currencySymbol = AppPreferences.getCurrencySymbol2(context)
        // The label reads as the localized title followed by the currency symbol in parentheses.
        lbl_hourly_cost_lddpip.text = "$hourlyCostLabelText ($currencySymbol)"
    }

    /**
     * Returns 0 both when unpaid and when the text is not a number, so callers cannot tell those
     * cases from a real zero cost.
     */
    override fun getHourlyCost(): Float {
        return if (!isPaid()) {
            0F
        } else if (!txt_hourly_cost_value_lddpip!!.isNumeric) { // not numeric, hourly cost is 0
            0F
        } else {
            txt_hourly_cost_value_lddpip!!.getNumber().toFloat()
        }
    }

    override fun setHourlyCost(hourlyCost: Float) {
        val newHourlyCostText = NumberFormats.decimalFormat().format(hourlyCost.toDouble())
        txt_hourly_cost_value_lddpip?.setText(newHourlyCostText)
        txt_hourly_cost_value_lddpip?.setSelection(txt_hourly_cost_value_lddpip!!.length())
        // Any non-zero cost checks the paid box and 0 unchecks it; the check change fires the
        // listener, which updates visibility. With always-paid on, the interval stays paid because
        // isPaid tests that flag first.
        checkBox_paid_interval_lddpip.isChecked = hourlyCost != 0F

    }

    override fun setPauseDurationMills(millsDuration: Long) {
        pauseDurationMills = millsDuration
    }

    /**
     * The parent's check runs first so its errors are shown too; an error on the cost field
     * appears only when paid and its text is not numeric.
     */
    override fun findErrors(): Boolean {
        val superError = super.findErrors()
        if (isPaid()) {
            if (!txt_hourly_cost_value_lddpip!!.isNumeric) {
                txt_hourly_cost_value_lddpip?.error = context.getString(R.string.wrong_number)
                return true
            }
        }
        return superError
    }

    /**
     * Wraps the parent's interval for the date with the current hourly cost.
     */
    override fun getInterval(date: LocalDate?): PaidInterval {
        return PaidInterval(super.getInterval(date), getHourlyCost())
    }

    /**
     * While unpaid, an empty or non-numeric cost field does not make the picker invalid.
     */
    override fun isValid(): Boolean {
        if (super.isValid()) {
            if (isPaid()) {
                if (! txt_hourly_cost_value_lddpip!!.isNumeric) {
                    return false
                }
            }
            return true
        } else {
            return false
        }
    }

    override fun setPaid(paid: Boolean) {
        isPaid = paid
        // Always-paid keeps the cost controls visible even when paid is false.
        if (paid || isAlwaysPaid) {
            setPaidComponentsVisibility(View.VISIBLE)
        } else {
            setPaidComponentsVisibility(View.GONE)
        }
    }

    override fun isPaid(): Boolean {
        return isAlwaysPaid || checkBox_paid_interval_lddpip.isChecked
    }

    /**
     * Turning always-paid off shows the checkbox again but leaves the cost controls as they were
     * until the checkbox changes.
     */
    override fun setAlwaysPaid(paid: Boolean) {
        isAlwaysPaid = paid
        if (paid) {
            checkBox_paid_interval_lddpip.visibility = View.GONE
            setPaid(true)
        } else {
            checkBox_paid_interval_lddpip.visibility = View.VISIBLE
        }
    }

    override fun clearErrors() {
        super.clearErrors()
        // The cost field can still be null if setup returned early in edit mode.
        if (txt_hourly_cost_value_lddpip != null) {
            txt_hourly_cost_value_lddpip!!.error = null
        }
    }

    override fun inflateLayout() {
        inflate(context, R.layout.layout_double_day_paid_interval_picker, this)
    }

    protected open val hourlyCostsOptions: Collection<String>?
        get() = null

    private fun createHourlyCostsOptionsPopupMenu(hourlyCostsOptionsButton: View, hourlyCostTextView: TextView?): PopupMenu? {
        val optionsStr = hourlyCostsOptions
        if (optionsStr == null || optionsStr.isEmpty()) {
            return null
        } else {
            return DialogHelper.createPopupMenu(optionsStr, context, hourlyCostsOptionsButton).apply {
                setOnMenuItemClickListener { item ->
                    hourlyCostTextView!!.text = item.title
                    true
                }
            }
        }
    }

    /**
     * Each constructor calls setupComponents only after the parent constructor has returned, so
     * child views are looked up last.
     */
    constructor(context: Context) : super(context) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupComponents()
    }
}
