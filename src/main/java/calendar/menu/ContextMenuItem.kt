package calendar.menu

/**
 * An extra entry of an event's context menu. Hidden entries are left out of the menu.
 */
interface ContextMenuItem {
    fun title(): String
    fun id(): Int
    fun isVisible(): Boolean
}
