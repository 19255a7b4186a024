/*
 * Shortcuts that bind text content to an ItemBinder; append returns the binder for chaining.
 */
package app.item

import app.content.TextContent

fun ItemBinder.appendText(value: CharSequence) {
    bind(TextContent(value))
}

fun ItemBinder.append(content: TextContent) = apply {
    bind(content)
}
