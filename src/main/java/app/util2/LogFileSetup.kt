package app.util2

import java.io.File

object LogFileSetup {
    /**
     * Writes the app's current log buffer into [file]. A failure is printed and leaves the file as
     * it was.
     */
    fun prepare(file: File) {
        try {
            Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-f", file.absolutePath)).waitFor()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
