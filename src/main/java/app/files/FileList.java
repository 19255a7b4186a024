/*
 * Holds the FileEntry children of one folder and offers in-place filters and sorting over them.
 * load, which the constructor calls, clears the list and refills it from the folder's direct
 * children through FileEntry.create. The remove methods drop entries by kind, hidden flag or
 * extension, and each reports whether anything was removed. sort then orders what is left with a
 * FileComparator.
 */
package app.files;

import app.collection.NonNullArrayList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileList extends NonNullArrayList {
    /**
     *
     * Create an instance loading the entries of the given folder...
     */
    public FileList(FolderEntry folder) {
        super();
        this.load(folder);
    }

    /**
     *
     * this method will return true if the given source string matches any of the given extensions,
     * or if no extensions are given..
     */
    private boolean matchesAnySuffix(String source, ArrayList extensions) {
        // Suffixes are compared case-insensitively, so ".txt" matches "Notes.TXT"; a null or empty
        // list accepts every name.
        String lowerCaseSource = source.toLowerCase();
        if ((extensions == null) || (extensions.isEmpty())) {
            return true;
        }
        for (String e : (ArrayList<String>) extensions) {
            if (lowerCaseSource.endsWith(e.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * Return true if not contains any of the unallowed elements...
     */
    private boolean matchesNoSuffix(String source, ArrayList extensions) {
        // Mirrors matchesAnySuffix: returns true when no listed suffix ends the name, and also
        // true when the list is null or empty.
        String lowerCaseSource = source.toLowerCase();
        if ((extensions == null) || (extensions.isEmpty())) {
            return true;
        }
        for (String e : (ArrayList<String>) extensions) {
            if (lowerCaseSource.endsWith(e.toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    /**
     *
     * Remove all file entries where the extension doesn't match the given parameter...
     */
    public boolean filterByExtensions(ArrayList allowedExtensions, ArrayList unallowedExtensions) {
        boolean removed = false;
        FileEntry entry;
        for (int i = 0; i < this.size(); i++) {
            entry = (FileEntry) this.get(i);
            // Only regular files are tested, so directories always stay. A file is removed when it
            // fails the allowed list or matches the unallowed list. For example, with allowed
            // [".jpg", ".png"] and unallowed [".png"], "a.txt" and "b.png" are removed and "c.jpg"
            // is kept.
            if (entry.getFile().isFile() && (!this.matchesAnySuffix(entry.getFile().getName(), allowedExtensions) || !this.matchesNoSuffix(entry.getFile().getName(), unallowedExtensions))) {
                this.remove(i);
                // Stepping i back re-checks index i, which now holds the element that shifted
                // down; without this, the element right after each removed one would be skipped.
                --i;
                removed = true;
            }
        }
        return removed;
    }

    /**
     *
     * Remove all elements that are files..
     */
    public boolean removeFiles() {
        boolean removed = false;
        FileEntry entry;
        for (int i = 0; i < this.size(); i++) {
            entry = (FileEntry) this.get(i);
            if (entry.getFile().isFile()) {
                this.remove(i);
                --i;
                removed = true;
            }
        }
        return removed;
    }

    /**
     *
     * Remove all elements that are directories..
     */
    public boolean removeDirectories() {
        boolean removed = false;
        FileEntry entry;
        for (int i = 0; i < this.size(); i++) {
            entry = (FileEntry) this.get(i);
            if (entry.getFile().isDirectory()) {
                this.remove(i);
                --i;
                removed = true;
            }
        }
        return removed;
    }

    /**
     *
     * Remove all hidden files if any...
     */
    public boolean removeHiddenFiles() {
        boolean removed = false;
        FileEntry entry;
        for (int i = 0; i < this.size(); i++) {
            entry = (FileEntry) this.get(i);
            // Only hidden regular files are removed; hidden directories are left for
            // removeHiddenDirectories.
            if (entry.getFile().isFile() && entry.getFile().isHidden()) {
                this.remove(i);
                --i;
                removed = true;
            }
        }
        return removed;
    }

    /**
     *
     * Remove all hidden directories if any...
     */
    public boolean removeHiddenDirectories() {
        boolean removed = false;
        FileEntry entry;
        for (int i = 0; i < this.size(); i++) {
            entry = (FileEntry) this.get(i);
            if (entry.getFile().isDirectory() && entry.getFile().isHidden()) {
                this.remove(i);
                --i;
                removed = true;
            }
        }
        return removed;
    }

    public void load(FolderEntry folder) {
        this.clear();
        if (folder != null) {
            // listFiles returns null when the path is not a directory or an I/O error occurs, and
            // in that case the list stays empty.
            File[] files = folder.getFile().listFiles();
            FileEntry entry;
            if ((files != null) && (files.length > 0)) {
                for (File file : files) {
                    entry = FileEntry.create(file);
                    // Children that are neither directories nor regular files come back null from
                    // create and are skipped.
                    if (entry != null) {
                        this.add(entry);
                    }
                }
            }
        }
    }

    public void sort(FileComparator fileComparator) {
        if (fileComparator == null) {
            throw new IllegalArgumentException("Null comparator");
        }
        Collections.sort(this, fileComparator);
    }
}
