package profile

/**
 * A text shown in the drawer header instead of the signed-in user's label. It is enabled only
 * while a non-blank label is set; setting null or blank turns it off.
 */
object UserLabelOverride {
    private var override: String? = null

    fun set(label: String?) {
        override = label?.takeIf { it.isNotBlank() }
    }

    fun isEnabled(): Boolean = override != null

    fun label(): String? = override
}
