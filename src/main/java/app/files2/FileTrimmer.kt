/*
 * Keeps a directory to at most maxFiles entries by sorting them oldest first by last-modified time
 * and deleting from the front.
 */
package app.files2

import java.io.File

object FileTrimmer {

    // Deletes the oldest files of the directory so that at most maxFiles remain.
    fun trimOldFiles(directory: String, maxFiles: Int) {
        val dir = File(directory)
        if (!dir.isDirectory || !dir.exists()) return

        val files = dir.listFiles()
        val sortedFiles = files.sortedWith(LastModifiedComparator())

        // For example, 12 entries with maxFiles 10 delete the two oldest, while any maxFiles at or
        // above the count deletes nothing.
        if (sortedFiles.size > maxFiles) {
            val filesToDelete = sortedFiles.size - maxFiles
            for (i in 0 until filesToDelete) {
                sortedFiles[i].delete()
            }
        }
    }

    private class LastModifiedComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            return o1.lastModified().compareTo(o2.lastModified())
        }
    }
}
