/*
 * Holds an enterprise invite with value equality over all four fields, so invites with the same
 * id, name, code and creation time are equal and hash alike as set members or map keys.
 */
package app.diff

import org.joda.time.DateTime

class EnterpriseMembershipInvite(
    val id: String?,
    val name: String?,
    private val code: String?,
    private val createdAt: DateTime?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EnterpriseMembershipInvite

        if (id != other.id) return false
        if (name != other.name) return false
        if (code != other.code) return false
        if (createdAt != other.createdAt) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields hash as 0, and each step multiplies by 31 before adding the next field.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        return result
    }
}
