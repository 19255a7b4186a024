/*
 * Holds one enterprise member's identity, contact data and role; only description is readable from
 * outside.
 */
package app.diff

class EnterpriseMember(
        private val uid: String,
        private val name: String?,
        private val email: String?,
        private val username: String?,
        val description: String?,
        private val role: ChangeKind?
)
