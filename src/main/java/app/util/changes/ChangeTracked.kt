/*
 * Dirty means the current string form differs from savedValue; a null savedValue always counts as
 * dirty.
 */
package app.util.changes

interface ChangeTracked {

    val savedValue: String?
    val isDirty: Boolean
        get() = toString() != savedValue
    override fun toString(): String
}
