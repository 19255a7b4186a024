/*
 * Builds SharedPreferences keys by joining tags with "_" and keeps an "inserted" flag in the app's
 * default preferences under one of those keys. The key is tag, which is baseTag plus "_" plus
 * secondaryTag, and subTag appends a further child to that key. Changing the base tag through
 * setBaseTag therefore moves every key derived from it.
 */
package solrilix.bsg.essence.preferences.base

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager

abstract class TaggedPreference(initialTag: String?, val context: Context) : BaseTagSettable {
    companion object {
        protected const val TAG_SEPARATOR = "_"
        private const val TAG_SET = "SET"

        fun join(parentTag: String, childTag: String): String {
            return parentTag + TAG_SEPARATOR + childTag
        }
    }

    private var baseTagValue: String = initialTag ?: ""

    override fun getBaseTag(): String = baseTagValue

    override fun setBaseTag(baseTag: String) {
        baseTagValue = baseTag
    }

    open var sharedPreferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)

    open var isInserted: Boolean
        // The key is tag + "_SET". It reads false until true has been written.
        get() = sharedPreferences.getBoolean(subTag(TAG_SET), false)
        set(inserted) = sharedPreferences.edit {
            putBoolean(subTag(TAG_SET), inserted) }

    fun subTag(childTag: String) = join(tag, childTag)

    /**
     * For example, baseTag "work" and secondaryTag "day" give tag "work_day", and subTag("SET")
     * then gives "work_day_SET".
     */
    open val tag: String get() = join(baseTag, secondaryTag)
}
