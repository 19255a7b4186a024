/*
 * Orders objects by their own compareTo through one shared instance, whatever class getInstance is
 * given; compare casts both arguments, so non-Comparable values throw ClassCastException.
 */
package sortedmap;

import java.util.Comparator;

public class NaturalComparator implements Comparator
{
    private static NaturalComparator INSTANCE = new NaturalComparator();

    private NaturalComparator() {}

    public static NaturalComparator getInstance(Class clazz) { return INSTANCE; }

    public int compareComparables(Comparable left, Comparable right) { return left.compareTo(right); }

    @Override
    public int compare(Object o1, Object o2) {
        return compareComparables((Comparable)o1, (Comparable)o2);
    }
}
