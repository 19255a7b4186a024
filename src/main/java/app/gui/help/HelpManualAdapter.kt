/*
 * Binds help manual entries to list rows: each row inflates help_item_row_layout into a
 * HelpManualViewHolder, and binding casts the item at that position to HelpManualGroup and hands
 * it to the holder.
 */
package app.gui.help

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemListAdapter
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.navigation.tools.help_manual.HelpManualGroup

class HelpManualAdapter : ItemListAdapter() {
	companion object {}

	override
	fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val layoutInflater = LayoutInflater.from(parent.context)
		val view = layoutInflater.inflate(R.layout.help_item_row_layout, parent, false)
		return HelpManualViewHolder(view)
	}

	override
	fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// An item of any other type throws ClassCastException here.
		val model = getItemAt(position) as HelpManualGroup
		holder as HelpManualViewHolder
		holder.bind(model)
	}
}
