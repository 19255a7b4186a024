/*
 * Draws a bar split into consecutive colored rectangles, each taking a fraction of the width or
 * the height. Any change to colors, orientation or minSize, and any size change, rebuilds the
 * rectangle list from the current view size and invalidates. onDraw only paints that list. Before
 * layout the width and height are 0, so the rectangles stay empty until onSizeChanged recomputes
 * them.
 */
package solrilix.bsg.essenceguikit.views

import math.MathUtils
import solrilix.bsg.workinghours4b.R
import app.collection.isNotNullOrEmpty
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import app.ui.util.Orientation

class MultiColorView: View {

    /**
     * A fraction of 1.0 spans the whole axis; null or an empty list draws nothing.
     */
    var colors: List<ColorPercent>? = null
        set(value) {
            field = value
            updateShapes()
        }


    var orientation: Orientation = Orientation.HORIZONTAL
        set(value) {
            field = value
            updateShapes()
        }

    /**
     * Smallest extent in pixels for a segment; a shorter one is widened, with the extra split
     * between both ends.
     */
    var minSize: Int = 1
        set(value) {
            field = value
            updateShapes()
        }

    private var shapes: List<ColorShape> = emptyList()

    private val paint = Paint()


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }


    /**
     * Gives each color an equal share, so three colors get 1/3 each. An empty collection maps to
     * an empty list, so nothing is drawn.
     */
    fun setColors(newColors: Collection<Int>) {
        val percent = 1.0 / newColors.size
        val cps = newColors.map { ColorPercent(it, percent) }
        this.colors = cps
    }

    fun setColors(colors: Iterable<Pair<Int, Double>>?) {
        val cps = colors?.map {
             ColorPercent(it.first, it.second)
        }
        this.colors = cps
    }


    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        if (context == null || attrs == null) {
            return
        }

        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.MultiColorView,
            0,
            0
        )

        // XML can set only one color, and that color fills the whole view.
        val defColor = ta.getColor(R.styleable.MultiColorView_mcvColor, 0)
        colors = listOf(ColorPercent(defColor, 1.0))
        // An unknown orientation value falls back to HORIZONTAL.
        orientation = Orientation.fromValue(
            ta.getInt(
                R.styleable.MultiColorView_mcvOrientation,
                Orientation.HORIZONTAL.value
            )
        ) ?: Orientation.HORIZONTAL
        minSize = ta.getDimension(
            R.styleable.MultiColorView_mcvMinSize,
            1f
        ).toInt()

        updateShapes()

        ta.recycle()
    }

    private fun updateShapes() {
        val shapes = arrayListOf<ColorShape>()

        val colors = this.colors
        if (colors.isNotNullOrEmpty()) {
            var distributedPixels = 0

            var lastPercent = 0.0
            // Example with width 100, minSize 4 and fractions 0.5, 0.02, 0.48: the second segment
            // spans 50..52, its diff is 2, so it widens to 49..53. distributedPixels then becomes
            // 1, so the third segment starts at 52 + 1 = 53.
            for (cp in colors!!) {
                val newPercent = lastPercent + cp.percent

                var a: Int
                var b: Int
                val diff: Double

                val rect: Rect
                when (orientation) {
                    Orientation.HORIZONTAL -> {
                        a = MathUtils.roundToInt(lastPercent * width)
                        b = MathUtils.roundToInt(newPercent * width)

                        // make sure to satisfy min size
                        diff = minSize - (b - a).toDouble()
                        if (diff > 0) {
                            val d = (diff/2.0)
                            // The widened start overlaps the previous segment; because shapes are
                            // drawn in order, this segment paints over that edge.
                            a -= MathUtils.roundToInt(d)
                            b += MathUtils.roundToInt(d)
                        }

                        rect = Rect(a + distributedPixels, 0, b, height)
                    }

                    Orientation.VERTICAL -> {
                        a = MathUtils.roundToInt(lastPercent * height)
                        b = MathUtils.roundToInt(newPercent * height)

                        // make sure to satisfy min size
                        diff = minSize - (b - a).toDouble()
                        if (diff > 0) {
                            val d = (diff/2.0)
                            a -= MathUtils.roundToInt(d)
                            b += MathUtils.roundToInt(d)
                        }

                        rect = Rect(0, a + distributedPixels, width, b)
                    }
                }

                // Only the next segment is shifted, by half of this one's shortfall; a segment
                // that needed no widening resets the offset to 0.
                distributedPixels = if (diff > 0) {
                    MathUtils.roundToInt(diff / 2.0)
                } else {
                    0
                }

                shapes.add(ColorShape(cp.color, rect))
                lastPercent = newPercent
            }
        }

        this.shapes = shapes
        invalidate()
    }


    /**
     * The single Paint is reused, so each rectangle sets its color just before drawing, and later
     * rectangles cover earlier ones where they overlap.
     */
    override fun onDraw(canvas: Canvas) {
        if (shapes.isNotEmpty()) {
            for (shape in shapes) {
                paint.color = shape.color
                canvas.drawRect(
                    shape.rect,
                    paint
                )
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShapes()
    }


    private data class ColorShape(
        val color: Int,
        val rect: Rect
    )

    /**
     * percent is a fraction, not 0..100: it is multiplied directly by the width or the height.
     */
    data class ColorPercent(
        val color: Int,
        val percent: Double
    )
}
