/*
 * Registration contract for listeners that take one argument of type T.
 */
package app.events2

interface ChildListenerSet<T> {

    fun addListener(listener: OneArgListener<T>)
    fun subscribe(callback: (T) -> Unit): OneArgListener<T>
    fun removeListener(listener: OneArgListener<T>) : Boolean

}
