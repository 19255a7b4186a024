/*
 * Dialog fragment that asks for an e-mail and a password, each typed twice, and reports the
 * outcome through ResultCallback. CredentialsOptions decide which of the two groups is shown,
 * validated and returned; with none set, setupComponents falls back to both enabled with a minimum
 * length of 8. onCreateDialog builds an AlertDialog from the credentials layout, binds the fields
 * and applies the stored options. The positive button closes the dialog only after both
 * validations pass, while the neutral or back button closes it and reports a cancel. The callback
 * is set only by showWithCallback, which stores it and then shows the fragment.
 */
package solrilix.bsg.workinghours4b.firebase.login

import android.os.Bundle
import android.app.Dialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import app.text.EmailValidator
import app.ui.dialogs.DebouncedDialog
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import solrilix.bsg.workinghours4b.R

class CredentialsDialog : DebouncedDialog() {

    /**
     * confirmed is true only after a positive click that passed validation. It is false from the
     * neutral or back path, which passes null for both values.
     */
    interface ResultCallback {
        /**
         * @param email: the e-mail that was inserted in the corresponding field, without
         * useless spaces; null if [CredentialsOptions.emailEnabled] is set to false
         * @param password: the password inserted; null if [CredentialsOptions.passwordEnabled] is
         * set to false
         */
        fun onResult(confirmed: Boolean, email: String?, password: String?)
    }

    /**
     * The constructor throws IllegalArgumentException for a negative minimum length. A minimum of
     * zero lets a password of any length pass the length check.
     */
    class CredentialsOptions(
        val emailEnabled: Boolean,
        val passwordEnabled: Boolean,
        minPasswordLength: Int
    ) {
        init {
            if (minPasswordLength < 0) throw IllegalArgumentException("The minimum " +
                    "number of characters can't be < 0")
        }
        /**
         * Assigned in the second init block, after the first one has checked the argument, because
         * initializers run in declaration order.
         */
        val minPasswordLength: Int

        init {
            this.minPasswordLength = minPasswordLength
        }
    }

    /**
     * Bound by findComponents from onCreateDialog. setOptions checks the two containers with
     * isInitialized, so it can also be called before that.
     */
    private lateinit var containerEmail: View
    private lateinit var containerPassword: View
    private lateinit var emailField: EditText
    private lateinit var confirmEmailField: EditText
    private lateinit var passwordField: EditText
    private lateinit var confirmPasswordField: EditText

    /**
     * Stays null until setOptions runs. setupComponents calls setOptions, so once the dialog
     * exists this is non-null, and the !! reads in the validators and getters depend on that.
     */
    private var options: CredentialsOptions? = null
    private var title: String? = null
    private var callback: ResultCallback? = null

    private fun findComponents(view: View) {
        containerEmail = view.findViewById(R.id.containerEmail)
        emailField = view.findViewById<View>(R.id.emailField) as EditText
        confirmEmailField = view.findViewById<View>(R.id.confirmEmailField) as EditText
        containerPassword = view.findViewById(R.id.containerPassword)
        passwordField = view.findViewById<View>(R.id.passwordField) as EditText
        confirmPasswordField = view.findViewById<View>(R.id.confirmPasswordField) as EditText
    }

    private fun setupComponents(view: View) {
        findComponents(view)

        // These flags are set to false, and the click handlers below call dismiss themselves; the
        // positive handler does so only after validation passes.
        isDismissOnPositiveClick = false
        isDismissOnBackClick = false
        isDismissOnNeutralClick = false

        // Re-applies the current options now that the containers exist; a null value becomes the
        // default options.
        setOptions(options)
    }

    private fun validateEmail(): Boolean {
        if (options!!.emailEnabled) {
            val email = emailField.text
            // An empty address, or one EmailValidator rejects, sets the error on the first field
            // and returns before the confirmation check.
            if (email.isEmpty() || !EmailValidator.isValid(email.toString())) {
                emailField.error = getString(R.string.invalid_email)
                return false
            }

            if (!TextUtils.equals(email, confirmEmailField.text)) {
                confirmEmailField.error = getString(R.string.invalid_email_confirmation)
                return false
            }
        }

        return true
    }

    private fun validatePassword(): Boolean {
        if (options!!.passwordEnabled) {
            val password = passwordField.text
            // Length is counted on the raw text; with the default minimum of 8, a 7-character
            // password fails.
            if (password.length < options!!.minPasswordLength) {
                // The message is formatted with the minimum so the error states the required
                // length.
                passwordField.error = String.format(
                    getString(R.string.invalid_password_length),
                    options!!.minPasswordLength
                )
                return false
            }

            if (!TextUtils.equals(password, confirmPasswordField.text)) {
                confirmPasswordField.error = getString(R.string.invalid_password_confirm)
                return false
            }
        }

        return true
    }

    private fun getEmail(): String? {
        if (!options!!.emailEnabled) {
            return null
        }
        return emailField.text.toString().trim { it <= ' ' }
    }

    private fun getPassword(): String? {
        if (!options!!.passwordEnabled) {
            return null
        }
        // Returned untrimmed, so spaces count as part of the password.
        return passwordField.text.toString()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = safeContext
        val dialogBuilder = AlertDialog.Builder(context,
            StyledDialogFragment.defaultTheme())

        // Only positive and neutral buttons are added, with no negative one.
        addFastButtons(dialogBuilder, addPositive = true, addNeutral = true, addNegative = false)

        // Inflated with a null parent because the AlertDialog hosts the view through setView.
        val dialogView = LayoutInflater.from(context).inflate(
            R.layout.dialog_credentials,
            null
        )
        dialogBuilder.setView(dialogView)
        // Uses whatever setDialogTitle stored before creation; later calls to setDialogTitle
        // update the live dialog directly.
        dialogBuilder.setTitle(title)
        dialogBuilder.setIcon(R.drawable.ic_key_4b)

        // Binding the fields here, before create, lets setOptions change container visibility from
        // now on.
        setupComponents(dialogView!!)

        val dialog = dialogBuilder.create()
        return dialog
    }

    /**
     * Dismisses first, then reports false with two null values, whatever the options are.
     */
    override fun onNeutralOrBackButtonClick() {
        dismiss(ButtonType.NEUTRAL)
        callback?.onResult(false, null, null)
    }

    override fun onPositiveButtonClick() {
        // The non-short-circuit and runs both validations, so one click can set errors on the
        // email and password fields together.
        if (validateEmail() and validatePassword()) {
            dismiss(ButtonType.POSITIVE)
            callback?.onResult(true, getEmail(), getPassword())
        }
    }

    fun setOptions(options: CredentialsOptions?) {
        // A null argument falls back to both fields enabled with at least 8 characters.
        this.options = options ?: CredentialsOptions(true, true, 8)
        // Until onCreateDialog binds the container views, only the options are
        // stored.
        if (::containerEmail.isInitialized && ::containerPassword.isInitialized) {
            containerEmail.visibility = if (this.options!!.emailEnabled) View.VISIBLE else View.GONE
            containerPassword.visibility =
                if (this.options!!.passwordEnabled) View.VISIBLE else View.GONE
        }
    }

    fun setDialogTitle(title: String?) {
        this.title = title
        // dialog is null until onCreateDialog runs, so before that only the stored title changes,
        // and onCreateDialog applies it later.
        dialog?.setTitle(this.title)
    }

    fun showWithCallback(callback: ResultCallback?, manager: FragmentManager?, tag: String?) {
        this.callback = callback
        // The callback is stored before showing so it is in place for any result. manager!! throws
        // NullPointerException when no FragmentManager is passed.
        super.show(manager!!, tag)
    }
}
