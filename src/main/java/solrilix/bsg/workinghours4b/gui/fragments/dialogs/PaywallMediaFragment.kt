/*
 * Shows a subscription paywall dialog for the "Media" offering. Building the dialog inflates the
 * layout, wires the buttons and asks the shared Purchases instance for offerings; its callback
 * fills a list of selectable package rows. Subscribe buys the package whose row is checked, while
 * restore and redeem run their own flows. A successful purchase, or a restore that grants media
 * premium, closes the dialog. The host activity gets a purchase-update callback while the dialog
 * exists, and onDestroy clears it.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import app.binding.EventsSummaryBinding
import app.billing.PremiumManager
import app.billing.PurchaseUpdateReceiver
import app.helpers.MediaSyncManager
import app.ui.dialogs.DebouncedDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.PaywallSubscriptionItemView
import app.ui.util.DialogHelper
import app.ui.util.RadioGroupManager

class PaywallMediaFragment : DebouncedDialog() {

    /**
     * Assigned in createDialog before any listener or the offerings callback can run, since all of
     * them read it.
     */
    private lateinit var binding: EventsSummaryBinding

    /**
     * Stays null until the getOfferingsWith callback runs, and also when no offering with the id
     * "Media" exists; updateOfferings then adds no rows.
     */
    private var offering: Offering? = null
    private val radioGroupManager = RadioGroupManager()
    /**
     * Rows in the order their packages were added; getSelectedPlan scans it to find the checked
     * one.
     */
    private val _subsItems = mutableListOf<PaywallSubscriptionItemView>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        return createDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Detaches this fragment's callback from the activity, so purchase updates no longer
            // reach a destroyed dialog; a failure is recorded instead of thrown.
            getPurchasesHandler()?.onPurchasesUpdate = null
        }
        catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun createDialog(): Dialog {

        val builder = getDefaultBuilder(safeContext)

        binding = EventsSummaryBinding.inflate(layoutInflater)

        val root = binding.root
        setupComponents(root)

        builder.setView(binding.root)

        val dialog = builder.create()

        return dialog
    }

    private fun getPurchasesHandler(): PurchaseUpdateReceiver? {
        // Returns null when the fragment has no activity or the activity does not implement
        // PurchaseUpdateReceiver, so callers use safe calls.
        return if(activity is PurchaseUpdateReceiver) activity as PurchaseUpdateReceiver else null
    }
    private fun setupComponents(root: View)
    {
        // Asynchronous: rows appear only when the callback arrives, after binding was set above.
        fetchOfferings()
        getPurchasesHandler()?.onPurchasesUpdate = { _, _ ->
            updatePurchasesUI()
        }

        // An existing subscriber sees the button text for changing the subscription instead of the
        // default.
        if(PremiumManager.hasPremiumSubscription()) {
            binding.secondText.text = getString(R.string.change_subscription)
        }

        binding.secondButton.setOnClickListener { onSubscribeButtonTap(it) }
        binding.firstCardView.setOnClickListener { onRedeemButtonTap(it) }
        binding.secondCardView.setOnClickListener { onRestoreButtonTap(it) }

        binding.imageButton.setOnClickListener { onExitButtonTap(it) }
        binding.button.setOnClickListener { onExitButtonTap(it) }
    }

    private fun updatePurchasesUI() {

    }

    private fun onExitButtonTap(view: View) {
        dismiss(null)
    }

    private fun onRestoreButtonTap(view: View) {
        try {
            binding.progressCheckRestore.visibility = View.VISIBLE
            // The spinner stays visible until one callback hides it. On success, PremiumManager is
            // refreshed from customerInfo before the media check, and the dialog closes only if
            // that subscription is now held.
            Purchases.sharedInstance.restorePurchasesWith(onError = { e ->
                binding.progressCheckRestore.visibility = View.GONE
                Toast.makeText(requireContext(), R.string.could_not_restore_purchases, Toast.LENGTH_LONG).show()
            }, onSuccess = { customerInfo ->
                binding.progressCheckRestore.visibility = View.GONE
                Toast.makeText(requireContext(), R.string.purchases_restored, Toast.LENGTH_LONG).show()
                PremiumManager.updateFromCustomerInfo(
                    requireContext(),
                    customerInfo
                )
                val hasPremium = PremiumManager.hasPremiumMediaSubscription()
                if (hasPremium)
                    dismiss()
            })
        }
        catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun onRedeemButtonTap(view: View) {
        try {
            DialogHelper.showInputDialog(
                requireContext(),
                getString(R.string.enter_your_redeem_code), null, null,
                DialogHelper.DialogInputType.Text, 1
            ) {
                // Only a non-null entered code is passed to the Play redeem flow.
                if (it != null)
                    DialogHelper.openPlayRedeem(requireContext(), it)
            }
        }
        catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun onSubscribeButtonTap(view: View) {
        try {
            // With no checked row, for example before offerings have loaded, the tap does nothing.
            getSelectedPlan()?.let {
                purchaseProduct(it.product)
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun getSelectedPlan(): Package? {
        // The first checked row wins, and its package is returned.
        for(item in _subsItems) {
            if(item.isChecked)
                return item.packageItem
        }
        return null
    }

    private fun fetchOfferings() {
        Purchases.sharedInstance.getOfferingsWith { off ->
            offering = off.getOffering("Media")
            try {
                // Errors while building rows are recorded so the callback does not crash the app.
                updateOfferings()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    private fun purchaseProduct(product: StoreProduct) {

        val activity = requireActivity()
        val params = PurchaseParams.Builder(activity, product)
        val paramsBuilt = params.build()

        // A user cancellation prints nothing; other errors only print their message. On success
        // the dialog closes as positive, then a media sync is started with a delay of 5.
        Purchases.sharedInstance.purchaseWith(paramsBuilt, onError = { error, userCancelled ->
            if (!userCancelled) {
                System.out.print(error.message)
            }
        }, onSuccess = { transaction, customerInfo ->
            dismiss(DebouncedDialog.ButtonType.POSITIVE)
            MediaSyncManager.startSyncThreadDelayed(5)
        })
    }


    private fun updateOfferings()
    {
        val linearLayout = binding.containerSubscription
        // Clearing the layout and the radio registrations before rebuilding keeps a repeated call
        // from stacking duplicate rows in the layout.
        linearLayout.removeAllViews()

        radioGroupManager.unregisterAll()

        offering?.let { offering ->
            // The first package is preselected
            var first = true
            offering.availablePackages.forEach { pack ->
                val view = PaywallSubscriptionItemView(requireContext())
                view.packageItem = pack
                _subsItems.add(view)
                linearLayout.addView(view, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                )
                radioGroupManager.register(view.radioButton)
                // For packages A, B and C, only A starts checked, because first turns false after
                // the first pass.
                if(first) {
                    view.radioButton.isChecked = true
                    first = false
                }
            }
        }
    }
}
