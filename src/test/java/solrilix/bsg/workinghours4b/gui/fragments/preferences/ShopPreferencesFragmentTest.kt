/*
 * Tests the shop page as it is reached from the settings list, with entitlements granted through
 * test hooks on Purchases. open goes the way a user does. It starts settings with no extra, finds
 * the root entry by its purchase title, clicks it, and idles so the fragment replacement and the
 * billing and customer info callbacks finish. One test shows nothing owned and the media paywall
 * restoring nothing. The other shows a granted feature as owned. After each test the grants are
 * revoked, the customer info is refreshed, and the looper is drained.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.billing.PremiumManager
import com.revenuecat.purchases.Purchases
import com.takisoft.preferencex.SwitchPreferenceCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.PaywallMediaFragment

@RunWith(RobolectricTestRunner::class)
class ShopPreferencesFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The shop page, opened from the settings list, after the billing connection and the customer
     * info have come back.
     */
    private fun open(): ShopPreferencesFragment {
        // No RequestedPage extra is passed, so the root list of settings is expected in the
        // container.
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java).setup().get()
        val root = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsRootFragment
        val title = context.getString(R.string.app_purchase_title)
        val entry = (0 until root.preferenceScreen.preferenceCount)
            .map { root.preferenceScreen.getPreference(it) }
            .first { it.title == title }
        // The tree click is called directly, as a tap on the list row would call it.
        root.onPreferenceTreeClick(entry)
        idle()
        // After the idle, the same container holds the shop page in place of the root list.
        return settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as ShopPreferencesFragment
    }

    /**
     * The key comes from a string resource. The result is null when the page has no such switch,
     * which the ads-remove check relies on.
     */
    private fun ShopPreferencesFragment.switch(keyRes: Int) =
        findPreference<SwitchPreferenceCompat>(getString(keyRes))

    @After
    fun revokeGrants() {
        Purchases.revokeEntitlementsForTest()
        PremiumManager.refreshCustomerInfo(context) { _, _ -> }
        idle()
    }

    @Test
    fun nothingIsOwnedAndTheMediaPaywallSellsNothing() {
        val page = open()
        val jobs = page.switch(R.string.key_app_purchases___multiple_jobs)!!

        assertFalse(jobs.isChecked)
        assertFalse(page.switch(R.string.key_pref_subscription_premium)!!.isChecked)
        // The ads-remove switch is expected to be absent from the page entirely, not just off.
        assertNull(page.switch(R.string.key_app_purchases___ads_remove))

        jobs.performClick()
        idle()
        // Clicking an unowned feature opens the media paywall as a child dialog fragment. single()
        // fails if none or more than one is open.
        val paywall = page.childFragmentManager.fragments.filterIsInstance<PaywallMediaFragment>().single()
        val dialog = paywall.dialog!!
        dialog.findViewById<android.view.View>(R.id.second_button).performClick()
        // With nothing bought, these taps are expected only to report that purchases were
        // restored. The paywall stays open and nothing becomes owned.
        dialog.findViewById<android.view.View>(R.id.second_card_view).performClick()
        idle()

        assertEquals(context.getString(R.string.purchases_restored), ShadowToast.getTextOfLatestToast())
        assertTrue(paywall.isAdded)
        assertFalse(jobs.isChecked)
        assertFalse(PremiumManager.hasPremiumMediaSubscription())
    }

    @Test
    fun aBoughtFeatureShowsAsOwned() {
        // The grant comes before open, so the page is built already knowing the feature is owned.
        Purchases.grantEntitlementForTest("multiple_jobs")

        val jobs = open().switch(R.string.key_app_purchases___multiple_jobs)!!

        assertTrue(jobs.isChecked)
        // An owned feature is shown checked and disabled, so it cannot be switched off, and its
        // summary thanks the user.
        assertFalse(jobs.isEnabled)
        assertEquals(context.getString(R.string.thanks_for_supporting), jobs.summary)
    }
}
