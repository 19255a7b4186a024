/*
 * Maps the two orientations to integer codes. fromValue returns null for any other code.
 */
package app.ui.util

enum class Orientation(val value: Int) {
    HORIZONTAL(1),
    VERTICAL(2)
    ;

    companion object {
        fun fromValue(value: Int): Orientation? =
            entries.firstOrNull { it.value == value }
    }
}
