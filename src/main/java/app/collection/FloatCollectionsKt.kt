/*
 * Adds each number as a Float, giving 0.0 for an empty collection.
 */
package app.collection

fun Collection<Number>.sumFloats(): Float {
    var sum = 0.0f
    if (!isEmpty())
        for (element in this) {
            sum += element.toFloat()
        }
    return sum
}
