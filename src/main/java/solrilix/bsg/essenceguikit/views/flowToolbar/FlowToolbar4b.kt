/*
 * Shows a list of icon items inside a card, laid out by a wrapping flexbox, and reports taps back
 * to the owner. Assigning `items` clears the flexbox and builds one ToolbarItemView per entry.
 * Each view is sized by `itemSize` and spaced by `itemDividerLength` and the fixed `itemMargin`.
 * Clicks go through one shared listener that reads the tapped view's item and forwards it to
 * `onItemClick`. Size and spacing are read only while item views are built, so set them before
 * `items`.
 */
package solrilix.bsg.essenceguikit.views.flowToolbar

import solrilix.bsg.workinghours4b.R

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent

import app.ui.util.DialogHelper

import android.util.Size as ItemSize

class FlowToolbar4b : FrameLayout {

    val flowContainer : FlexboxLayout
    val cardView : CardView
    /**
     * Called with the tapped entry; while null, taps are ignored.
     */
    var onItemClick : ((Item) -> Unit)? = null
    /**
     * Applied to both the item view and its icon; changing it does not resize views already built.
     */
    var itemSize : ItemSize =
        ItemSize(
            defaultItemSize,
            defaultItemSize
        )
    /**
     * Left and right margin of each item, so two neighbours sit twice this apart: with defaults
     * 6dp + 6dp = 12dp, plus any gap JustifyContent.SPACE_BETWEEN adds.
     */
    var itemDividerLength : Int =
        defaultItemDividerLength
    /**
     * Each assignment rebuilds all item views, even when the new list equals the old one.
     */
    var items : List<Item> = emptyList()
        set(value) {
            field = value
            updateItems()
        }

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs)
    {
        this.flowContainer = FlexboxLayout(this.context)
        // ROW_REVERSE places the first item at the end edge, so in a left-to-right layout items
        // fill from the right; WRAP moves overflow onto new lines.
        this.flowContainer.flexDirection = FlexDirection.ROW_REVERSE
        this.flowContainer.flexWrap = FlexWrap.WRAP
        this.flowContainer.justifyContent = JustifyContent.SPACE_BETWEEN

        this.cardView = CardView(this.context).apply {
            layoutParams =
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    val margin = DialogHelper.dpToPx(4)
                    setMargins(margin, margin, margin, margin)
                }
            setElevation(DialogHelper.dpToPx(4).toFloat())
            addView(flowContainer)
        }

        this.addView(cardView)

        // Runs last, so colour and direction given in XML overwrite the defaults set above.
        this.setupParameters(attrs)
    }

    /**
     * One listener is shared by every item view; the tapped view itself identifies which item was
     * hit.
     */
    val oninternalItemClicked = OnClickListener { view: View ->
        this.handleItemClick(view)
    }

    private fun createItemView(item : Item) : ToolbarItemView {
        return ToolbarItemView(this.context).apply {
            setIconSize(itemSize.width, itemSize.height)
            layoutParams =
                FlexboxLayout.LayoutParams(
                    itemSize.width,
                    itemSize.height
                ).apply {
                    val itemDL = itemDividerLength
                    val itemMrg = itemMargin
                    setMargins(itemDL, itemMrg, itemDL, itemMrg)
                }
            requestLayout()
            this.item = item
            setOnClickListener(oninternalItemClicked)
        }
    }

    private fun handleItemClick(view: View) {
        // A view that is not a ToolbarItemView, or one holding no item, yields null and the click
        // is dropped.
        val item = (view as? ToolbarItemView)?.item
        if(item != null) {
            onItemClick?.invoke(item)
        }
    }

    private fun setupParameters(attrs : AttributeSet?)
    {
        // Views created without attributes keep the defaults set in the constructor.
        attrs ?: return
        context.obtainStyledAttributes(attrs, R.styleable.FlowToolbar4b).apply {
            with(R.styleable.FlowToolbar4b_backgroundColor) {
                if(hasValue(this)) {
                    // Applied only when the attribute is present, so otherwise the card keeps its
                    // own background.
                    cardView.setCardBackgroundColor(getColor(this, Color.WHITE))
                }
            }
            with(R.styleable.FlowToolbar4b_flexDirection) {
                if(hasValue(this)) {
                    // The raw int is assigned directly as a FlexDirection constant, so the XML
                    // enum values have to equal those constants.
                    flowContainer.flexDirection =
                        getInt(this, FlexDirection.ROW_REVERSE)
                }
            }
        }
    }

    fun updateItems() {
        // Old item views are discarded and new ones built in list order.
        flowContainer.removeAllViews()
        items.forEach {
            flowContainer.addView( createItemView(it) )
        }
        invalidate()
    }

    fun setToolbarBackgroundColor(@ColorInt color : Int) {
        cardView.setCardBackgroundColor(color)
    }

    companion object {
        private val defaultItemSize = DialogHelper.dpToPx(35)
        private val defaultItemDividerLength = DialogHelper.dpToPx(6)
        /**
         * Top and bottom margin of every item; unlike size and divider length it cannot be changed
         * from outside.
         */
        private val itemMargin = DialogHelper.dpToPx(8)
    }

    data class Item (
        val id : String,
        @DrawableRes val imageRes : Int,
        val name : String?
    )
}
