/*
 * Asks for a name for a working profile built from a preset event, saves the profile and reports
 * success. Callers must use the show overload that takes the event and listener, because every
 * inherited show throws. That overload stores both and opens the picker with an empty title and no
 * string-pick listener. onCreateDialog builds the message dialog that the positive-button handler
 * later fills with a success title and text.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.profile

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.database.FirebaseDatabaseManager
import app.event2.BaseEvent
import app.event2.WorkingProfile
import solrilix.bsg.essenceguikit.fragments.dialogs.StringPicker.EditTextCommunicator
import solrilix.bsg.essenceguikit.fragments.dialogs.StringPicker.NonEmptyTextCommunicator
import solrilix.bsg.essenceguikit.fragments.dialogs.StringPicker.StringPickerDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.base.OnWorkingEventBasePickedListener

class ProfilePickNameAndInsertDialog : StringPickerDialog() {

    private var presetEvent: BaseEvent ?= null
    private var listener: OnWorkingEventBasePickedListener ?= null
    private var messageDialog: AlertDialog ?= null

    /**
     * Blocked so the dialog cannot open without a preset event; the two overloads below are
     * blocked the same way.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        throw UnsupportedOperationException("operation not supported")
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        throw UnsupportedOperationException("operation not supported")
    }

    override fun show(
        presetTitle: String,
        editTextCommunicator: EditTextCommunicator,
        onStringPickListener: StringPickerDialog.OnStringPickListener,
        fragmentManager: FragmentManager,
        tag: String
    ) {
        throw UnsupportedOperationException("operation not supported")
    }

    fun show(
        presetEvent: BaseEvent?,
        listener: OnWorkingEventBasePickedListener?,
        fragmentManager: FragmentManager?,
        tag: String?
    ) {
        // Stored before super.show so onPositiveButtonClick can read them on confirm; a null
        // presetEvent makes that handler throw.
        this.presetEvent = presetEvent
        this.listener = listener

        val presetTitle = ""
        val editTextCommunicator = NonEmptyTextCommunicator()
        val onStringPickListener = null
        super.show(presetTitle, editTextCommunicator, onStringPickListener, fragmentManager, tag)
    }

    private fun buildMessageDialog() : AlertDialog {
        val context = context!!
        val builder = getDefaultBuilder(context)

        // A null click listener leaves the OK button only dismissing the dialog.
        builder.setPositiveButton(getString(android.R.string.ok), null)

        return builder.create()
    }

    private fun setupComponents() {
        messageDialog = buildMessageDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setTitle(R.string.title_pick_working_profile)

        // Built on each dialog creation so showMessageDialog finds a non-null messageDialog.
        setupComponents()
        return dialog
    }

    override fun onPositiveButtonClick() {
        val profileTitle = getResult()!!
        val event = presetEvent!!

        // The picked text becomes the profile title and the event given to show supplies the rest.
        val profile = WorkingProfile(profileTitle, event, null)
        FirebaseDatabaseManager.addProfile(profile)

        val title = getString(R.string.title_success)
        val message = getString(R.string.content_working_profile_created)
        showMessageDialog(title, message)

        // Runs after the save request and the message, and is skipped when no listener was passed.
        listener?.onWorkingEventBasePicked(profile)
    }

    override fun onResume() {
        super.onResume()

        dialog?.setCanceledOnTouchOutside(true)
    }

    protected fun showMessageDialog(title: String, message: String) {
        val dialog = messageDialog!!

        dialog.setTitle(title)
        dialog.setMessage(message)

        dialog.show()
    }
}
