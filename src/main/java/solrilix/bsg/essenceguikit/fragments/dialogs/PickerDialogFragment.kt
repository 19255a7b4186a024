/*
 * A template for OK/Cancel picker dialogs. onCreateDialog takes the themed default builder, lets
 * the subclass customise it, builds the picker view, finds its PickerView and adds the buttons.
 * The automatic dismiss on OK is then turned off, so closing depends on onPositiveButtonClick,
 * which validates with findErrors and closes only when onPicked returns true.
 */
package solrilix.bsg.essenceguikit.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog.Builder
import app.ui.dialogs.DebouncedDialog
import pickers.PickerView

abstract class PickerDialogFragment : DebouncedDialog() {
    private lateinit var pickerView: PickerView
    lateinit var rootDialogView: View
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = getDefaultBuilder(safeContext)
        customizeDialog(builder)

        rootDialogView = onCreatePickerView()
        pickerView = findPickerView(rootDialogView)

        builder.setView(rootDialogView)
        // The argument order is positive, neutral, negative, so Cancel becomes the neutral button
        // and no negative button is added.
        addFastButtons(builder, getString(android.R.string.ok), getString(android.R.string.cancel), null)

        val dialog = builder.create()
        isDismissOnPositiveClick = false

        return dialog
    }

    protected abstract fun customizeDialog(builder: Builder)

    protected abstract fun onCreatePickerView(): View

    protected abstract fun onPicked(): Boolean

    protected abstract fun findPickerView(v: View): PickerView

    override fun onPositiveButtonClick() {
        // When findErrors returns true, the dialog stays open and onPicked is not called.
        if (pickerView.findErrors()) {
            return
        }

        try {
            if (onPicked()) {
                dismiss(DebouncedDialog.ButtonType.POSITIVE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
