/*
 * Shows a dialog where the user picks one of five interval types (month, week, biweekly, custom
 * interval, year) from radio buttons, and any of the five rows can be hidden. The caller first
 * calls show, which stores the initial period, the listener and the row options. The framework
 * later calls onCreateDialog, which inflates the layout and calls setupComponents to look up the
 * views, wire them and pre-check the stored period. Any pick that counts is sent to the listener,
 * and the dialog then dismisses itself.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.displayPeriod

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.FragmentManager
import app.preferences2.AppPreferences.IntervalType
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import solrilix.bsg.workinghours4b.R

class DisplayPeriodPickerDialog : StyledDialogFragment() {
    /**
     * Called once with the chosen interval, just before the dialog dismisses itself.
     */
    fun interface DialogWorkDetailsPickerListener {
        fun onDialogWorkDetailsPicked(intervalType: IntervalType)
    }

    /**
     * Each flag sets both the row container and its radio button to VISIBLE or GONE. All flags
     * default to true, so DisplayOptions() shows all five rows.
     */
    class DisplayOptions(
        val isEnabledMonth: Boolean = true,
        val isEnabledWeek: Boolean = true,
        val isEnabledBiweekly: Boolean = true,
        val isEnabledCustomInterval: Boolean = true,
        val isEnabledYear: Boolean = true
    )

    private var radioButtonMonth: RadioButton? = null
    private var radioButtonWeek: RadioButton? = null
    private var radioButtonBiweekly: RadioButton? = null
    private var radioButtonCustomInterval: RadioButton? = null
    private var radioButtonYear: RadioButton? = null

    private var radioGroupDisplayMode: RadioGroup? = null

    /**
     * The option pre-checked when the views are set up; null is treated as Month there.
     */
    private var displayPeriod: IntervalType? = IntervalType.Month
    private var listener: DialogWorkDetailsPickerListener? = null
    /**
     * show replaces null with defaults, and setupComponents does the same again for a dialog
     * created without going through show.
     */
    private var options: DisplayOptions? = null

    /**
     * Row containers; they are only shown or hidden, never clicked.
     */
    private var containerMonth: View? = null
    private var containerWeek: View? = null
    private var containerBiweekly: View? = null
    private var containerCustomInterval: View? = null
    private var containerYear: View? = null

    /**
     * Each icon and its label share one click listener per row.
     */
    private var imgViewMonth: View? = null
    private var imgViewWeek: View? = null
    private var imgViewBiweekly: View? = null
    private var imgViewCustomInterval: View? = null
    private var imgViewYear: View? = null

    private var lblMonth: View? = null
    private var lblWeek: View? = null
    private var lblBiweekly: View? = null
    private var lblCustomInterval: View? = null
    private var lblYear: View? = null


    /**
     * Passes null options, so every row is shown. Note that this overload takes fragmentManager
     * and tag before listener, while the overload it calls takes them last.
     */
    fun show(
        displayPeriod: IntervalType?,
        fragmentManager: FragmentManager,
        tag: String?,
        listener: DialogWorkDetailsPickerListener?
    ) = show(
        displayPeriod,
        null,
        listener,
        fragmentManager,
        tag
    )

    fun show(
        displayPeriod: IntervalType?,
        options: DisplayOptions?,
        listener: DialogWorkDetailsPickerListener?,
        fragmentManager: FragmentManager,
        tag: String?
    ) {
        // These fields must be set before super.show, because the dialog is built later in
        // onCreateDialog, which reads them.
        this.displayPeriod = displayPeriod
        this.listener = listener
        this.options = options ?: DisplayOptions()

        super.show(fragmentManager, tag)
    }

    /**
     * The layout must contain every id used here. A missing RadioGroup or RadioButton id makes its
     * non-null cast throw, and a missing view makes a later !! in setupComponents throw.
     */
    private fun findComponents(mainView: View) {
        radioGroupDisplayMode = mainView.findViewById<View>(R.id.radioGroupDisplayMode) as RadioGroup

        containerMonth = mainView.findViewById(R.id.containerMonth)
        radioButtonMonth = mainView.findViewById<View>(R.id.radioButtonMonth) as RadioButton
        imgViewMonth = mainView.findViewById(R.id.imgViewMonth)
        lblMonth = mainView.findViewById(R.id.lblMonth)

        containerWeek = mainView.findViewById(R.id.containerWeek)
        radioButtonWeek = mainView.findViewById<View>(R.id.radioButtonWeek) as RadioButton
        imgViewWeek = mainView.findViewById(R.id.imgViewWeek)
        lblWeek = mainView.findViewById(R.id.lblWeek)

        containerBiweekly = mainView.findViewById(R.id.containerBiweekly)
        radioButtonBiweekly = mainView.findViewById<View>(R.id.radioButtonBiweekly) as RadioButton
        imgViewBiweekly = mainView.findViewById(R.id.imgViewBiweekly)
        lblBiweekly = mainView.findViewById(R.id.lblBiweekly)

        containerCustomInterval = mainView.findViewById(R.id.containerCustomInterval)
        radioButtonCustomInterval = mainView.findViewById<View>(R.id.radioButtonCustomInterval) as RadioButton
        imgViewCustomInterval = mainView.findViewById(R.id.imgViewCustomInterval)
        lblCustomInterval = mainView.findViewById(R.id.lblCustomInterval)

        containerYear = mainView.findViewById(R.id.containerYear)
        radioButtonYear = mainView.findViewById<View>(R.id.radioButtonYear) as RadioButton
        imgViewYear = mainView.findViewById(R.id.imgViewYear)
        lblYear = mainView.findViewById(R.id.lblYear)
    }

    /**
     * Finds the views itself, so it needs only the inflated layout. It runs once per
     * onCreateDialog.
     */
    private fun setupComponents(mainView: View) {
        findComponents(mainView)

        if (options == null) {
            options = DisplayOptions()
        }

        // A first tap on an unchecked row's icon or label only checks its radio button, and the
        // checked-change listener added below then reports and dismisses. A tap on the row that is
        // already checked causes no check change, so it reports and dismisses here instead.
        // Example: if Week was pre-checked, tapping the Week label sends Week straight away.
        val onClickMonth = View.OnClickListener {
            if (!radioButtonMonth!!.isChecked) {
                radioButtonMonth!!.isChecked = true
                return@OnClickListener
            }
            listener?.onDialogWorkDetailsPicked(IntervalType.Month)
            dismiss()
        }
        imgViewMonth!!.setOnClickListener(onClickMonth)
        lblMonth!!.setOnClickListener(onClickMonth)
        // Hiding a row only changes its visibility; its click listeners stay attached.
        containerMonth!!.visibility = if (options!!.isEnabledMonth) View.VISIBLE else View.GONE
        radioButtonMonth!!.visibility = if (options!!.isEnabledMonth) View.VISIBLE else View.GONE

        val onClickWeek = View.OnClickListener {
            if (!radioButtonWeek!!.isChecked) {
                radioButtonWeek!!.isChecked = true
                return@OnClickListener
            }
            listener?.onDialogWorkDetailsPicked(IntervalType.Week)
            dismiss()
        }
        imgViewWeek!!.setOnClickListener(onClickWeek)
        lblWeek!!.setOnClickListener(onClickWeek)
        containerWeek!!.visibility = if (options!!.isEnabledWeek) View.VISIBLE else View.GONE
        radioButtonWeek!!.visibility = if (options!!.isEnabledWeek) View.VISIBLE else View.GONE

        val onClickBiweekly = View.OnClickListener {
            if (!radioButtonBiweekly!!.isChecked) {
                radioButtonBiweekly!!.isChecked = true
                return@OnClickListener
            }
            listener?.onDialogWorkDetailsPicked(IntervalType.Biweekly)
            dismiss()
        }
        imgViewBiweekly!!.setOnClickListener(onClickBiweekly)
        lblBiweekly!!.setOnClickListener(onClickBiweekly)
        containerBiweekly!!.visibility = if (options!!.isEnabledBiweekly) View.VISIBLE else View.GONE
        radioButtonBiweekly!!.visibility = if (options!!.isEnabledBiweekly) View.VISIBLE else View.GONE

        val onClickCustomInterval = View.OnClickListener {
            if (!radioButtonCustomInterval!!.isChecked) {
                radioButtonCustomInterval!!.isChecked = true
                return@OnClickListener
            }
            listener?.onDialogWorkDetailsPicked(IntervalType.CustomInterval)
            dismiss()
        }
        imgViewCustomInterval!!.setOnClickListener(onClickCustomInterval)
        lblCustomInterval!!.setOnClickListener(onClickCustomInterval)
        // Same pattern as the rows above, wrapped only for line length.
        containerCustomInterval!!.visibility =
            if (options!!.isEnabledCustomInterval) View.VISIBLE else View.GONE
        radioButtonCustomInterval!!.visibility =
            if (options!!.isEnabledCustomInterval) View.VISIBLE else View.GONE

        val onClickYear = View.OnClickListener {
            if (!radioButtonYear!!.isChecked) {
                radioButtonYear!!.isChecked = true
                return@OnClickListener
            }
            listener?.onDialogWorkDetailsPicked(IntervalType.Year)
            dismiss()
        }
        imgViewYear!!.setOnClickListener(onClickYear)
        lblYear!!.setOnClickListener(onClickYear)
        containerYear!!.visibility = if (options!!.isEnabledYear) View.VISIBLE else View.GONE
        radioButtonYear!!.visibility = if (options!!.isEnabledYear) View.VISIBLE else View.GONE

        // The initial check happens before any checked-change listener is attached, so showing the
        // dialog does not report a pick and dismiss at once. Moving this block below the listeners
        // would close the dialog as soon as it opens.
        when (displayPeriod ?: IntervalType.Month) {
            IntervalType.Month -> radioButtonMonth!!.isChecked = true
            IntervalType.Week -> radioButtonWeek!!.isChecked = true
            IntervalType.Biweekly -> radioButtonBiweekly!!.isChecked = true
            IntervalType.CustomInterval -> radioButtonCustomInterval!!.isChecked = true
            IntervalType.Year -> radioButtonYear!!.isChecked = true
        }

        // Only a change to checked counts. The button being unchecked when another one is checked
        // is ignored, so each pick reports once.
        radioButtonMonth!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                listener?.onDialogWorkDetailsPicked(IntervalType.Month)
                dismiss()
            }
        }
        radioButtonWeek!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                listener?.onDialogWorkDetailsPicked(IntervalType.Week)
                dismiss()
            }
        }
        radioButtonBiweekly!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                listener?.onDialogWorkDetailsPicked(IntervalType.Biweekly)
                dismiss()
            }
        }
        radioButtonYear!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                listener?.onDialogWorkDetailsPicked(IntervalType.Year)
                dismiss()
            }
        }
        radioButtonCustomInterval!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                listener?.onDialogWorkDetailsPicked(IntervalType.CustomInterval)
                dismiss()
            }
        }
    }

    /**
     * Reads the buttons in the order Month, Week, Biweekly, CustomInterval, Year and returns the
     * first one checked. It only works after onCreateDialog has run, since the !! fails before the
     * views exist, and it throws if no button is checked.
     */
    fun getResult(): IntervalType = when {
        radioButtonMonth!!.isChecked -> IntervalType.Month
        radioButtonWeek!!.isChecked -> IntervalType.Week
        radioButtonBiweekly!!.isChecked -> IntervalType.Biweekly
        radioButtonCustomInterval!!.isChecked -> IntervalType.CustomInterval
        radioButtonYear!!.isChecked -> IntervalType.Year
        else -> throw UnsupportedOperationException("Display mode not implemented yet")
    }

    /**
     * The steps run in order: build the dialog, inflate and attach the view, set the title, then
     * wire the views before create. setupComponents needs the inflated view, and the listeners it
     * attaches call dismiss on this fragment.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = safeContext
        val builder = getDefaultBuilder(context)

        val inflater = LayoutInflater.from(context)
        // A null parent is passed because the builder, not a parent view group, receives the view
        // through setView.
        val mainView = inflater.inflate(R.layout.dialog_picker_date_range, null)
        builder.setView(mainView)

        builder.setTitle(R.string.select_work_details_picker_title)

        setupComponents(mainView)

        val dialog = builder.create()
        return dialog
    }
}
