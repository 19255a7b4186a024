/*
 * Asks the user to accept the terms and privacy policy in a dialog that only its two buttons can
 * close. Each button dismisses the dialog and then reports the choice to the BooleanCallback: true
 * for accept, false for decline. The two labels open the terms and privacy pages through
 * LinkLauncher without closing the dialog.
 */
package earnings

import solrilix.bsg.workinghours4b.R
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import callbacks.BooleanCallback
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import links.LinkLauncher

class TermsDialog(context: Context, private val listener: BooleanCallback) : AlertDialog(context, StyledDialogFragment.theme) {
	init {
		val view = View.inflate(context, R.layout.dialog_terms, null)
		val termsLabel: TextView = view.findViewById(R.id.termsLabel)
		val privacyLabel: TextView = view.findViewById(R.id.privacyLabel)
		
		termsLabel.setOnClickListener { v: View -> openTerms(context, v) }
		privacyLabel.setOnClickListener { v: View -> openPrivacy(context, v) }
		
		// With both outside taps and the back key disabled, the user cannot leave the dialog
		// without the listener hearing an answer.
		setCanceledOnTouchOutside(false)
		setCancelable(false)
		setTitle(R.string.termsTitle)
		
		
		val declineButton: Button = view.findViewById(R.id.declineButton)
		val acceptButton: Button = view.findViewById(R.id.acceptButton)
		
		declineButton.setOnClickListener { v: View -> onDeclined(this, v) }
		acceptButton.setOnClickListener { v: View -> onAccepted(this, v) }
		
		// The inflated view is attached before the dialog is shown, so the buttons wired above are
		// live once it appears.
		setView(view)
	}
	
	
	companion object {
		private fun openTerms(context: Context, view: View) {
			LinkLauncher.launch(context, "terms_and_conditions", context.getString(R.string.termsLinkTitle), true)
		}
		
		
		private fun openPrivacy(context: Context, view: View) {
			LinkLauncher.launch(context, "privacy_policy", context.getString(R.string.privacyTitle), true)
		}
		
		
		private fun onDeclined(dialog: TermsDialog, view: View) {
			// Dismissing first means the listener runs with the dialog already closed and can
			// safely open other UI.
			dialog.dismiss()
			dialog.listener(false)
		}
		
		
		private fun onAccepted(dialog: TermsDialog, view: View) {
			dialog.dismiss()
			dialog.listener(true)
		}
	}
}
