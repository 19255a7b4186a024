package page

import app.badge.BadgeLayout
import geometry.PageSize
import kotlin.math.roundToInt

/**
 * A PDF page: [pageWidth] x [pageHeight] in page units (PDF points) and the [decoration] that maps
 * item pixels onto them. Content sizes are given both in page units ([contentWidth],
 * [contentHeight]) and in item pixels ([width], [height]).
 */
class PageConfig(val pageWidth: Int, val pageHeight: Int, val decoration: PageSize) {

    /** Page units per item pixel. */
    val scale: Float
        get() = pageWidth.toFloat() / decoration.width

    /** An item size in page units. */
    fun scaleSize(size: Int): Int = (size * scale).roundToInt()

    /** Page width inside the left and right margins, in page units. */
    val contentWidth: Int
        get() = pageWidth - decoration.badgeLayout.measureBottom(this)

    /** Page height inside the top and bottom margins and the page-number badge, in page units. */
    val contentHeight: Int
        get() = pageHeight - decoration.badgeLayout.measureBoth(this)

    /** [contentWidth] in item pixels. */
    val width: Int
        get() = (contentWidth / scale).toInt()

    /** [contentHeight] in item pixels. */
    val height: Int
        get() = (contentHeight / scale).toInt()

    /** A gap of [points] page units, in item pixels. */
    fun getSpacing(points: Int): Int = (points / scale).roundToInt()

    fun withConfig(size: PageSize): PageConfig = PageConfig(pageWidth, pageHeight, size)

    companion object {
        /** A4 portrait, one item pixel a point, no margins. */
        @JvmField
        val DEFAULT = PageConfig(595, 842, PageSize(595, BadgeLayout()))
    }
}
