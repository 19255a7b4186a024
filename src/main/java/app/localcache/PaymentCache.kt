/*
 * Holds the payments read from the remote payments reference and reports them to PaymentsListener
 * subscribers after each full load. PaymentChildListener serves two paths: onDataChange rebuilds
 * and sorts the list, while onChildAdded and onChildChanged only forward a single parsed payment
 * to addedNotifier or changedNotifier without touching the list. loadPayments attaches that
 * listener, and reset detaches it and clears the list.
 */
package app.localcache

import app.custom.compareIntervals
import app.database.FirebaseDatabaseManager
import app.enterprise.PaymentMapper
import app.errors.DatabaseFailure
import app.events2.ChildListenerSet
import app.events2.OneArgEventDispatcher
import app.events5.ChildListener
import payments.Payment
import com.google.firebase.database.DataSnapshot

class PaymentCache {

    private val payments = ArrayList<Payment>()
    private val listeners = HashSet<PaymentsListener>()

    private val childListener = PaymentChildListener()

    private var loaded = false

    private val changedDispatcher = OneArgEventDispatcher<Payment>()
    private val addedDispatcher = OneArgEventDispatcher<Payment>()

    /**
     * Exposed only through the ChildListenerSet type, so outside code reaches the dispatcher only
     * through that interface.
     */
    val changedNotifier: ChildListenerSet<Payment>
        get() = changedDispatcher

    val addedNotifier: ChildListenerSet<Payment>
        get() = addedDispatcher

    val isLoaded
        get() = loaded


    private fun dispatchPayments()
    {
        val listeners = this.listeners
        if(listeners.isNotEmpty())
        {
            for(listener in listeners)
            {
                // Listeners receive the live list, not a copy, so its contents change on the next
                // reload.
                listener.onPaymentsUpdated(payments)
            }
        }
    }

    fun addListener(listener: PaymentsListener?)
    {
        // A null listener is ignored; a listener already in the set is not added twice but is
        // still replayed when loaded.
        if(listener != null)
        {
            listeners.add(listener)
            if(loaded)
            {
                listener.onPaymentsUpdated(payments)
            }
        }
    }

    fun removeListener(listener: PaymentsListener) : Boolean
    {
        return listeners.remove(listener)
    }

    fun reset()
    {
        childListener.detach()
        payments.clear()
        loaded = false
    }

    fun loadPayments()
    {
        childListener.attach(FirebaseDatabaseManager.getPaymentsRef())
    }

    private inner class PaymentChildListener : ChildListener()
    {
        override fun onCancelled(databaseError: DatabaseFailure) {
            // A failed read still marks loaded, so isAllLoaded can pass with whatever payments are
            // held.
            loaded = true
            dispatchPayments()
        }

        override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
            try
            {
                // Parse errors are printed and dropped, so one bad child does not stop later
                // events.
                val payment = PaymentMapper.parsePayment(dataSnapshot)
                if(payment != null)
                {
                    addedDispatcher.dispatch(payment)
                }
            }
            catch(exception: Exception)
            {
                exception.printStackTrace()
            }
        }

        override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
            try {
                val payment = PaymentMapper.parsePayment(dataSnapshot)
                if(payment != null)
                {
                    changedDispatcher.dispatch(payment)
                }
            } catch (exception: Exception)
            {
                exception.printStackTrace()
            }
        }

        /**
         * Moves and removals are not acted on here; the list changes only through onDataChange.
         */
        override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {

        }

        override fun onChildRemoved(dataSnapshot: DataSnapshot) {

        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            payments.clear()

            for(snapshot in dataSnapshot.children)
            {
                val payment = PaymentMapper.parsePayment(snapshot)

                if(payment != null)
                {
                    payments.add(payment)
                }
            }

            payments.sortWith { payment, other -> comparePayments(payment, other) }
            loaded = true

            dispatchPayments()
        }

        // Newest payments first
        private fun comparePayments(payment1: Payment, payment2: Payment) : Int
        {
            // Arguments are swapped relative to compareIntervals, which reverses its order.
            return payment2.interval.compareIntervals(payment1.interval)
        }
    }

    interface PaymentsListener
    {
        fun onPaymentsUpdated(payments: Collection<Payment>)
    }
}
