package app.ui.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import solrilix.bsg.workinghours4b.R

/**
 * Question dialogs built from string resources: yes/no, and OK/cancel for a confirmation.
 */
object ConfirmDialogHelper {

    /** Yes runs onYes, no runs onNo; back and outside taps do nothing. */
    fun showYesNo(context: Context, titleResId: Int, messageResId: Int, onYes: (() -> Unit)?, onNo: (() -> Unit)?) {
        AlertDialog.Builder(context, StyledDialogFragment.theme)
            .setTitle(titleResId)
            .setMessage(messageResId)
            .setCancelable(false)
            .setPositiveButton(R.string.yes) { _, _ -> onYes?.invoke() }
            .setNegativeButton(R.string.no) { _, _ -> onNo?.invoke() }
            .show()
    }

    /** OK runs onConfirm; cancel only closes. */
    fun showConfirm(context: Context, titleResId: Int, messageResId: Int, onConfirm: () -> Unit) {
        app.ui.util.DialogHelper.showConfirmDialog(context, titleResId, messageResId, onConfirm, null)
    }
}
