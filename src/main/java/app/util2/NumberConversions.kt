package app.util2

/**
 * Utility method that converts this object into a [Double] value
 * and returns the result or the optional input [defaultValue]
 * (regularly null) if this object is not a [Number].
 */
@Suppress("unused")
fun Any.toDoubleOrDefault(defaultValue: Double? = null): Double? =
        (this as? Number)?.toDouble() ?: defaultValue

/**
 * Utility method that converts this object into a [Float] value
 * and returns the result or the optional input [defaultValue]
 * (regularly null) if this object is not a [Number].
 */
@Suppress("unused")
fun Any.toFloatOrDefault(defaultValue: Float? = null): Float? =
        (this as? Number)?.toFloat() ?: defaultValue

/**
 * Utility method that converts this object into a [Int] value
 * and returns the result or the optional input [defaultValue]
 * (regularly null) if this object is not a [Number].
 */
@Suppress("unused")
fun Any.toIntOrDefault(defaultValue: Int? = null): Int? =
        (this as? Number)?.toInt() ?: defaultValue

/**
 * Utility method that converts this object into a [Long] value
 * and returns the result or the optional input [defaultValue]
 * (regularly null) if this object is not a [Number].
 */
@Suppress("unused")
fun Any.toLongOrDefault(defaultValue: Long? = null): Long? =
        (this as? Number)?.toLong() ?: defaultValue

/**
 * The same conversion for callers that pass the value as an argument; a null value also gives
 * [defaultValue].
 */
@JvmName("longOrDefault")
fun toLongOrDefault(value: Any?, defaultValue: Long? = null): Long? =
        value?.toLongOrDefault(defaultValue) ?: defaultValue

/**
 * The same conversion for callers that pass the value as an argument; a null value also gives
 * [defaultValue].
 */
@JvmName("intOrDefault")
fun toIntOrDefault(value: Any?, defaultValue: Int? = null): Int? =
        value?.toIntOrDefault(defaultValue) ?: defaultValue
