/*
 * Supplies the base grid adapter with cells inflated from a single layout and wrapped in the
 * default holder.
 */
package calendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import solrilix.bsg.workinghours4b.R
import calendar.holder.CalendarViewHolder
import calendar.holder.DefaultViewHolder

class SimpleCalendarAdapter(context: Context) : CalendarAdapter(context) {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
		// attachToRoot is false because RecyclerView attaches the view itself.
		val v: View = LayoutInflater.from(parent.context).inflate(R.layout.calendar_cell, parent, false)
		val holder: CalendarViewHolder = DefaultViewHolder(v, parent)
		applyLayoutParams(v, holder)
		return holder
	}
}
