/*
 * Shows a paywall dialog that loads the current RevenueCat offering, lists one selectable row per
 * package, and lets the user buy the checked package, restore or redeem purchases, or buy the
 * multiple-jobs feature through a switch. onCreateDialog inflates the binding, and setupComponents
 * wires every listener and starts the offering fetch. When that fetch finishes, updateOfferings
 * rebuilds the rows and registers their radio buttons with a shared RadioGroupManager. If the host
 * activity implements PurchaseUpdateReceiver, it supplies the billing client and receives an
 * onPurchasesUpdate callback that refreshes the switch; onDestroy clears that callback. Exceptions
 * in these handlers are recorded to Crashlytics.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Toast
import app.billing.PremiumManager
import app.billing.PurchaseUpdateReceiver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.SubscriptionOption
import app.binding.EventsOverviewBinding
import app.ui.dialogs.DebouncedDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.PaywallSubscriptionItemView
import app.ui.util.DialogHelper
import app.ui.util.RadioGroupManager

class PaywallFragment: DebouncedDialog() {
    /**
     * Assigned in createDialog before setupComponents runs; any handler reading it before
     * onCreateDialog would throw UninitializedPropertyAccessException.
     */
    private lateinit var binding: EventsOverviewBinding
    /**
     * Stays null until the offerings callback fires; while null, updateOfferings adds no rows.
     */
    private var offering: Offering? = null
    private val radioGroupManager = RadioGroupManager()
    /**
     * Holds every row created by updateOfferings; getSelectedPlan searches it for the checked one.
     */
    private val _subsItems = mutableListOf<PaywallSubscriptionItemView>()

    private fun createDialog(): Dialog {
        val context = safeContext

        val builder = getDefaultBuilder(context)

        // Must happen before setupComponents, which reads binding throughout.
        binding = EventsOverviewBinding.inflate(layoutInflater)

        val view = binding.root

        setupComponents(view)

        builder.setView(binding.root)

        return builder.create()
    }

    /**
     * The lambda runs asynchronously after the dialog is built, so rows appear later; a failure
     * while rebuilding them is recorded instead of crashing the callback.
     */
    private fun fetchOfferings() {
        Purchases.sharedInstance.getOfferingsWith(
        ) { offerings ->
            offering = offerings.current
            try {
                updateOfferings()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Returns the activity only when it implements PurchaseUpdateReceiver; otherwise null, so
     * callers use ?.let and silently skip.
     */
    private fun getPurchasesHandler(): PurchaseUpdateReceiver? {
        val activity = getActivity()
        return when (activity) {
            is PurchaseUpdateReceiver -> activity
            else -> null
        }
    }

    /**
     * Yields the package of the first checked row, or null when no row is checked or none exist,
     * in which case subscribing does nothing.
     */
    private fun getSelectedPlan(): Package? {
        return _subsItems.find { item ->
            item.isChecked
        }?.packageItem
    }

    private fun onAndroidComponentsTap() {

    }

    private fun onCrossPlatformComponentsTap() {

    }

    private fun onExitButtonTap(view: View) {
        dismiss(null)
    }

    private fun onFamilyShareComponentsTap() {

    }

    private fun onLifeTimeComponentsTap() {

    }

    /**
     * Only a non-null entered value is passed to openPlayRedeem; a null result skips it.
     */
    private fun onRedeemButtonTap(view: View) {
        try {
            val context: Context = requireContext()
            DialogHelper.showInputDialog(
                context, getString(R.string.redeem_purchase), null, null, DialogHelper.DialogInputType.Text, 1
            ) { value ->
                if (value != null) {
                    val ctx: Context = requireContext()
                    DialogHelper.openPlayRedeem(ctx, value)
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun onRestoreButtonTap(view: View) {
        try {
            // The spinner stays visible until one of the two callbacks hides it.
            binding.progressCheckRestore.visibility = View.VISIBLE

            // On success the premium state is updated from customerInfo before it is checked, so
            // the checks see the restored purchases; the dialog closes only if premium or ad
            // removal is now active, otherwise it stays open after the toast.
            Purchases.sharedInstance.restorePurchasesWith(
                onError = { error ->
                    binding.progressCheckRestore.visibility = View.GONE
                    Toast.makeText(
                        requireContext(), R.string.restore_purchase_fail,
                        Toast.LENGTH_LONG
                    ).show()
                },
                onSuccess = { customerInfo ->
                    binding.progressCheckRestore.visibility = View.GONE
                    Toast.makeText(
                        requireContext(), R.string.restore_purchase_success,
                        Toast.LENGTH_LONG
                    ).show()
                    val ctx = requireContext()
                    PremiumManager.updateFromCustomerInfo(ctx, customerInfo)
                    if (PremiumManager.hasPremiumSubscription()) {
                        dismiss()
                    }
                    else if (PremiumManager.hasAdsRemoved()) {
                        dismiss()
                    }
                }
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Only switching on starts a purchase; switching off does nothing here.
     */
    private fun onSingleFeatureMultipleJobsSwitchChange(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            getPurchasesHandler()?.let { listener ->
                val feature = PremiumManager.multipleJobsFeature
                val billingClient = listener.billingClient
                val activity = requireActivity()
                PremiumManager.launchPurchase(feature, billingClient, activity)
            }
        }
    }

    private fun onSubAdsComponentsTap() {

    }

    private fun onSubMultipleJobsComponentsTap() {

    }

    private fun onSubscribeButtonTap(view: View) {
        try {
            getSelectedPlan()?.let { pkg ->
                purchaseProduct(pkg.product)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Unlike purchaseProduct, a success here finishes the host activity rather than dismissing the
     * dialog.
     */
    private fun purchaseOption(option: SubscriptionOption) {
        Purchases.sharedInstance.purchaseWith(
            PurchaseParams.Builder(requireActivity(), option).build(),
            onError = { error, userCancelled ->
                if (!userCancelled) {
                    System.out.print(error.message)
                }
            },
            onSuccess = { transaction, customerInfo ->
                getActivity()?.finish()
            }
        )
    }

    /**
     * Success dismisses with POSITIVE; a user cancellation is silent and other errors are only
     * printed to standard output.
     */
    private fun purchaseProduct(product: StoreProduct) {
        Purchases.sharedInstance.purchaseWith(
            PurchaseParams.Builder(requireActivity(), product).build(),
            onError = { error, userCancelled ->
                if (!userCancelled) {
                    System.out.print(error.message)
                }
            },
            onSuccess = { transaction, customerInfo ->
                dismiss(DebouncedDialog.ButtonType.POSITIVE)
            }
        )
    }


    private fun setupComponents(view: View) {
        // Started first, but its rows are added only when the asynchronous callback returns.
        fetchOfferings()

        setupSingleFeatureMultipleJobs()
        // Overwrites whatever callback the activity held, so the switch follows purchase updates
        // while this dialog exists.
        getPurchasesHandler()?.let { listener ->
            listener.onPurchasesUpdate = { _, _ ->
                updatePurchasesUI()
            }
        }

        binding.secondButton.setOnClickListener { btn ->
            onSubscribeButtonTap(btn)
        }
        binding.firstCardView.setOnClickListener { btn -> onRedeemButtonTap(btn) }
        binding.secondCardView.setOnClickListener { btn -> onRestoreButtonTap(btn) }


        // Both close controls dismiss with a null button type.
        binding.imageButton.setOnClickListener { btn -> onExitButtonTap(btn) }
        binding.button.setOnClickListener { btn -> onExitButtonTap(btn) }
    }

    private fun setupSingleFeatureMultipleJobs() {
        updateSingleFeatureMultipleJobsUI()
        binding.switchButton.setOnCheckedChangeListener { button, isChecked ->
            onSingleFeatureMultipleJobsSwitchChange(button, isChecked)
        }
    }

    private fun updateOfferings() {
        getContext()?.let { context ->
            val container = binding.containerSubscription
            // Clearing the views and the manager first means a repeated call does not keep stale
            // rows or radio buttons in the group.
            container.removeAllViews()
            radioGroupManager.unregisterAll()

            // The first offered package is preselected
            var isTop = true
            // With three packages, three full-width rows are added in order and only the first has
            // its radio button checked.
            offering?.availablePackages?.forEach { pkg ->
                val v = PaywallSubscriptionItemView(context)
                v.packageItem = pkg
                _subsItems.add(v)

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                container.addView(v, params)
                radioGroupManager.register(v.radioButton)

                if (isTop) {
                    isTop = false
                    v.radioButton.isChecked = true
                }
            }
        }
    }

    private fun updatePurchasesUI() {
        updateSingleFeatureMultipleJobsUI()
    }

    private fun updateSingleFeatureMultipleJobsUI() {
        val isActive = PremiumManager.multipleJobsFeature.isActive
        // Setting the state without firing the listener keeps a refresh from calling
        // onSingleFeatureMultipleJobsSwitchChange, which would launch a purchase when isActive is
        // true.
        binding.switchButton.setCheckedImmediatelyNoEvent(isActive)

        if (isActive) {
            // Once the feature is active the switch is locked on and the label shows the purchased
            // text.
            binding.switchButton.isEnabled = false
            binding.fourthText.setText(R.string.purchased)
        } else {
            // When inactive, the label shows the feature's purchaseToken value as is.
            val msg = PremiumManager.multipleJobsFeature.purchaseToken
            binding.fourthText.text = msg
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Clearing the callback stops the activity from calling updatePurchasesUI against this
            // destroyed dialog's binding.
            getPurchasesHandler()?.onPurchasesUpdate = null
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
