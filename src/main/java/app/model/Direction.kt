/*
 * Looks up directions by integer code, giving null for unparseable text or unmatched codes.
 */
package app.model

enum class Direction(val code: Int) {
    NONE(0),
    NEAR(1),
    UP(2),
    DOWN(3);

    companion object {
        fun fromCode(code: Int): Direction? {
            return Direction.values().find{it.code == code}
        }
        fun fromString(type: String): Direction?  = try { fromCode(type.toInt()) } catch(ex: Exception) {  null }
    }
}
