package app.events2

import callbacks.CheckedChangeCallback

interface IntervalChangeListener {

    fun addListener(listener: TwoArgListener)
    fun subscribe(callback: CheckedChangeCallback): TwoArgListener
    /**
     * True only if the listener was registered and has now been removed.
     */
    fun removeListener(listener: TwoArgListener) : Boolean

}
