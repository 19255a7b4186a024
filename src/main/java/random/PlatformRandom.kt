/*
 * Exposes as random whatever RandomHolder's get() returns on each access.
 */
package random

import java.util.Random

internal class PlatformRandom : RandomSource() {
    private val holder = RandomHolder()

    override val random: Random get() = holder.get()
}
