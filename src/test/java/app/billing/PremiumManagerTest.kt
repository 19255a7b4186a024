package app.billing

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.revenuecat.purchases.Purchases
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The stand-in keeps an entitlement granted by a test for the rest of the run, so the locked
 * case runs first.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class PremiumManagerTest {

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    /** Reads the stored grants and the customer info, as the activities do at start. */
    private fun loadPurchases() {
        PremiumManager.loadFeatureState(context)
        PremiumManager.refreshCustomerInfo(context) { _, _ -> }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun a_everyFeatureIsLockedWhenNothingWasBought() {
        loadPurchases()

        assertFalse(PremiumManager.isAdsRemoved())
        assertFalse(PremiumManager.isMultipleJobsUnlocked)
        assertFalse(PremiumManager.hasPremiumSubscription())
        assertFalse(PremiumManager.hasPremiumMediaSubscription())
    }

    @Test
    fun b_aBoughtEntitlementUnlocksOnlyItsFeature() {
        Purchases.grantEntitlementForTest("multiple_jobs")
        loadPurchases()

        assertTrue(PremiumManager.isMultipleJobsUnlocked)
        assertFalse(PremiumManager.isAdsRemoved())
        assertFalse(PremiumManager.hasPremiumSubscription())
        assertFalse(PremiumManager.hasPremiumMediaSubscription())
    }
}
