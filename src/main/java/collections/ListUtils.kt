package collections

object ListUtils {
    /**
     * The elements of first followed by those of second, in a new array.
     */
    fun <T> concat(first: Array<T>, second: Array<out T>): Array<T> = first + second
}
