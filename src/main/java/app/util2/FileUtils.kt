package app.util2

import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.text.Regex as PatternReplacer

/**
 * Generic file utility methods.
 */
object FileUtils {

    // Kilobyte is 1024 size (byte)
    private const val KILOBYTE = 1024

    // Megabyte is 1024 * 1024 size (byte)
    private const val MEGABYTE = KILOBYTE * KILOBYTE

    // Gigabyte is 1024 * 1024 * 1024 size (byte)
    private const val GIGABYTE = MEGABYTE * KILOBYTE

    /**
     * Returns a String with a formatted [size] representation that will
     * use prefix of Kilobyte ([KILOBYTE]) Megabyte ([MEGABYTE]) or
     * Gigabyte ([GIGABYTE]) for [size] values exceeding these thresholds.
     * Examples:
     * ```
     * formatFileSize(100)       -> 0.10 KB
     * formatFileSize(1024)      -> 1.00 KB
     * formatFileSize(1024 * 10) -> 10.00 KB
     *
     * formatFileSize(1024 * 1024)      -> 1024.00 KB
     * formatFileSize(1024 * 1024 * 10) -> 10.00 MB
     *
     * formatFileSize(1024 * 1024 * 1024)      -> 1024.00 MB
     * formatFileSize(1024 * 1024 * 1024 * 10) -> 10.00 GB
     * ```
     */
    fun formatFileSize(size: Long): String {
        // The thresholds are strict, so exactly 1024 * 1024 bytes stays in KB as "1024.00 KB",
        // while 10485760 bytes gives "10.00 MB". Sizes under 1 KB are still shown in KB, for
        // example 100 gives "0.10 KB".
        val (sz, unit) = when {
            size > GIGABYTE -> {
                (size / GIGABYTE.toDouble()) to "GB"
            }
            size > MEGABYTE -> {
                (size / MEGABYTE.toDouble()) to "MB"
            }
            else -> {
                (size / KILOBYTE.toDouble()) to "KB"
            }
        }
        // format uses the default locale, so the decimal separator can be a comma.
        return "${"%.2f".format(sz)} $unit"
    }

    /**
     * Removes all non-word characters (anything other than letters, digits
     * and '_') from the input [rawFileName] and returns the result.
     * Example:
     * ```
     * "/myPath/Corrupted_File_Data.txt" -> "myPathCorrupted_File_Datatxt"
     * ```
     */
    fun sanitizeFileName(rawFileName: String): String =
        PatternReplacer("\\W+").replace(rawFileName, "")

    /**
     * Reads and returns the text contents of the input [fileName] identifying
     * a file name registered as an Android raw resource.
     */
    @Suppress("unused")
    fun readRawResource(fileName: String, context: Context): String {
        // getIdentifier returns 0 when no raw resource has that name, and openRawResource then
        // throws Resources.NotFoundException.
        val inputStream = context.resources.openRawResource(
            context.resources.getIdentifier(
                fileName,
                "raw", context.packageName
            )
        )

        // Without an explicit charset, the reader decodes with the platform default.
        val bufferedReader = BufferedReader(InputStreamReader(inputStream))

        val stringBuilder = StringBuilder()
        try {
            var line = bufferedReader.readLine()
            while (line != null) {
                // Every line, including the last one, ends with "\n", so "\r\n" endings come out as
                // "\n". An empty resource gives an empty string.
                stringBuilder.append(line).append("\n")
                line = bufferedReader.readLine()
            }
        } finally {
            bufferedReader.close()
        }

        return stringBuilder.toString()
    }

    /**
     * Reads and returns the text contents of the input [filePath] identifying
     * a system file name. Throws an [IOException] if reading the file has failed.
     */
    @Suppress("unused")
    @Throws(IOException::class)
    fun readFileText(filePath: String): String {
        // A missing or unreadable file throws FileNotFoundException, which is an IOException,
        // before anything is read.
        val fileReader = FileReader(filePath)
        val bufferedReader = BufferedReader(fileReader)

        val stringBuilder = StringBuilder()
        try {
            var line = bufferedReader.readLine()
            while (line != null) {
                // As with raw resources, each line gains a trailing "\n" whatever its original line
                // ending.
                stringBuilder.append(line).append("\n")
                line = bufferedReader.readLine()
            }
        } finally {
            bufferedReader.close()
        }

        return stringBuilder.toString()
    }

    /**
     * Performs a file copy from [src] to [dest]
     */
    @Suppress("unused")
    fun copyFile(src: File, dest: File) {
        // use closes both streams even when a read or write throws. dest is created, or truncated
        // if it already exists.
        FileInputStream(src).use { inStream ->
            FileOutputStream(dest).use { outStream ->
                val buf = ByteArray(1024)
                var len: Int
                // read returns -1 at the end of the file, which ends the loop.
                while (inStream.read(buf).also { len = it } > 0) {
                    outStream.write(buf, 0, len)
                }
            }
        }
    }
}
