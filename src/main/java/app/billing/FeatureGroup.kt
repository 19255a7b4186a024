/*
 * Bundles unlockables so that a group is active when any member is, and matches features by tag
 * alone.
 */
package app.billing

class FeatureGroup(private vararg val features: Unlockable) {

    fun includesFeature(feature: ProductFeature): Boolean {
        return includesTag(feature.tag)
    }

    fun includesTag(tag: String): Boolean {
        for (f in features) {
            if (f.tag == tag) {
                return true
            }
        }

        return false
    }

    /**
     * An empty group is never active.
     */
    val isActive: Boolean
        get() {
            for (feature in features) {
                if (feature.isActive) {
                    return true
                }
            }

            return false
        }
}
