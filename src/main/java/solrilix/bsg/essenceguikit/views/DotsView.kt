/*
 * Draws a row or column of equally sized filled circles, one for each entry in colors. Changing
 * colors, orientation or the view size makes layoutDots recompute the radius and every center,
 * then invalidate. onDraw only paints the stored shapes. The radius is half the smaller side, so
 * each dot spans the view across the orientation.
 */
package solrilix.bsg.essenceguikit.views

import solrilix.bsg.workinghours4b.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.ui.util.DialogHelper
import app.ui.util.Orientation as ProducerScope
import kotlin.math.min

class DotsView(context:Context?, attrs:AttributeSet?):
View(context, attrs)
{
    var colors:List<Int>? = null
        set(value)
        {
            field = value
            layoutDots()
        }

    /**
     * Gap between neighboring dots in pixels. Changing it, or center, takes effect only at the
     * next layout.
     */
    var dividerSize = DialogHelper.dpToPx(2)

    var orientation: ProducerScope = ProducerScope.HORIZONTAL
        set(value)
        {
            field = value
            layoutDots()
        }

    var center= true

    private var dots:List<ColorShape> = emptyList()
    private val dotPaint = Paint()

    init
    {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context:Context?, attrs:AttributeSet?)
    {
        if(context == null || attrs == null)
        {
            return
        }

        val a = context.obtainStyledAttributes(attrs, R.styleable.DotsView, 0, 0)

        // Only one color is read, so XML yields a single dot.
        colors = listOf(a.getColor(R.styleable.DotsView_colors, 0))
        // A stored value unknown to fromValue gives null, which falls back to HORIZONTAL.
        orientation = ProducerScope.fromValue(a.getInt(R.styleable.DotsView_orientation,
          ProducerScope.HORIZONTAL.value)) ?: ProducerScope.HORIZONTAL

        layoutDots()

        a.recycle()
    }

    private fun layoutDots()
    {
        // Built fresh and swapped in at the end, so onDraw never sees a partly built list.
        val dots:MutableList<ColorShape> = mutableListOf<ColorShape>()

        // Before the first layout, width and height are 0, giving radius 0. onSizeChanged lays out
        // again once real sizes exist.
        colors?.also { colors ->
            // compute minimum radius
            val rad:Float = (min(width, height).toDouble() / 2.0).toFloat()

            val extraSpace = if(center)
            {
                when(orientation)
                {
                    ProducerScope.HORIZONTAL ->
                    {
                        this.width.toFloat() - (2 * rad * colors.size)
                    }
                    ProducerScope.VERTICAL ->
                    {
                        this.height.toFloat() - (2 * rad * colors.size)
                    }
                }
            }
            else
            {
                0f
            }

            // compute margin
            val margin = (extraSpace - (dividerSize * (colors.size - 1))) / 2

            // Example: width 100, height 10, three colors and dividerSize 2 give radius 5,
            // extraSpace 70 and margin 33, so the centers land at 38, 50 and 62, centered on 50.
            for(i in colors.withIndex())
            {
                // shape size + divider
                val pos = (((2 * i.index + 1) * rad) + (dividerSize * i.index)) + margin

                // Along the orientation, dot i sits at margin plus i diameters, i dividers and one
                // radius. Across it, the coordinate is rad, which centers the dot on the smaller
                // side.
                val point = when(orientation)
                {
                    ProducerScope.HORIZONTAL ->
                    {
                        Pair(pos, rad)
                    }
                    ProducerScope.VERTICAL ->
                    {
                        Pair(rad, pos)
                    }
                }

                dots.add(ColorShape(
                        i.value, point.first, point.second, rad
                ))
            }
        }

        this.dots = dots
        invalidate()
    }

    override fun onDraw(canvas:Canvas)
    {
        if(dots.isNotEmpty())
        {
            for (dot in dots)
            {
                dotPaint.color = dot.color
                canvas.drawCircle(dot.x, dot.y, dot.radius, dotPaint)
            }
        }
    }

    override fun onSizeChanged(w:Int, h:Int, oldw:Int, oldh:Int)
    {
        super.onSizeChanged(w, h, oldw, oldh)

        // Radius and margin depend on width and height, so every size change lays out again.
        layoutDots()
    }

    private data class ColorShape(val color:Int,
                                  val x:Float, val y:Float,
                                  val radius:Float)
    {
        override fun toString(): String
        {
            return "ColorShape(color=$color, x=$x, y=$y, rad=$radius)"
        }
    }
}
