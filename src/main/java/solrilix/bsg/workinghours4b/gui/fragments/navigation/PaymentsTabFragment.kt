/*
 * Shows the payments tab: a list of payments narrowed by the selected jobs and an optional date
 * range, with actions to add, edit, delete and view work details. onPaymentsUpdated stores the
 * full collection, then updatePaymentsList derives the visible list and pushes it into the
 * adapter. Job selection changes, event updates and the filter menu actions run the same
 * derivation again. Two notifier subscriptions made in onCacheComponentsReady remember the last
 * payment they report, so the next onPaymentsUpdated scrolls to it once. setupComponents runs from
 * onCreateView and must come before anything touches the adapter or the lateinit views.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import app.ui.payments.PaymentAdapter
import app.billing.PremiumManager
import app.calendar.dialogs.DatesIntervalDialog
import app.calendar.dialogs.DatesIntervalListener
import app.custom.DateRange
import app.database.FirebaseDatabaseManager
import app.events2.OneArgListener
import jobs.Job
import payments.Payment
import app.payroll.CombinedWorkSummary
import app.payroll.report.acceptAll
import app.preferences2.CalendarPreferences
import app.workdate.WorkDateEventHandler
import helpers.ClickTimePilot
import app.ui.util.DialogHelper
import calendar.events.map.AbstractEventsMap
import calendar.events.map.EventRepository
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.calendar.gui.views.pickers.DatesIntervalPickerView
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.DialogWorkDetails
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.payment.PaymentPickerDialog
import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.LocalDate

class PaymentsTabFragment : PageFragment() {
    companion object {
        const val PAGE_NUMBER = 4
    }
    /**
     * Assigned only in onCreateOptionsMenu; the filter dialog callback and the clear action both
     * set its visibility, so the options menu must exist by then.
     */
    private lateinit var action_clearFilter: MenuItem
    private lateinit var btn_addNewPayment: FloatingActionButton
    /**
     * Only this flag decides whether the date filter applies; clearing it keeps the range in
     * filter, so the dialog reopens with the previous dates.
     */
    private var isFilterEnabled = false
    /**
     * Set by the notifier subscriptions and consumed once by onPaymentsUpdated, which scrolls to
     * it and resets it to null.
     */
    private var lastPaymentEngaged: Payment? = null
    /**
     * Adapter position saved when a row's context menu is built, then read by
     * onContextItemSelected to find the payment being acted on.
     */
    private var longPressedItemRecord = 0
    private var onPaymentAddedListener: OneArgListener<Payment>? = null
    private var onPaymentUpdatedListener: OneArgListener<Payment>? = null
    private lateinit var paymentsAdapter: PaymentAdapter
    private lateinit var recyclerView_payments_fpt: RecyclerView
    /**
     * Both dialogs are single instances reused for the fragment's lifetime; the details path
     * checks isAdded so the same instance is not shown twice.
     */
    private val paymentsPicker = PaymentPickerDialog()
    private val detailsDialog = DialogWorkDetails()

    /**
     * Both bounds null means no range; either bound may be null alone, which updatePaymentsList
     * treats as open-ended on that side.
     */
    private var filter: DateRange = DateRange(null, null)
    /**
     * Unfiltered collection from the last onPaymentsUpdated; every filter pass starts from this,
     * never from the adapter's current items.
     */
    private var paymentsList: Collection<Payment> = emptyList()
    private var detailsClickTimePilot = ClickTimePilot()



    private fun findComponents(view: View)
    {
        btn_addNewPayment = view.findViewById(R.id.btn_addNewPayment)
        recyclerView_payments_fpt = view.findViewById(R.id.recyclerView_payments_fpt)
    }
    /**
     * Linear search of the adapter for the first item with the same id; exceptions are recorded to
     * Crashlytics and printed instead of propagating.
     */
    private fun scrollToPayment(payment: Payment)
    {
        try
        {
            if(!paymentsAdapter.isEmpty())
            {
                for(i in 0 until paymentsAdapter.itemCount)
                {
                    // The cast assumes each adapter item is a Payment; a failed cast ends up in
                    // the catch block.
                    val item = paymentsAdapter.getItemAt(i) as Payment

                    if(payment.id == item.id)
                    {
                        recyclerView_payments_fpt.smoothScrollToPosition(i)
                        break
                    }
                }
            }
        }catch (e: Exception)
        {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }
    private fun setupComponents(view: View)
    {
        findComponents(view)
        recyclerView_payments_fpt.layoutManager = LinearLayoutManager(safeContext, LinearLayoutManager.VERTICAL, false)

        // The adapter is built from the activity's local cache, so mainActivity must be set when
        // the view is created.
        paymentsAdapter = PaymentAdapter(mainActivity!!.localCache)
        paymentsAdapter.addOnCreateContextMenuListener{ contextMenu, _, _, position ->
            longPressedItemRecord = position

            activity?.menuInflater?.inflate(R.menu.menu_context_listitem_payment, contextMenu)
        }
        paymentsAdapter.addOnInternalComponentClickListener { compId, position ->

            val payment = paymentsAdapter.getItemAt(position) as Payment
            val compType = PaymentAdapter.Companion

            // The change action fakes a long click on the row, which opens the context menu with
            // the edit and delete items.
            if(compId.direction == compType.changeActionId)
            {
                compId.targetView.performLongClick()
            }
            else if(compId.direction == compType.detailsActionId)
            {
                // Needs both the click throttle to allow it and the dialog not already added, so
                // fast repeated taps open at most one details dialog.
                if(detailsClickTimePilot.isClickAllowed() && !detailsDialog.isAdded)
                {
                    // The summary is filled with the events of this payment's job that fall in the
                    // payment's interval, fetched unsorted.
                    val c = CombinedWorkSummary(isWorkBankEnabled)

                    c.acceptAll(
                            eventsCache!!.cache
                            .findEvents(payment.interval, payment.jobKey, AbstractEventsMap.SortOrder.NONE)
                    )

                    detailsDialog.showDialog(c, getString(R.string.det_for_this_payment), parentFragmentManager)
                }
            }

        }
        recyclerView_payments_fpt.adapter = paymentsAdapter



        btn_addNewPayment.setOnClickListener {
            // The picker starts at today; once a new payment is picked, its job is selected
            // through WorkDateEventHandler.
            paymentsPicker.pickNew(LocalDate.now(), parentFragmentManager, "Pick new payment from tab") {
                WorkDateEventHandler.selectJob(requireContext(), it.jobKey)
            }
        }

        // With ads still shown, the button gets a 25 dp bottom margin; the cast requires the
        // button's parent to be a RelativeLayout.
        if(!PremiumManager.isAdsRemoved())
        {
            var layoutParams = btn_addNewPayment.layoutParams
            layoutParams = layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = DialogHelper.dpToPx(25)

            btn_addNewPayment.layoutParams = layoutParams
            btn_addNewPayment.requestLayout()
        }

        setHasOptionsMenu(true)
    }
    private fun updatePaymentsList()
    {
        var list: Collection<Payment> = paymentsList

        // Job filtering happens only when multiple jobs are unlocked and some job is selected;
        // otherwise payments of every job stay in the list.
        if(PremiumManager.isMultipleJobsUnlocked && !selectedJobsKeys.isEmpty())
        {
            val temp = ArrayList<Payment>()

            for(p in paymentsList)
                if(selectedJobsKeys.contains(p.jobKey))
                    temp.add(p)

            list = temp
        }

        // The date filter applies only when enabled and at least one bound is set.
        if(isFilterEnabled && (filter.start != null || filter.end != null))
        {
            // A missing bound becomes the extreme DateTime; an end day D becomes the start of D+1
            // minus 1 ms, the last millisecond of D, so payments on the end day still count.
            val start = filter.start?.toDateTimeAtStartOfDay() ?: DateTime(Long.MIN_VALUE)
            val end = filter.end?.plusDays(1)?.toDateTimeAtStartOfDay()?.minusMillis(1) ?: DateTime(Long.MAX_VALUE)
            val interval = Interval(start, end)
            val temp = ArrayList<Payment>()

            for(p in list)
                // Joda overlaps is false for intervals that only touch, so a payment ending
                // exactly at the range start is left out.
                if(p.interval.overlaps(interval))
                    temp.add(p)

            list = temp
        }

        paymentsAdapter.setItems(list)
        paymentsAdapter.notifyDataSetChanged()
    }



    override val fragmentTitle: String get() {
        // getString needs an attached context, so an empty title is returned before attachment.
        return if(context == null) "" else getString(R.string.payments)
    }
    override val pageNumber: Int get() {
        return PAGE_NUMBER
    }
    override fun onCacheComponentsReady()
    {
        super.onCacheComponentsReady()

        addPaymentsUpdatedListener()

        // Both subscriptions only remember the reported payment; the returned listeners are kept
        // so onDestroy can unsubscribe them.
        this.onPaymentAddedListener = mainActivity?.profiles?.changedNotifier?.subscribe {
            this.lastPaymentEngaged = it
        }
        this.onPaymentUpdatedListener = mainActivity?.profiles?.addedNotifier?.subscribe {
            this.lastPaymentEngaged = it
        }
    }
    override fun onContextItemSelected(item: MenuItem): Boolean
    {
        // Looked up before the when, so the saved position is resolved even for menu items this
        // method passes to super.
        val payment = paymentsAdapter.getItemAt(longPressedItemRecord) as Payment

        return when (item.itemId)
        {
            R.id.payment_delete ->
            {
                // The payment is deleted only from the confirm callback; the cancel path does
                // nothing.
                DialogHelper.showConfirmDialog(
                        safeContext, R.string.delete_this_payment,
                        R.string.yes, {
                    FirebaseDatabaseManager.deletePayment(payment)
                }, null)

                true
            }
            R.id.payment_edit ->
            {
                paymentsPicker.pick(payment, parentFragmentManager, "pick payment from tab on context menu item selected")

                true
            }
            else ->
                super.onContextItemSelected(item)
        }
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)
    {
        inflater.inflate(R.menu.menu_fragment_payments, menu)

        action_clearFilter = menu.findItem(R.id.action_clearPaymentsFilter)
        super.onCreateOptionsMenu(menu, inflater)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view: View = inflater.inflate(R.layout.fragment_payments_tab, container, false)
        setupComponents(view)

        return view
    }
    /**
     * Removes the subscriptions so the activity's notifiers stop calling into a destroyed
     * fragment.
     */
    override fun onDestroy()
    {
        super.onDestroy()

        if(onPaymentAddedListener != null)
            mainActivity?.profiles?.changedNotifier?.removeListener(onPaymentAddedListener!!)

        if(onPaymentUpdatedListener != null)
            mainActivity?.profiles?.addedNotifier?.removeListener(onPaymentUpdatedListener!!)
    }
    override fun onEventsUpdated(source: EventRepository) {

        super.onEventsUpdated(source)

        updatePaymentsList()
    }
    override fun onJobSelectionChanged(selectedJobs: Collection<Job>)
    {
        super.onJobSelectionChanged(selectedJobs)

        updatePaymentsList()
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        return when(item.itemId)
        {
            R.id.action_filterShiftsByDateTab ->
            {
                val dialog = DatesIntervalDialog(safeContext)

                dialog.setStartDayOfWeek(CalendarPreferences.startDayOfWeek.getValue(safeContext))
                dialog.setDates(filter.start, filter.end, true)

                // With no range yet, the filter is preset to the current year's first and last day
                // and both picker ends are checked; isFilterEnabled stays false, so the list
                // changes only after the user confirms.
                if(filter.start == null && filter.end == null)
                {
                    val d = LocalDate()
                    filter.setRange(d.dayOfYear().withMinimumValue(), d.dayOfYear().withMaximumValue())

                    dialog.picker.setStartChecked(true)
                    dialog.picker.setEndChecked(true)
                }
                else
                {
                    dialog.picker.setStartDate(filter.start)
                    dialog.picker.setEndDate(filter.end)
                }
                dialog.setIcon(R.drawable.ic_calendar)
                dialog.setTitle(R.string.dates_interval)

                dialog.setListener(object: DatesIntervalListener {
                    override fun onDatesIntervalSet(
                            view: DatesIntervalPickerView, range: DateRange?)
                    {
                        // A null range leaves both the filter and its enabled flag unchanged.
                        if(range != null)
                        {
                            try
                            {
                                filter.setRange(range.start, range.end)
                                isFilterEnabled = true
                                action_clearFilter.isVisible = true

                                updatePaymentsList()
                            }
                            catch (e: Exception)
                            {
                                FirebaseCrashlytics.getInstance().recordException(e)
                                e.printStackTrace()
                            }
                        }
                    }
                })

                dialog.show()

                true
            }

            // Only disables the filter; the stored range is kept for the next time the dialog
            // opens.
            R.id.action_clearPaymentsFilter ->
            {
                isFilterEnabled = false
                action_clearFilter.isVisible = false

                updatePaymentsList()

                true
            }

            else ->
                super.onOptionsItemSelected(item)
        }
    }
    override fun onPaymentsUpdated(payments: Collection<Payment>)
    {
        try
        {
            this.paymentsList = payments

            updatePaymentsList()

            // Scrolling runs after the list refresh so the adapter already holds the new or
            // changed payment.
            if(lastPaymentEngaged != null)
            {
                scrollToPayment(lastPaymentEngaged!!)
                lastPaymentEngaged = null
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
