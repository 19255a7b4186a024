/*
 * show stores the message's title and text in a new MessageDialog's arguments and shows it under
 * one tag; onCreateDialog reads them back to build an alert whose OK button just closes it.
 */
package messages

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Shows DialogMessages in a plain dialog with an OK button.
 */
class DialogMessageDisplayer {

    fun show(message: DialogMessage, fragmentManager: FragmentManager) {
        val dialog = MessageDialog()
        dialog.arguments = Bundle().apply {
            putString(ARG_TITLE, message.title)
            putString(ARG_TEXT, message.text)
        }
        dialog.show(fragmentManager, TAG)
    }

    class MessageDialog : DialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Arguments survive the fragment's recreation, e.g. on rotation, so the texts are read
            // from them here rather than kept in fields.
            val args = requireArguments()
            return AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_TEXT))
                .setPositiveButton(android.R.string.ok, null)
                .create()
        }
    }

    private companion object {
        const val TAG = "dialog message"
        const val ARG_TITLE = "title"
        const val ARG_TEXT = "text"
    }
}
