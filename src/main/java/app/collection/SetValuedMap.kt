package app.collection

internal class SetValuedMap: HashMap<Any?, MutableSet<Any?>>() {
    fun putInSet(key: Any?, value: Any?) {
        val set = get(key) ?: HashSet()
        set += value
        put(key, set)
    }
    fun removeFromSet(key: Any?, value: Any?) {
        // An unknown key is ignored; a set emptied here stays in the map.
        val set = get(key) ?: return
        set -= value
    }
}
