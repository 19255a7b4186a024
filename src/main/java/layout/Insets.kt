package layout

/**
 * Room kept free on the four sides of a page, in page units; [get] reads them by index: 0 left,
 * 1 top, 2 right, 3 bottom.
 */
class Insets(
    private val left: Int = 0,
    private val top: Int = 0,
    private val right: Int = 0,
    private val bottom: Int = 0
) {
    fun get(side: Int): Int = when (side) {
        0 -> left
        1 -> top
        2 -> right
        else -> bottom
    }
}
