package app.events2

import callbacks.BooleanCallback

open class OneArgListener(val callback: BooleanCallback) {

    /**
     * When false, dispatch skips this listener without unsubscribing it.
     */
    var enabled = true

}
