/*
 * A collapsible section: clicking the title bar shows or hides the single child in the subview
 * container, and an arrow icon shows the current state. Construction inflates the layout, binds
 * the views, prepares DialogHelper, applies the XML attributes and then wires the title click, in
 * that order. No field stores the expanded state. It is read back from the first child's
 * visibility, so it only means something once setSubView has supplied a child. Each real state
 * change swaps the icon bitmap and notifies the optional listener.
 */
package solrilix.bsg.essenceguikit.views

import callbacks.BooleanCallback
import solrilix.bsg.workinghours4b.R
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.util.DialogHelper

class ExpandableView(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    companion object {
        @JvmField
        val DEFAULT_TITLE_BAR_COLOR = Color.parseColor("#eaeaea")
    }

    private lateinit var containerTitle: View
    private lateinit var lblTitle: TextView
    private lateinit var imgViewExpand: ImageView
    private lateinit var containerSubview: ViewGroup

    /**
     * Receives the new state after each change made through setExpanded, whether it came from a
     * title click or from code.
     */
    private var onExpandChange: BooleanCallback? = null

    /**
     * The initial value is stored without running the setter, so the container keeps its layout
     * background until the first assignment.
     */
    var subViewBackgroundColor = Color.TRANSPARENT
        set(value) {
            containerSubview.setBackgroundColor(value)
            field = value
        }

    var titleBarBackgroundColor = DEFAULT_TITLE_BAR_COLOR
        set(value) {
            containerTitle.setBackgroundColor(value)
            field = value
        }

    /**
     * When false, title clicks do nothing and the arrow is hidden, but setExpanded still works
     * when called from code.
     */
    private var expandChangeable = true


    init {
        setupComponents(attrs)
    }

    private fun findViews() {
        containerTitle = findViewById(R.id.container_title)
        lblTitle = findViewById(R.id.lbl_title)
        imgViewExpand = findViewById(R.id.img_view_expand)
        containerSubview = findViewById(R.id.container_subview)
    }

    /**
     * Toggles by reading the state from the child's visibility and writing the opposite back
     * through setExpanded.
     */
    private fun onTitleClick(expandableView: ExpandableView, v: View) {
        if (expandableView.isExpandChangeable()) {
            val expandedOld = expandableView.isExpanded()
            expandableView.setExpanded(!expandedOld)
        }
    }

    private fun setupAttributes(attrs: AttributeSet) {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.ExpandableView,
            0,
            0
        )

        var txt = a.getString(R.styleable.ExpandableView_evTitle)
        if (txt == null) {
            txt = ""
        }
        setTitle(txt)

        setTitleColor(
            a.getColor(
                R.styleable.ExpandableView_evTitleColor,
                Color.BLACK
            )
        )

        val subViewPaddingLeft = a.getDimensionPixelSize(
            R.styleable.ExpandableView_evSubViewPaddingLeft,
            0
        )
        val subViewPaddingRight = a.getDimensionPixelSize(
            R.styleable.ExpandableView_evSubViewPaddingRight,
            0
        )
        val subViewPaddingTop = a.getDimensionPixelSize(
            R.styleable.ExpandableView_evSubViewPaddingTop,
            0
        )
        val subViewPaddingBottom = a.getDimensionPixelSize(
            R.styleable.ExpandableView_evSubViewPaddingBottom,
            0
        )
        setSubViewPadding(
            subViewPaddingLeft,
            subViewPaddingTop,
            subViewPaddingRight,
            subViewPaddingBottom
        )

        // Defaults to expanded. If the inflated container has no child yet, isExpanded reads
        // false, so true here only sets the icon, because no listener can be registered during
        // construction.
        setExpanded(
            a.getBoolean(
                R.styleable.ExpandableView_evExpanded,
                true
            )
        )

        setExpandChangeable(
            a.getBoolean(
                R.styleable.ExpandableView_evExpandChangeable,
                true
            )
        )

        a.recycle()
    }

    private fun setupComponents(attrs: AttributeSet?) {
        LayoutInflater.from(context)
            .inflate(R.layout.include_expandable_view, this, true)

        findViews()

        // Runs before setupAttributes, whose setExpanded call fetches the arrow bitmaps from
        // DialogHelper.
        DialogHelper.setup(resources)

        if (attrs != null) {
            setupAttributes(attrs)
        }

        containerTitle.setOnClickListener { v ->
            onTitleClick(this, v)
        }
    }

    fun isExpandChangeable() = expandChangeable

    /**
     * False when the container has no child; children after the first are ignored.
     */
    fun isExpanded(): Boolean {
        return containerSubview.getChildAt(0)
            ?.visibility == View.VISIBLE
    }

    fun setSubViewPadding(left: Int, top: Int, right: Int, bottom: Int) {
        containerSubview.setPadding(left, top, right, bottom)
    }

    fun getSubView(): View? {
        return containerSubview.getChildAt(0)
    }

    /**
     * The new view keeps its own visibility, so isExpanded now follows that view rather than the
     * previous state.
     */
    fun setSubView(view: View?) {
        containerSubview.removeAllViews()
        containerSubview.addView(view)
    }

    fun setTitle(newTitle: String) {
        lblTitle.text = newTitle
    }

    fun getTitle(): String = lblTitle.text.toString()

    fun setTitleColor(color: Int) {
        lblTitle.setTextColor(color)
    }

    fun getTitleColor() = lblTitle.currentTextColor

    fun setExpandChangeable(changeable: Boolean) {
        this.expandChangeable = changeable
        if (changeable) {
            imgViewExpand.visibility = View.VISIBLE
        } else {
            imgViewExpand.visibility = View.INVISIBLE
        }
    }

    fun setExpanded(isExpanded: Boolean) {
        val oldExpanded = this.isExpanded()
        // Repeating the current state neither changes the icon nor calls the listener.
        if (isExpanded != oldExpanded) {
            // GONE rather than INVISIBLE takes the collapsed child out of layout, so it occupies
            // no space.
            containerSubview.getChildAt(0)
                ?.visibility = when (isExpanded) {
                true  -> View.VISIBLE
                false -> View.GONE
            }
            imgViewExpand.setImageBitmap(
                if (isExpanded) {
                    DialogHelper.expandedBitmap()
                } else {
                    DialogHelper.collapsedBitmap()
                }
            )
            onExpandChange?.invoke(isExpanded)
        }
    }

    fun setOnExpandChange(listener: BooleanCallback?) {
        onExpandChange = listener
    }
}
