package app.sort

object ComparisonUtils {

    /**
     * Returns a comparator that performs lexicographic comparison using selectors.
     */
    fun comparing(vararg selectors: (Any?) -> Comparable<*>?): Comparator<Any> {
        // An empty selector list would make every pair compare equal, so at least one is required.
        require(selectors.isNotEmpty())
        return Comparator { a, b -> compareBySelectors(selectors, a, b) }
    }

    private fun compareBySelectors(selectors: Array<out (Any?) -> Comparable<*>?>, a: Any, b: Any) =
        compareWithSelectors(a, b, selectors)

    /**
     * Provides null-safe comparison for two comparable values.
     */
    fun compareNullable(a: Comparable<Any>?, b: Comparable<Any>?) = when {
        // Nulls sort first: (null, 3) gives -1, (3, null) gives 1, and two nulls give 0 through
        // the identity check.
        a === b -> 0
        a == null -> -1
        b == null -> 1
        else -> a.compareTo(b)
    }

    /**
     * Selects elements for comparison, then compares them null-safely.
     * The first result that is not zero is returned.
     */
    @Suppress("UNCHECKED_CAST")
    private fun compareWithSelectors(a: Any, b: Any, selectors: Array<out (Any?) -> Comparable<*>?>): Int {
        for (selector in selectors) {
            val d = compareNullable(
                selector.invoke(a) as Comparable<Any>?,
                selector.invoke(b) as Comparable<Any>?)
            // Later selectors only break ties; with last name then first name, first names are
            // compared only when last names match.
            if (d != 0) return d
        }
        return 0
    }

    @Suppress("UNCHECKED_CAST")
    fun <T: Comparable<T>> naturalOrder(): Comparator<T> {
        // One shared instance serves every T through an unchecked cast.
        return NaturalOrderComparator as Comparator<T>
    }
}
