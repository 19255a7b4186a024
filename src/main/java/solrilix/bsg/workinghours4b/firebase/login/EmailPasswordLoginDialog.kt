/*
 * Signs a user in to Firebase with an email and password, and also offers registering a new
 * account, attaching an email login to the signed-in user, and sending a password reset mail.
 * onCreateDialog inflates the layout and runs setupComponents, which binds the views and stores
 * the login state before anything reads it. Pressing OK runs buildCredential and then
 * signInWithCredential, whose result lands in onSignInComplete. The register link opens a
 * CredentialsDialog whose callback either links or creates the account. The recover link asks for
 * an address, validates it and looks up its sign-in methods before any reset mail is sent.
 */
package solrilix.bsg.workinghours4b.firebase.login

import app.ui.dialogs2.LoginState
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.SignInMethodQueryResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.ui.dialogs.DebouncedDialog
import solrilix.bsg.workinghours4b.R
import app.text.EmailValidator
import app.ui.util.DialogHelper

internal class EmailPasswordLoginDialog : DebouncedDialog() {

    /**
     * Null until setLoginState runs; setupComponents calls setLoginState before any loginState!!
     * is read, so those reads see a stored value.
     */
    private var loginState: LoginState? = null

    private lateinit var emailView: TextView
    private lateinit var passwordView: TextView
    private lateinit var registerView: View
    private lateinit var recoverPasswordView: View
    private lateinit var containerRoot: RelativeLayout

    /**
     * Created anew in setupComponents and reused for each password prompt, with its options and
     * title reset before every show.
     */
    private lateinit var loginDialogHelper: CredentialsDialog

    private fun buildCredential(): AuthCredential? {
        val email = emailView.text.toString().trim()
        // The password field may hold null text, which is read as empty. Surrounding spaces are
        // kept, so the password matches the one chosen at registration.
        val password = (passwordView.text ?: "").toString()

        var validated = true

        if (email.isEmpty()) {
            emailView.error = getString(R.string.err_empty_field)
            validated = false
        }

        if (password.isEmpty()) {
            passwordView.error = getString(R.string.err_empty_field)
            validated = false
        }

        return if (validated) {
            EmailAuthProvider.getCredential(email, password)
        } else {
            null
        }
    }

    /**
     * On failure the password field is cleared and the task's exception goes to the shared error
     * dialog; on success the dialog closes as positive.
     */
    private fun onSignInComplete(task: Task<AuthResult>) {
        dismissProgressDialog()
        if (task.isSuccessful) {
            dismiss(ButtonType.POSITIVE)
        } else {
            passwordView.text = ""
            FirebaseLoginActivity.showErrorDialog(task.exception, safeContext)
        }
    }

    private fun showPasswordOnlyDialog() {
        // The chooser asks for both email and password and requires at least 8 characters in the
        // password.
        loginDialogHelper.setOptions(
            CredentialsDialog.CredentialsOptions(
                emailEnabled = true,
                passwordEnabled = true,
                minPasswordLength = 8
            )
        )
        loginDialogHelper.setDialogTitle(getString(R.string.dlg_backup_choose_password_title))
        loginDialogHelper.showWithCallback(
            object : CredentialsDialog.ResultCallback {
                override fun onResult(success: Boolean, email: String?, password: String?) {
                    if (success) {
                        showProgressDialog(containerRoot)
                        // The listener is an object rather than a lambda so that
                        // this::onPositiveConfirm and this::onNegativeConfirm point at its own
                        // private helpers.
                        val listener = object : OnCompleteListener<AuthResult> {
                            override fun onComplete(task: Task<AuthResult>) {
                                dismissProgressDialog()
                                if (task.isSuccessful) {
                                    // After success the new email and password are put into this
                                    // dialog's fields, so pressing OK signs in with them.
                                    emailView.setText(email)
                                    passwordView.setText(password)

                                    DialogHelper.showMessageFromRes(
                                        safeContext,
                                        R.string.dlg_login_backup_registration_success_title,
                                        R.string.dlg_login_backup_registration_success_message,
                                        this::onPositiveConfirm
                                    )
                                } else {
                                    DialogHelper.showErrorFromRes(safeContext,
                                        R.string.error,
                                        R.string.dlg_login_backup_registration_fail_message,
                                        this::onNegativeConfirm
                                    )
                                }
                            }

                            // Closes this dialog only when linking; after a plain registration it
                            // stays open with the fields filled.
                            private fun onPositiveConfirm() {
                                if (loginState!!.isLinkingAccount()) {
                                    dismiss(ButtonType.POSITIVE)
                                }
                            }

                            // On a failed registration the dialog stays open; a failed link closes
                            // it as negative.
                            private fun onNegativeConfirm() {
                                if (loginState!!.isLinkingAccount()) {
                                    dismiss(ButtonType.NEGATIVE)
                                }
                            }
                        }

                        // Linking attaches the email credential to the signed-in user and needs
                        // currentUser to be non-null. The other branch goes through createUserWithEmailAndPassword instead.
                        if (loginState!!.isLinkingAccount()) {
                            val credential = EmailAuthProvider.getCredential(email!!, password!!)
                            FirebaseAuth.getInstance()
                                .currentUser!!
                                .linkWithCredential(credential)
                                .addOnCompleteListener(listener)
                        } else {
                            FirebaseAuth.getInstance()
                                .createUserWithEmailAndPassword(email!!, password!!)
                                .addOnCompleteListener(listener)
                        }
                    } else {
                        // Cancelling the chooser closes this whole dialog as negative, whether it
                        // was opened by the register link or by linking.
                        dismiss(ButtonType.NEGATIVE)
                    }
                }
            },
            childFragmentManager,
            "Pick new password-only from firebase email connect dialog"
        )
    }

    private fun fetchSignInMethods(email: String) {
        // Any exception thrown before the task is returned is logged to Crashlytics and shown as
        // an illegal email format error, with the progress dialog dismissed.
        try {
            showProgressDialog(containerRoot)
            FirebaseAuth.getInstance()
                .fetchSignInMethodsForEmail(email)
                .addOnCompleteListener { onFetchSignInMethodsComplete(it, email) }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            dismissProgressDialog()
            DialogHelper.showErrorFromRes(safeContext, R.string.error, R.string.error_illegal_email_format, null)
        }
    }

    /**
     * The progress dialog is dismissed first so it never stays up, even when the fragment has lost
     * its context and nothing else is shown.
     */
    private fun onFetchSignInMethodsComplete(task: Task<SignInMethodQueryResult>, email: String) {
        dismissProgressDialog()

        if (context == null) {
            return
        }

        // An e-mail with an account is sent the reset link; one without is told so.
        if (task.isSuccessful && task.result.signInMethods.isNullOrEmpty()) {
            // A successful lookup with no sign-in methods, null or empty, means no account exists
            // for that address.
            DialogHelper.showErrorFromRes(safeContext, R.string.error, R.string.error_email_no_account, null)
        } else if (task.isSuccessful) {
            // This second request checks the context again in its own listener, because the
            // fragment may be detached by the time it completes.
            FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener { sent ->
                if (context != null && sent.isSuccessful)
                    DialogHelper.showMessageFromRes(safeContext,
                        R.string.dlg_email_recover_title,
                        R.string.dlg_email_recover_sent_message,
                        this::doNothing)
                else if (context != null)
                    DialogHelper.showErrorFromRes(safeContext, R.string.error, R.string.error_connection_required_message, null)
            }
        } else {
            // A failed lookup is shown as a connection-required error, not as a missing account.
            DialogHelper.showErrorFromRes(safeContext,
                R.string.error,
                R.string.error_connection_required_message,
                null)
        }
    }

    /**
     * Passed as the confirm callback for the reset-sent message, which needs a function but has
     * nothing to do.
     */
    private fun doNothing() {
    }

    private fun onRegisterClicked(view: View) {
        showPasswordOnlyDialog()

    }

    private fun onRecoverPasswordClicked(view: View) {
        DialogHelper.showTextInputFromRes(
            safeContext,
            R.string.dlg_email_recover_title,
            R.string.dlg_email_recover_message,
            null,
            DialogHelper.DialogInputType.Email,
            1,
            this::onEmailEntered
        )
    }

    /**
     * A null input does nothing; an address that EmailValidator rejects gets an error without a
     * network call.
     */
    private fun onEmailEntered(email: String?) {
        if (email != null) {
            if (EmailValidator.isValid(email)) {
                fetchSignInMethods(email)
            } else {
                DialogHelper.showErrorFromRes(
                    safeContext,
                    R.string.error,
                    R.string.error_illegal_email_format,
                    null
                )
            }
        }
    }

    /**
     * Each lookup is asserted non-null, so a layout missing one of these ids fails here rather
     * than on first use.
     */
    private fun findComponents(root: View) {
        emailView = root.findViewById(R.id.textView_dialogEmailPasswordEmail)!!
        passwordView = root.findViewById(R.id.textView_dialogEmailPasswordPassword)!!
        registerView = root.findViewById(R.id.textView_dialogEmailPasswordRegister)!!
        recoverPasswordView = root.findViewById(R.id.textView_dialogEmailPasswordRecover)!!
        containerRoot = root.findViewById(R.id.container_root)!!
    }

    private fun setupComponents(root: View) {
        findComponents(root)

        loginDialogHelper = CredentialsDialog()

        // Turned off because this dialog closes only after a successful sign-in, from
        // onSignInComplete.
        isDismissOnPositiveClick = false

        registerView.setOnClickListener(this::onRegisterClicked)

        recoverPasswordView.setOnClickListener(this::onRecoverPasswordClicked)

        // Passing the stored state back in turns a null loginState into a default LoginState,
        // which the !! on the next line relies on.
        setLoginState(loginState)

        // When linking an account the password chooser opens right away
        if (loginState!!.isLinkingAccount()) {
            showPasswordOnlyDialog()
        }
    }

    /**
     * Stores the state, using a default LoginState() for null, and updates the views only when the
     * fragment's dialog already exists; without a dialog the views are not touched.
     */
    fun setLoginState(loginState: LoginState?) {
        val state = loginState ?: LoginState()
        this.loginState = state

        dialog?.let {
            recoverPasswordView.visibility =
                if (state.isRecoverPasswordVisible()) View.VISIBLE else View.GONE
            registerView.visibility =
                if (state.isRegisterVisible()) View.VISIBLE else View.GONE
            // Overwrites whatever the user typed with the state's initial email and password.
            emailView.text = state.initialEmail()
            passwordView.text = state.initialPassword()
        }
    }

    /**
     * setupComponents runs before builder.create(), so the views are bound and the state stored
     * before the dialog exists.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = safeContext
        val builder = AlertDialog.Builder(context)

        addNeutralButton(builder)
        // No listener is given here; onPositiveButtonClick, overridden below, is what acts on OK.
        builder.setPositiveButton(R.string.ok, null)

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_email_password, null)
        builder.setView(view)
        builder.setIcon(R.drawable.ic_email)
        setupComponents(view)

        builder.setTitle(R.string.menu_backup_email_password)

        val dialog = builder.create()
        // The keyboard starts hidden, even though the email field is the first input.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        return dialog
    }

    /**
     * When buildCredential returns null, no progress dialog is shown and no request is sent; the
     * field errors are the only feedback.
     */
    override fun onPositiveButtonClick() {
        val credential = buildCredential()
        if (credential != null) {
            showProgressDialog(containerRoot)
            FirebaseAuth.getInstance()
                .signInWithCredential(credential)
                .addOnCompleteListener(this::onSignInComplete)
        }
    }
}
