/*
 * Appends count newline characters; zero or negative counts append nothing.
 */
package app.text

fun StringBuilder.appendBlankLines(count: Int) {
	if (count > 0) {
		for (i in 0 until count) {
			append("\n")
		}
	}
}
