package alerts

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.ui.dialogs.DebouncedDialog.ButtonType
import app.ui.dialogs.DialogFinishListener
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment

/**
 * A question dialog: the message with OK and cancel; the listener learns which button (or Back)
 * closed it.
 */
class AlertDialogBuilder(private val context: Context) {

    fun show(message: String, listener: DialogFinishListener?) {
        AlertDialog.Builder(context, StyledDialogFragment.theme)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onDialogFinish(ButtonType.POSITIVE) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onDialogFinish(ButtonType.NEGATIVE) }
            .setOnCancelListener { listener?.onDialogFinish(ButtonType.SYSTEM_BACK) }
            .show()
    }
}
