/*
 * Builds an alert dialog around a picker view that a subclass supplies, and closes it on OK only
 * when the picker reports no errors and the subclass accepts the pick. onCreateDialog first lets
 * the subclass customize the builder, then creates the root view, finds the picker in it and
 * stores it, and adds OK and Cancel buttons. onPositiveButtonClick later reads that stored picker,
 * runs findErrors, then calls onPicked. isDismissOnPositiveClick is set to false, and the dialog
 * calls dismiss(ButtonType.POSITIVE) itself once onPicked returns true.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.base

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.ui.dialogs.DebouncedDialog.ButtonType
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.BaseDialogFragment
import messages.DialogMessage
import messages.DialogMessageDisplayer
import pickers.PickerView

abstract class BasePickerDialog : BaseDialogFragment() {

    /**
     * Assigned only in onCreateDialog, so reading rootDialogView before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _rootDialogView: View
    val rootDialogView: View get() = _rootDialogView

    private var picker: PickerView? = null

    private val dialogMessage = DialogMessageDisplayer()

    protected abstract fun onCreatePickerView(): View
    protected abstract fun findPickerView(rootView: View): PickerView
    protected abstract fun customizeDialog(builder: AlertDialog.Builder)
    protected abstract fun onPicked(): Boolean

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = safeContext
        val builder = getDefaultBuilder(context)

        customizeDialog(builder)

        // The root view must be assigned before findPickerView, because the picker is looked up
        // through rootDialogView.
        _rootDialogView = onCreatePickerView()
        val picker = findPickerView(rootDialogView)
        setPicker(picker)

        builder.setView(rootDialogView)

        val text_yes = getString(android.R.string.ok)
        val text_no = getString(android.R.string.cancel)

        addFastButtons(builder, text_yes, text_no, null)

        val dialog = builder.create()
        // A plain GradientDrawable filled with the theme's colorSecondary replaces the window
        // background.
        val drawable = GradientDrawable()
        drawable.setColor(getThemeColor(R.attr.colorSecondary))
        dialog.window!!.setBackgroundDrawable(drawable)

        isDismissOnPositiveClick = false
        return dialog
    }

    override fun onPositiveButtonClick() {
        // Relies on onCreateDialog having stored a picker; a null picker throws here.
        val picker = getPicker()!!
        val errorsFound = picker.findErrors()
        // When findErrors returns true, onPicked is not called and the dialog stays open.
        if(!errorsFound) {
            try {
                val picked = onPicked()

                if(picked) {
                    dismiss(ButtonType.POSITIVE)
                }
            } catch (e: Exception) {
                // An exception from onPicked is recorded and printed, and the dialog stays open.
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

    protected open fun getPicker(): PickerView? = picker

    protected open fun setPicker(picker: PickerView?) {
        this.picker = picker
    }

    protected fun showDialogMessage(message: DialogMessage?) {
        val fm = parentFragmentManager
        // The message must be non-null, or this throws before anything is shown.
        dialogMessage.show(message!!, fm)
    }
}
