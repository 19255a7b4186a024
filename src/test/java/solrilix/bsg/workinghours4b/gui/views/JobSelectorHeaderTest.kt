/*
 * Exercises the job selector in MainActivity's header. The first test goes from the launcher
 * intent through StartupActivity into MainActivity and unlocks multiple jobs with a test
 * entitlement. It then adds two jobs with one payment each and picks one job in the
 * JobsSelectorDialog. The choice is then saved in AppPreferences.selectedJobs, and the payments
 * list drops from two rows to one. The second test signs out, lets MainActivity ask for sign-in,
 * fills in FirebaseLoginActivity's email dialog and hands its result back; the header then shows
 * the email. The GIF shadow in @Config lets GIF drawables load without their native library.
 */
package solrilix.bsg.workinghours4b.gui.views

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.database.FirebaseDatabaseManager
import app.helpers.IconColorInfo
import app.preferences2.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import com.revenuecat.purchases.Purchases
import jobs.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import payments.Payment
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.firebase.login.FirebaseLoginActivity
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.activities.StartupActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.JobsSelectorDialog
import solrilix.bsg.workinghours4b.gui.fragments.navigation.PaymentsTabFragment
import solrilix.bsg.workinghours4b.gui.views.job.SelectableJobView
import solrilix.bsg.workinghours4b.gui.views.payments.ShadowGifInfoHandle
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGifInfoHandle::class])
class JobSelectorHeaderTest {

    /**
     * The application context, fetched again on each use.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Removes entitlements granted for tests after each test, so "multiple_jobs" does not carry
     * over into later tests.
     */
    @After
    fun revokeGrants() = Purchases.revokeEntitlementsForTest()

    @Test
    fun choosingAJobInTheDrawerNarrowsThePaymentsPage() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("selector@example.com", "password1")
        // ACTION_MAIN with CATEGORY_LAUNCHER, the same intent the launcher sends, so
        // StartupActivity takes its normal start route.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(context, StartupActivity::class.java)
        val startup = Robolectric.buildActivity(StartupActivity::class.java, launch).setup().get()
        idle()
        // MainActivity is built from the intent StartupActivity started, not from a fresh intent.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(startup).nextStartedActivity)
            .setup().get()
        // Multiple jobs unlocked on the home page: the jobs added next reach the selector.
        Purchases.grantEntitlementForTest("multiple_jobs")
        // Invokes MainActivity's own onPurchasesUpdated by reflection, so it reacts to the grant
        // without a real purchase callback; a rename or added parameter makes getDeclaredMethod
        // throw NoSuchMethodException.
        MainActivity::class.java.getDeclaredMethod("onPurchasesUpdated").apply { isAccessible = true }.invoke(main)
        idle()
        // Two jobs with different names and colours; their names are what the selector rows are
        // matched on below.
        FirebaseDatabaseManager.addJob(Job("Bar", null, null, IconColorInfo(0, Color.RED, 1), null))
        FirebaseDatabaseManager.addJob(Job("Farm", null, null, IconColorInfo(0, Color.BLUE, 2), null))
        idle()
        // Maps each job's "Name" child to its generated key; if two jobs shared a name, the later
        // one would win.
        val keys = FirebaseDatabaseManager.getJobsRef()!!.get().result.children
            .associate { it.child("Name").value as String to it.key!! }
        // Each payment is tied to one job by jobKey: 9 per hour to Bar, 11 per hour to Farm.
        FirebaseDatabaseManager.addPayment(Payment(hourlyCost = 9f, jobKey = keys["Bar"]))
        FirebaseDatabaseManager.addPayment(Payment(hourlyCost = 11f, jobKey = keys["Farm"]))
        main.navigateTo(PaymentsTabFragment.PAGE_NUMBER)
        idle()
        val payments = main.supportFragmentManager.findFragmentById(R.id.body_container)!!
            .requireView().findViewById<RecyclerView>(R.id.recyclerView_payments_fpt)
        // With no job selected both payments are listed.
        assertEquals(2, payments.adapter!!.itemCount)

        // The click on the header's jobs area opens the dialog that is then found under the tag
        // "SelectJobsFromHeader".
        main.jobSelector.findViewById<View>(R.id.container_jobs).performClick()
        idle()
        val selector = main.supportFragmentManager.findFragmentByTag("SelectJobsFromHeader") as JobsSelectorDialog
        val dialog = selector.dialog as AlertDialog
        val rows = dialog.findViewById<LinearLayout>(R.id.v_jobsSelector__container_jobsList)!!
        // The first row is the jobless (freelance) entry, not a second "all jobs".
        assertEquals(context.getString(R.string.description_freelance), (rows.getChildAt(0) as SelectableJobView).job!!.job.name)
        (0 until rows.childCount).map { rows.getChildAt(it) as SelectableJobView }
            .first { it.job!!.job.name == "Farm" }.performClick()
        // Advances the main looper's clock by two seconds, running tasks delayed within that time,
        // before the OK button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // Only Farm's key is stored; comparing as sets ignores the order of the stored list.
        assertEquals(setOf(keys["Farm"]), AppPreferences.selectedJobs.load(context).toSet())
        // The same adapter instance now holds one row, Farm's payment, so the list is updated in
        // place.
        assertEquals(1, payments.adapter!!.itemCount)
    }

    @Test
    fun theHeaderShowsTheUserRightAfterTheSignInScreen() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("new@example.com", "password1")
        // The account exists but nobody is signed in when MainActivity starts.
        FirebaseAuth.getInstance().signOut()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The header's first look finds nobody signed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The request MainActivity made for a result is kept, because receiveResult needs this
        // same intent to route the answer back.
        val signInIntent = shadowOf(main).nextStartedActivityForResult.intent
        val signIn = Robolectric.buildActivity(FirebaseLoginActivity::class.java, signInIntent).setup().get()
        signIn.findViewById<View>(R.id.emailButton).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The email and password are typed into the dialog's fields before OK is pressed.
        dialog.findViewById<TextView>(R.id.textView_dialogEmailPasswordEmail)!!.text = "new@example.com"
        dialog.findViewById<TextView>(R.id.textView_dialogEmailPasswordPassword)!!.text = "password1"
        // Advances the main looper's clock by two seconds before the OK button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // Delivers the login activity's result code and data to MainActivity's result handling for
        // signInIntent, as Robolectric does not pass results back on its own.
        shadowOf(main).receiveResult(signInIntent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        idle()

        // lbl_userInfo2 in the header holds the signed-in user's email.
        assertEquals("new@example.com", main.jobSelector.findViewById<TextView>(R.id.lbl_userInfo2).text.toString())
    }
}
