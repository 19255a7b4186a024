package app.text

import org.joda.time.DateTime

/**
 * Date-times as text for storage: ISO-8601, which DateTime.parse reads back.
 */
object DateTimeCodec {

    /**
     * Null gives null, which SharedPreferences.Editor.putString takes as removing the key.
     */
    fun encode(dateTime: DateTime?): String? = dateTime?.toString()
}
