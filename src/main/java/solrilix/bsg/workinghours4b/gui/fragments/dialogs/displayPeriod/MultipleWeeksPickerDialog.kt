/*
 * Builds the multiple-weeks dialog when the framework asks for it: onCreateDialog calls
 * createDialog, which inflates the layout in createView, binds its switches, radio buttons and
 * label in setupComponents, and hands the view to a builder from getDefaultBuilder. The lateinit
 * fields are set only during this chain, so reading them earlier throws
 * UninitializedPropertyAccessException.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.displayPeriod

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import com.kyleduo.switchbutton.SwitchButton

import solrilix.bsg.essenceguikit.fragments.dialogs.d
import solrilix.bsg.workinghours4b.R

class MultipleWeeksPickerDialog : d() {

    // COMPONENTS
    private lateinit var checkbox_firstWeek         : SwitchButton
    /**
     * Each switch and button below is assigned only by findComponents, once per created dialog.
     */
    private lateinit var checkbox_secondWeek        : SwitchButton
    private lateinit var checkbox_thirdWeek         : SwitchButton
    private lateinit var checkbox_forthWeek         : SwitchButton

    private lateinit var rBtn_starFirstDayOfMonth   : RadioButton
    private lateinit var rBtn_startWeekDay          : RadioButton

    private lateinit var rBtn_currentMonth          : RadioButton
    private lateinit var rBtn_customMonth           : RadioButton
    private lateinit var lbl_currentMonth           : TextView



    private fun createDialog(): Dialog {
        val builder = getDefaultBuilder(safeContext)

        builder.setTitle(R.string.multiple_weeks)

        val view = createView()
        setupComponents(view)

        builder.setView(view)
        builder.setCancelable(true)

        return builder.create()
    }

    private fun createView(): View {
        // With a null root the layout is not attached here, and builder.setView places it in the
        // dialog.
        val view = View.inflate(
            safeContext,
            R.layout.dialog_multiple_weeks_chooser,
            null
        )



        return view
    }

    private fun findComponents(view: View) {
        checkbox_firstWeek          = view.findViewById(R.id.checkbox_firstWeek)
        checkbox_secondWeek         = view.findViewById(R.id.checkbox_secondWeek)
        checkbox_thirdWeek          = view.findViewById(R.id.checkbox_thirdWeek)
        checkbox_forthWeek          = view.findViewById(R.id.checkbox_forthWeek)

        rBtn_starFirstDayOfMonth    = view.findViewById(R.id.rBtn_starFirstDayOfMonth)
        rBtn_startWeekDay           = view.findViewById(R.id.rBtn_startWeekDay)

        rBtn_currentMonth           = view.findViewById(R.id.rBtn_currentMonth)
        rBtn_customMonth            = view.findViewById(R.id.rBtn_customMonth)

        lbl_currentMonth            = view.findViewById(R.id.lbl_currentMonth)
    }

    /**
     * So far this only binds the fields, on the freshly inflated view before the builder receives
     * it.
     */
    private fun setupComponents(view: View) {
        findComponents(view)


    }



    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = createDialog()
        // This adds closing on an outside touch to the builder's setCancelable, which covers
        // back-button cancelling.
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }
}
