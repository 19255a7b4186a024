// Stand-in for MaterialDrawer's com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView (the
// library is not served at the version the code uses): a plain scrolling list, the header view on
// top and one text row per item below it. Tapping a row, or selecting it by identifier, marks it
// selected and reports it to onDrawerItemClickListener.
package com.mikepenz.materialdrawer.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem

class MaterialDrawerSliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val rows = LinkedHashMap<PrimaryDrawerItem, TextView>()

    var onDrawerItemClickListener: ((View?, PrimaryDrawerItem, Int) -> Boolean)? = null

    var headerView: View? = null
        set(value) {
            field?.let { list.removeView(it) }
            field = value
            value?.let { list.addView(it, 0) }
        }

    init {
        addView(list)
    }

    fun addItems(vararg items: PrimaryDrawerItem) {
        for (item in items) {
            val row = TextView(context).apply {
                setText(item.nameRes)
                setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
                compoundDrawablePadding = dp(24)
                gravity = Gravity.CENTER_VERTICAL
                minHeight = dp(48)
                setPadding(dp(16), 0, dp(16), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setOnClickListener { select(item, it) }
            }
            rows[item] = row
            list.addView(row)
        }
    }

    fun removeAllItems() {
        rows.values.forEach { list.removeView(it) }
        rows.clear()
    }

    fun setSelectedItemIdentifier(identifier: Long) {
        val item = rows.keys.firstOrNull { it.identifier == identifier } ?: return
        select(item, rows[item])
    }

    private fun select(item: PrimaryDrawerItem, view: View?) {
        rows.forEach { (rowItem, row) -> row.setBackgroundColor(if (rowItem === item) 0x1F000000 else 0) }
        onDrawerItemClickListener?.invoke(view, item, rows.keys.indexOf(item))
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
