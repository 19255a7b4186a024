/*
 * Stores doubles as longs holding their raw IEEE 754 bits, so values round-trip exactly.
 */
package app.util

import android.content.SharedPreferences

fun SharedPreferences.getDouble(key: String, defValue: Double): Double {
    // The default is encoded the same way, so a missing key returns defValue unchanged.
    val longValue = this.getLong(key, defValue.toRawBits())
    return Double.fromBits(longValue)
}

fun SharedPreferences.Editor.putDouble(key: String, value: Double): SharedPreferences.Editor {
    return this.putLong(key, value.toRawBits())
}
