/*
 * Adds an extension that reverses a mutable list in place, returning Unit.
 */
package util.lists

import java.util.Collections

fun <T> MutableList<T>.reverseInPlace() = Collections.reverse(this)
