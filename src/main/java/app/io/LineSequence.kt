/*
 * Exposes a BufferedReader as a lazy sequence of lines: hasNext reads one line ahead and caches
 * it, next hands it out and clears the cache, and the finished flag stops further reads once
 * readLine returns null.
 */
package app.io

import java.io.BufferedReader
import java.util.NoSuchElementException

internal class LineSequence(private val reader: BufferedReader) : Sequence<String> {
	override fun iterator(): Iterator<String> = LineIterator(reader)

	private class LineIterator(private val reader: BufferedReader) : Iterator<String> {
		private var nextLine: String? = null
		private var finished = false

		override fun next(): String {
			if (!hasNext()) {
				throw NoSuchElementException()
			}
			val answer = nextLine
			nextLine = null
			return answer!!
		}

		override fun hasNext(): Boolean {
			if (nextLine == null && !finished) {
				nextLine = reader.readLine()
				if (nextLine == null) {
					finished = true
				}
			}
			return nextLine != null
		}

	}
}
