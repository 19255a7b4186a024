/*
 * Represents a regular file and classifies it by extension. getKind looks the lowercased extension
 * up in FileOpener's extension maps, and getIconType turns the resulting kind into a FileIcons
 * constant. setFile accepts only paths that are existing regular files, so constructing one for a
 * directory or a missing path throws.
 */
package app.files;

import app.files2.FileOpener;
import app.icons.FileIcons;

import java.io.File;

public class TypedFile extends FileEntry {
    public enum FileKind {IMAGE, AUDIO, VIDEO, TEXT, ARCHIVE, DATABASE, UNKNOWN, PDF, CSV}

    /**
     *
     * Create an instance from the given file...
     */
    public TypedFile(File file) {
        super(file);
    }

    @Override
    public int getIconType() {
        switch (getKind()) {
            case IMAGE: {
                return FileIcons.IMAGE;
            }
            case AUDIO: {
                return FileIcons.AUDIO;
            }
            case VIDEO: {
                return FileIcons.VIDEO;
            }
            case ARCHIVE: {
                return FileIcons.ARCHIVE;
            }
            case PDF: {
                return FileIcons.PDF;
            }
            case CSV: {
                return FileIcons.CSV;
            }
            case TEXT: {
                return FileIcons.TEXT;
            }
            case DATABASE: {
                return FileIcons.DATABASE;
            }
        }
        // Reached for FileKind.UNKNOWN, the only kind without a case above.
        return FileIcons.UNKNOWN;
    }

    @Override
    public void setFile(File file) {
        if ((file != null) && (!file.isFile())) {
            throw new IllegalArgumentException("The file: " + file.getPath() + " must be a file, not a directory");
        }
        super.setFile(file);
    }

    public String getExtension() {
        String name = this.file.getName();
        // The extension starts at the last dot and keeps it: "a.tar.gz" gives ".gz", ".bashrc"
        // gives the whole name, and a name with no dot gives null.
        int index = name.lastIndexOf(".");
        if (index > -1) {
            return name.substring(index);
        }
        return null;
    }

    public String getExtensionWithoutDot() {
        String extension = getExtension();
        // Drops the first character, which is the dot; a null extension is returned as null.
        return extension != null ? extension.substring(1) : extension;
    }

    public FileKind getKind() {
        String extension = this.getExtension();
        if (extension != null) {
            extension = extension.toLowerCase();
            // The maps are checked in a fixed order and the first hit wins, so an extension listed
            // under two kinds gets the earlier one. Keys are looked up lowercased, with their
            // leading dot.
            if (FileOpener.audioExtensions.containsKey(extension)) {
                return FileKind.AUDIO;
            }
            else if (FileOpener.imageExtensions.containsKey(extension)) {
                return FileKind.IMAGE;
            }
            else if (FileOpener.textExtensions.containsKey(extension)) {
                return FileKind.TEXT;
            }
            else if (FileOpener.videoExtensions.containsKey(extension)) {
                return FileKind.VIDEO;
            }
            else if (FileOpener.archiveExtensions.containsKey(extension)) {
                return FileKind.ARCHIVE;
            }
            else if (FileOpener.databaseExtensions.containsKey(extension)) {
                return FileKind.DATABASE;
            }
            else if (FileOpener.pdfExtensions.containsKey(extension)) {
                return FileKind.PDF;
            }
            else if (FileOpener.csvExtensions.containsKey(extension)) {
                return FileKind.CSV;
            }
        }
        return FileKind.UNKNOWN;
    }
}
