package callbacks

/**
 * A one-argument callback for a yes/no result, such as a switch or a permission answer.
 */
fun interface BooleanCallback {
    operator fun invoke(value: Boolean)
}
