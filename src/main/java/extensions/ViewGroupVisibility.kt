package extensions

import android.view.View

/**
 * Shows every view of the group (VISIBLE) or hides them all (GONE).
 */
fun Iterable<View>.setVisible(visible: Boolean) {
    val visibility = if (visible) View.VISIBLE else View.GONE
    forEach { it.visibility = visibility }
}
