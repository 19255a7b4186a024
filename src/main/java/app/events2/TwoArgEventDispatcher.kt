/*
 * Keeps a set of two-argument listeners and calls each enabled listener with both dispatched
 * values.
 */
package app.events2

open class TwoArgEventDispatcher<A, B> : IntervalChangeListener<A, B> {

    /**
     * A set, so adding the same listener instance twice keeps one entry. Listeners are called in
     * insertion order.
     */
    private val listeners = mutableSetOf<TwoArgListener<A, B>>()

    override fun addListener(listener: TwoArgListener<A, B>) {
        listeners.add(listener)
    }

    /**
     * Returns the new wrapper so the caller can disable it or remove it later.
     */
    override fun subscribe(callback: (A, B) -> Unit): TwoArgListener<A, B> {
        return TwoArgListener(callback).apply {
            listeners.add(this)
        }
    }

    override fun removeListener(listener: TwoArgListener<A, B>): Boolean {
        return listeners.remove(listener)
    }

    fun dispatch(first: A, second: B) {
        if (listeners.isEmpty()) {
            return
        }
        // Disabled listeners remain in the set but are not called.
        listeners.forEach { listener ->
            if (listener.enabled) {
                listener.callback.invoke(first, second)
            }
        }
    }

}
