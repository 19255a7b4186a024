/*
 * Wraps the string in parentheses, so "a" becomes "(a)".
 */
package app.text

fun String.wrapInParens() = "($this)"
