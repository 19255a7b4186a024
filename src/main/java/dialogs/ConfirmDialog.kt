package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Asks to confirm an action; onConfirm runs only on OK. The action is held in memory, so a dialog
 * rebuilt after a configuration change only closes.
 */
class ConfirmDialog : DialogFragment() {
    private var onConfirm: (() -> Unit)? = null

    fun show(titleId: Int, messageId: Int, cancelable: Boolean, manager: FragmentManager, onConfirm: () -> Unit) {
        arguments = Bundle().apply {
            putInt(ARG_TITLE, titleId)
            putInt(ARG_MESSAGE, messageId)
        }
        this.onConfirm = onConfirm
        isCancelable = cancelable
        show(manager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getInt(ARG_TITLE))
            .setMessage(args.getInt(ARG_MESSAGE))
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm?.invoke() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    private companion object {
        const val TAG = "ConfirmDialog"
        const val ARG_TITLE = "title"
        const val ARG_MESSAGE = "message"
    }
}
