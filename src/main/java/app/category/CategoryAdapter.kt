/*
 * Shows CategoryItem entries in a spinner-style list, using the same simple row layout for the
 * closed view and for each drop-down row. Each row shows the item's title and its icon, or no
 * image when iconResource is 0.
 */
package app.category

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import solrilix.bsg.workinghours4b.R

/**
 * The layout resource is 0 because both view methods are overridden and inflate the row
 * themselves.
 */
class CategoryAdapter(context: Context, items: MutableList<CategoryItem>) :
    ArrayAdapter<CategoryItem>(context, 0, items) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return bindView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return bindView(position, convertView, parent)
    }

    private fun bindView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when one is passed in. Otherwise it inflates one without attaching
        // it to parent, because the list view adds the row itself.
        val view: View = convertView ?: LayoutInflater.from(context).inflate(
            solrilix.bsg.workinghours4b.R.layout.view_category_item_simple,
            parent,
            false
        )

        val txtTitle: TextView = view.findViewById(R.id.textTitle)
        val imgIcon: ImageView = view.findViewById(R.id.imageViewIcon)

        // A null item at position throws here.
        val item: CategoryItem = getItem(position)!!

        txtTitle.text = item.categoryTitle
        // Zero means no icon. Clearing the drawable keeps a recycled row from still showing the
        // previous item's icon.
        if (item.iconResource != 0) {
            imgIcon.setImageResource(item.iconResource)
        } else {
            imgIcon.setImageDrawable(null)
        }

        return view
    }

    companion object
}
