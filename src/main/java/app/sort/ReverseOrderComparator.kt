/*
 * Orders Comparable values descending via b.compareTo(a), and reversed() returns
 * NaturalOrderComparator.
 */
package app.sort

internal object ReverseOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>) = b.compareTo(a)

    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator
}
