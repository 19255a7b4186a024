package solrilix.bsg.workinghours4b.gui.views.pickers.interval

import app.interval.PaidInterval
import app.interval.PaidInterval as ReadablePaidInterval

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import app.preferences2.AppPreferences
import app.preferences2.WorkingIntervalPreferences

import numbers.NumberFormats

import solrilix.bsg.essenceguikit.fragments.dialogs.NumberPickDialog
import solrilix.bsg.essenceguikit.views.DecimalEditText

import solrilix.bsg.workinghours4b.R

import app.helpers.IntervalUtils

import app.ui.util.DialogHelper

import org.joda.time.LocalDate

open class DoubleDayPaidIntervalPickerView: DoubleDayIntervalPickerView, DoubleDayPaidIntervalPickerInterface
{
    // popup menu used to show options about hourly cost values
    // read more: "getHourlyCostsOptions" method
    private var hourlyCostsOptionsPopupMenu: PopupMenu? = null

    // if true the checkBox_paid_interval_lddpip will be hidden,
    // and isPaid will returns true
    private var isAlwaysPaid = false

    private var isPaid = false

    // components
    private lateinit var checkBox_paid_interval_lddpip: CheckBox
    private var txt_hourly_cost_value_lddpip: DecimalEditText? = null
    private lateinit var imgBtn_hourly_cost_options_lddpip: ImageButton
    private lateinit var lbl_insert_point_lddip: TextView
    private lateinit var lbl_hourly_cost_lddpip: TextView
    private lateinit var imgBtn_calculateHourlyCost : ImageButton

    // last total earning inserted in the hourly cost calculation dialog
    private var lastTotalEarningSet = 0.0

    private var pauseDurationMills: Long = 0
    private var fragmentManager: FragmentManager? = null

    constructor(context: Context) : super(context)
    {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    {
        setupComponents()
    }

    override fun getInterval(date: LocalDate?): PaidInterval
    {
        val interval = super.getInterval(date)
        // Wraps the base interval with the current hourly cost, which is 0 when unpaid.
        return PaidInterval(interval, getHourlyCost())
    }

    /**
     * return a collection of String [value] rappresentative of possibles hourly costs
     * if there aren't options null or an empty collection is returned
     *
     * @return (Collection<String>) values
     */
    protected open fun getHourlyCostsOptions() : Collection<String>? = null

    /**
     * create a PopupMenu with options returned by [getHourlyCostsOptions]
     * when user click on one of them its [title] will be set on [hourlyCostEditText]
     *
     * @param[view] on which anchor the popupMenu will be shown
     * @param[hourlyCostEditText] in which will be set the title of the choosed MenuItem
     *
     * @return [PopupMenu], or null if there are no options
     */
    private fun createHourlyCostsOptionsPopupMenu(view: View, hourlyCostEditText: TextView?) : PopupMenu?
    {
        val options = getHourlyCostsOptions()

        // if there aren't options a valid popupMenu can't be created
        // so return null
        if (options == null || options.isEmpty())
            // Null and empty lists are treated the same; a null menu makes callers hide the
            // options button.
            return null

        val popupMenu = DialogHelper.createPopupMenu(options, context, view)

        popupMenu.setOnMenuItemClickListener { item ->

            hourlyCostEditText!!.text = item.title
            true
        }

        return popupMenu
    }

    private fun findComponents()
    {
        checkBox_paid_interval_lddpip           = findViewById(R.id.checkBox_paid_interval_lddpip)
        txt_hourly_cost_value_lddpip            = findViewById<DecimalEditText>(R.id.txt_hourly_cost_value_lddpip)
        imgBtn_hourly_cost_options_lddpip       = findViewById(R.id.imgBtn_hourly_cost_options_lddpip)
        lbl_insert_point_lddip                  = findViewById(R.id.lbl_insert_point_lddip)
        imgBtn_calculateHourlyCost              = findViewById(R.id.imgBtn_calculateHourlyCost)
        lbl_hourly_cost_lddpip                  = findViewById(R.id.lbl_hourly_cost_lddpip)
    }

    private fun setPaidComponents()
    {
        checkBox_paid_interval_lddpip.setOnCheckedChangeListener { _, isChecked -> setPaid(isChecked) }

        imgBtn_hourly_cost_options_lddpip.setOnClickListener {

            hourlyCostsOptionsPopupMenu?.show()
        }

        // creating the popupMenu
        hourlyCostsOptionsPopupMenu = createHourlyCostsOptionsPopupMenu(imgBtn_hourly_cost_options_lddpip,
            txt_hourly_cost_value_lddpip)

        // if there are no options the button options can be hidden
        // because the PopupMenu was returned null
        if (hourlyCostsOptionsPopupMenu == null)
        {
            // Hidden because a click would find no menu to show.
            imgBtn_hourly_cost_options_lddpip.visibility    = View.GONE
            return
        }

        imgBtn_hourly_cost_options_lddpip.visibility    = View.VISIBLE
    }

    private fun setPaidComponentsVisibility(visibility: Int)
    {
        lbl_hourly_cost_lddpip.visibility                   = visibility
        txt_hourly_cost_value_lddpip!!.visibility           = visibility
        lbl_insert_point_lddip.visibility                   = visibility

        // the imgBtn_hourly_cost_options_lddpip can also be missing
        // but only if the the popupMenu was not created
        if (hourlyCostsOptionsPopupMenu != null)
            imgBtn_hourly_cost_options_lddpip.visibility    = visibility

        imgBtn_calculateHourlyCost.visibility = visibility
    }

    private fun setupComponents()
    {
        // if inside the layout inspector or graphic-viewer
        // (if found) return
        if (isInEditMode)
            // In edit mode the views are never looked up, so the lateinit fields stay unset there.
            return

        // finding components
        findComponents()

        // setting paid preference component
        setPaidComponents()

        txt_hourly_cost_value_lddpip!!.digitsBeforeZero = 10
        txt_hourly_cost_value_lddpip!!.digitsAfterZero = NumberFormats.decimalPlaces

        lbl_insert_point_lddip.setOnClickListener { txt_hourly_cost_value_lddpip!!.appendDecimalSeparator() }

        val visibilityPref = WorkingIntervalPreferences.insertPointViewVisiblePreference
        val isVisible = visibilityPref.load(context)
        if (!isVisible)
        {
            lbl_insert_point_lddip.visibility = View.GONE
        }
        else
            lbl_insert_point_lddip.visibility = View.VISIBLE


        imgBtn_calculateHourlyCost.setOnClickListener {

            // The dialog opens only when a fragmentManager has been set and the picker passes
            // isValid, so getInterval works on checked times.
            if(getFragmentManager() != null && isValid())
            {
                // These limits match the ones given to the hourly cost field in setupComponents.
                val digitsBeforeZero = 10
                val digitsAfterZero = NumberFormats.decimalPlaces

                val dialog = NumberPickDialog()
                // Starts from the last total entered, so reopening the calculator shows the
                // previous amount.
                dialog.setNumber(lastTotalEarningSet)
                dialog.setMinValue(0.0)
                dialog.setDigitsBeforeZero(digitsBeforeZero)
                dialog.setDigitsAfterZero(digitsAfterZero)
                dialog.setIntegerOnly(false)
                dialog.setTitleText(context.getString(R.string.paid_interval_picker_fragment_total_earning))
                dialog.setIconRes(R.drawable.ic_dark_action_calculate)
                dialog.setPickedCallback { picked ->

                    picked?.let { lastTotalEarningSet = it

                        // calculate work duration in decimal format
                        val duration = getInterval(LocalDate.now()).toDuration()
                        // pauseDurationMills is in milliseconds and is taken off the whole
                        // interval, so the hourly cost covers only worked time.
                        val durationSubPauses = duration.minus(pauseDurationMills)
                        val decimalDuration = IntervalUtils.toDecimalHours(durationSubPauses)

                        // If work time minus pause is 0 hours, 0 / 0 gives NaN; with 7.5 decimal
                        // hours, 80 earned gives about 10.67 per hour.
                        val hourlyCost = picked / decimalDuration

                        // only a finite non negative hourlyCost is applied,
                        // otherwise the value will be discarded
                        if (!(hourlyCost >= 0.0) || hourlyCost.isInfinite())
                            return@setPickedCallback

                        val hourlyCostFormattedStr = NumberFormats.decimalFormat().format(hourlyCost)

                        // setting the hourlyCostStr
                        // on the hourlyCostComponent
                        txt_hourly_cost_value_lddpip!!.number = NumberFormats.decimalFormat().parse(hourlyCostFormattedStr).toDouble()
                    }
                }

                dialog.showPicker(getFragmentManager()!!)
            }
        }

        val currencySymbol: String = AppPreferences.getCurrencySymbol2(context)
        lbl_hourly_cost_lddpip.text = context.getString(R.string.lbl_interval_picker_hourly_cost) + " ($currencySymbol)"
    }

    override fun clearErrors()
    {
        super.clearErrors()

        txt_hourly_cost_value_lddpip?.error = null
    }

    override fun findErrors(): Boolean
    {
        var error = super.findErrors()

        // A missing cost counts as an error only for paid intervals.
        if (isPaid())
        {
            val costInserted = txt_hourly_cost_value_lddpip!!.isNumeric()

            if (!costInserted)
            {
                txt_hourly_cost_value_lddpip?.error = context.getString(R.string.error_empty_field)
                error = true
            }
        }

        return error
    }

    override fun getHourlyCost(): Float
    {
        // if paid is false it's useless
        // to check and insert cost data
        if(!isPaid())
            // An unpaid interval always reports 0, even if the field still holds a number.
            return 0F

        if(txt_hourly_cost_value_lddpip!!.isNumeric())
            return txt_hourly_cost_value_lddpip!!.number.toFloat()

        // Paid but not numeric also gives 0; isValid and findErrors report this case.
        return 0F
    }

    override fun inflateLayout()
    {
        inflate(context, R.layout.layout_double_day_paid_interval_picker, this)
    }

    override fun isPaid(): Boolean
    {
        if (isAlwaysPaid)
            return true

        // Unless always paid, the checkbox state decides the result, not the field written by
        // setPaid.
        return checkBox_paid_interval_lddpip.isChecked
    }

    override fun isValid(): Boolean
    {
        if(!super.isValid())
            return false

        // if paid is false it's useless
        // to check and insert cost data
        if(!isPaid())
            return true

        return txt_hourly_cost_value_lddpip!!.isNumeric()
    }

    override fun setAlwaysPaid(isAlwaysPaid: Boolean)
    {
        this.isAlwaysPaid = isAlwaysPaid

        // if checkBox will be always paid
        // it can be hidden to the user
        if (isAlwaysPaid)
        {
            checkBox_paid_interval_lddpip.visibility = View.GONE
            // The checkbox is hidden, so the cost fields are shown here directly.
            setPaid(true)
            return
        }

        checkBox_paid_interval_lddpip.visibility = View.VISIBLE
    }

    override fun setHourlyCost(hourlyCost: Float)
    {
        val hourlyCostStr = NumberFormats.decimalFormat().format(hourlyCost)

        txt_hourly_cost_value_lddpip?.setText(hourlyCostStr)
        // Moves the cursor after the inserted text.
        txt_hourly_cost_value_lddpip?.let { it.setSelection(it.length()) }

        // A zero cost unchecks the box and any other cost checks it; the checkbox listener then
        // calls setPaid, which shows or hides the cost fields.
        checkBox_paid_interval_lddpip.isChecked = hourlyCost != 0F
    }

    override fun setPaid(isPaid: Boolean)
    {
        this.isPaid = isPaid

        // An always-paid picker keeps the cost fields visible even when the hidden checkbox is
        // unchecked.
        if(isPaid || isAlwaysPaid)
        {
            setPaidComponentsVisibility(View.VISIBLE)
            return
        }

        setPaidComponentsVisibility(View.GONE)
    }

    override fun getPauseDurationMills(): Long = pauseDurationMills

    override fun setPauseDurationMills(duration: Long)
    {
        pauseDurationMills = duration
    }

    override fun getFragmentManager(): FragmentManager? = fragmentManager

    override fun setFragmentManager(fragmentManager: FragmentManager?)
    {
        this.fragmentManager = fragmentManager
    }

    override fun setPaidInterval(paidInterval: ReadablePaidInterval?)
    {
        setIntervalTimes(paidInterval)
        // A null interval leaves the cost at 0, which unchecks the paid box.
        setHourlyCost(paidInterval?.hourlyCost ?: 0F)
    }
}
