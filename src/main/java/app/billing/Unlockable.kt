package app.billing

/**
 * Something a purchase unlocks: a single feature or a subscription, known by its tag.
 */
interface Unlockable {
    val tag: String
    val isActive: Boolean
}
