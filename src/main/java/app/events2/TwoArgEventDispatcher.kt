package app.events2

import callbacks.CheckedChangeCallback

open class TwoArgEventDispatcher : IntervalChangeListener {

    /**
     * A set, so adding the same listener object twice registers it once.
     */
    private val listeners = mutableSetOf<TwoArgListener>()

    override fun addListener(listener: TwoArgListener) {
        listeners.add(listener)
    }

    override fun subscribe(callback: CheckedChangeCallback): TwoArgListener {
        return TwoArgListener(callback).apply {
            listeners.add(this)
        }
    }

    override fun removeListener(listener: TwoArgListener): Boolean {
        return listeners.remove(listener)
    }

    fun dispatch(first: Any?, second: Any?) {
        // Nothing to notify.
        if (listeners.isEmpty()) {
            return
        }
        // Callbacks must not add or remove listeners while dispatch runs, or the iteration fails.
        listeners.forEach { listener ->
            if (listener.enabled) {
                listener.callback.invoke(first, second)
            }
        }
    }

}
