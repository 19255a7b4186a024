/*
 * Lets an ItemSelector take a nullable Drawable, wrapping non-null ones in DrawableContent.
 */
package app.item

import android.graphics.drawable.Drawable
import app.content.DrawableContent

fun ItemSelector.setDrawable(drawable: Drawable?) {
    if (drawable != null) select(DrawableContent(drawable)) else select(null)
}
