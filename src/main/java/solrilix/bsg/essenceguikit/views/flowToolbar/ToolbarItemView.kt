/*
 * Renders one toolbar entry as an icon button with an optional text label, inflated from a layout
 * resource. Assigning `item` copies its drawable and name into the child views, and clearing it
 * blanks both. A null name hides the label entirely.
 */
package solrilix.bsg.essenceguikit.views.flowToolbar

import solrilix.bsg.workinghours4b.R

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

class ToolbarItemView : LinearLayout {

    private lateinit var imgView_icon : ImageButton
    private lateinit var lbl_name : TextView

    /**
     * Children are looked up right after inflating so the `name` setter and icon calls below can
     * use them; the view starts with no label and no image.
     */
    constructor(context : Context?) : super(context) {
        inflate(this.context, R.layout.flow_toolbar_item, this)
        imgView_icon = findViewById(R.id.img_view_icon)
        lbl_name = findViewById(R.id.lbl_name)
        name = null
        setImageBitmap(null)
    }

    /**
     * Setting null clears the icon and hides the label instead of leaving the previous entry's
     * content.
     */
    var item: FlowToolbar4b.Item? = null
        set(value) {
            field = value
            setItemComponents(value)
        }

    var name : String? = null
        set(value) {
            field = value
            // GONE rather than INVISIBLE, so an unnamed item gives the label no room.
            if(value == null) {
                lbl_name.visibility = View.GONE
            } else {
                lbl_name.visibility = View.VISIBLE
                lbl_name.text = value
            }
        }

    private fun setItemComponents(item: FlowToolbar4b.Item?) {
        item?.let {
            setImageResource(it.imageRes)
            name = it.name
        } ?: run {
            setImageBitmap(null)
            name = null
        }
    }

    fun setIconSize(width : Int, height : Int) {
        // Mutates the layout params that came from the inflated layout, then requests layout so
        // the new size is measured.
        imgView_icon.layoutParams.width = width
        imgView_icon.layoutParams.height = height
        imgView_icon.requestLayout()
        imgView_icon.invalidate()
    }

    fun setImageBitmap(bitmap: Bitmap?) {
        imgView_icon.setImageBitmap(bitmap)
    }

    fun setImageResource(@DrawableRes resId : Int) {
        imgView_icon.setImageResource(resId)
    }
}
