/*
 * Extends the one-argument dispatcher with optional hooks that run after a listener is registered
 * or removed. Both ways of adding a listener pass the stored listener object to the subscribe
 * hook.
 */
package app.events2

open class HookedEventDispatcher<T> : OneArgEventDispatcher<T>() {

    private var onSubscribe: ((OneArgListener<T>) -> Unit)? = null
    private var onUnsubscribe: ((OneArgListener<T>) -> Unit)? = null

    override fun addListener(listener: OneArgListener<T>) {
        super.addListener(listener)
        onSubscribe?.invoke(listener)
    }

    /**
     * The hook receives the wrapper created by super, which is the same object the caller gets
     * back.
     */
    override fun subscribe(callback: (T) -> Unit): OneArgListener<T> {
        val ret = super.subscribe(callback)
        onSubscribe?.invoke(ret)
        return ret
    }

    override fun removeListener(listener: OneArgListener<T>): Boolean {
        val ret = super.removeListener(listener)
        // The unsubscribe hook fires only when the listener was actually in the set.
        if (ret) {
            onUnsubscribe?.invoke(listener)
        }
        return ret
    }

    /**
     * Passing null clears the hook.
     */
    fun setOnSubscribe(callback: ((OneArgListener<T>) -> Unit)?) {
        onSubscribe = callback
    }

}
