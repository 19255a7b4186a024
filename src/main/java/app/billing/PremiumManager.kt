/*
 * Holds the app's purchasable features and subscriptions as one shared object and answers whether
 * ads are removed or multiple jobs are unlocked. Entitlements from the purchases service come in
 * through refreshCustomerInfo and updateFromCustomerInfo, which set each subscription in memory
 * and save each feature's grant to preferences. loadFeatureState restores the saved feature state
 * at start. Queries then go through feature groups, where a feature counts as unlocked when it or
 * any premium subscription in its group is active. It also builds the product query and purchase
 * flow for the billing client and shows the paywall dialogs.
 */
package app.billing

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import app.ui.dialogs.DebouncedDialog
import app.ui.dialogs.DialogFinishListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import config.FeatureFlags
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.PaywallFragment
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.PaywallMediaFragment
import org.json.JSONException
import com.android.billingclient.api.QueryPurchasesParams

object PremiumManager {

    /**
     * Keyed by product id rather than by the features' tag values; its values drive the product
     * query in getProductIds.
     */
    val featuresByTag: HashMap<String, ProductFeature>

    /**
     * The third argument seeds granted from a feature flag, so a flagged build starts with the
     * feature active before any stored or purchased state is applied.
     */
    val adsRemoveFeature = ProductFeature(
        "TAG_FEATURE_ADS_REMOVE",
        "ads_remove",
        FeatureFlags.isAdsRemoveGranted()
    )

    val multipleJobsFeature = ProductFeature(
        "TAG_FEATURE_MULTIPLE_JOBS",
        "multiple_jobs",
        FeatureFlags.isMultipleJobsGranted()
    )

    private val premiumMonth = Subscription(
        "premium_month",
        FeatureFlags.isPremiumGranted()
    )

    private val premiumYear = Subscription(
        "premium_year",
        FeatureFlags.isPremiumGranted()
    )

    private val premiumSubscriptions: Array<Subscription> = arrayOf(premiumMonth, premiumYear)

    private val premiumMediaMonth = Subscription(
        "premium_media_month",
        FeatureFlags.isPremiumMediaGranted()
    )

    private val premiumMediaYear = Subscription(
        "premium_media_year",
        FeatureFlags.isPremiumMediaGranted()
    )

    /**
     * Media subscriptions belong to no feature group, so they unlock neither ads removal nor
     * multiple jobs and are only seen through hasPremiumMediaSubscription.
     */
    private val premiumMediaSubscriptions = arrayOf(premiumMediaMonth, premiumMediaYear)

    /**
     * Ads are removed when the ads feature or either premium subscription is active; for example,
     * premiumYear active with adsRemoveFeature not granted still makes isAdsRemoved true.
     */
    val adsRemoveGroup = FeatureGroup(adsRemoveFeature, premiumMonth, premiumYear)

    val multipleJobsGroup =
        FeatureGroup(multipleJobsFeature, premiumMonth, premiumYear)

    val featureGroups =
        arrayOf(adsRemoveGroup, multipleJobsGroup)

    fun isAdsRemoved(): Boolean = isFeatureUnlocked(adsRemoveFeature)

    val isMultipleJobsUnlocked: Boolean
        get() = isFeatureUnlocked(multipleJobsFeature)

    fun hasAdsRemoved(): Boolean = isAdsRemoved()

    fun hasMultipleJobs(): Boolean = isMultipleJobsUnlocked

    /** Some callers reach the object as PremiumManager.instance. */
    val instance: PremiumManager get() = this

    /**
     * Runs after every property initializer above it, so both features are non-null here; moving
     * this block above their declarations would put nulls in the map.
     */
    init {
        // Features keyed by their product id
        featuresByTag = hashMapOf(
            "ads_remove" to adsRemoveFeature,
            "multiple_jobs" to multipleJobsFeature
        )
    }

    /**
     * Any failure creating or showing the dialog is recorded to Crashlytics and swallowed, so
     * callers get no signal that the paywall didn't appear.
     */
    fun showMediaPaywall(fm: FragmentManager, listener: DialogFinishListener? = null) {
        try {
            val dialog: DebouncedDialog = PaywallMediaFragment()
            listener?.let { dialog.addOnDialogFinishListener(it) }
            dialog.show(fm, "paywall fom status")

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            // Ignore
        }
    }

    fun showPaywall(fm: FragmentManager, listener: DialogFinishListener? = null) {
        try {
            val dialog: DebouncedDialog = PaywallFragment()
            listener?.let { dialog.addOnDialogFinishListener(it) }
            dialog.show(fm, "paywall fom status")

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            // Ignore
        }
    }

    fun launchPurchase(
        productFeature: ProductFeature,
        billingClient: BillingClient,
        activity: Activity
    ): Boolean {
        // False means no billing flow was started: either the client isn't ready or no product
        // details have been loaded into the feature.
        if (!billingClient.isReady)
            return false

        try {
            if (productFeature.productDetails == null) {
                return false
            }

            val detail: ProductDetails? = productFeature.productDetails
            // Uses the first offer, if any
            val offerDetail = detail?.subscriptionOfferDetails?.firstOrNull()
            val offerToken: String? = offerDetail?.offerToken

            val productDetailsParamsList =
                listOf(
                    productFeature.createProductDetailsParams(offerToken)
                )
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()
            val responseCode: BillingResult =
                billingClient.launchBillingFlow(activity, billingFlowParams)

            // Response code 0 is the billing library's OK; any other code is only printed and the
            // method still returns true, so true means a launch was attempted, not that it
            // succeeded.
            if (responseCode.responseCode != 0) {
                println("${responseCode.responseCode}-${responseCode.debugMessage}")
            }

            return true
        } catch (e: JSONException) {
            e.printStackTrace()
            return false
        }
    }

    @Suppress("unused")
    fun shouldShowAds(): Boolean {
        // Checks the premium subscriptions and the ads feature directly, which gives the same
        // answer as isAdsRemoved through adsRemoveGroup.
        if (hasPremiumSubscription()) {
            return false
        }

        if (adsRemoveFeature.isActive) {
            return false
        }

        return true
    }

    fun refreshCustomerInfo(context: Context, callback: (Boolean, CustomerInfo?) -> Unit) {
        // When premium is granted by flag, the call returns without ever invoking the callback, so
        // callers must not wait on it in that build.
        if (FeatureFlags.isPremiumGranted()) {
            return
        }

        Purchases.sharedInstance.getCustomerInfo(object: ReceiveCustomerInfoCallback {
            override fun onError(error: PurchasesError) {
                callback(false, null)
            }

            override fun onReceived(customerInfo: CustomerInfo) {
               // State is applied before the callback runs, so the callback already sees the
               // updated isActive values.
               updateFromCustomerInfo(context, customerInfo)
                callback(true, customerInfo)
            }
        })
    }

    fun updateFromCustomerInfo(context: Context, customerInfo: CustomerInfo) {
        // Subscriptions are looked up by tag and set only in memory, while features are looked up
        // by product id and also written to preferences; a missing or inactive entitlement turns
        // the item off.
        applySubscriptionEntitlement(customerInfo, premiumMonth)
        applySubscriptionEntitlement(customerInfo, premiumYear)
        applySubscriptionEntitlement(customerInfo, premiumMediaMonth)
        applySubscriptionEntitlement(customerInfo, premiumMediaYear)
        applyFeatureEntitlement(context, customerInfo, adsRemoveFeature)
        applyFeatureEntitlement(context, customerInfo, multipleJobsFeature)
    }

    /**
     * Returns the first group containing a member with the feature's tag; with the groups above,
     * each feature sits in exactly one group.
     */
    fun findFeatureGroup(feature: ProductFeature): FeatureGroup? {
        for (fg in featureGroups) {
            if (fg.includesFeature(feature)) {
                return fg
            }
        }

        return null
    }

    fun getProductIds(): List<QueryProductDetailsParams.Product> {
        val ids: MutableList<QueryProductDetailsParams.Product> = ArrayList()
        // Only the features in featuresByTag are queried, all as in-app products; HashMap
        // iteration gives the list no fixed order.
        for (feature in featuresByTag.values) {
            ids.add(feature.buildProductInfo())
        }

        return ids
    }

    fun buildProductQuery(): QueryProductDetailsParams {
        return QueryProductDetailsParams.newBuilder()
            .setProductList(getProductIds())
            .build()
    }

    fun hasPremiumMediaSubscription(): Boolean {
        for (subscription in premiumMediaSubscriptions) {
            if (subscription.isActive) {
                return true
            }
        }

        return false
    }

    fun hasPremiumSubscription(): Boolean {
        for (subscription in premiumSubscriptions) {
            if (subscription.isActive) {
                return true
            }
        }

        return false
    }

    fun isFeatureUnlocked(feature: ProductFeature): Boolean {
        // A feature that is in no group is reported as locked even when it is itself granted.
        val featureGroup = findFeatureGroup(feature) ?: return false

        return featureGroup.isActive
    }

    fun loadFeatureState(context: Context) {
        // restored must be set before restoreState runs, because restoreState returns early when
        // it is true; with the override on, stored state is ignored and isActive becomes
        // remoteGranted or the flag-seeded granted.
        adsRemoveFeature.restored = FeatureFlags.isRemoteOverrideEnabled()
        adsRemoveFeature.remoteGranted = FeatureFlags.isAdsRemoveRemoteGranted()
        multipleJobsFeature.restored = FeatureFlags.isRemoteOverrideEnabled()
        multipleJobsFeature.remoteGranted = FeatureFlags.isMultipleJobsRemoteGranted()
        adsRemoveFeature.restoreState(context)
        multipleJobsFeature.restoreState(context)
    }

    fun queryInAppPurchases(
        client: BillingClient,
        onFinishOK: () -> Unit
    ) {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType("inapp")
            .build()

        client.queryPurchasesAsync(params) { responseCode, purchases ->
            invokeIfBillingOk(onFinishOK, responseCode, purchases)
        }
    }

    /**
     * Only response code 0 runs onFinishOK; the purchase list isn't passed on, and any other code
     * ends without a callback.
     */
    private fun invokeIfBillingOk(
        onFinishOK: () -> Unit,
        responseCode: BillingResult,
        purchases: List<*>?
    ) {
        when (responseCode.responseCode) {
            0 -> onFinishOK()
        }
    }

    private fun applyFeatureEntitlement(
        context: Context,
        info: CustomerInfo,
        feature: ProductFeature
    ) {
        val entitlement: EntitlementInfo? = info.entitlements.get(feature.productId)
        feature.grantAndSave(entitlement != null && entitlement.isActive, context)
    }

    private fun applySubscriptionEntitlement(
        info: CustomerInfo,
        subscription: Subscription
    ) {
        val entitlement = info.entitlements[subscription.tag]
        subscription.setActive(entitlement != null && entitlement.isActive)
    }
}
