/*
 * Shows a dialog where the user picks either the earning or the duration statistics mode, and
 * reports the choice through a callback. Callers use pickMode to store the current mode and the
 * callback before showing the dialog. When the dialog is built, the layout is inflated, the radio
 * button for the stored mode is checked, and each option's radio button, image and label get the
 * same tap handler. A tap on either option passes that mode to the callback and dismisses the
 * dialog.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.StatisticsModeSelectorView

class StatisticsModePickerDialog : StyledDialogFragment() {
    /**
     * Stays null until pickMode sets it. With a null callback, a tap only dismisses the dialog.
     */
    private var callback: ((StatisticsModeSelectorView.Mode) -> Unit)? = null

    /**
     * Only used to pre-check one radio button when the view is set up. It defaults to duration.
     */
    private var selectedMode: StatisticsModeSelectorView.Mode
        = StatisticsModeSelectorView.Mode.duration

    private lateinit var radioBtn_earning: RadioButton
    private lateinit var imgView_earning: View
    private lateinit var lbl_earning: View
    private lateinit var radioBtn_duration: RadioButton
    private lateinit var imgView_duration: View
    private lateinit var lbl_duration: View



    /**
     * Cancelling, whether by back or by touching outside, closes the dialog without calling the
     * callback.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = this.createDialog()
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    private fun createDialog(): Dialog {
        val builder: AlertDialog.Builder = this.getDefaultBuilder(safeContext)
        builder.setTitle(R.string.gui_statisticsModePicker_title)
        val view = this.createView()
        this.setupComponents(view)
        builder.setView(view)
        builder.setCancelable(true)
        return builder.create()
    }

    private fun createView(): View {
        return View.inflate(safeContext, R.layout.dialog_statics_mode_picker, null)
    }

    /** MANAGE COMPONENTS */

    private fun setupComponents(view: View) {
        this.findComponents(view)

        // Must run after findComponents, because reading a lateinit view before it is assigned
        // throws.
        this.setSelectedMode()

        // The radio button, image and label of an option share one handler, so tapping any of them
        // selects that option.
        this.radioBtn_earning.setOnClickListener { this.onEarningTap() }
        this.imgView_earning.setOnClickListener { this.onEarningTap() }
        this.lbl_earning.setOnClickListener { this.onEarningTap() }
        this.radioBtn_duration.setOnClickListener { this.onDurationTap() }
        this.imgView_duration.setOnClickListener { this.onDurationTap() }
        this.lbl_duration.setOnClickListener { this.onDurationTap() }
    }

    private fun setSelectedMode() {
        when (this.selectedMode) {
            StatisticsModeSelectorView.Mode.duration ->
                this.radioBtn_duration.isChecked = true
            StatisticsModeSelectorView.Mode.earning ->
                this.radioBtn_earning.isChecked = true
        }
    }

    private fun findComponents(view: View) {
        this.radioBtn_earning = view.findViewById(R.id.radioBtn_earning)
        this.imgView_earning = view.findViewById(R.id.img_earning)
        this.lbl_earning = view.findViewById(R.id.lbl_earning)
        this.radioBtn_duration = view.findViewById(R.id.radioBtn_duration)
        this.imgView_duration = view.findViewById(R.id.img_duration)
        this.lbl_duration = view.findViewById(R.id.lbl_duration)
    }



    fun pickMode(
            selectedMode: StatisticsModeSelectorView.Mode,
            callback: (StatisticsModeSelectorView.Mode) -> Unit,
            fragmentManager: FragmentManager,
            tag: String
    ) {
        // These are set before show because the dialog, and with it the pre-checked button, is
        // created after show.
        this.callback = callback
        this.selectedMode = selectedMode
        this.show(fragmentManager, tag)
    }



    /** EVENTS */

    private fun onEarningTap() {
        // The local copy lets the nullable mutable property be smart-cast for the call. The dialog
        // is dismissed either way.
        val callback = this.callback
        if (callback != null) callback(StatisticsModeSelectorView.Mode.earning)
        this.dismiss()
    }

    private fun onDurationTap() {
        val callback = this.callback
        if (callback != null) callback(StatisticsModeSelectorView.Mode.duration)
        this.dismiss()
    }

}
