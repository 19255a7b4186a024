package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import app.preferences2.FirebaseLoginPreferences
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.firebase.login.FirebaseLoginActivity.LoginType
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity

@RunWith(RobolectricTestRunner::class)
class AccountPreferenceFragmentTest {

    @Test
    fun signOutClearsTheUserAndRestarts() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret-1")
        FirebaseLoginPreferences.loginProviderPreference.save(LoginType.Email, context)
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", AccountPreferenceFragment::class.java.name)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as AccountPreferenceFragment

        page.findPreference<Preference>("pref_account_signOut")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(false, FirebaseLoginPreferences.autoLoginStatePreference.load(context))
        assertEquals(Intent.CATEGORY_LAUNCHER, shadowOf(settings).nextStartedActivity.categories?.single())
    }
}
