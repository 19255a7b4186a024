/*
 * Carries workplace data, of which only id and name are readable from outside.
 */
package app.diff

class WorkplaceInfo(
        val id: String?,
        val name: String,
        private val subUrl: String,
        private val address: String,
        private val description: String,
        private val ownerUID: String)
