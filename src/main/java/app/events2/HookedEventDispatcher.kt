package app.events2

import callbacks.BooleanCallback

open class HookedEventDispatcher : OneArgEventDispatcher() {

    private var onSubscribe: BooleanCallback? = null
    private var onUnsubscribe: BooleanCallback? = null

    /**
     * The hook fires after registration, even if the listener was already present.
     */
    override fun addListener(listener: OneArgListener) {
        super.addListener(listener)
        onSubscribe?.invoke(listener)
    }

    override fun subscribe(callback: BooleanCallback): OneArgListener {
        // The parent adds to the set directly rather than through addListener, so the hook fires
        // only once.
        val ret = super.subscribe(callback)
        onSubscribe?.invoke(ret)
        return ret
    }

    override fun removeListener(listener: OneArgListener): Boolean {
        val ret = super.removeListener(listener)
        // The unsubscribe hook fires only when something was actually removed.
        if (ret) {
            onUnsubscribe?.invoke(listener)
        }
        return ret
    }

    fun setOnSubscribe(callback: BooleanCallback?) {
        onSubscribe = callback
    }

}
