/*
 * Holds an in-memory list of untyped items for a RecyclerView adapter and offers list edits that
 * report the affected position. None of these methods notifies the RecyclerView of a change. A
 * caller must pass the returned position to the adapter's notify calls.
 */
package app.adapter

import app.collection.isNotNullOrEmpty
import java.util.Collections

abstract class ItemListAdapter : ListenerRecyclerAdapter() {

    private val itemsList = ArrayList<Any>()

    /**
     * Returns the index the item had, or -1 when no element equals it; only the first equal match
     * is removed.
     */
    fun removeItem(item: Any): Int {
        val position = itemsList.indexOf(item)
        if (position >= 0) itemsList.removeAt(position)
        return position
    }

    fun removeItem(atPosition: Int): Any {
        return itemsList.removeAt(atPosition)
    }

    /**
     * Returns the index of the first appended item: with 3 items already held and 2 added, it
     * returns 3. An empty input returns -1.
     */
    fun addAll(items : Collection<Any>) : Int{
        val startPosition = if (items.isNullOrEmpty()) -1
                            else this.itemsList.size
        this.itemsList.addAll(items)
        return startPosition
    }

    fun addItem(item: Any): Int {
        val position = itemsList.size
        itemsList.add(item)
        return position
    }

    fun addItemAt(item: Any, position: Int) {
        itemsList.add(position, item)
    }

    fun clear() {
        itemsList.clear()
    }

    fun getItemAt(position: Int): Any {
        return itemsList[position]
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    fun indexOf(item: Any): Int {
        return itemsList.indexOf(item)
    }

    fun isEmpty(): Boolean {
        return itemsList.isEmpty()
    }

    /**
     * Only the first equal match is replaced. When there is none, it returns -1 and the list is
     * left as it was.
     */
    fun replace(item: Any, newItem: Any): Int {
        val position = itemsList.indexOf(item)
        if (position >= 0) itemsList[position] = newItem
        return position
    }

    /**
     * A null or empty collection leaves the list empty.
     */
    open fun setItems(collection: Collection<Any>?) {
        if (itemsList.isNotEmpty()) itemsList.clear()
        if (collection.isNotNullOrEmpty()) itemsList.addAll(collection!!)
    }

    /**
     * Collections.swap throws IndexOutOfBoundsException when either index is outside the list.
     */
    fun swap(from: Int, to: Int) {
        Collections.swap(itemsList, from, to)
    }
}
