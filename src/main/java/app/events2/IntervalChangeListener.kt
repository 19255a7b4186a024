/*
 * Registration contract for listeners that receive two arguments, of types A and B.
 */
package app.events2

interface IntervalChangeListener<A, B> {

    fun addListener(listener: TwoArgListener<A, B>)
    fun subscribe(callback: (A, B) -> Unit): TwoArgListener<A, B>
    fun removeListener(listener: TwoArgListener<A, B>) : Boolean

}
