package app.events2

import callbacks.BooleanCallback

interface ChildListenerSet {

    fun addListener(listener: OneArgListener)
    /**
     * Keep the returned listener, because removal needs that object.
     */
    fun subscribe(callback: BooleanCallback): OneArgListener
    fun removeListener(listener: OneArgListener) : Boolean

}
