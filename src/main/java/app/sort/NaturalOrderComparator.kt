/*
 * Orders Comparable values ascending, and reversed() returns the ReverseOrderComparator singleton.
 */
package app.sort

internal object NaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>) = a.compareTo(b)

    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrderComparator
}
