/*
 * Routes the registration and removal of every listener kind through a single
 * RecyclerTouchDispatcher, and links each view holder to it while the holder is in the window.
 * Each add or remove method passes its listener straight to the dispatcher and returns the
 * dispatcher's Boolean result. When a holder attaches, its itemView is registered with the
 * dispatcher first, and then the subclass hook can wire extra child views. When a holder detaches,
 * the dispatcher drops the itemView before the subclass hook runs.
 */
package app.adapter

import androidx.recyclerview.widget.RecyclerView
import touch.OnItemClickListener
import touch.OnItemContextMenuListener
import touch.OnItemLongClickListener
import touch.OnItemTouchListener
import touch.OnSwipeContextMenuListener
import touch.OnSwipeListener
import touch.OnSwipeLongClickListener as OnSwipeMenuListener
import touch.OnSwipeTouchListener
import touch.RecyclerTouchDispatcher

/**
 * This is a common wrapper for RecyclerView's Adapters to wrap the several different methods of
 * each OnXyzListeners into a single interface
 */
abstract class ListenerRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One dispatcher per adapter instance, shared by every view holder that this adapter attaches.
     */
    private val adapterGroupListener = RecyclerTouchDispatcher()

    fun addOnCreateContextMenuListener(listener: OnItemContextMenuListener): Boolean {
        return adapterGroupListener.addContextMenuListener(listener)
    }

    /**
     * The "InternalComponent" methods map onto the dispatcher's swipe listener kinds.
     * OnSwipeMenuListener is an import alias for OnSwipeLongClickListener.
     */
    fun addOnInternalComponentClickListener(listener: OnSwipeListener): Boolean {
        return adapterGroupListener.addSwipeListener(listener)
    }

    fun addOnInternalComponentCreateContextMenuListener(listener: OnSwipeContextMenuListener): Boolean {
        return adapterGroupListener.addSwipeContextMenuListener(listener)
    }

    fun addOnInternalComponentLongClickListener(listener: OnSwipeMenuListener): Boolean {
        return adapterGroupListener.addSwipeMenuListener(listener)
    }

    fun addOnInternalComponentTouchListener(listener: OnSwipeTouchListener): Boolean {
        return adapterGroupListener.addSwipeTouchListener(listener)
    }

    fun addOnItemClickListener(listener: OnItemClickListener): Boolean {
        return adapterGroupListener.addClickListener(listener)
    }

    fun addOnItemLongClickListener(listener: OnItemLongClickListener): Boolean {
        return adapterGroupListener.addLongClickListener(listener)
    }

    fun addOnItemTouchListener(listener: OnItemTouchListener): Boolean {
        return adapterGroupListener.addTouchListener(listener)
    }

    /**
     * An empty hook. It runs after the holder's itemView is already attached to the dispatcher, so
     * an override can register child views against the same dispatcher.
     */
    protected open fun onAttachingInternalComponents(holder: RecyclerView.ViewHolder, listener: RecyclerTouchDispatcher) {

    }

    /**
     * An empty hook. It runs after the dispatcher has already detached the holder's itemView.
     */
    protected open fun onDetachingInternalComponents(holder: RecyclerView.ViewHolder, listener: RecyclerTouchDispatcher) {

    }

    /**
     * The order is the super call, then itemView registration, then the subclass hook.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        adapterGroupListener.attachViewHolder(holder.itemView, holder)
        onAttachingInternalComponents(holder, adapterGroupListener)
    }

    /**
     * The itemView is detached from the dispatcher before the subclass can undo its own child-view
     * wiring.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        adapterGroupListener.detachViewHolder(holder.itemView)
        onDetachingInternalComponents(holder, adapterGroupListener)
    }

    fun removeOnCreateContextMenuListener(listener: OnItemContextMenuListener): Boolean {
        return adapterGroupListener.removeContextMenuListener(listener)
    }

    fun removeOnInternalComponentClickListener(listener: OnSwipeListener): Boolean {
        return adapterGroupListener.removeSwipeListener(listener)
    }

    fun removeOnInternalComponentCreateContextMenuListener(listener: OnSwipeContextMenuListener): Boolean {
        return adapterGroupListener.removeSwipeContextMenuListener(listener)
    }

    fun removeOnInternalComponentLongClickListener(listener: OnSwipeMenuListener): Boolean {
        return adapterGroupListener.removeSwipeMenuListener(listener)
    }

    fun removeOnInternalComponentTouchListener(listener: OnSwipeTouchListener): Boolean {
        return adapterGroupListener.removeSwipeTouchListener(listener)
    }

    fun removeOnItemClickListener(listener: OnItemClickListener): Boolean {
        return adapterGroupListener.removeClickListener(listener)
    }

    fun removeOnItemLongClickListener(listener: OnItemLongClickListener): Boolean {
        return adapterGroupListener.removeLongClickListener(listener)
    }

    fun removeOnItemTouchListener(listener: OnItemTouchListener): Boolean {
        return adapterGroupListener.removeTouchListener(listener)
    }
}
