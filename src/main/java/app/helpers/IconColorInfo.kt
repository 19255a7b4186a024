package app.helpers

/**
 * How a job is shown: its icon, its color, and its priority in the jobs list.
 */
class IconColorInfo(val iconId: Int, var color: Int, val priority: Int) {

    val icon: Int
        get() = iconId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IconColorInfo) return false
        return iconId == other.iconId && color == other.color && priority == other.priority
    }

    override fun hashCode(): Int = (31 * iconId + color) * 31 + priority

    override fun toString(): String = "IconColorInfo(iconId=$iconId, color=$color, priority=$priority)"
}
