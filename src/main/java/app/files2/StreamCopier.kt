/*
 * Copies an input stream into a file in 1 KB chunks, overwriting the file, and closes both streams
 * whether or not the copy fails.
 */
package app.files2

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object StreamCopier {

    @Throws(IOException::class)
    fun copyStream(input: InputStream, dest: File) {
        val output = FileOutputStream(dest, false)
        try {
            val buffer = ByteArray(1024)
            var read = input.read(buffer)
            while (read > 0) {
                output.write(buffer, 0, read)
                read = input.read(buffer)
            }
        } finally {
            try {
                input.close()
            } finally {
                output.close()
            }
        }
    }
}
