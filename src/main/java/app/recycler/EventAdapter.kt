/*
 * Shows a mixed list of shortcut items and events in a RecyclerView. getItemViewType maps each
 * item to 0 or 1, onCreateViewHolder builds the matching view and holder for that number, and
 * onBindViewHolder hands the item to it. All three methods must agree on these numbers, and any
 * other item class throws.
 */
package app.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemListAdapter
import app.event2.BaseEvent
import solrilix.bsg.workinghours4b.gui.views.events.AddEventShortcutItemView
import solrilix.bsg.workinghours4b.gui.views.events.SmallWorkingProfileView

class EventAdapter: ItemListAdapter() {

    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)
        val type = when(item) {
            is AddEventShortcutItemView.ShortcutItem -> 0
            is BaseEvent -> 1
            else -> throw UnsupportedOperationException("TODO implement item")
        }
        return type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        val item = getItemAt(position)

        when(type){
            // Type 0 binds through the view itself, since ShortcutViewHolder has no bind method of
            // its own.
            0 -> { (holder.itemView as AddEventShortcutItemView).setItem(item as AddEventShortcutItemView.ShortcutItem) }
            1 -> {
                (holder as WorkingProfileViewHolder).bindEvent(item as BaseEvent)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            0 -> { ShortcutViewHolder(AddEventShortcutItemView(parent.context)) }
            1 -> {
                // Type-1 holders are WorkingProfileViewHolder, which the bind step casts back to.
                val itemView = SmallWorkingProfileView(parent.context)
                WorkingProfileViewHolder(itemView)
            }
            else -> throw UnsupportedOperationException("TODO implement item")
        }
    }


    companion object
}
