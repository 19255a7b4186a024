package printable

import android.graphics.Canvas
import android.graphics.drawable.Drawable

/**
 * A drawable filling a box of the given size, such as the coloured dividers of the PDF export.
 */
class ColorBlock(
    private val drawable: Drawable,
    override val width: Int,
    override val height: Int
) : BasePrintableItem() {

    override fun draw(canvas: Canvas) {
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
    }
}
