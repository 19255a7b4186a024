/*
 * Contract for an amount with a Float value that combines with Floats and can be copied.
 */
package app.contribute

interface MoneyAmount {

    val value: Float

    operator fun minus(amount: Float) : Float

    operator fun plus(amount: Float) : Float

    fun clone(): MoneyAmount

}
