/*
 * Lets the user create or edit a Payment and returns it, optionally saving it to the Firebase
 * database first. pick edits an existing payment, or a new one for the current month when given
 * null, and pickNew starts a payment for the month of a given date; both store their inputs and
 * then show the dialog. The picker view is filled from that starting payment, and the title view's
 * job chooser is filled once the local cache has loaded. onPicked merges the chosen job and the
 * original id into the edited payment, and the callback fires from onDismiss, so it only receives
 * a payment after a pick.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.payment

import android.content.DialogInterface
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import app.ads.AdsDisplayManager
import app.calendar.Intervals
import app.database.FirebaseDatabaseManager
import app.localcache.LocalCache
import app.preferences2.AppPreferences
import app.ui.dialogs.DebouncedDialog

import payments.Payment

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.base.BasePickerWithDateDialog
import solrilix.bsg.workinghours4b.gui.views.pickers.PaymentPickerView

import pickers.PickerView

import org.joda.time.LocalDate
import org.joda.time.YearMonth

class PaymentPickerDialog: BasePickerWithDateDialog() {

    // region constructor data
    private var recordJobKey: String? = null
    /**
     * Only pickNew sets this; null makes a new payment cover the current month.
     */
    private var initialDate: LocalDate? = null
    private var initialPayment: Payment? = null
    /**
     * When false, nothing is written to the database and the dialog closes at once, so the
     * callback is the only way the payment reaches the caller.
     */
    var isAutoInsertInDatabase = true
    private var callback: ((Payment) -> Unit)? = null
    // endregion

    // region components
    private lateinit var paymentPicker: PaymentPickerView
    private lateinit var titleView: PaymentPickerDialogTitleView
    // endregion

    // region picked result
    private var pickedPayment: Payment? = null
    // endregion


    // A new payment covers the month of the date given to pickNew.
    private fun getSafeInitialPayment() = initialPayment ?: Payment(Intervals.monthInterval(YearMonth(initialDate ?: LocalDate.now())))

    /**
     * isUpdating decides the call: an edited payment is updated and a fresh one is added.
     */
    private fun insertResultInDatabase(payment: Payment) {
        if (isUpdating) {
            FirebaseDatabaseManager.updatePayment(payment)
        } else {
            FirebaseDatabaseManager.addPayment(payment)
        }
    }

    private fun provideResult(payment: Payment): Boolean {
        // Stores the picked job key first, even when jobs are locked and the key is null.
        AppPreferences.getLastJobsKey().setValue(payment.jobKey, safeContext)
        return if (isAutoInsertInDatabase) {
            insertResultInDatabase(payment)
            // Returns false so the dialog stays open. It is dismissed with the positive button
            // only after the ads manager reports it has finished, whatever result it reports.
            AdsDisplayManager.incrementAndShowAds(requireActivity(),
                object : AdsDisplayManager.OnAdsManagerFinishedListener {
                    override fun onAdsManagerFinished(result: Boolean) {
                        dismiss(DebouncedDialog.ButtonType.POSITIVE)
                    }
                })
            // delay dismiss
            false
        } else {
            // dismiss without delay
            true
        }
    }

    // region initial data loaded
    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()
        // Registers for the initial cache load so that onInitialDataLoadedListener can fill the
        // job chooser.
        addOnInitialDataLoadListener()
    }

    override fun onInitialDataLoadedListener(localCache: LocalCache) {
        setupTitleView(localCache)
    }

    private fun setupTitleView(localCache: LocalCache) {
        val entryCache = localCache.entryCache
        titleView.jobChooser!!.run {
            setJobs(entryCache.entryList)
            // Selects the starting payment's job, recorded in onCreatePickerView.
            selectedJobKey = recordJobKey
        }
        titleView.setTitle(R.string.title_update_payment)
    }
    // endregion

    // region implementation
    override fun customizeDialog(builder: AlertDialog.Builder) {
        titleView = PaymentPickerDialogTitleView(safeContext)
        builder.setCustomTitle(titleView)
    }

    override fun onCreatePickerView(): View {
        paymentPicker = PaymentPickerView(safeContext)
        paymentPicker.fragmentManager = fragmentManager
        getSafeInitialPayment().let {
            paymentPicker.insertPayment(it)
            // Kept so setupTitleView can preselect this job once the cache arrives, which may be
            // after the view is built.
            recordJobKey = it.jobKey
        }
        return paymentPicker
    }

    override fun findPickerView(view: View): PickerView = paymentPicker

    override fun onPicked(): Boolean {
        // jobKey comes from the title view, which yields null when multiple jobs are locked. The
        // id is copied from the edited payment so an edit keeps it, and it is null for a new
        // payment.
        pickedPayment = paymentPicker.getPayment().apply {
            jobKey = titleView.selectedJobKey
            id = initialPayment?.id
        }
        return provideResult(pickedPayment!!)
    }

    // when dialog has been dismissed notify the result in the callback
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Dismissing before any pick leaves pickedPayment null, so the callback is not invoked.
        pickedPayment?.let {
            callback?.invoke(it)
        }
    }
    // endregion

    val isUpdating: Boolean
        get() = initialPayment != null


    // region public API
    fun pick(initialPayment: Payment?,
        manager: FragmentManager,
        tag: String,
        callback: ((Payment) -> Unit)? = null
    ) {
        // Clears any date left by an earlier pickNew, so a null payment defaults to the current
        // month.
        initialDate = null
        this.callback = callback
        this.initialPayment = initialPayment
        show(manager, tag)
    }

    fun pickNew(
        initialDate: LocalDate,
        manager: FragmentManager,
        tag: String,
        callback: ((Payment) -> Unit)? = null
    ) {
        this.initialDate = initialDate
        this.callback = callback
        // Cleared so that isUpdating is false and the save adds a payment rather than updating
        // one.
        initialPayment = null
        show(manager, tag)
    }
    // endregion
}
