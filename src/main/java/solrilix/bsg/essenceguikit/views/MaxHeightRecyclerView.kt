/*
 * A RecyclerView capped in height: when maxHeight is 0 or more, measuring uses AT_MOST maxHeight
 * instead of the parent's spec, and the default -1 keeps the parent's spec. Assigning maxHeight
 * triggers no relayout by itself.
 */
package solrilix.bsg.essenceguikit.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class MaxHeightRecyclerView(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    var maxHeight: Int = -1

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureSpec = when {
            maxHeight >= 0 -> MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            else           -> heightMeasureSpec
        }

        super.onMeasure(widthMeasureSpec, measureSpec)
    }
}
