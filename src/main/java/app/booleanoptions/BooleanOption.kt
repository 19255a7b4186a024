/*
 * Immutable option entry: key, on/off state, title and optional icon resource.
 */
package app.booleanoptions

data class BooleanOption(
    val key: String,
    val value: Boolean,
    val title: String,
    val iconRes: Int? = null,
)
