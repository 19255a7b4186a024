/*
 * Binds each row by fetching the item at its position and handing it to the EventHolder. Both
 * casts throw if the holder or item is of another type.
 */
package calendar.ui2

import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemListAdapter
import calendar.EventHolder
import app.items.CalendarItem

abstract class ListBindingAdapter : ItemListAdapter() {

    open fun bindItem(holder: EventHolder, position: Int) {
        val item = getItemAt(position)
        holder.bind(item as CalendarItem)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder = holder as EventHolder, position = position)
    }
}
