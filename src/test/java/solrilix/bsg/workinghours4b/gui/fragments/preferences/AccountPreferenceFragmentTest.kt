/*
 * Robolectric tests for the account page, opened inside SettingsCompatActivity by naming its class
 * in the RequestedPage extra. Each test signs a user up or in, saves the matching login provider,
 * builds the settings activity and clicks one preference by key. Dialogs are answered through ok
 * and typeAndOk, which press the positive button of the latest AlertDialog and then run the main
 * looper. Outcomes are read from FirebaseAuth, saved login preferences, toasts, the latest
 * dialog's message and the activities the settings screen starts; a restart shows up as an intent
 * whose only category is LAUNCHER.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.localcache.CalendarDataRepository
import app.localcache.LocalCache
import app.preferences2.FirebaseLoginPreferences
import calendar.events.map.AbstractEventsMap.SortOrder
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.firebase.login.FirebaseLoginActivity
import solrilix.bsg.workinghours4b.firebase.login.FirebaseLoginActivity.LoginType
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountPreferenceFragmentTest {

    @Test
    fun signOutClearsTheUserAndRestarts() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret-1")
        // The saved provider matches the email sign-up just made.
        FirebaseLoginPreferences.loginProviderPreference.save(LoginType.Email, context)
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", AccountPreferenceFragment::class.java.name)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as AccountPreferenceFragment

        // The click only opens a confirmation dialog; the sign-out happens once its positive
        // button is pressed.
        page.findPreference<Preference>("pref_account_signOut")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(FirebaseAuth.getInstance().currentUser)
        // Signing out also turns the saved auto-login state off.
        assertEquals(false, FirebaseLoginPreferences.autoLoginStatePreference.load(context))
        // single() throws if the intent has more than one category, and the ?. makes a missing
        // category set fail the assertEquals.
        assertEquals(Intent.CATEGORY_LAUNCHER, shadowOf(settings).nextStartedActivity.categories?.single())
    }

    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Same setup as the sign-out test, but it returns only the page; settingsOf gets the activity
     * back from it.
     */
    private fun openSignedIn(): AccountPreferenceFragment {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret-1")
        FirebaseLoginPreferences.loginProviderPreference.save(LoginType.Email, context)
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", AccountPreferenceFragment::class.java.name)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()
        // The cast throws if the activity shows a page other than the one named in RequestedPage.
        return settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as AccountPreferenceFragment
    }

    /**
     * Assumes the latest dialog is an AlertDialog; any other kind makes the cast throw.
     */
    private fun ok() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * The dialog must hold exactly one EditText; none or several make single() throw.
     */
    private fun typeAndOk(text: String) {
        allViews(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<EditText>().single().setText(text)
        ok()
    }

    /**
     * Same pre-order flattening as in the help manual test: each view, then its children in order.
     */
    private fun allViews(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun deleteAllDataEmptiesTheMonths() {
        val page = openSignedIn()
        FirebaseDatabaseManager.refresh(null)
        // One working event on 12 March 2024, 8:00 to 16:00, is saved so the month has data before
        // the delete.
        val day = LocalDate(2024, 3, 12)
        val start = day.toDateTimeAtStartOfDay()
        FirebaseDatabaseManager.saveEvent(WorkingEvent(WorkingInterval(normalInterval = PaidInterval(start.plusHours(8), start.plusHours(16), 12f))))
        idle()

        // The click opens a confirmation, and ok() accepts it.
        page.findPreference<Preference>("pref_delete_all_data")!!.performClick()
        idle()
        ok()

        // A fresh LocalCache with loadMonth reads March 2024 again, so an empty query shows the
        // data is gone from storage, not only from a view.
        val cache = LocalCache(context)
        idle()
        cache.remoteCache.loadMonth(YearMonth(2024, 3), null)
        idle()
        assertTrue(CalendarDataRepository.queryForMonth(YearMonth(2024, 3), null, cache, null, SortOrder.ASC).isEmpty())
        // After the delete, the newest dialog is the note that all data was removed.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals(context.getString(R.string.note_all_data_removed), message)
    }

    @Test
    fun changePasswordNeedsTheOldOneAndTakesTheNew() {
        val page = openSignedIn()
        val user = FirebaseAuth.getInstance().currentUser!!

        page.findPreference<Preference>("pref_change_password")!!.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The first field takes the current password; the other two take the same new password.
        dialog.findViewById<EditText>(R.id.first_edit_text2)!!.setText("secret-1")
        dialog.findViewById<EditText>(R.id.first_edit_text3)!!.setText("new-secret-2")
        dialog.findViewById<EditText>(R.id.first_edit_text)!!.setText("new-secret-2")
        // Its buttons take no click in the first two seconds (double-click guard).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // Success shows up as a toast.
        assertEquals(context.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast())
        // The new password re-authenticates the same user, which shows the change took effect;
        // isSuccessful is read without waiting.
        assertTrue(user.reauthenticate(EmailAuthProvider.getCredential("ann@example.com", "new-secret-2")).isSuccessful)
    }

    @Test
    fun changeEmailAsksThePasswordThenSignsOut() {
        val page = openSignedIn()
        val user = FirebaseAuth.getInstance().currentUser!!

        page.findPreference<Preference>("pref_change_email")!!.performClick()
        idle()
        // The first prompt asks for the current password, the second for the new address.
        typeAndOk("secret-1")
        typeAndOk("bob@example.com")

        assertEquals("bob@example.com", user.email)
        assertEquals(context.getString(R.string.email_changed), ShadowToast.getTextOfLatestToast())
        // The address is changed on the user object kept before the change, and no one is signed
        // in afterwards.
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    /**
     * Gives tests that used openSignedIn the activity the page lives in.
     */
    private fun settingsOf(page: AccountPreferenceFragment) = page.requireActivity() as SettingsCompatActivity

    @Test
    fun deleteTheAccountRemovesTheUserAndRestarts() {
        val page = openSignedIn()
        FirebaseDatabaseManager.refresh(null)
        idle()

        page.findPreference<Preference>("pref_delete_account")!!.performClick()
        idle()
        ok()

        assertNull(FirebaseAuth.getInstance().currentUser)
        // The old credentials no longer sign anyone in, so the account itself is gone and not only
        // the session.
        assertFalse(FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential("ann@example.com", "secret-1")).isSuccessful)
        assertEquals(Intent.CATEGORY_LAUNCHER, shadowOf(settingsOf(page)).nextStartedActivity.categories?.single())
    }

    @Test
    fun anAnonymousUserConnectsAnEmailAccountKeepingTheSameUser() {
        // The uid of the anonymous user is kept so the test can check it survives the link.
        FirebaseAuth.getInstance().signInAnonymously()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        FirebaseLoginPreferences.loginProviderPreference.save(LoginType.Anonymous, context)
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", AccountPreferenceFragment::class.java.name)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as AccountPreferenceFragment

        page.findPreference<Preference>("pref_connect_other_account")!!.performClick()
        idle()
        // Connecting starts FirebaseLoginActivity for a result; its request intent builds a real
        // login activity.
        val request = shadowOf(settings).nextStartedActivityForResult
        val login = Robolectric.buildActivity(FirebaseLoginActivity::class.java, request.intent).setup().get()
        login.findViewById<View>(R.id.emailButton).performClick()
        idle()
        val credentials = ShadowDialog.getLatestDialog() as AlertDialog
        // Both email fields get the same address and both password fields the same password.
        for ((field, text) in listOf(R.id.emailField to "bob@example.com", R.id.confirmEmailField to "bob@example.com",
                R.id.passwordField to "secret-22", R.id.confirmPasswordField to "secret-22"))
            credentials.findViewById<EditText>(field)!!.setText(text)
        // Advances the looper clock three seconds, past the button delay the password test also
        // waits out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        credentials.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        ok() // the "registered" message
        assertTrue(login.isFinishing)
        // Hands the login activity's result code and data back to the settings screen, as the
        // system would when the login activity finishes.
        shadowOf(settings).receiveResult(request.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        idle()

        val user = FirebaseAuth.getInstance().currentUser!!
        // Same uid afterwards: the email account is linked to the anonymous user, not swapped for
        // a new one.
        assertEquals(uid, user.uid)
        assertEquals("bob@example.com", user.email)
        // The saved provider switches from Anonymous to Email.
        assertEquals(LoginType.Email, FirebaseLoginPreferences.loginProviderPreference.load(context))
    }

    @Test
    fun theAccountRowShowsWhoIsSignedIn() {
        val page = openSignedIn()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid

        // Clicking the signed-in row shows a dialog and a toast.
        page.findPreference<Preference>("pref_account_loggedIn")!!.performClick()
        idle()

        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The message must name both the address and the uid; it is also the failure text.
        assertTrue(message, message.contains("ann@example.com") && message.contains(uid))
        assertEquals(context.getString(R.string.alert_social_login_icon_clicked), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anAnonymousUserSigningOutIsWarnedTwiceThatTheDataGoes() {
        FirebaseAuth.getInstance().signInAnonymously()
        FirebaseLoginPreferences.loginProviderPreference.save(LoginType.Anonymous, context)
        FirebaseDatabaseManager.refresh(null)
        idle()
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", AccountPreferenceFragment::class.java.name)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as AccountPreferenceFragment

        page.findPreference<Preference>("pref_account_signOut")!!.performClick()
        idle()
        val first = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The first warning ends with the note that anonymous data is lost.
        assertTrue(first, first.endsWith(context.getString(R.string.note_anonymous_data_lost)))
        ok()
        val second = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The second asks to confirm deleting all data, and the user still exists at this point.
        assertEquals(context.getString(R.string.confirm_delete_all_data), second)
        assertNotNull(FirebaseAuth.getInstance().currentUser)
        ok()

        // Only after the second confirmation is the user signed out and the app restarted.
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(Intent.CATEGORY_LAUNCHER, shadowOf(settings).nextStartedActivity.categories?.single())
    }
}
