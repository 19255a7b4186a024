/*
 * Drives the Firebase sign-in screen through its e-mail dialogs under Robolectric. signIn fills in
 * the e-mail dialog and presses OK, and recoverPassword goes through the forgot-password dialog.
 * Each test then reads either a field error or the message of the newest dialog that ShadowDialog
 * reports. Tests that need an account create it through FirebaseAuth and sign it out first, so
 * their flows start with no one signed in. Each click that posts work is followed by idling the
 * main looper.
 */
package solrilix.bsg.workinghours4b.firebase.login

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import solrilix.bsg.workinghours4b.R

@RunWith(RobolectricTestRunner::class)
class FirebaseLoginActivityTest {

    /**
     * Being a getter, this fetches the application context on each use.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    /** Opens the sign-in screen, taps "e-mail", fills the dialog in and presses OK. */
    private fun signIn(email: String, password: String): AlertDialog {
        val activity = Robolectric.buildActivity(
            FirebaseLoginActivity::class.java,
            FirebaseLoginActivity.createIntent(context, null)
        ).setup().get()
        // The e-mail button opens the e-mail and password dialog, which is shown after the idle.
        activity.findViewById<android.view.View>(R.id.emailButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextView>(R.id.textView_dialogEmailPasswordEmail)!!.text = email
        dialog.findViewById<TextView>(R.id.textView_dialogEmailPasswordPassword)!!.text = password
        // The dialog takes no click in the first 2 s of the clock (its double-click guard); the
        // test clock starts near 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the sign-in attempt and any error dialog it shows complete.
        shadowOf(Looper.getMainLooper()).idle()
        // The login dialog is returned so tests can check its fields and whether it is still
        // showing.
        return dialog
    }

    /** Opens the e-mail dialog, taps "forgot your password", enters the e-mail and returns the answer shown. */
    private fun recoverPassword(email: String): String {
        Robolectric.buildActivity(FirebaseLoginActivity::class.java, FirebaseLoginActivity.createIntent(context, null))
            .setup().get().findViewById<View>(R.id.emailButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The recover link opens a second dialog that asks for the e-mail.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.textView_dialogEmailPasswordRecover)!!.performClick()
        val input = ShadowDialog.getLatestDialog() as AlertDialog
        // Finds the first EditText depth-first, reaching the field through the window's views
        // rather than by id.
        fun View.editText(): EditText? = this as? EditText ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.editText() }
        input.window!!.decorView.editText()!!.setText(email)
        // Unlike signIn, this presses OK without advancing the clock.
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The message of the newest dialog is the answer to the request.
        return ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    @Test
    fun aPasswordResetIsSentOnlyToAnEmailWithAnAccount() {
        // No account exists yet, so the reset is refused with the no-account message.
        assertEquals(context.getString(R.string.error_email_no_account), recoverPassword("nobody@example.com"))

        // The account is created and then signed out, so the next request runs signed out for an
        // e-mail that has an account.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "right-password")
        FirebaseAuth.getInstance().signOut()
        assertEquals(context.getString(R.string.dlg_email_recover_sent_message), recoverPassword("ann@example.com"))
    }

    @Test
    fun emptyPasswordIsMarkedOnItsField() {
        val dialog = signIn("ann@example.com", "")

        val password = dialog.findViewById<TextView>(R.id.textView_dialogEmailPasswordPassword)!!
        // If there is no error, this gives null, which fails against the expected string.
        assertEquals(context.getString(R.string.err_empty_field), password.error?.toString())
    }

    @Test
    fun wrongPasswordShowsTheSignInError() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "right-password")
        FirebaseAuth.getInstance().signOut()

        val loginDialog = signIn("ann@example.com", "wrong-password")

        // The newest dialog is the error shown over the login dialog.
        val error = ShadowDialog.getLatestDialog()
        val message = error.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // startsWith allows details appended after the fixed message.
        assertTrue(message, message.startsWith(context.getString(R.string.dialog_error_login_message)))
        // The login dialog stays open after a failed attempt.
        assertTrue(loginDialog.isShowing)
        // No user is signed in after the wrong password.
        assertEquals(null, FirebaseAuth.getInstance().currentUser)
    }
}
