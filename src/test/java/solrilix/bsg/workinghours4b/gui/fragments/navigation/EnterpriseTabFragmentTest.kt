/*
 * Robolectric tests for the enterprise tab. Each test signs in a fresh user, writes Firebase nodes
 * keyed by that user's id, opens the page the way the home screen launches the app, and checks
 * what the page shows and writes back. openPage builds StartupActivity from a launcher intent and
 * runs the main looper. It then builds MainActivity from the intent startup started, navigates to
 * the enterprise page and binds its view with GridButtonsBinding. Fixtures written before openPage
 * are seen on the first load. Fixtures written later need the timed reload before the page
 * reflects them, which is how the last test walks the page through every mode.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.binding.GridButtonsBinding
import app.preferences2.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.activities.StartupActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EnterpriseTabFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Runs every task queued on the main looper so far. Robolectric leaves posted callbacks and
     * listener results unrun until the looper is idled, so each step that posts work is followed
     * by this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Root of the default Firebase database; fixtures are written and results are read at paths
     * under it.
     */
    private val root get() = FirebaseDatabase.getInstance().reference

    /**
     * Id of the user signed in before each test; every fixture path ends in it, so each node
     * belongs to the current user.
     */
    private lateinit var uid: String

    @Before
    fun signIn() {
        // Stored before any activity is built, so it is already in place when startup reads
        // preferences.
        AppPreferences.welcomeFinished.save(true, context)
        // The nanoTime in the address gives every test its own account, so a user created by an
        // earlier test never clashes with this one.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ent${System.nanoTime()}@example.com", "password1")
        // Read straight after the call, so setup relies on sign-in having completed by then; the
        // !! fails setup if it has not.
        uid = FirebaseAuth.getInstance().currentUser!!.uid
    }

    /**
     * Returns the activity as well as the page binding, so a test can inspect what the activity
     * started.
     */
    private fun openPage(): Pair<MainActivity, GridButtonsBinding> {
        // A MAIN/LAUNCHER intent, as the home screen sends, so StartupActivity takes its normal
        // launch path.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(context, StartupActivity::class.java)
        val startup = Robolectric.buildActivity(StartupActivity::class.java, launch).setup().get()
        idle()
        // nextStartedActivity hands over the intent startup issued, so MainActivity is built with
        // exactly what startup asked for.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(startup).nextStartedActivity)
            .setup().get()
        main.navigateTo(EnterpriseTabFragment.PAGE_NUMBER)
        idle()
        // The page lives in body_container; the cast fails the test if another fragment sits
        // there.
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container) as EnterpriseTabFragment
        return main to GridButtonsBinding.bind(page.requireView())
    }

    @Test
    fun anInviteInTheDatabaseIsShownAndAcceptingItIsSaved() {
        // An invite carries the enterprise key, its name and the invited user's id; it is written
        // before openPage so the first load shows it.
        root.child("EnterprisesMembershipInvite/$uid")
            .updateChildren(mapOf("EnterpriseKey" to "acme1", "EnterpriseName" to "Acme", "MemberUID" to uid))
        val (_, page) = openPage()

        assertEquals(View.VISIBLE, page.containerEnterpriseInvite.visibility)
        // The caption puts the name first and the key after it in parentheses.
        assertEquals(true, page.captionText.text.contains("Acme(acme1)"))
        // In invite mode buttonOne accepts the invite.
        page.buttonOne.performClick()
        idle()

        // The decision is stored in a separate acceptance node under the same uid, holding the
        // enterprise key and isAccepted set to true.
        val saved = root.child("EnterprisesMembershipInviteAcceptance/$uid").get().result
        assertEquals("acme1", saved.child("EnterpriseKey").value)
        assertEquals(true, saved.child("isAccepted").value)
    }

    @Test
    fun aMemberSeesTheEnterpriseAndLeavingDropsTheMembership() {
        // Membership maps the user id to an enterprise key. The enterprise node holds its name
        // and, under Members, this user's group and state.
        root.child("EnterprisesMembership/$uid").setValue("acme1")
        root.child("Enterprises/acme1").updateChildren(mapOf(
            "Name" to "Acme", "Members/$uid/Group" to "Drivers", "Members/$uid/State" to "inserted"))
        val (_, page) = openPage()

        // Key, name and group go to the title, subtitle and label in that order.
        assertEquals(View.VISIBLE, page.containerEnterprise.visibility)
        assertEquals("acme1", page.titleText.text.toString())
        assertEquals("Acme", page.subtitleText.text.toString())
        assertEquals("Drivers", page.labelText.text.toString())

        // buttonThree asks to leave, and the confirmation dialog's positive button confirms it.
        page.buttonThree.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // Leaving removes the membership node, and the page falls back to the download container
        // it shows to users with no enterprise.
        assertEquals(null, root.child("EnterprisesMembership/$uid").get().result.value)
        assertEquals(View.VISIBLE, page.cotainerDownload.visibility)
    }

    @Test
    fun theUserIdIsShownCopiedAndShared() {
        val (main, page) = openPage()

        assertEquals(uid, page.hintText.text.toString())
        // A single click both copies the id to the clipboard and starts a share.
        page.buttonTwo.performClick()

        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(uid, clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The share is started as a chooser, and the actual send intent sits inside it under
        // EXTRA_INTENT.
        val chooser = shadowOf(main).nextStartedActivity
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(uid, shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun eachModeShowsOnlyItsOwnContainerAndButtonsWithTheirWords() {
        val (_, page) = openPage()
        val containers = listOf(page.cotainerDownload, page.containerEnterpriseInvite,
            page.containerEnterpriseInviteActionDone, page.containerEnterprise)
        val buttons = listOf(page.buttonOne, page.buttonTwo, page.buttonThree, page.buttonFour, page.buttonFive, page.buttonSix)
        // Passes only when the given container is the single visible one and the given buttons are
        // exactly the shown ones, in list order, each with some text. isShown also requires every
        // ancestor to be visible.
        fun assertShown(container: View, vararg its: Button) {
            assertEquals(listOf(container), containers.filter { it.visibility == View.VISIBLE })
            assertEquals(its.toList(), buttons.filter { it.isShown })
            its.forEach { assertTrue(it.text.isNotBlank()) }
        }
        // The page reloads every 3 seconds.
        fun reload() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        // With no invite and no membership, the page shows the download container with buttons
        // two, four and five.
        assertShown(page.cotainerDownload, page.buttonTwo, page.buttonFour, page.buttonFive)

        root.child("EnterprisesMembershipInvite/$uid")
            .updateChildren(mapOf("EnterpriseKey" to "acme1", "EnterpriseName" to "Acme", "MemberUID" to uid))
        reload()
        assertShown(page.containerEnterpriseInvite, page.buttonOne, page.buttonSix)

        // Accepting and then removing the invite leaves the page in the decision-done mode, which
        // shows no buttons.
        page.buttonOne.performClick()
        root.child("EnterprisesMembershipInvite/$uid").removeValue()
        reload()
        assertShown(page.containerEnterpriseInviteActionDone)
        // The decision text comes from the allDay string resource with the enterprise key filled
        // in.
        assertEquals(context.getString(R.string.text_enterprise_invite_decision_allDay, "acme1"), page.valueText.text.toString())

        root.child("EnterprisesMembership/$uid").setValue("acme1")
        root.child("Enterprises/acme1").updateChildren(mapOf("Name" to "Acme", "Members/$uid/State" to "inserted"))
        reload()
        // Once the user is a member, only the leave button remains.
        assertShown(page.containerEnterprise, page.buttonThree)
    }
}
