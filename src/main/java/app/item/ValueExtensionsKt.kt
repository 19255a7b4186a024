/*
 * Recycles an Int into an ItemRecycler by wrapping it as TextContent.
 */
package app.item

import app.content.TextContent

fun ItemRecycler.appendInt(value: Int) {
    recycle(TextContent(value))
}
