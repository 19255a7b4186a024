/*
 * A pair of mutable flags; the companion default is one shared instance with both flags off, so
 * changing its fields affects every caller that uses it.
 */
package app.menu.options

class ToggleOptions(
    var primary: Boolean,
    var secondary: Boolean
) {
    companion object {
        val default = ToggleOptions(false, false)
    }
}
