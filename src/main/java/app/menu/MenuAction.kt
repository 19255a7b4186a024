package app.menu

/**
 * An extra entry of a context menu. Disabled actions are left out when the menu is built.
 */
class MenuAction(val title: String, val itemId: Int, var enabled: Boolean) {

    /** Tells the actions of one menu apart: their menu item ids are distinct. */
    val key: Int
        get() = itemId
}
