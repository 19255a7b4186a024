/*
 * Robolectric tests of the paywall that the main screen's ad free menu entry opens, for a
 * signed-in user. One test starts with nothing owned and taps the multiple jobs switch; the
 * purchase ends unpaid, so the switch stays off and the paywall stays open. The other grants the
 * entitlement before the paywall opens and checks that the switch shows it as purchased. After
 * each test, grants are revoked and PremiumManager is refreshed so that no owned state carries
 * over.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.billing.PremiumManager
import app.preferences2.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import com.kyleduo.switchbutton.SwitchButton
import com.revenuecat.purchases.Purchases
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity

@RunWith(RobolectricTestRunner::class)
class PaywallFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun signIn() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
    }

    @After
    fun revokeGrants() {
        // Revoking alone would leave PremiumManager with the old customer info; the refresh and
        // the idle that runs its callback reset it.
        Purchases.revokeEntitlementsForTest()
        PremiumManager.refreshCustomerInfo(context) { _, _ -> }
        idle()
    }

    /** The paywall of the main screen's "ad free" menu entry. */
    private fun openPaywall(): PaywallFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java))
            .setup().get()
        idle()
        // The paywall is added straight to the activity's fragment manager, where single() expects
        // exactly one.
        shadowOf(main).clickMenuItem(R.id.action_ad_free)
        idle()
        return main.supportFragmentManager.fragments.filterIsInstance<PaywallFragment>().single()
    }

    @Test
    fun nothingIsOwnedAndTappingBuyLeavesItUnpaid() {
        val paywall = openPaywall()
        val multipleJobs = paywall.dialog!!.findViewById<SwitchButton>(R.id.events_overview_switch_button)
        // The switch is checked only for an owned feature; with nothing granted it starts
        // unchecked.
        assertFalse(multipleJobs.isChecked)

        multipleJobs.performClick()
        idle()

        // The store's flow ran through the main screen's billing client and ended unpaid.
        assertFalse(multipleJobs.isChecked)
        assertFalse(PremiumManager.isMultipleJobsUnlocked)
        // An unpaid purchase must leave the paywall open.
        assertTrue(paywall.isAdded)
    }

    @Test
    fun aBoughtFeatureShowsAsPurchased() {
        // The grant and the refresh finish before the paywall opens, so it reads the owned state
        // when it is built.
        Purchases.grantEntitlementForTest("multiple_jobs")
        PremiumManager.refreshCustomerInfo(context) { _, _ -> }
        idle()

        val dialog = openPaywall().dialog!!

        val multipleJobs = dialog.findViewById<SwitchButton>(R.id.events_overview_switch_button)
        assertTrue(multipleJobs.isChecked)
        // An owned feature's switch is checked and disabled, and its fourth text shows the
        // purchased label.
        assertFalse(multipleJobs.isEnabled)
        assertEquals(context.getString(R.string.purchased), dialog.findViewById<TextView>(R.id.events_overview_fourth_text).text.toString())
    }
}
