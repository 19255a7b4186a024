/*
 * One category choice: its value, display title and icon resource (0 for none).
 */
package app.category

class CategoryItem(
        val categoryValue: String,
        val categoryTitle: String,
        val iconResource: Int
    )
