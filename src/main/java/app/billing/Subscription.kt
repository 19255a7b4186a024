/*
 * Holds a subscription's active flag, set in memory from entitlement checks.
 */
package app.billing

class Subscription(override val tag: String, private var active: Boolean) : Unlockable {

    override val isActive: Boolean get() = active

    fun setActive(active: Boolean) {
        this.active = active
    }
}
