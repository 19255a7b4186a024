package logfile

import org.joda.time.DateTime
import java.io.File
import java.io.FileWriter
import java.io.IOException

/**
 * A plain text log in a folder of the app's own files, kept across sessions: text is only ever
 * added at its end. open() makes sure the file exists; log() adds a message with its time.
 */
class ErrorLog(directory: String, name: String) {

    val file = File(directory, name)

    @Throws(IOException::class)
    fun open() {
        file.parentFile?.mkdirs()
        file.createNewFile()
    }

    @Throws(IOException::class)
    fun append(text: String) {
        file.parentFile?.mkdirs()
        FileWriter(file, true).use { it.write(text) }
    }

    fun log(message: String) {
        try {
            append("${DateTime.now()}  $message\n")
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
