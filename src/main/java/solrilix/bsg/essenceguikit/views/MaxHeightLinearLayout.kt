/*
 * A LinearLayout whose height can be capped: a non-negative maxHeight replaces the parent's height
 * spec with AT_MOST maxHeight, while -1 leaves measuring unchanged.
 */
package solrilix.bsg.essenceguikit.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

@Suppress("MemberVisibilityCanBePrivate")
class MaxHeightLinearLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    var maxHeight: Int = -1

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureSpec = if (maxHeight >= 0) {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } else {
            heightMeasureSpec
        }

        super.onMeasure(widthMeasureSpec, measureSpec)
    }

    /**
     * Setting maxHeight alone does not remeasure; this method requests layout and a redraw, so
     * repeated calls can drive an animation.
     */
    fun setMaxHeightAnimated(value: Int) {
        maxHeight = value
        requestLayout()
        invalidate()
    }
}
