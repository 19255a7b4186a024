package app.booleanoptions

/**
 * Map of option keys to their values, used by OptionsDialog.
 * The dialog fills it with the values from its switches.
 */
class BooleanOptionsMap : LinkedHashMap<String, Boolean> {
    /**
     * Insertion order is kept, so entries iterate in the order options were put.
     */
    constructor() : super()

    /**
     * checks if there is any option toggled
     *
     * @return **true** if there is at least one option with value **true**, **false** otherwise
     */
    fun anyEnabled(): Boolean {
        // An empty map counts as nothing enabled.
        if (isEmpty()) return false

        return entries.any { it.value }
    }

    /**
     * returns if the option at key is toggled
     *
     * @param key the key of the option
     * @param defaultValue the default value which will be returned
     * in case that given key does not match with the value of any option.
     *
     * @return the value returned by {@see super#get(String key)} or the defaultValue argument
     */
    fun isEnabled(key: String, defaultValue: Boolean): Boolean {
        // A stored false is returned as is; defaultValue applies only when the key is absent.
        return get(key) ?: defaultValue
    }

    fun addOptions(options: Collection<BooleanOption>) {
        // A repeated key keeps its first position but takes the later value.
        options.forEach { put(it.key, it.value) }
    }
}
