package layout

import android.graphics.Canvas
import printable.BasePrintableItem
import printable.PrintableItem

/**
 * Items stacked top to bottom and placed on a page as one: as wide as the widest, as high as all
 * of them together.
 */
class PrintableList : BasePrintableItem() {
    private val items = mutableListOf<PrintableItem>()

    fun add(item: PrintableItem) {
        items.add(item)
    }

    override val width: Int
        get() = items.maxOfOrNull { it.width } ?: 0

    override val height: Int
        get() = items.sumOf { it.height }

    override fun draw(canvas: Canvas) {
        canvas.save()
        for (item in items) {
            item.draw(canvas)
            canvas.translate(0f, item.height.toFloat())
        }
        canvas.restore()
    }
}
