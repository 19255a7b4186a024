/*
 * Pairs a two-argument callback with an enabled flag that dispatchers check before calling it.
 */
package app.events2

open class TwoArgListener<A, B>(val callback: (A, B) -> Unit) {

    var enabled = true

}
