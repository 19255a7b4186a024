/*
 * Converts UTF-8 text to and from Base64 with Android's Base64 DEFAULT flags, so encoded output
 * gets line breaks added.
 */
package app.text

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

object Base64Codec {
    fun decodeBase64(encoded: String): String? {
        return try {
            val data: ByteArray = encoded.toByteArray(Charsets.UTF_8)
            val result = Base64.decode(data, Base64.DEFAULT)
            String(result, Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            null
        }
    }

    fun encodeBase64(string: String): String {
        val data = string.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(data, Base64.DEFAULT)
    }
}
