package app.util

/**
 * Keeps keys from both maps and adds the values of shared keys: {a=1} with {a=2, b=3} gives {a=3,
 * b=3}.
 */
fun <K> Map<K, Double>.mergeSum(otherMap: Map<K, Double>): Map<K, Double> {
    val resultSet = mutableMapOf<K, Double>()
    this.forEach {
        resultSet[it.key] = it.value + (otherMap[it.key] ?: 0.0)
    }
    otherMap.forEach {
        if(!this.containsKey((it.key))) {
            resultSet[it.key] = it.value
        }
    }
    return resultSet
}

/**
 * The same merge for callers that pass both maps as arguments.
 */
@JvmName("mergeSumOf")
fun <K> mergeSum(first: Map<K, Double>, second: Map<K, Double>): Map<K, Double> = first.mergeSum(second)

fun<K> Map<K, Double>.divideValues(divisor: Int): Map<K, Double> {
    val resultSet = mutableMapOf<K, Double>()
    this.forEach {
        // A zero divisor gives Infinity or NaN, not an exception.
        resultSet[it.key] = it.value / divisor
    }
    return resultSet
}

/**
 * The same division for callers that pass the map as an argument.
 */
@JvmName("divideValuesOf")
fun <K> divideValues(map: Map<K, Double>, divisor: Int): Map<K, Double> = map.divideValues(divisor)
