/*
 * Keeps an integer counter under the 'VALUE' sub-tag of a tagged preference, and the counter reads
 * as 0 until it is saved.
 */
package app.preferences

import android.content.Context
import solrilix.bsg.essence.preferences.base.TaggedPreference

class CounterPreference(
    tag: String?,
    context: Context?
) : TaggedPreference(tag, context!!) {

    init {
        isInserted = true
    }

    fun saveValue(value: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt(subTag("VALUE"), value)
        editor.apply()
    }

    fun readValue() = sharedPreferences.getInt(subTag("VALUE"), 0)

    /**
     * Returns the new value. apply updates the in-memory preferences at once, so the next
     * readValue already sees it.
     */
    fun increment(): Int {
        val value = readValue() + 1
        saveValue(value)
        return value
    }

    fun reset(): Int {
        saveValue(0)
        return 0
    }


    override fun getSecondaryTag() = "COUNTER"

    companion object
}
