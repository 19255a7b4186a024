/*
 * Base for money amounts whose equality and hash depend only on value, plus a formatter that
 * prints a dash for a missing amount.
 */
package app.contribute

abstract class AbstractContribute(
        // kept from construction; subclasses provide [value]
        private var initialValue: Float
) : MoneyAmount {

    abstract override val value: Float

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AbstractContribute) {
            return false
        }
        // Any two subclasses with equal values compare equal, for example two
        // FixedContribute(2.5f) instances.
        return value == other.value
    }

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = "AbstractContribute(value=$value)"

    companion object {

        /**
         * Null gives "-"; anything else uses its own toString.
         */
        fun format(contribute: MoneyAmount?) =
                contribute?.toString() ?: "-"

    }

}
