/*
 * Keeps a set per key, created on first add; removing a value leaves an empty set behind.
 */
package app.collection

internal class SetValuedMap<K, V>: HashMap<K, MutableSet<V>>() {
    fun putInSet(key: K, value: V) {
        val set = get(key) ?: HashSet()
        set += value
        put(key, set)
    }
    fun removeFromSet(key: K, value: V) {
        val set = get(key) ?: return
        set -= value
    }
}
