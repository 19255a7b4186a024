/*
 * Holds a tag's display settings and converts them to and from text. Each tag encodes as
 * comma-separated key, color, priority, highlighted flag and archived flag, and a collection of
 * tags is joined with semicolons. decodeAll splits on semicolons, decodes each piece, skips pieces
 * that fail and keys the result by tag key. key, color and priority are set only at construction.
 */
package app.tags

import android.graphics.Color
import android.util.Log
import app.helpers.AppIcons

class TagConfig {
    var key: String
        private set
    var color: Int
        private set
    var priority: Int
        private set
    var highlighted: Boolean
    var archived: Boolean

    constructor(copyTag: TagConfig){
        key = copyTag.key
        color = copyTag.color
        priority = copyTag.priority
        highlighted = copyTag.highlighted
        archived = copyTag.archived
    }

    constructor(key: String,
                color: Int = 0,
                priority: Int = AppIcons.instance.defaultIcon.colorId,
                highlighted: Boolean = false,
                archived: Boolean = false
    ) {
        this.key = key
        this.color = color
        this.priority = priority
        this.highlighted = highlighted
        this.archived = archived
    }

    companion object TagSerializer {

        fun decode(encodedTag: String): TagConfig? {
            try {
                val splits = encodedTag.split(",")

                // Key, color and priority fields are required: "a,1" yields null, while "a,x,2"
                // keeps key a with color 0.
                if(splits.size < 3) {
                    return null
                }

                // Elvis binds tighter than ==, so this reads (value ?: 0) == 1: only a fifth field
                // that parses to 1 sets archived, and a missing or non-numeric field gives false.
                val arch = splits.size >= 5 && splits[4].toIntOrNull() ?: 0 == 1

                return TagConfig(
                    key = splits[0],
                    color = splits[1].toIntOrNull() ?: 0,
                    priority = splits[2].toIntOrNull() ?: AppIcons.instance.defaultIcon.colorId,
                    highlighted = splits.size >= 4 && splits[3].toIntOrNull() ?: 0 == 1,
                    archived = arch
                )
            }
            catch(ex: Exception) {
                Log.i("decode", "error", ex)
                return null
            }
        }

        fun decodeAll(allTagsEncoded: String) : Map<String, TagConfig> {
            val tags = mutableMapOf<String, TagConfig>()

            if(tags.isEmpty()) {
                for (encoded_tag in allTagsEncoded.split(";")) {
                    val tag = decode(encoded_tag) ?: continue
                    // A later entry with the same key replaces an earlier one.
                    tags[tag.key] = tag
                }
            }

            return tags
        }


        fun encodeAll(tagConfigs: Iterable<TagConfig>) : String {

            val encoded_tags = StringBuilder()

            var first = true

            for (tag in tagConfigs) {
                // The separator goes before every tag except the first, so there is no trailing
                // semicolon.
                if (!first)
                    encoded_tags.append(";")

                encoded_tags.append(tag.encode())

                first = false
            }

            return encoded_tags.toString()
        }

        fun getDefaults(): List<TagConfig> = DEFAULTS

        private val DEFAULTS = listOf(
            TagConfig("Tag1"), TagConfig("Tag2",  Color.RED),
            TagConfig("Tag3", Color.BLUE), TagConfig("Tag4", Color.GREEN))

    }


    /**
     * For example, key Tag2 with color 5 and priority 3, highlighted and not archived, encodes as
     * Tag2,5,3,1,0.
     */
    fun encode(): String {

        return "${key},${color},${priority},${if(highlighted) 1 else 0},${if(archived) 1 else 0}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TagConfig

        if (key != other.key) return false
        if (color != other.color) return false
        if (priority != other.priority) return false
        if (highlighted != other.highlighted) return false
        if (archived != other.archived) return false

        return true
    }

    /**
     * Combines the same five fields that equals compares, so equal tags get equal hashes.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + color
        result = 31 * result + priority
        result = 31 * result + highlighted.hashCode()
        result = 31 * result + archived.hashCode()
        return result
    }

}
