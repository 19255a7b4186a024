/*
 * Asks for the current password and a new password typed twice, then hands the new password to a
 * listener. The positive button needs a non-blank current password and passes it to the verifier.
 * Only a true answer leads to the length and match checks, which on success dismiss the dialog and
 * deliver the new password. The neutral or back action dismisses and delivers null. A flag toggled
 * by the icon masks or shows the two new-password fields.
 */
package app.ui.dialogs2

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import app.R
import app.binding.ScrollFormBinding
import app.ui.util.DialogHelper
import app.ui.dialogs.DebouncedDialog
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment

class PasswordDialogFragment : DebouncedDialog() {
    private lateinit var binding: ScrollFormBinding
    /**
     * Receives the current password and a callback for the verdict; submission continues only
     * inside that callback.
     */
    private var verifier: ((String, (Boolean) -> Unit) -> Unit)? = null
    private var confirmListener: ((String?) -> Unit)? = null
    private var passwordVisible = false

    /**
     * Listener and verifier are stored before show so the button handlers see them; a null manager
     * makes the !! throw.
     */
    fun showDialog(
        listener: (String?) -> Unit,
        verifier: ((String, (Boolean) -> Unit) -> Unit)?,
        manager: FragmentManager?,
        tag: String?
    ) {
        confirmListener = listener
        this.verifier = verifier
        super.show(manager!!, tag)
    }

    /**
     * A null transformation shows text plainly; secondEdit, the current-password field, keeps its
     * masking either way.
     */
    private fun setPasswordVisible(passwordVisible: Boolean) {
        if (passwordVisible) {
            binding.imageView.setImageResource(R.drawable.ic_unlock)
            binding.thirdEdit.transformationMethod = null
            binding.firstEdit.transformationMethod = null
        } else {
            binding.imageView.setImageResource(R.drawable.ic_locked)
            binding.thirdEdit.transformationMethod = PasswordTransformationMethod()
            binding.firstEdit.transformationMethod = PasswordTransformationMethod()
        }
    }

    /**
     * Clears the base dialog's dismiss-on-click flags, so dismissal comes from the explicit
     * dismiss calls in the handlers below.
     */
    private fun setupComponents(view: View) {
        isDismissOnPositiveClick = false
        isDismissOnBackClick = false
        isDismissOnNeutralClick = false
        setPasswordVisible(passwordVisible)
        binding.imageView.setOnClickListener { view1: View? ->
            togglePasswordVisibility(
                this,
                view1
            )
        }
    }

    /**
     * Blank input sets an error and stops; otherwise the old error is cleared and function runs
     * only if the verifier reports true.
     */
    private fun validateAndSubmit(function: () -> Unit) {
        val currentPassword = binding.secondEdit.text.toString()
        if (currentPassword.isBlank()) {
            binding.secondEdit.error = getString(R.string.general_password_incorrect_message)
            return
        }
        binding.secondEdit.error = null
        verifier?.invoke(currentPassword) { checked: Boolean -> onPasswordChecked(function, this, checked)}
    }

    /**
     * Length is checked before matching, so a 7-character password that also differs shows only
     * the length error, formatted with 8.
     */
    private fun isInputValid(): Boolean {
        val newPassword: CharSequence = binding.thirdEdit.text
        if (newPassword.length < 8) {
            val message = getString(R.string.general_password_len_less_then_message)
            binding.thirdEdit.error = String.format(message, 8)
            return false
        }
        // Compares characters, so two separate field texts with equal content match.
        if (!TextUtils.equals(newPassword, binding.firstEdit.text)) {
            binding.firstEdit.error = getString(R.string.general_password_not_equals_message)
            return false
        }
        return true
    }

    private val password: String
        get() = binding.thirdEdit.text.toString()

    /**
     * binding is created here, so setupComponents and every other binding use must come after this
     * point.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = safeContext
        val builder = AlertDialog.Builder(context, StyledDialogFragment.dialogThemeResId())
        addFastButtons(builder, true, true, false)
        binding = ScrollFormBinding.inflate(LayoutInflater.from(context))
        builder.setView(binding.root)
        builder.setTitle(R.string.general_change_password_label)
        builder.setIcon(R.drawable.ic_change_password)
        setupComponents(binding.root)
        return builder.create()
    }

    /**
     * The listener gets null to mean the change was cancelled.
     */
    override fun onNeutralOrBackButtonClick() {
        dismiss(DebouncedDialog.ButtonType.NEUTRAL)
        confirmListener?.invoke(null)
    }

    override fun onPositiveButtonClick() {
        validateAndSubmit { confirmIfValid(this) }
    }

    companion object {
        /**
         * On failure nothing is dismissed, leaving the dialog open with the field error shown.
         */
        private fun confirmIfValid(fragment: PasswordDialogFragment) {
            if (fragment.isInputValid()) {
                fragment.dismiss(DebouncedDialog.ButtonType.POSITIVE)
                fragment.confirmListener?.invoke(fragment.password)
            }
        }

        /**
         * Flips the shared flag and reapplies it, so each tap alternates masked and plain.
         */
        private fun togglePasswordVisibility(fragment: PasswordDialogFragment, view: View?) {
            fragment.passwordVisible = !fragment.passwordVisible
            fragment.setPasswordVisible(fragment.passwordVisible)
        }

        /**
         * A false result shows a separate message dialog and skips function, so the form stays
         * open for another try.
         */
        private fun onPasswordChecked(
            function: () -> Unit,
            fragment: PasswordDialogFragment,
            result: Boolean
        ) {
            if (result) {
                function()
            } else {
                DialogHelper.showMessageFromRes(
                    fragment.requireContext(),
                    R.string.password_incorrect_title,
                    R.string.password_incorrect_message,
                    null
                )
            }
        }
    }
}
