package app.text

import org.joda.time.DateTime

object DateTimeCodec {
	/**
	 * ISO 8601 text, with the offset, that DateTime.parse reads back; null stays null.
	 */
	fun encode(dateTime: DateTime?): String? = dateTime?.toString()
}
