/*
 * Represents a directory. setFile rejects any non-null path that is not a directory, and getSize
 * replaces the plain File length with the total size of all regular files beneath the folder.
 */
package app.files;

import app.icons.FileIcons;

import java.io.File;

public class FolderEntry extends FileEntry {
    public FolderEntry(File directory) {
        super(directory);
    }

    public FolderEntry(String fullPath) {
        super(fullPath);
    }

    @Override
    public int getIconType() {
        return FileIcons.FOLDER;
    }

    @Override
    public long getSize() {
        // Recurses into subfolders: a folder with a 10-byte file and a subfolder holding a 5-byte
        // file totals 15. Folders that cannot be listed count as 0, and other entries are skipped.
        File[] files = this.file.listFiles();
        long total = 0L;
        if (files != null && files.length > 0) {
            long fileSize;
            FolderEntry folder;
            for (File f : files) {
                fileSize = 0L;
                if (f.isFile()) {
                    fileSize = f.length();
                }
                else if (f.isDirectory()) {
                    folder = new FolderEntry(f);
                    fileSize = folder.getSize();
                }
                else {
                    continue;
                }
                total += fileSize;
            }
        }
        return total;
    }

    @Override
    public void setFile(File file) {
        if ((file != null) && (!file.isDirectory())) {
            throw new IllegalArgumentException("The file must be a directory");
        }
        super.setFile(file);
    }
}
