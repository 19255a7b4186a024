/*
 * Wraps a callback with an enabled flag that dispatchers check before calling it.
 */
package app.events2

open class OneArgListener<T>(val callback: (T) -> Unit) {

    var enabled = true

}
