package geometry

import app.badge.BadgeLayout

/**
 * How a page is laid out: [width] is the width in item pixels that the page's width stands for
 * (views are measured against it), [badgeLayout] the page margins and the page-number badge.
 */
class PageSize(val width: Int, val badgeLayout: BadgeLayout)
