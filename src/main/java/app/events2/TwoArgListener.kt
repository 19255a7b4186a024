package app.events2

import callbacks.CheckedChangeCallback

open class TwoArgListener(val callback: CheckedChangeCallback) {

    /**
     * Dispatchers skip disabled listeners but keep them subscribed.
     */
    var enabled = true

}
