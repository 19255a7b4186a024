/*
 * Circular progress indicator drawn as an outer ring, a bowl that fills from the bottom, and a
 * centered percentage label. Setting progress clamps it to 0..100, turns it into a level for the
 * ClipDrawable around the oval bowl, and invalidates. onDraw paints the ring first and uses its
 * stroke width to inset the bowl, then draws the bowl and finally the text. The bowl color is
 * progressColor, or a color band picked from progress when that is null. initDrawables must run
 * before any progress assignment because the progress setter touches the lateinit clip drawable.
 */
package solrilix.bsg.essenceguikit.views

import solrilix.bsg.workinghours4b.R
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorInt
import app.ui.util.DialogHelper
import kotlin.math.abs

class BowlProgressView(context:Context?, attrs:AttributeSet?) : View(context, attrs)
{
    /**
     * Wraps bowlDrawable and shows only a bottom part of it, in proportion to its level.
     */
    private lateinit var clipBowlDrawable: ClipDrawable
    private val bowlDrawable = GradientDrawable()
    /**
     * Reused on every draw so no Rect is allocated per frame.
     */
    private var clipBounds = Rect()
    var progress:Int = 0
    set(value)
    {
        // Example: -5 stores 0 and 140 stores 100.
        field = if(value < 0) 0 else if(value > 100) 100 else value

        // Example: 40 gives level 4000, and a ClipDrawable shows that share of 10000 of its
        // height, here the bottom 40% of the bowl.
        clipBowlDrawable.level = value.toClipLevel()
        invalidate()
    }

    var progressPercent: Float
        get() = progress / 100f
        set(value)
        {
            // Fraction to percent with truncation: 0.425 gives 42.
            progress = (value * 100).toInt()
        }

    // null = color depends on the progress

    var progressColor:Int? = null
    set(value)
    {
        field = value

        // Null falls back to the progress color band; for example, progress 60 gives colorAmber.
        if(value != null)
        {
            bowlDrawable.setColor(value)
        }
        else
        {
            bowlDrawable.setColor(progress.colorForProgress())
        }
    }

    var internalCircleColor:Int = 0
    set(value)
    {
        field = value

        // This color fills the ring's oval, which is drawn before the bowl, so it shows inside the
        // ring wherever the bowl is clipped away.
        externalCircleDrawable.setColor(value)
        invalidate()
    }

    private val externalCircleDrawable = GradientDrawable()
    /**
     * Margin between the view edge and the ring, applied again when sizing the bowl.
     */
    private val strokeInset = DialogHelper.dpToPx(3)
    private val bounds = Rect()

    var externalCircleColor:Int = Color.GREEN
    set(value)
    {
        field = value
        invalidate()
    }

    private val percentPaint = TextPaint()
    var percentTextColor:Int = Color.BLACK
    set(value)
    {
        field = value
        percentPaint.color = value
    }
        get() = field

    init
    {
        initDrawables()

        if(context != null && attrs != null)
        {
            readAttributes(context, attrs)
        }
    }

    private fun drawOuterRing(canvas:Canvas):Int
    {
        canvas.getClipBounds(bounds)
        // The ring is 10% of the canvas width thick, e.g. 20 px on a 200 px canvas. The value is
        // returned so drawBowl can shrink the bowl to sit inside it.
        val strokeWidth:Int = (canvas.width * 0.1f).toInt()

        externalCircleDrawable.setStroke(strokeWidth, externalCircleColor)
        DialogHelper.insetRect(bounds, strokeInset)
        externalCircleDrawable.bounds = bounds
        externalCircleDrawable.draw(canvas)
        return strokeWidth
    }

    private fun drawPercentText(canvas: Canvas)
    {
        // Half the width serves both as the widest the text may be and, with center alignment, as
        // its x position.
        val maxWidth:Int = canvas.width / 2
        val maxHeight:Float = canvas.height.toFloat() / 2
        val text:String = progress.formatPercent()

        // insert in percentPaint a text size appropriate for the given text
        DialogHelper.fitTextSize(percentPaint, maxWidth, text, 10, 12)

        val textBounds = Rect()
        // get the bounds of the newly sized text
        percentPaint.getTextBounds(text, 0, text.length, textBounds)

        // The baseline is lowered by half the text height, so the glyphs sit vertically centered
        // on the canvas midpoint.
        canvas.drawText(text, maxWidth.toFloat(),
        abs(maxHeight) + 0.5f * abs(textBounds.height()),
          percentPaint)
    }

    private fun drawBowl(canvas: Canvas, diffSize:Int)
    {
        // Applies the same insets as drawOuterRing, strokeInset and then the ring stroke width, so
        // the bowl fills the area inside the ring.
        canvas.getClipBounds(clipBounds)

        DialogHelper.insetRect(clipBounds, strokeInset)

        DialogHelper.insetRect(clipBounds, diffSize)

        // Grows the bowl by 1 px on every side so it overlaps the ring's inner edge.
        clipBounds.left = clipBounds.left - 1
        clipBounds.top = clipBounds.top - 1

        clipBounds.right = clipBounds.right + 1
        clipBounds.bottom = clipBounds.bottom + 1

        clipBowlDrawable.bounds = clipBounds

        // Recomputed on every draw, so a null progressColor follows the current progress band.
        bowlDrawable.setColor(progressBowlColor)
        clipBowlDrawable.draw(canvas)
    }

    @get:ColorInt
    private val progressBowlColor: Int
        get()
        {
            if (progressColor != null)
            {
                return progressColor!!
            }
            else
            {
                return progress.colorForProgress()
            }
        }

    private fun initDrawables()
    {
        // bowl drawable with a dynamic color
        bowlDrawable.shape = GradientDrawable.OVAL
        // Assigning the property to itself runs its setter, which gives the bowl its first color.
        progressColor = progressColor      // update the color

        // Gravity.BOTTOM with VERTICAL clipping makes the bowl fill upward as the level grows.
        clipBowlDrawable = ClipDrawable(bowlDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL)


        // external circle that represents the backbone
        externalCircleDrawable.shape = GradientDrawable.OVAL
        externalCircleDrawable.setColor(this.internalCircleColor)


        // percent text paint


        percentPaint.color = percentTextColor
        percentPaint.textAlign = Paint.Align.CENTER
        percentPaint.textSize = DialogHelper.spToPx(10).toFloat()
        percentPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet)
    {
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.BowlProgressView, 0, 0)
        // Int.MIN_VALUE marks "not set", so an absent attribute leaves progressColor null and the
        // color follows progress. A color whose int equals Int.MIN_VALUE reads the same way.
        val progressColorFromAttrs = a.getColor(R.styleable.BowlProgressView_progressColor, Int.MIN_VALUE)
        progressColor = if (progressColorFromAttrs == Int.MIN_VALUE) null else progressColorFromAttrs
        externalCircleColor = a.getColor(R.styleable.BowlProgressView_externalCircleColor, Color.GREEN)
        internalCircleColor = a.getColor(R.styleable.BowlProgressView_internalCircleColor, 0)
        percentTextColor = a.getColor(R.styleable.BowlProgressView_percentTextColor, Color.BLACK)
        // Read after initDrawables has created clipBowlDrawable, so the setter can update its
        // level.
        progress = a.getInt(R.styleable.BowlProgressView_progress, 0)

        a.recycle()
    }

    override fun onDraw(canvas: Canvas)
    {
        // The ring's stroke width is needed to size the bowl, and the text is drawn last so it
        // stays on top.
        val diffSize:Int = this.drawOuterRing(canvas)

        drawBowl(canvas, diffSize)
        drawPercentText(canvas)
    }

    private companion object
    {
        private val colorOrange = Color.parseColor("#FA6D0F")
        private val colorAmber = Color.parseColor("#FA880F")
        private val colorLime = Color.parseColor("#BBFF00")

        // Each band includes its upper bound: 25 gives red, 26 orange, 99 lime and only 100 green.
        private fun Int.colorForProgress():Int
        {
            if(this <= 25)
            {
                return Color.RED
            }
            if(this <= 50)
            {
                return colorOrange
            }
            if(this <= 75)
            {
                return colorAmber
            }
            if(this <= 99)
            {
                return colorLime
            }
            return Color.GREEN
        }

        // a drawable's level goes from 0 to 10000
        private fun Int.toClipLevel():Int =
                (this * 10000/100.0).toInt()

        // Pads to four characters for 0..100 so the fitted text size stays steady: 5 becomes " 5%
        // ", 42 becomes " 42%" and 100 stays "100%".
        private fun Int.formatPercent():String = this.let {
            var text:String = it.toString() + "%"
            if(it < 100)
            {
                text = " $text"
            }
            if(it < 10)
            {
                text = "$text "
            }
            text
        }
    }

}
