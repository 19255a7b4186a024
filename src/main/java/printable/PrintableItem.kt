package printable

import android.graphics.Canvas

/**
 * Something a PDF page can hold: a size in item pixels and a way to draw itself from its top-left
 * corner. PdfWriter turns the size into page units through the page scale times [scale].
 */
interface PrintableItem {
    val width: Int
    val height: Int
    val scale: Float

    fun draw(canvas: Canvas)
}
