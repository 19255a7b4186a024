package app.pdf

import page.PageConfig
import printable.PrintableItem

/**
 * Places items on the pages of a [PdfWriter] from top to bottom, in item pixels. [addComponent]
 * puts items side by side while they fit the line; [placeComponent] gives an item a line of its
 * own. An item that does not fit the rest of the page goes whole to the next one, which starts
 * [marginTop] below the top.
 */
class LayoutCursor(
    private val writer: PdfWriter,
    private val marginTop: Int,
    val wrapMode: WrapMode
) {
    enum class WrapMode { ENTIRELY_ON_NEXT_PAGE }

    val page: PageConfig = writer.layout

    private var cursorX = 0
    private var lineTop = marginTop
    private var lineHeight = 0

    /** The bottom of what is placed on the page so far; setting it starts a new line there. */
    var positionY: Int
        get() = lineTop + lineHeight
        set(value) {
            lineTop = value
            cursorX = 0
            lineHeight = 0
        }

    fun wouldOverflowLine(item: PrintableItem): Boolean =
        cursorX > 0 && cursorX + item.width > page.width

    fun wouldOverflowPage(item: PrintableItem): Boolean {
        val top = if (wouldOverflowLine(item)) positionY else lineTop
        return top + item.height > page.height
    }

    /** Ends the line and leaves a gap of [points] page units. */
    fun advance(points: Int) {
        positionY += page.getSpacing(points)
    }

    fun addComponent(item: PrintableItem) {
        if (wouldOverflowLine(item)) {
            endLine()
        }
        keepOnPage(item)
        draw(item, cursorX, HorizontalAlignment.LEFT)
        cursorX += item.width
        lineHeight = maxOf(lineHeight, item.height)
    }

    @JvmOverloads
    fun placeComponent(item: PrintableItem, alignment: HorizontalAlignment = HorizontalAlignment.LEFT) {
        endLine()
        keepOnPage(item)
        draw(item, 0, alignment)
        positionY = lineTop + item.height
    }

    private fun endLine() {
        positionY = positionY
    }

    /** Starts the next page when [item] does not fit below the line; a first line takes it anyway. */
    private fun keepOnPage(item: PrintableItem) {
        if (lineTop > marginTop && lineTop + item.height > page.height) {
            writer.startPage()
            positionY = marginTop
        }
    }

    private fun draw(item: PrintableItem, x: Int, alignment: HorizontalAlignment) {
        writer.drawItem(item, page.scaleSize(x), page.scaleSize(lineTop), alignment, VerticalAlignment.TOP)
    }
}
