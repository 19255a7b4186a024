/*
 * Pairs a category's name and title with a count and a changeable amount. The secondary
 * constructor copies these from a CategoryItem, taking count from its iconResource.
 */
package app.helpers

import app.category.CategoryItem

class CategorySummary(
    private val name: String?,
    val categoryTitle: String,
    val count: Int,
    var amount: Double,
) {
    constructor(
        item: CategoryItem,
        amount: Double,
    ) : this(
        name = item.categoryValue,
        categoryTitle = item.categoryTitle,
        count = item.iconResource,
        amount = amount,
    )
}
