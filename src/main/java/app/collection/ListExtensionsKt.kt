package app.collection

/**
 * Returns a modified copy and leaves the receiver unchanged; index must be in 0..size.
 */
fun <T> List<T>.insertElement(index: Int, value: T): List<T> {
    val list = this.toMutableList()
    list.add(index, value)
    return list
}

fun Iterable<*>?.isNullOrEmpty(): Boolean {
    // count() walks the whole iterable just to test emptiness.
    return this == null || this.count() == 0
}
fun Iterable<*>?.isNotNullOrEmpty(): Boolean {
    return !isNullOrEmpty()
}

/**
 * The same checks for callers that pass the iterable as an argument.
 */
@JvmName("isNullOrEmptyOf")
fun isNullOrEmpty(items: Iterable<*>?): Boolean = items.isNullOrEmpty()

@JvmName("isNotNullOrEmptyOf")
fun isNotNullOrEmpty(items: Iterable<*>?): Boolean = items.isNotNullOrEmpty()
