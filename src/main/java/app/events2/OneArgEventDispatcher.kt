/*
 * Keeps a set of one-argument listeners and calls each enabled listener with every dispatched
 * value.
 */
package app.events2

open class OneArgEventDispatcher<T> : ChildListenerSet<T> {

    /**
     * A set, so adding the same listener instance twice keeps one entry. mutableSetOf keeps
     * insertion order, so listeners run in the order they were registered.
     */
    private val listeners = mutableSetOf<OneArgListener<T>>()

    override fun subscribe(callback: (T) -> Unit): OneArgListener<T> {
        // The wrapper is returned so the caller can disable it later or pass it to removeListener.
        return OneArgListener(callback).apply {
            listeners.add(this)
        }
    }

    override fun addListener(listener: OneArgListener<T>) {
        listeners.add(listener)
    }

    override fun removeListener(listener: OneArgListener<T>): Boolean {
        return listeners.remove(listener)
    }

    fun dispatch(any: T) {
        if (listeners.isEmpty()) {
            return
        }
        // Disabled listeners stay registered but are skipped.
        listeners.forEach { listener ->
            if (listener.enabled) {
                listener.callback.invoke(any)
            }
        }
    }

}
