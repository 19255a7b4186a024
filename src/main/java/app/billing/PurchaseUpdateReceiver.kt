package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/**
 * A host that owns a billing client and tells a paywall when its purchases were updated.
 */
interface PurchaseUpdateReceiver {
    var billingClient: BillingClient
    var onPurchasesUpdate: ((BillingResult, List<Purchase>) -> Unit)?
}
