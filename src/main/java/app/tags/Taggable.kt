package app.tags

/**
 * Exposes the tags of an object as a set of strings.
 */
interface Taggable {
    val tags: Set<String>?

    fun addTag(tag: String): Boolean

    fun containsAnyTag(tags: Iterable<String>?): Boolean

    fun hasTag(tag: String): Boolean
}
