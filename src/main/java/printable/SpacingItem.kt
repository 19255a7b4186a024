package printable

import android.graphics.Canvas

/**
 * Empty room of the given size.
 */
class SpacingItem(override val width: Int, override val height: Int) : BasePrintableItem() {
    override fun draw(canvas: Canvas) {
    }
}
