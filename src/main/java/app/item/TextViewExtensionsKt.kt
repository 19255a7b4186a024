/*
 * Sets a TextColorTarget's text color from one plain color int, as a single-state list.
 */
package app.item

import android.content.res.ColorStateList

fun TextColorTarget.setTextColorValue(color: Int) {
    setTextColor(ColorStateList.valueOf(color))
}
