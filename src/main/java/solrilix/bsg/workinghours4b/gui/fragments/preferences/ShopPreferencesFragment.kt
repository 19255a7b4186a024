/*
 * Builds the shop preference screen, which shows the purchase and subscription switches, the
 * code-redeem entry and the cloud storage entries, and keeps them in step with billing state.
 * onCreatePreferencesFix inflates the screen and calls setupComponents, which binds the lateinit
 * preferences, registers this fragment with RevenueCat and connects a Play Billing client. When
 * billing setup succeeds, checkPurchases asks RevenueCat for customer info, and onReceived
 * refreshes the feature switches. Purchases reported by the billing listener go through
 * handlePurchase, which grants features and updates switches through onFeatureStateChange.
 * canBuyMultipleJobsOnly is set in updateSubscriptionComponents and read by the multiple-jobs
 * switch listener.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.os.Bundle
import android.widget.Toast
import androidx.preference.Preference
import com.android.billingclient.api.Purchase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.takisoft.preferencex.SwitchPreferenceCompat
import app.billing.FeatureGroup
import app.billing.PremiumManager
import app.billing.PurchaseUpdateReceiver
import app.helpers.MediaSyncManager
import app.ui.dialogs.DebouncedDialog
import app.ui.dialogs.DialogFinishListener
import app.util2.FileUtils
import solrilix.bsg.workinghours4b.R
import app.ui.util.DialogHelper
import com.android.billingclient.api.BillingClientStateListener

class ShopPreferencesFragment : BasePreferenceFragment(), UpdatedCustomerInfoListener,
    ReceiveCustomerInfoCallback, PurchaseUpdateReceiver {

    /**
     * Set to true in updateSubscriptionComponents when ads removal is active without a premium
     * subscription; it then makes the multiple-jobs switch launch a direct purchase instead of the
     * paywall.
     */
    private var canBuyMultipleJobsOnly = false

    /**
     * Assigned in setupComponents; launchPurchase and acknowledgement use it, so they must not run
     * before setup.
     */
    override lateinit var billingClient: com.android.billingclient.api.BillingClient
    /**
     * Called after the billing listener has handled a successful purchase update, even when
     * handling threw.
     */
    override var onPurchasesUpdate: ((com.android.billingclient.api.BillingResult, List<Purchase>) -> Unit)? = null

    /**
     * These lateinit fields are bound in findComponents; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var switch_ads_remove: SwitchPreferenceCompat
    private lateinit var switch_multiple_jobs: SwitchPreferenceCompat
    private lateinit var switch_subscription_premium: SwitchPreferenceCompat
    private lateinit var pref_redeem_a_code: Preference


    /**
     * The result arrives asynchronously in onReceived or onError, because this fragment is passed
     * as the callback; an exception thrown synchronously is only printed.
     */
    private fun checkPurchases(){
        try {
            Purchases.sharedInstance.getCustomerInfo(this)
        }catch(e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Each !! throws a NullPointerException if shop_preferences lacks that key, so the XML and
     * these keys must match.
     */
    private fun findComponents(){
        switch_ads_remove = findPreference(getString(R.string.key_app_purchases___ads_remove))!!
        switch_multiple_jobs = findPreference(getString(R.string.key_app_purchases___multiple_jobs))!!
        switch_subscription_premium = findPreference(getString(R.string.key_pref_subscription_premium))!!
        pref_redeem_a_code = findPreference("pref_redeem_a_code")!!
    }

    private fun handlePurchase(purchase: Purchase){
        // In Play Billing, state 1 is PURCHASED, so pending purchases are neither granted nor
        // acknowledged here.
        if(purchase.purchaseState == 1){
            val premiumManager = PremiumManager
            val map = premiumManager.featuresByTag
            // Features are looked up by the first entry of purchase.products. Unknown entries are
            // skipped, and an empty list makes first() throw, which the try around the loop in
            // setupComponents catches.
            val productFeature = map[purchase.products.first()]
            if (productFeature != null){
                val context = requireContext()

                // The feature is granted and saved before its group is looked up, so a feature
                // without a group stays granted but is never acknowledged.
                productFeature.grantAndSave(true, context)
                val featureGroup = premiumManager.findFeatureGroup(productFeature)
                if (featureGroup != null){
                    onFeatureStateChange(featureGroup)
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams = com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult -> billingResult.responseCode}
                    }
                }
            }
        }
    }

    /**
     * Only the first matching branch runs: a group that includes both features updates only the
     * ads switch, and a group with neither changes nothing.
     */
    private fun onFeatureStateChange(group: FeatureGroup) {
        val premiumManager = PremiumManager
        if(group.includesFeature(premiumManager.adsRemoveFeature)){
            updateFeatureComponents(switch_ads_remove, group)
        }else if(group.includesFeature(premiumManager.multipleJobsFeature)){
            updateFeatureComponents(switch_multiple_jobs, group)
        }
    }

    private fun setPremiumBought() {
        // Removes the paywall listener set in updateSubscriptionComponents; the disabled state
        // stops the switch from being toggled back.
        switch_subscription_premium.onPreferenceChangeListener = null
        switch_subscription_premium.isChecked = true
        switch_subscription_premium.isEnabled = false
        switch_subscription_premium.setIcon(R.drawable.baseline_favorite_24)
        switch_subscription_premium.setSummary(R.string.thanks_for_supporting)
    }

    private fun setupComponents(){
        findComponents()

        val context = requireContext()

        // The click listener returns whatever openPlayRedeem returns, which tells the preference
        // whether the click was handled.
        pref_redeem_a_code.setOnPreferenceClickListener {
            DialogHelper.openPlayRedeem(context)
        }

        val purchasesManager = Purchases.sharedInstance
        // Both RevenueCat interfaces share onReceived, so pushed updates and the explicit
        // getCustomerInfo result take the same path.
        purchasesManager.setUpdatedCustomerInfoListener(this)

        billingClient = com.android.billingclient.api.BillingClient
            .newBuilder(context)
            .setListener { billingResult, purchases ->
                if(billingResult.responseCode == 0 && purchases != null) {
                    try {
                        for (purchase in purchases)
                            handlePurchase(purchase)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    onPurchasesUpdate?.invoke(billingResult, purchases)
                }}.enablePendingPurchases()
            .build()
        // The connection is asynchronous, so purchases are checked only once setup reports code 0;
        // a disconnect is ignored and nothing reconnects.
        billingClient.startConnection(object: BillingClientStateListener {
            override fun onBillingServiceDisconnected() {}
            override fun onBillingSetupFinished(billingResult: com.android.billingclient.api.BillingResult) {
                if(billingResult.responseCode == 0){
                    try{
                        checkPurchases()
                    }catch(e: Exception){
                        e.printStackTrace()
                    }
                }
            }
        })

        val premiumManager = PremiumManager
        // When ads removal is not active, the ads switch is taken off the screen.
        if(!premiumManager.adsRemoveFeature.isActive){
            preferenceScreen.removePreference(switch_ads_remove)
        }

        //handle the multiple jobs switch
        switch_multiple_jobs.setOnPreferenceChangeListener { _, newValue ->
            if(newValue as Boolean){ //set the switch to 'off' by always returning false
                if(canBuyMultipleJobsOnly){
                    // This purchase path is reached only when canBuyMultipleJobsOnly is true; in
                    // every other case the media paywall is shown.
                    premiumManager.launchPurchase(premiumManager.multipleJobsFeature, billingClient,
                        requireActivity())
                }
                else premiumManager.showMediaPaywall(childFragmentManager)
            }
            return@setOnPreferenceChangeListener false
        }

        //now update the Views
        updateSubscriptionComponents()
        updateCloudStorage()
    }


    /**
     * Internal so that other code can refresh the storage entries; it also calls itself after the
     * paywall closes.
     */
    internal fun updateCloudStorage(){
        val pref_online_storage = findPreference<Preference>("pref_online_storage")!!
        val pref_online_storage_sync = findPreference<Preference>("pref_online_storage_sync")!!

        // Without a media subscription, the sync entry is hidden and tapping the storage entry
        // opens the paywall.
        if(!PremiumManager.hasPremiumMediaSubscription()){
            pref_online_storage_sync.isVisible = false
            pref_online_storage.summary = getString(R.string.only_supporter)
            pref_online_storage.setOnPreferenceClickListener {
                PremiumManager.showMediaPaywall(childFragmentManager,
                    object: DialogFinishListener {override fun onDialogFinish(buttonType: DebouncedDialog.ButtonType) {
                        // A positive button re-runs this method, so the summary and sync
                        // visibility reflect any new subscription.
                        if(buttonType == DebouncedDialog.ButtonType.POSITIVE) updateCloudStorage()
                    }})
                true
            }
        }else{
            // The summary reads used space, then " / ", then the quota, with both values formatted
            // by FileUtils.formatFileSize.
            pref_online_storage.summary = FileUtils
                .formatFileSize(MediaSyncManager.totalBytes) +
                    " / " +
                    FileUtils
                        .formatFileSize(MediaSyncManager.maxStorageBytes)

            pref_online_storage_sync.setOnPreferenceClickListener {
                // Passes a delay of 0 to MediaSyncManager and shows a toast without waiting for
                // the sync to finish.
                MediaSyncManager.startSyncThreadDelayed(0)
                Toast.makeText(requireContext(), R.string.syncing, Toast.LENGTH_SHORT).show()
                true
            }

            pref_online_storage_sync.isVisible = true

        }
        updateMediaAllowedPickItem()
    }

    private fun updateFeatureComponents(component: SwitchPreferenceCompat, group: FeatureGroup) {
        // For an active group, the switch is checked, disabled and thanked; for an inactive group,
        // it is unchecked, enabled and left with an empty summary.
        group.isActive.let{
            component.isChecked = it
            component.isEnabled = !it
            if(it) component.setSummary(R.string.thanks_for_supporting)
            else component.setSummary("")
        }
    }

    private fun updateMediaAllowedPickItem() {
        val pref = findPreference<Preference>("pref_photos_per_event")!!
        val premiumManager = PremiumManager
        // The media subscription is checked first, so a user who has both subscriptions sees the
        // supporters title.
        if(premiumManager.hasPremiumMediaSubscription()){
            pref.title = getString(R.string.media_allowed_per_job_for_supporters)
        }else if(premiumManager.hasPremiumSubscription()){
            pref.title = getString(R.string.media_allowed_per_job_for_payed_users)
        }else pref.title = getString(R.string.media_allowed_per_job)
    }

    /**
     * There are three cases: ads active without premium sets canBuyMultipleJobsOnly and removes
     * the premium switch; ads active with premium removes nothing; ads inactive removes the ads
     * switch. The premium switch object is configured even after it has been removed from the
     * screen.
     */
    private fun updateSubscriptionComponents(){
        val premiumManager = PremiumManager
        val hasPremiumSupport = premiumManager.hasPremiumSubscription()
        val adsActive = premiumManager.adsRemoveFeature.isActive
        if(adsActive){
            if(!hasPremiumSupport){
                //then only the multiple jobs feature can be bought
                canBuyMultipleJobsOnly = true
                preferenceScreen.removePreference(switch_subscription_premium)
            }
        }else{
            //remove the ads_remove item
            preferenceScreen.removePreference(switch_ads_remove)
        }

        switch_subscription_premium.isChecked = hasPremiumSupport

        // The listener returns false, so the switch never turns on by itself; it becomes checked
        // only through setPremiumBought.
        if(!hasPremiumSupport) switch_subscription_premium.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener{_, newValue ->
                if(newValue as Boolean) PremiumManager
                    .showMediaPaywall(childFragmentManager)
                false
            }
        else setPremiumBought()
    }

    override fun getTitleID(): Int {
        return R.string.app_purchase_title
    }


    override fun onCreatePreferencesFix(savedInstanceState: Bundle?, rootKey: String?) {
        // The resource must be inflated before setupComponents, because findPreference searches
        // only the inflated screen.
        addPreferencesFromResource(R.xml.shop_preferences)
        setupComponents()
    }

    override fun onError(error: PurchasesError) {
        Toast.makeText(requireContext(), error.message, Toast.LENGTH_LONG).show()
    }

    override fun onReceived(customerInfo: CustomerInfo) {
        try {
            // The callback can arrive after the fragment is detached, so requireContext would
            // throw; in that case the update is skipped.
            if(context != null){
                val premiumManager = PremiumManager
                premiumManager.updateFromCustomerInfo(requireContext(), customerInfo)
                // Every feature group is pushed through onFeatureStateChange after PremiumManager
                // has been updated, so the switches show the new state.
                for(group in premiumManager.featureGroups)
                    onFeatureStateChange(group)

                if(premiumManager.hasPremiumSubscription()) setPremiumBought()
            }
        }catch (e: Exception){
            e.printStackTrace()
            // Unlike the other handlers, this one also reports the exception to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
