/*
 * Orders FileEntry objects for sorting by one of nine modes fixed at construction: name, size,
 * type or modification date, each ascending or descending, plus a default that puts directories
 * first and then sorts by name. compare casts both arguments to FileEntry and passes them to
 * compareEntries. compareEntries switches on the stored order and calls one private helper. Every
 * helper returns a negative, zero or positive value in the way Comparator.compare does, and the
 * shared defaultComparator uses the default order.
 */
package app.files;

import java.util.Comparator;

public class FileComparator implements Comparator {
    public static final FileComparator defaultComparator = new FileComparator(SortOrder.DEFAULT);

    public enum SortOrder {ALPHA_CRESCENT, ALPHA_DECREASING, SIZE_CRESCENT, SIZE_DECREASING, TYPE_CRESCENT, TYPE_DECREASING, DATE_MODIFIED_CRESCENT, DATE_MODIFIED_DECREASING, DEFAULT}

    private SortOrder order;

    public FileComparator(SortOrder order) {
        this.order = order;
    }

    /**
     * When inverted is true the names compare in ascending, case-insensitive order; false swaps
     * the operands to give descending order. For example, with inverted true, "b.txt" against
     * "A.txt" compares "b.txt" to "a.txt" and returns a positive value, so b sorts after A.
     */
    private int compareNames(FileEntry f1, FileEntry f2, boolean inverted) {
        String a, b;
        if (inverted) {
            a = f1.getFile().getName().toLowerCase();
            b = f2.getFile().getName().toLowerCase();
        }
        else {
            a = f2.getFile().getName().toLowerCase();
            b = f1.getFile().getName().toLowerCase();
        }
        int r = a.compareTo(b);
        return r;
    }

    /**
     * Uses the same ascending/descending switch as compareNames, applied to File.lastModified
     * times converted to double.
     */
    private int compareDates(FileEntry entry1, FileEntry entry2, boolean inverted) {
        double d1 = entry1.getFile().lastModified();
        double d2 = entry2.getFile().lastModified();
        if (inverted) {
            return Double.compare(d1, d2);
        }
        else {
            return Double.compare(d2, d1);
        }
    }

    private int compareTypeThenName(FileEntry entry1, FileEntry entry2) {
        int typeOrderResult = this.compareTypes(entry1, entry2, true);
        if (typeOrderResult == 0) {
            return this.compareNames(entry1, entry2, true);
        }
        return typeOrderResult;
    }

    /**
     * Uses getSize, so each comparison that involves a FolderEntry walks that folder's whole tree.
     */
    private int compareSizes(FileEntry entry1, FileEntry entry2, boolean inverted) {
        double s1 = entry1.getSize();
        double s2 = entry2.getSize();
        if (inverted) {
            return Double.compare(s1, s2);
        }
        else {
            return Double.compare(s2, s1);
        }
    }

    /**
     * When mode is true, directories rank before files: a file compared to a directory returns 1,
     * a directory compared to a file returns -1, and two entries of the same kind tie at 0. When
     * mode is false the result is reversed, so files come first.
     */
    private int compareTypes(FileEntry entry1, FileEntry entry2, boolean mode) {
        boolean entry1FileType = entry1.getFile().isFile();
        boolean entry2FileType = entry2.getFile().isFile();
        if (mode) {
            if (entry1FileType) {
                return entry2FileType ? 0 : 1;
            }
            else {
                return entry2FileType ? -1 : 0;
            }
        }
        else {
            if (entry1FileType) {
                return entry2FileType ? 0 : -1;
            }
            else {
                return entry2FileType ? 1 : 0;
            }
        }
    }

    public int compareEntries(FileEntry entry1, FileEntry entry2) {
        switch (this.order) {
            case ALPHA_CRESCENT: {
                return this.compareNames(entry1, entry2, true);
            }
            case ALPHA_DECREASING: {
                return this.compareNames(entry1, entry2, false);
            }
            case SIZE_CRESCENT: {
                return this.compareSizes(entry1, entry2, true);
            }
            case SIZE_DECREASING: {
                return this.compareSizes(entry1, entry2, false);
            }
            case DEFAULT: {
                return this.compareTypeThenName(entry1, entry2);
            }
            case TYPE_CRESCENT: {
                return this.compareTypes(entry1, entry2, true);
            }
            case TYPE_DECREASING: {
                return this.compareTypes(entry1, entry2, false);
            }
            case DATE_MODIFIED_CRESCENT: {
                return this.compareDates(entry1, entry2, true);
            }
            case DATE_MODIFIED_DECREASING: {
                return this.compareDates(entry1, entry2, false);
            }
        }
        return 0;
    }

    @Override
    public int compare(Object o1, Object o2) {
        FileEntry file1 = (FileEntry) o1;
        FileEntry file2 = (FileEntry) o2;
        return this.compareEntries(file1, file2);
    }
}
