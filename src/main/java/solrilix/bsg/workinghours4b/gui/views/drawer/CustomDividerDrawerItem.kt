/*
 * A drawer divider with an optional background color. Setting backgroundColor builds a b_2 through
 * b_2.c.b. Each bindView runs the base binding first, then passes the item view to that holder's
 * b.
 */
package solrilix.bsg.workinghours4b.gui.views.drawer

import androidx.annotation.ColorInt

import com.mikepenz.materialdrawer.model.DividerDrawerItem

import u4.b_2

class CustomDividerDrawerItem : DividerDrawerItem() {

    private var colorHolder: b_2? = null

    @ColorInt
    var backgroundColor: Int? = null
        set(value) {
            field = value
            colorHolder = if(value != null){
                b_2.c.b(value)
            }
            else{
                null
            }
        }

    override fun bindView(holder: DividerDrawerItem.ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        colorHolder?.run { b(holder.itemView) }
    }
}
