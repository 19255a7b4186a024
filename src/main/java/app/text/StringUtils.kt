/*
 * String helpers: containsAny checks for any single character from a set, capitalize upper-cases
 * the first character with the root locale, replaceChars swaps characters pairwise by index, and
 * the StringUtils object forwards to them for static callers.
 */
package app.text

import java.util.Locale

fun CharSequence.containsAny(charactersToFind: CharSequence, ignoreCase: Boolean = false): Boolean {
	// An empty receiver or an empty set of characters always gives false.
	if (isEmpty() || charactersToFind.isEmpty())
		return false
	
	for (i in charactersToFind.indices) {
		if (contains(charactersToFind[i], ignoreCase)) {
			return true
		}
	}
	
	return false
}

fun String.capitalize(): String {
	var result = this
	// Empty strings and ones already starting in upper case come back unchanged; "hello" becomes
	// "Hello".
	if (isEmpty() || result.first().isUpperCase())
		return result
	
	result = result.substring(0, 1).uppercase(Locale.ROOT) + result.substring(1)
	
	return result
}

fun String.capitalizeFirst(): String = capitalize()

fun Array<String>.capitalizeAll(): Array<String> {
	val strings = mutableListOf<String>()
	
	for (string in this) {
		strings.add(string.capitalize())
	}
	
	return strings.toTypedArray()
}

fun String.replaceChars(sequenceToFind: CharSequence, sequenceToReplace: CharSequence): String {
	if (this.isEmpty())
		return this
	if (sequenceToFind.isEmpty())
		return this
	if (sequenceToReplace.isEmpty())
		return this
	if (sequenceToFind.length != sequenceToReplace.length)
		throw IllegalArgumentException("The sequenceToFind should have the same length as sequenceToReplace")
	
	var result = this
	
	// Pairs are applied one after another over the whole string, so a later pair can rewrite an
	// earlier result: find "ab" with replace "bc" turns "a" into "b" and then into "c".
	for (i in 0 until sequenceToFind.length) {
		val oldChar = sequenceToFind[i]
		val newChar = sequenceToReplace[i]
		
		result = result.replace(oldChar, newChar)
	}
	
	return result
}

/**
 * The helpers above for callers that name them through StringUtils, Java callers included.
 */
object StringUtils {
	@JvmStatic
	fun capitalize(text: String): String = text.capitalize()

	@JvmStatic
	fun capitalizeAll(strings: Array<String>): Array<String> = strings.capitalizeAll()

	@JvmStatic
	@JvmOverloads
	fun containsAny(text: CharSequence, charactersToFind: CharSequence, ignoreCase: Boolean = false): Boolean =
		text.containsAny(charactersToFind, ignoreCase)
}
