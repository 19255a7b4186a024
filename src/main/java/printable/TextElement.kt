package printable

import android.graphics.Canvas
import android.text.TextPaint
import kotlin.math.ceil

/**
 * One line of text in the given paint; its box runs from the font's ascent to its descent.
 */
class TextElement(private var text: String, private val paint: TextPaint) : BasePrintableItem() {

    override val width: Int
        get() = ceil(paint.measureText(text)).toInt()

    override val height: Int
        get() = paint.fontMetricsInt.let { it.descent - it.ascent }

    fun setText(text: String) {
        this.text = text
    }

    override fun draw(canvas: Canvas) {
        canvas.drawText(text, 0f, -paint.fontMetricsInt.ascent.toFloat(), paint)
    }
}
