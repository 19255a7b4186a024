/*
 * Identifies an event by an optional key, job key and calendar plus a tag set, and implements
 * Taggable over that set.
 */
package app.events4

import app.collection.isNullOrEmpty
import app.tags.TagUtils
import app.tags.Taggable

class EventID(
    var key: String?,
    var jobKey: String? = null,
    var calendar: CalendarID? = null,
    tags: Iterable<String>? = null
) : Taggable {

    /**
     * Stays null until the first non-blank tag is added. An ID with no tags, or only blank ones,
     * therefore reports tags as null, and equals treats that as different from an empty set.
     */
    private var _tags: MutableSet<String>? = null

    override val tags: MutableSet<String>?
        get() = _tags

    init {
        tags?.forEach {
            this.addTag(it)
        }
    }

    /**
     * Stores the stripDelimiters form of the tag. Returns true for any non-blank tag, even one
     * already present.
     */
    override fun addTag(tag: String): Boolean {
        if (tag.isBlank()) return false
        if (_tags == null) _tags = mutableSetOf<String>()
        tags?.add(TagUtils.INSTANCE.stripDelimiters(tag))
        return true
    }

    /**
     * A null or empty query matches everything. Otherwise it is true if at least one query tag is
     * in the set, so an ID without tags fails any non-empty query.
     */
    override fun containsAnyTag(tags: Iterable<String>?): Boolean = if (tags.isNullOrEmpty()) true
    else {
        tags!!.any { hasTag(it) }
    }

    override fun hasTag(tag: String): Boolean = tags?.contains(tag) ?: false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EventID

        if (key != other.key) return false
        if (jobKey != other.jobKey) return false
        if (tags != other.tags) return false
        if (calendar != other.calendar) return false

        return true
    }

    /**
     * All four fields are vars that feed hashCode, so mutating one while the ID is a hash key
     * loses it.
     */
    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result = 31 * result + (jobKey?.hashCode() ?: 0)
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + (calendar?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EventID(key=$key, jobKey=$jobKey, _tags=$tags, _calendar=$calendar)"
    }

    companion object {
        fun create(tags: Iterable<String>) = EventID(null, null, null, tags)
    }
}
