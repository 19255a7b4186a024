/*
 * Read-only list over an enum's constants array, answering lookups by ordinal in constant time and
 * serializing through a separate holder object.
 */
package enums

import java.io.Serializable

internal class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) :
    AbstractList<E>(), EnumEntries<E>, Serializable {
    override val size: Int get() = entries.size
    override fun get(index: Int): E {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }
    override fun contains(element: E): Boolean =
        containsEntry(element)
    /**
     * Matches only when the slot at the element's ordinal holds that same constant; getOrNull
     * yields null, hence false, for an ordinal past the array.
     */
    fun containsEntry(element: E) =
        entries.getOrNull(element.ordinal) === element
    override fun indexOf(element: E): Int =
        indexOfEntry(element)
    fun indexOfEntry(element: E): Int =
        element.ordinal.let { if (entries.getOrNull(it) === element) it else -1 }
    override fun lastIndexOf(element: E): Int =
        lastIndexOfEntry(element)
    /**
     * Each constant appears once, so the last index equals the first.
     */
    fun lastIndexOfEntry(element: E): Int = indexOf(element)
    //Serializable
    private fun writeReplace(): Any = SerializedEnumEntries(entries)
}
