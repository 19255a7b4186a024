/*
 * Robolectric tests for the main screen as seen by a user who has finished the welcome pages and
 * is signed in; both are set up before each test. start() opens StartupActivity as a launcher
 * would, checks that it forwards to MainActivity, and then builds MainActivity from that forwarded
 * intent. The tests read the page fragment in the body container after start and after each
 * navigateTo call.
 */
package solrilix.bsg.workinghours4b.gui.activities

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.preferences2.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.navigation.MultiNavMainPage
import solrilix.bsg.workinghours4b.gui.fragments.navigation.PageFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    /** A user who has seen the welcome pages and is signed in. */
    @Before
    fun signIn() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
    }

    private fun start(): MainActivity {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(context, StartupActivity::class.java)
        val startup = Robolectric.buildActivity(StartupActivity::class.java, launch).setup().get()
        // Runs the tasks StartupActivity posted to the main looper, so that an activity started
        // from posted work is recorded before nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(startup).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * Fails if the body container is empty or holds a fragment that is not a PageFragment.
     */
    private fun MainActivity.page() = supportFragmentManager.findFragmentById(R.id.body_container) as PageFragment

    @Test
    fun signedInStartShowsTheHomePage() {
        val main = start()

        assertTrue(main.page() is MultiNavMainPage)
        // Once MainActivity is up, this path must not start any further activity.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun navigateToShowsThatPage() {
        val main = start()

        // The list ends with 1, so the last step moves back down from page 9 instead of only
        // moving upward.
        for (page in listOf(2, 3, 4, 5, 6, 7, 8, 9, 1)) {
            main.navigateTo(page)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(page, main.page().pageNumber)
        }
    }
}
