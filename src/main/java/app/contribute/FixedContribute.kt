/*
 * A money amount with a constant value that can be parsed from text, copied with clone, and added
 * to or subtracted from a Float.
 */
package app.contribute

class FixedContribute(override val value: Float) : AbstractContribute(value), Cloneable {

    companion object {

        /**
         * A lone "-" yields null; any other text goes through toFloat, which throws
         * NumberFormatException on non-numeric input.
         */
        fun parse(serialized: String) : FixedContribute? =
                if(serialized == "-") {
                    null
                }
                else {
                    FixedContribute(serialized.toFloat())
                }

    }

    public override fun clone(): MoneyAmount {
        return FixedContribute(value)
    }

    /**
     * The argument is the left operand, so for value 3f, (contribute - 10f) returns 7f.
     */
    override operator fun minus(amount: Float): Float {
        return amount - this.value
    }

    override operator fun plus(amount: Float): Float {
        return amount + this.value
    }

}
