/*
 * Supplies RecyclerView rows for Payment items, each a PaymentView wrapped in a
 * GenericItemTooledView with change and details buttons. onCreateViewHolder builds the rows and
 * bindPayment fills them from getItemAt. The attach hook registers both buttons for swipes with
 * the RecyclerTouchDispatcher and starts loading the payment's interval through
 * localCache.remoteCache. The detach hook undoes both. The attach hook reads getPayment() with !!,
 * so the row's payment must already be set when it runs.
 */
package app.ui.payments

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemListAdapter
import app.localcache.LocalCache
import payments.Payment
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView
import solrilix.bsg.workinghours4b.gui.views.payments.PaymentView
import touch.RecyclerTouchDispatcher

class PaymentAdapter(
        private val localCache: LocalCache
) : ItemListAdapter() {

    companion object {

        /**
         * Passed to attachSwipe to tell the change button's swipe apart from the details button's.
         */
        val changeActionId = 1
        val detailsActionId = 2

    }

    override fun onAttachingInternalComponents(
            holder: RecyclerView.ViewHolder,
            gestureDispatcher: RecyclerTouchDispatcher
    ) {
        // Each override casts to PaymentViewHolder, so any holder not made by onCreateViewHolder
        // throws ClassCastException.
        attachComponents(holder as PaymentViewHolder, gestureDispatcher)
    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
    ) {
        bindPayment(holder as PaymentViewHolder, position)
    }

    override fun onDetachingInternalComponents(
            holder: RecyclerView.ViewHolder,
            gestureDispatcher: RecyclerTouchDispatcher
    ) {
        detachComponents(
                holder as PaymentViewHolder,
                gestureDispatcher
        )
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): PaymentViewHolder {
        val context = parent.context
        val view    = createItemView(context)

        val holder = PaymentViewHolder(view)
        // fails early if the created view is not a payment container
        holder.itemView as GenericItemTooledView<PaymentView>
        return holder
    }

    protected fun createItemView(context: Context): View {
        val view = PaymentView(context)
        val container = GenericItemTooledView<PaymentView>(context)
        container.setContainedItemView(view)
        // Only the details button's visibility is set here.
        container.detailsButton.visibility = View.VISIBLE
        container.setTitle(R.string.payments_item_title)
        container.setIconResource(R.drawable.payments_icon)

        setupClickListeners(container)
        return container
    }

    protected fun setupClickListeners(
            container: GenericItemTooledView<PaymentView>
    ) {
        // A tap on change triggers a long click on the contained item view, reusing that view's
        // long-click handling. If itemView is null, nothing happens.
        container.changeButton.setOnClickListener { v ->
            container.itemView?.performLongClick()
        }
    }

    protected open fun attachComponents(
            holder: PaymentViewHolder,
            listener: RecyclerTouchDispatcher
    ) {
        val container   = holder.itemView as GenericItemTooledView<PaymentView>
        val paymentView = container.itemView as PaymentView

        // Both buttons swipe the same container and differ only in their action id.
        listener.attachSwipe(
                container.changeButton,
                container,
                changeActionId
        )
        listener.attachSwipe(
                container.detailsButton,
                container,
                detailsActionId
        )
        paymentView.run {
            // The view's onEventsCacheLoadListener receives the result. detachComponents cancels
            // by this same listener object.
            localCache.remoteCache.loadInterval(
                    getPayment()!!.interval,
                    onEventsCacheLoadListener
            )
        }
    }

    open fun bindPayment(
            holder: PaymentViewHolder,
            position: Int
    ) {
        val container   = holder.itemView as GenericItemTooledView<PaymentView>
        // createItemView always sets a contained view, so the !! holds for rows built by this
        // adapter.
        val paymentView = container.itemView!!

        // The cast assumes every item in the list is a Payment.
        val payment     = getItemAt(position) as Payment
        paymentView.setPayment(payment)
    }

    protected open fun detachComponents(
            holder: PaymentViewHolder,
            listener: RecyclerTouchDispatcher
    ) {
        val container   = holder.itemView as GenericItemTooledView<PaymentView>
        val paymentView = container.itemView as PaymentView

        listener.detachSwipe(container.changeButton)
        listener.detachSwipe(container.detailsButton)
        // Cancels the load started in attachComponents, using the listener it was started with.
        localCache.remoteCache.cancel(paymentView.onEventsCacheLoadListener)
    }

}
