/*
 * Adapter for profile lists that builds holders for working profiles only; every other factory
 * throws UnsupportedOperationException. Each profile row is a GenericItemTooledView wrapping a
 * WorkingProfileView with a visible add button. onAttachingInternalComponents and
 * onDetachingInternalComponents register and remove the row's change and add buttons with the
 * RecyclerTouchDispatcher.
 */
package app.events

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import calendar.EventHolder
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView
import solrilix.bsg.workinghours4b.gui.views.events.working.WorkingProfileView
import app.ui.util.DialogHelper
import touch.RecyclerTouchDispatcher

class ProfileItemAdapter : BaseEventAdapter() {




    /**
     * Any item type other than a working profile fails fast here and in the factories below.
     */
    override fun createWorkBankViewHolder(parent: ViewGroup): EventHolder {
        throw UnsupportedOperationException("Not supported profile")
    }

    override fun createWorkAbsenceViewHolder(parent: ViewGroup): EventHolder {
        throw UnsupportedOperationException("Not supported profile")
    }

    override fun createContributeViewHolder(parent: ViewGroup): EventHolder {
        throw UnsupportedOperationException("Not supported profile")
    }

    override fun createHolidayViewHolder(parent: ViewGroup): EventHolder {
        throw UnsupportedOperationException("Not supported profile")
    }

    override fun createNoteViewHolder(parent: ViewGroup): EventHolder {
        throw UnsupportedOperationException("Not supported yet")
    }

    override fun createTravelViewHolder(parent: ViewGroup): EventHolder {
        throw UnsupportedOperationException("Not supported profile")
    }

    override fun createWorkingViewHolder(parent: ViewGroup): EventHolder {
        throw UnsupportedOperationException("Not supported profile")
    }

    override fun createWorkingProfileViewHolder(parent: ViewGroup): EventHolder {
        val context = parent.context
        val itemView = GenericItemTooledView<WorkingProfileView>(context).apply {
            setContainedItemView(WorkingProfileView(context!!))
            // The add button is made visible; attachListeners registers it under BUTTON_ADD.
            addButton.visibility = View.VISIBLE
            setTitle(R.string.profile_name)
            setIconResource(R.drawable.ic_person_white_24dp)
            // Applies a black color filter to the icon set just above.
            setIconFilter(DialogHelper.resolveColor(context, android.R.color.black))
        }

        return WorkingProfileViewHolder(itemView)
    }

    override fun onAttachingInternalComponents(
        holder: RecyclerView.ViewHolder,
        listener: RecyclerTouchDispatcher
    ) {
        attachListeners(holder as EventHolder, listener)
    }

    override fun onDetachingInternalComponents(
        holder: RecyclerView.ViewHolder,
        listener: RecyclerTouchDispatcher
    ) {
        detachListeners(holder as EventHolder, listener)
    }


    protected fun attachListeners(holder: EventHolder, listener: RecyclerTouchDispatcher) {
        // holder.itemView must be a GenericItemTooledView, or this cast throws ClassCastException.
        val itemView = holder.itemView as GenericItemTooledView<*>
        // Each button is registered with the item view and its own id, so change maps to 1 and add
        // maps to 2.
        listener.attachSwipe(itemView.changeButton, itemView, BUTTON_CHANGE)
        listener.attachSwipe(itemView.addButton, itemView, BUTTON_ADD)
    }

    protected fun detachListeners(holder: EventHolder, listener: RecyclerTouchDispatcher) {
        val itemView = holder.itemView as GenericItemTooledView<*>
        // Removes the same two buttons that attachListeners registered, keyed by the button view
        // alone.
        listener.detachSwipe(itemView.changeButton)
        listener.detachSwipe(itemView.addButton)
    }

    /**
     * Ids passed to attachSwipe for the change and add buttons.
     */
    companion object {
        const val BUTTON_ADD = 2
        const val BUTTON_CHANGE = 1
    }
}
