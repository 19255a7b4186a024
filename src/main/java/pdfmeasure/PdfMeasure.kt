package pdfmeasure

import android.graphics.Canvas
import android.view.View
import android.view.View.MeasureSpec
import printable.BasePrintableItem
import kotlin.math.max

/**
 * A view measured and laid out off screen, so it prints like any other item. It is measured at
 * [width] when that is set, otherwise at its own width up to [maxWidth] (no limit while 0), and is
 * at least [minHeight] high. The size is kept: call [reset] after the view's content changes.
 */
class PdfMeasure(view: View) : BasePrintableItem() {

    var view: View = view
        set(value) {
            field = value
            reset()
        }

    var maxWidth: Int = 0
        set(value) {
            field = value
            reset()
        }

    var minHeight: Int = 0
        set(value) {
            field = value
            reset()
        }

    private var fixedWidth = 0

    private var size: Pair<Int, Int>? = null

    override var width: Int
        get() = size().first
        set(value) {
            fixedWidth = value
            reset()
        }

    override val height: Int
        get() = size().second

    fun reset() {
        size = null
    }

    private fun size(): Pair<Int, Int> = size ?: run {
        val widthSpec = when {
            fixedWidth > 0 -> MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY)
            maxWidth > 0 -> MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
            else -> MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }
        view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        Pair(view.measuredWidth, max(view.measuredHeight, minHeight)).also { size = it }
    }

    override fun draw(canvas: Canvas) {
        size()
        view.draw(canvas)
    }

    companion object {
        /** The width and height [view] takes at its own size. */
        fun measure(view: View): Pair<Int, Int> = PdfMeasure(view).let { Pair(it.width, it.height) }
    }
}
