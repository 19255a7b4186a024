/*
 * Draws a filled oval behind this layout by adding a child View whose background is one shared
 * GradientDrawable. Its color is set by the roundBackgroundColor setter or, during construction,
 * by the XML color attribute.
 */
package solrilix.bsg.essenceguikit.views

import solrilix.bsg.workinghours4b.R
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class RoundBackgroundView(
    context: Context,
    attributeSet: AttributeSet?
): FrameLayout(context, attributeSet) {

    /**
     * Shared by the child view and the setter, so a new color repaints the oval in place.
     */
    private val backgroundDrawable = GradientDrawable()

    var roundBackgroundColor: Int = 0
        set(value) {
            field = value
            backgroundDrawable.setColor(value)
        }

    init {
        backgroundDrawable.setColor(roundBackgroundColor)
        backgroundDrawable.shape = GradientDrawable.OVAL
        val view = View(context)
        view.background = backgroundDrawable
        addView(view)

        loadColorAttributes(attributeSet)
    }

    // Only the drawable takes the XML color; roundBackgroundColor keeps its value
    private fun loadColorAttributes(attrSet: AttributeSet?) {
        val attrType = R.styleable.RoundBackgroundView
        val attrs = context.obtainStyledAttributes(attrSet, attrType)
        // Falls back to 0 when the attribute is absent.
        val colorBg = attrs.getColor(R.styleable.RoundBackgroundView_color, 0)
        backgroundDrawable.setColor(colorBg)
        // Must come after every read from attrs.
        attrs.recycle()
    }
}
