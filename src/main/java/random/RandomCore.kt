package random

import app.math.RandomFactory
import java.io.Serializable

/**
 * Base class for a uniform source of random numbers.
 *
 * [Default] delegates every call to the platform's default implementation.
 */
public abstract class RandomCore {
    /** Returns an [Int] number with the given [bitCount] of random bits in the lowest bits. */
    public abstract fun nextBits(bitCount: Int): Int

    public abstract fun nextDouble(): Double

    /**
     * Returns an [Int] number with random bits in all bits.
     * May be negative if bit #31 is `1`.
     */
    public abstract fun nextInt(): Int

    public abstract fun nextIntUntil(until: Int): Int

    public open fun nextIntRange(from: Int, until: Int): Int {
        RandomChecks.checkRange(from, until)

        // Overflows when the range is wider than Int.MAX_VALUE: a width of exactly 2^31 wraps to
        // Int.MIN_VALUE, wider ones wrap to zero or negative.
        val n = until - from

        // Int.MIN_VALUE here stands for a width of 2^31, which is a power of two, so it shares the
        // fast path below.
        return if (n > 0 || n == Int.MIN_VALUE) {
            if (n and -n == n) {
                // fast path for power of two bound
                from + nextBits(n.log2())
            } else {
                // rejects values from the incomplete last block to keep the result uniform
                var bits: Int
                var rem: Int
                // The sum overflows to negative only for draws in the incomplete last block. With
                // n = 3, the draws 2147483646 and 2147483647 are rejected, so each remainder keeps
                // equal weight.
                do {
                    // ushr 1 drops the sign bit, so the value is non-negative and the remainder is
                    // too.
                    bits = nextInt() ushr 1
                    rem = bits % (n)
                } while (bits - rem + (n - 1) < 0)
                from + rem
            }
        } else {
            // The width exceeds half of all Int values, so more than half of the draws land in
            // range and the loop ends quickly.
            while (true) {
                val r = nextInt()
                if (r in from until until)
                    return r
            }
        }
    }

    /**
     * Returns a [Long] number with random bits in all bits.
     * May be negative if bit #63 is `1`.
     */
    public abstract fun nextLong(): Long

    public open fun nextLongRange(from: Long, until: Long): Long {
        RandomChecks.checkRange(from, until)

        // The width overflows to zero or negative when the range is wider than Long.MAX_VALUE. A
        // width of 2^63 also ends up in the loop below.
        val n = until - from

        return if (n > 0) {
            when {
                n and -n == n -> {
                    // fast path for power of two bound
                    val nLow = n.toInt()
                    val nHigh = (n ushr Int.SIZE_BITS).toInt()
                    val randomLow = if (nLow != 0) {
                        val bitCount = nLow.log2()
                        // The mask keeps the value non-negative when the width is 2^31 and bit 31
                        // is drawn.
                        nextBits(bitCount).toLong() and 0xFFFFFFFFL
                    } else if (nHigh != 1) {
                        val bitCount = nHigh.log2()
                        (nextBits(bitCount).toLong() shl Int.SIZE_BITS) + (nextInt().toLong() and 0xFFFFFFFFL)
                    } else {
                        // The width is exactly 2^32, so one unsigned Int covers it.
                        nextInt().toLong() and 0xFFFFFFFFL
                    }
                    from + randomLow
                }
                else -> {
                    // rejects values from the incomplete last block to keep the result uniform
                    var bits: Long
                    var rem: Long
                    do {
                        bits = nextLong() ushr 1
                        rem = bits % (n)
                    } while (bits - rem + (n - 1) < 0L)
                    from + rem
                }
            }
        } else {
            // The width exceeds Long.MAX_VALUE, so more than half of all Long draws are accepted.
            while (true) {
                val r = nextLong()
                if (r in from until until)
                    return r
            }
        }
    }

    public companion object Default : RandomCore(), Serializable {
        private val defaultImplementation: RandomCore = RandomFactory.createDefault()

        /**
         * The delegate is never written; only the marker object is.
         */
        private fun writeReplace(): Any = SerializedDefault

        /** Serialized form that resolves back to [Default]. */
        private object SerializedDefault : Serializable {
            /**
             * Deserialization returns the companion itself, so Default stays a single instance.
             */
            private fun readResolve(): Any = RandomCore
        }

        override fun nextBits(bitCount: Int): Int = defaultImplementation.nextBits(bitCount)
        override fun nextDouble(): Double = defaultImplementation.nextDouble()
        override fun nextInt(): Int = defaultImplementation.nextInt()
        override fun nextIntUntil(until: Int): Int = defaultImplementation.nextIntUntil(until)
        /**
         * Uses the delegate's own range logic instead of the base algorithm.
         */
        override fun nextIntRange(from: Int, until: Int): Int = defaultImplementation.nextIntRange(from, until)
        override fun nextLong(): Long = defaultImplementation.nextLong()
        override fun nextLongRange(from: Long, until: Long): Long = defaultImplementation.nextLongRange(from, until)
    }
}
