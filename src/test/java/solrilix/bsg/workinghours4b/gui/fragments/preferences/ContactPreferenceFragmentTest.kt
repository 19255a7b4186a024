/*
 * Robolectric tests for the contact settings page, opened in SettingsCompatActivity through the
 * RequestedPage extra. One test picks the first email kind from the list dialog and checks the
 * subject of the email intent; the other sends the diagnostic report and checks its recipient, the
 * user's uid in the body and the attached log's path. Both read the intent that the settings
 * activity started.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import android.net.Uri
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity

@RunWith(RobolectricTestRunner::class)
class ContactPreferenceFragmentTest {

    @Test
    fun emailOfTheChosenKindIsWritten() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", ContactPreferenceFragment::class.java.name)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as ContactPreferenceFragment

        // This preference's key comes from a string resource, unlike the diagnostic one below,
        // which is a literal.
        page.findPreference<Preference>(context.getString(R.string.pref_contact_email_key))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val kinds = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Clicks the first kind in the dialog's list, position 0 with id 0.
        kinds.performItemClick(kinds.getChildAt(0), 0, 0)
        shadowOf(Looper.getMainLooper()).idle()

        val email = shadowOf(settings).nextStartedActivity
        // Choosing the first kind gives the bug report subject.
        assertEquals(context.getString(R.string.emailType_bug_report), email.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun theDiagnosticReportIsMailedWithItsLog() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // FileProvider keeps each authority's roots for the process; every test has its own files folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // A signed-up user, so the report has a uid to include.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", ContactPreferenceFragment::class.java.name)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as ContactPreferenceFragment

        page.findPreference<Preference>("pref_diagnostic_contact_send_email_key")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val email = shadowOf(settings).nextStartedActivity
        // The email goes to exactly one address, the developer address from resources.
        assertEquals(context.getString(R.string.app_developer_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        val report = email.getStringExtra(Intent.EXTRA_TEXT)!!
        // The report must name the current user's uid.
        assertTrue(report, report.contains("UID: " + FirebaseAuth.getInstance().currentUser!!.uid))
        // Exactly one attachment, whose URI must end with the log's folder and file name.
        val log = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.single()
        assertTrue(log.toString(), log.toString().endsWith("diagnostic4b/WorkingHours4bLog926.txt"))
    }
}
