/*
 * Builds text such as "a.txt -> b.txt: reason", leaving out the arrow part when target is null and
 * the colon part when detail is null.
 */
package app.io

import java.io.File

internal fun describe(file: File, target: File?, detail: String?): String =
	buildDescription(reason = detail, file = file, other = target)

private fun buildDescription(reason: String?, file: File, other: File?): String =
	StringBuilder(file.toString()).apply {
		other?.let { append(" -> ").append(other) }
		reason?.let { append(": ").append(reason) }
	}.toString()
