/*
 * Wraps a java.io.File as either a FolderEntry or a TypedFile, and create picks the subclass from
 * what the path is on disk. Both constructors go through setFile, so a subclass override of
 * setFile checks the path during construction. The class also provides name validation, renaming
 * within the same parent folder and parent lookup.
 */
package app.files;

import app.text.StringUtils;

import java.io.File;

public abstract class FileEntry {
    protected File file;

    public FileEntry(File file) {
        this.setFile(file);
    }

    public FileEntry(String fullPath) {
        this(new File(fullPath));
    }

    public abstract int getIconType();

    /**
     *
     * @param source
     * @return true if the given name is not blank and contains no forbidden characters
     */
    public static boolean isValidName(String source) {
        if (source == null) {
            return false;
        }
        source = source.trim();
        if (source.isEmpty()) {
            return false;
        }
        // reject names containing characters that are not allowed in file names
        return !StringUtils.containsAny(source, "|\\?*<\":>+[]/'", false);
    }

    /**
     * Returns null for a path that is neither a directory nor a regular file, such as one that
     * does not exist.
     */
    public static FileEntry create(File file) {
        if (file == null) {
            throw new IllegalArgumentException("the file can't be null");
        }
        if (file.isDirectory()) {
            return new FolderEntry(file);
        }
        else if (file.isFile()) {
            return new TypedFile(file);
        }
        return null;
    }

    public File getFile() {
        return this.file;
    }

    public long getSize() {
        return this.file.length();
    }

    public FolderEntry getParentFolder() {
        File parent = this.file.getParentFile();
        if ((parent != null) && (parent.exists()) && (parent.isDirectory())) {
            return new FolderEntry(parent);
        }
        return null;
    }

    /**
     *
     * Make the file name changes..
     */
    public boolean rename(String newName) {
        if (!isValidName(newName)) {
            throw new IllegalArgumentException("Illegal folder name: " + newName);
        }

        // A null parent means the path has no parent part, so the new name is used on its own.
        // renameTo leaves this.file unchanged, so it still names the old path after a successful
        // rename.
        String parent = this.file.getParent();
        if (parent == null) {
            parent = "";
        }
        String newPath = parent.isEmpty() ? newName : parent + File.separator + newName;
        return this.file.renameTo(new File(newPath));
    }

    public void setFile(File file) {
        if (file == null) {
            throw new IllegalArgumentException("null file can't be encapsulated+");
        }
        this.file = file;
    }
}
