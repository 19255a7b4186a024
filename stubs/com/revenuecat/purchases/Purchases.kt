// Stand-in for the RevenueCat Purchases SDK (com.revenuecat.purchases), which no registry here
// serves. Local and "not purchased": no entitlement is active, no offering is configured, and every
// purchase ends as cancelled by the user. Only a test may grant an entitlement
// (grantEntitlementForTest). Callbacks arrive on the main looper, as the SDK's do.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import com.revenuecat.purchases.interfaces.LogInCallback
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.models.SubscriptionOption

enum class LogLevel { DEBUG }

class PurchasesConfiguration private constructor(val context: Context, val apiKey: String) {
    class Builder(private val context: Context, private val apiKey: String) {
        fun build() = PurchasesConfiguration(context, apiKey)
    }
}

/**
 * Holds only a message, unlike the SDK's error, which also carries an error code.
 */
class PurchasesError(val message: String)

class EntitlementInfo(val identifier: String, val isActive: Boolean)

class EntitlementInfos(private val all: Map<String, EntitlementInfo>) {
    operator fun get(identifier: String): EntitlementInfo? = all[identifier]
}

class CustomerInfo(val entitlements: EntitlementInfos)

class Package(val identifier: String, val product: StoreProduct)

class Offering(val identifier: String, val availablePackages: List<Package>)

class Offerings(val current: Offering?, private val all: Map<String, Offering>) {
    fun getOffering(identifier: String): Offering? = all[identifier]
}

class PurchaseParams private constructor(val activity: Activity, val productId: String) {
    class Builder private constructor(private val activity: Activity, private val productId: String) {
        constructor(activity: Activity, product: StoreProduct) : this(activity, product.id)
        constructor(activity: Activity, option: SubscriptionOption) : this(activity, option.productId)

        fun build() = PurchaseParams(activity, productId)
    }
}

class Purchases private constructor(val configuration: PurchasesConfiguration) {

    private val handler = Handler(Looper.getMainLooper())
    private var updatedCustomerInfoListener: UpdatedCustomerInfoListener? = null
    private var appUserID: String? = null
    private val knownUserIDs = HashSet<String>()

    fun setUpdatedCustomerInfoListener(listener: UpdatedCustomerInfoListener?) {
        updatedCustomerInfoListener = listener
    }

    fun getCustomerInfo(callback: ReceiveCustomerInfoCallback) {
        handler.post { callback.onReceived(customerInfo()) }
    }

    /** Switches to [newAppUserID]; created is true the first time this install sees that id. */
    fun logIn(newAppUserID: String, callback: LogInCallback? = null) {
        appUserID = newAppUserID
        // created comes from an in-memory set kept by this instance, so it starts over with each
        // configure and each restart, unlike the SDK, where the backend reports whether the user
        // is new.
        val created = knownUserIDs.add(newAppUserID)
        handler.post { callback?.onReceived(customerInfo(), created) }
    }

    internal fun getOfferings(onSuccess: (Offerings) -> Unit) {
        // No dashboard is reachable, so no offering is configured.
        handler.post { onSuccess(Offerings(null, emptyMap())) }
    }

    /**
     * Every purchase posts onError with userCancelled true and never reaches onSuccess, unlike the
     * SDK, which reports a completed purchase as a success.
     */
    internal fun purchase(params: PurchaseParams, onError: (PurchasesError, Boolean) -> Unit) {
        handler.post { onError(PurchasesError("Purchase of ${params.productId} was cancelled."), true) }
    }

    internal fun restorePurchases(onSuccess: (CustomerInfo) -> Unit) {
        handler.post { onSuccess(customerInfo()) }
    }

    private fun notifyCustomerInfoChanged() {
        handler.post { updatedCustomerInfoListener?.onReceived(customerInfo()) }
    }

    private fun customerInfo() =
        CustomerInfo(EntitlementInfos(grantedForTest.associateWith { EntitlementInfo(it, true) }))

    companion object {
        var logLevel = LogLevel.DEBUG

        lateinit var sharedInstance: Purchases
            private set

        private val grantedForTest = LinkedHashSet<String>()

        fun configure(configuration: PurchasesConfiguration): Purchases {
            sharedInstance = Purchases(configuration)
            return sharedInstance
        }

        /** For tests only: makes the entitlement [identifier] active in every later customer info. */
        @VisibleForTesting
        fun grantEntitlementForTest(identifier: String) {
            grantedForTest.add(identifier)
            if (::sharedInstance.isInitialized) sharedInstance.notifyCustomerInfoChanged()
        }

        @VisibleForTesting
        fun revokeEntitlementsForTest() {
            grantedForTest.clear()
        }
    }
}

/**
 * onError is ignored, so fetching offerings never fails here, unlike the SDK, which reports fetch
 * errors to it.
 */
fun Purchases.getOfferingsWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (Offerings) -> Unit
) = getOfferings(onSuccess)

fun Purchases.purchaseWith(
    purchaseParams: PurchaseParams,
    onError: (PurchasesError, Boolean) -> Unit = { _, _ -> },
    onSuccess: (StoreTransaction?, CustomerInfo) -> Unit
) = purchase(purchaseParams, onError)

fun Purchases.restorePurchasesWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (CustomerInfo) -> Unit
) = restorePurchases(onSuccess)
