package app.io

import java.io.File

/**
 * Length of the root prefix, 0 when relative. With a backslash separator, C:\a gives 3 and
 * \\srv\share\a gives 12.
 */
private fun getRootLength(path: String): Int {
	val separatorChar = File.separatorChar
	val separator = path.indexOf(separatorChar, startIndex = 0)
	if (separator == 0) {
		// UNC or one-bar absolute path
		if (path.length > 1 && path[1] == separatorChar) {
			// UNC: we don't check the name of the server, just double separator
			val nextSeparator = path.indexOf(separatorChar, startIndex = 2)
			// \\srv with no further separator falls through and counts as a one-bar root of length
			// 1.
			if (nextSeparator >= 0) {
				val nextNextSeparator = path.indexOf(separatorChar, startIndex = nextSeparator + 1)
				if (nextNextSeparator >= 0) {
					return nextNextSeparator + 1
				}
				return path.length
			}
		}
		// one-bar: just separator
		return 1
	}

	if (separator > 0 && path[separator - 1] == ':') {
		// Windows: X:\ form
		return separator + 1
	} else if (separator == -1 && separatorChar == '\\' && path.contains(':')) {
		// Windows: X:path form
		return path.length
	}

	return 0
}

val File.isAbsolute: Boolean
	get() = getRootLength(path) > 0
