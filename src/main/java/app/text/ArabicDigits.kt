/*
 * Converts each character of ARABIC_CHARACTERS to the Western digit at the same index, returning
 * the original string untouched when none occurs.
 */
package app.text

object ArabicDigits {
	private const val ARABIC_CHARACTERS = "\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669"
	private const val WESTERN_CHARACTERS = "0123456789"
	
	fun containsArabicDigits(string: String): Boolean =
		string.containsAny(ARABIC_CHARACTERS)
	
	fun toWesternDigits(string: String) =
		if (containsArabicDigits(string)) {
			string.replaceChars(ARABIC_CHARACTERS, WESTERN_CHARACTERS)
		} else {
			string
		}
}
