/*
 * Character-stream helpers: copyTo moves chunks until read returns -1 and returns the count,
 * readText collects a whole reader into a String, and asLineSequence yields lines lazily.
 */
package app.io

import java.io.BufferedReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer

fun Reader.copyTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
	var charsCopied: Long = 0
	val buffer = CharArray(bufferSize)
	var chars: Int = read(buffer)
	while (chars >= 0) {
		out.write(buffer, 0, chars)
		charsCopied += chars
		chars = read(buffer)
	}
	return charsCopied
}

fun BufferedReader.asLineSequence(): Sequence<String> =
	LineSequence(this).constrainOnce()

fun Reader.readText(): String {
	val buffer = StringWriter()
	copyTo(buffer)
	return buffer.toString()
}
