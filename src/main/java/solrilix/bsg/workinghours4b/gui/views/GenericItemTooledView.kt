/*
 * Wraps a child view of type T in an inflated frame that adds an icon, a title, a toolbar row of
 * four optional action buttons plus a change button, and a strip of extra views below. Each
 * constructor inflates the layout into this LinearLayout and then looks up the child views, so
 * every other member depends on that setup having run first. Callers place their content with
 * setContainedItemView, show the buttons they need after resetToolsVisibility hides them, and add
 * or remove bottom views, whose container hides itself once it is emptied. Background setters are
 * redirected to the toolbar container instead of the root.
 */
package solrilix.bsg.workinghours4b.gui.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import solrilix.bsg.workinghours4b.R

class GenericItemTooledView<T : View> : LinearLayout {

    /**
     * Holds the last view passed to setContainedItemView, including null, and can only be changed
     * through that method.
     */
    var itemView: T? = null
        private set
    
    fun setIconFilter(iconColor: Int) {
        this.imgView_icon_vgit.setColorFilter(iconColor)
    }

    fun setIconFilter(colorFilter: ColorFilter?) {
        this.imgView_icon_vgit.colorFilter = colorFilter
    }

    fun setTitle(value: String?) {
        this.lbl_title_vgit.text = value
    }

    fun setTitleColor(value: Int) {
        this.lbl_title_vgit.setTextColor(value)
    }
    
    /**
     * Reads and writes the toolbar container's visibility. False uses GONE, so the hidden toolbar
     * takes no space, and reading returns false for both INVISIBLE and GONE.
     */
    var isToolbarVisible: Boolean
        get() = this.container_toolbar_vgit.visibility == View.VISIBLE
        set(isVisible) {
            this.container_toolbar_vgit.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    
    val bottomComponentsCount: Int
        get() = this.container_bottom_aux_components_vgit.childCount
    
    /**
     * Exposes the toolbar buttons so callers can attach listeners and show them. Each one starts
     * out GONE after setup.
     */
    val detailsButton: ImageButton
        get() = this.imgBtn_details
    val addButton: ImageButton
        get() = this.imgBtn_addNew
    val copyButton: Button
        get() = this.btn_copy
    val finishButton: ImageButton
        get() = this.imgBtn_finish
    
    private lateinit var imgView_icon_vgit: ImageView
    private lateinit var lbl_title_vgit: TextView
    /**
     * Can be read from outside but only assigned here. Unlike the four tool buttons,
     * resetToolsVisibility does not hide it.
     */
    lateinit var changeButton: ImageButton
        private set

    private lateinit var container_itemView_vgit: FrameLayout
    private lateinit var container_bottom_aux_components_vgit: LinearLayout
    private lateinit var container_toolbar_vgit: View
    
    private lateinit var imgBtn_details: ImageButton
    private lateinit var imgBtn_addNew: ImageButton
    private lateinit var btn_copy: Button
    private lateinit var imgBtn_finish: ImageButton
    
    constructor(context: Context?) : super(context) {
        setupComponents()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setupComponents()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupComponents()
    }
    
    /**
     * Binds the child views to their fields. It must run after inflation, because the ids only
     * exist once the layout is attached to this view.
     */
    private fun findComponents() {
        imgView_icon_vgit = findViewById(R.id.imgView_icon_vgit)
        lbl_title_vgit = findViewById(R.id.lbl_title_vgit)
        changeButton = findViewById(R.id.changeButton)

        container_itemView_vgit = findViewById<FrameLayout>(R.id.container_itemView_vgit)
        container_bottom_aux_components_vgit = findViewById<LinearLayout>(R.id.container_bottom_aux_components_vgit)
        container_toolbar_vgit = findViewById(R.id.container_toolbar_vgit)
        
        imgBtn_details = findViewById(R.id.imgBtn_details)
        imgBtn_addNew = findViewById(R.id.imgBtn_addNew)
        btn_copy = findViewById(R.id.btn_copy)
        imgBtn_finish = findViewById(R.id.imgBtn_finish)
    }
    
    private fun setupComponents() {
        // Inflation attaches the layout as children of this view, so findComponents can locate
        // them. The title, icon and tool resets that follow use fields that are only assigned
        // after that lookup.
        inflate(context, R.layout.generic_item_tooled_view, this)
        findComponents()
        
        setTitle(null)
        setIconDrawable(null)
        resetToolsVisibility()
    }
    
    /**
     * Removing all views first keeps at most one content view in the container, and passing null
     * simply empties it. The added child fills the width and takes its own height.
     */
    fun setContainedItemView(itemView: T?) {
        container_itemView_vgit.removeAllViews()
        itemView?.let {
            container_itemView_vgit.addView(it, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ))
        }
        this.itemView = itemView
    }
    
    /**
     * Bottom components
     */
    
    fun appendBottomComponent(view: View?) {
        // Shown on each append, so the strip reappears after removeAllBottomComponents or the last
        // removal has hidden it.
        container_bottom_aux_components_vgit.visibility = View.VISIBLE
        container_bottom_aux_components_vgit.addView(view)
    }
    
    fun removeBottomComponent(view: View?) {
        container_bottom_aux_components_vgit.removeView(view)
        // The strip is hidden only once its last child is gone. For example, with two views
        // attached, removing one keeps it visible.
        if (container_bottom_aux_components_vgit.childCount < 1) {
            container_bottom_aux_components_vgit.visibility = View.GONE
        }
    }
    
    fun removeAllBottomComponents() {
        container_bottom_aux_components_vgit.removeAllViews()
        container_bottom_aux_components_vgit.visibility = View.GONE
    }
    
    fun getBottomComponents(position: Int): View    {
        return container_bottom_aux_components_vgit.getChildAt(position)
    }
    
    /**
     * Icon
     */
    
    fun setIconBitmap(bitmap: Bitmap?) {
        // A null bitmap hides the icon view, while a non-null one leaves its visibility as it is.
        if (bitmap == null) { 
            imgView_icon_vgit.visibility = View.GONE
        }
        imgView_icon_vgit.setImageBitmap(bitmap)
        
    }

    fun setIconDrawable(drawable: Drawable?) {
        imgView_icon_vgit.setImageDrawable(drawable)
    }

    fun setIconResource(resId: Int) {
        imgView_icon_vgit.setImageResource(resId)
    }
    
    /********************
     ** Setters
     ********************/
    
    fun setTitle(@StringRes title: Int) {
        lbl_title_vgit.setText(title)
    }
    
    /**
     * Tools
     **/
    
    fun resetToolsVisibility() {
        // Hides only the four tool buttons, not changeButton or the toolbar itself, and callers
        // re-enable the ones they need.
        imgBtn_details.visibility = View.GONE
        imgBtn_addNew.visibility = View.GONE
        copyButton.visibility = View.GONE
        imgBtn_finish.visibility = View.GONE
    }
    
    /**
     * ROOT LINEAR LAYOUT
     * Background changes are applied to the toolbar container only.
     **/

    override fun setBackgroundResource(resId: Int) {
        container_toolbar_vgit.setBackgroundResource(resId)
    }
    
    override fun setBackground(drawable: Drawable) {
        container_toolbar_vgit.background = drawable
    }

    override fun setBackgroundColor(color: Int) {
        container_toolbar_vgit.setBackgroundColor(color)
    }
}
