package solrilix.bsg.workinghours4b.gui.fragments.dialogs.placeholder

/**
 * Helper class for providing sample content for user interfaces created by
 * Android template wizards.
 */
object PlaceholderContent {

    /**
     * A list of sample (placeholder) items.
     */
    val ITEMS: MutableList<PlaceholderItem> = ArrayList()

    /**
     * A map of sample (placeholder) items, by ID.
     */
    val ITEM_MAP: MutableMap<String, PlaceholderItem> = HashMap()

    private val COUNT = 25

    /**
     * Initializers and init blocks run in textual order, so ITEMS, ITEM_MAP and COUNT are set
     * before this loop adds to them.
     */
    init {
        // Add some sample items.
        for (i in 1..COUNT) {
            addItem(createPlaceholderItem(i))
        }
    }

    /**
     * Ids run "1".."25" with no repeats, so the list and the map always hold the same 25 items.
     */
    private fun addItem(item: PlaceholderItem) {
        ITEMS.add(item)
        ITEM_MAP[item.id] = item
    }

    private fun createPlaceholderItem(i: Int): PlaceholderItem {
        return PlaceholderItem(i.toString(), "Item $i", makeDetails(i))
    }

    /**
     * The text has one header line plus one extra line per position; for position 3 that is the
     * header and three "More details" lines.
     */
    private fun makeDetails(position: Int): String {
        val builder = StringBuilder()
        builder.append("Details about Item: ").append(position)
        for (i in 0..position - 1) {
            builder.append("\nMore details information here.")
        }
        return builder.toString()
    }

    /**
     * A placeholder item representing a piece of content.
     */
    data class PlaceholderItem(val id: String, val content: String, val details: String) {
        override fun toString(): String = content
    }
}
