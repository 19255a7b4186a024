/*
 * Checks that premium feature flags follow the entitlements granted through the Purchases test
 * hooks. Each test loads the stored feature state and the customer info, drains the main looper,
 * then asserts the flags. The @After hook revokes every grant, so no entitlement carries over into
 * the next test.
 */
package app.billing

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.revenuecat.purchases.Purchases
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumManagerTest {

    /**
     * A getter, so each access asks the provider for the application context instead of keeping
     * one from construction.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    /** Reads the stored grants and the customer info, as the activities do at start. */
    private fun loadPurchases() {
        PremiumManager.loadFeatureState(context)
        PremiumManager.refreshCustomerInfo(context) { _, _ -> }
        // Runs whatever the refresh posted to the main looper, so the flags are read only after it
        // has finished.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun revokeGrants() = Purchases.revokeEntitlementsForTest()

    @Test
    fun everyFeatureIsLockedWhenNothingWasBought() {
        loadPurchases()

        assertFalse(PremiumManager.isAdsRemoved())
        assertFalse(PremiumManager.isMultipleJobsUnlocked)
        assertFalse(PremiumManager.hasPremiumSubscription())
        assertFalse(PremiumManager.hasPremiumMediaSubscription())
        // With no ad removal bought, ads are expected to show.
        assertTrue(PremiumManager.shouldShowAds())
    }

    @Test
    fun aBoughtEntitlementUnlocksOnlyItsFeature() {
        // Granted before loading so the refresh sees it. The assertions below check that the grant
        // does not spill into the other features.
        Purchases.grantEntitlementForTest("multiple_jobs")
        loadPurchases()

        assertTrue(PremiumManager.isMultipleJobsUnlocked)
        assertFalse(PremiumManager.isAdsRemoved())
        assertFalse(PremiumManager.hasPremiumSubscription())
        assertFalse(PremiumManager.hasPremiumMediaSubscription())
    }
}
