package app.events2

import callbacks.BooleanCallback

open class OneArgEventDispatcher : ChildListenerSet {

    /**
     * Insertion-ordered set, so listeners are notified in subscription order.
     */
    private val listeners = mutableSetOf<OneArgListener>()

    override fun subscribe(callback: BooleanCallback): OneArgListener {
        return OneArgListener(callback).apply {
            listeners.add(this)
        }
    }

    override fun addListener(listener: OneArgListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: OneArgListener): Boolean {
        return listeners.remove(listener)
    }

    fun dispatch(any: Any?) {
        if (listeners.isEmpty()) {
            return
        }
        // Callbacks must not add or remove listeners while dispatch runs, or the iteration fails.
        listeners.forEach { listener ->
            if (listener.enabled) {
                listener.callback.invoke(any)
            }
        }
    }

}
