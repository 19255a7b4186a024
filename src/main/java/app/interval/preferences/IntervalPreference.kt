package app.interval.preferences

import android.content.Context
import app.interval.PaidInterval
import solrilix.bsg.essence.preferences.base.TaggedPreference

/**
 * Stores one paid interval under this preference's tag, as PaidInterval.serialize text.
 */
class IntervalPreference(tag: String?, context: Context) : TaggedPreference(tag, context),
    IntervalPreferenceContract {

    override fun getSecondaryTag() = "PAID_INTERVAL"

    /**
     * Null until an interval has been stored, or after null was set.
     */
    override fun getInterval(): PaidInterval? {
        if (!isInserted) return null
        return sharedPreferences.getString(subTag(TAG_VALUE), null)
            ?.let { PaidInterval.deserialize(it) }
    }

    /**
     * Null only clears the inserted flag and leaves the stored text in place.
     */
    override fun setInterval(interval: PaidInterval?) {
        if (interval != null) {
            sharedPreferences.edit()
                .putString(subTag(TAG_VALUE), PaidInterval.serialize(interval))
                .apply()
        }
        isInserted = interval != null
    }

    private companion object {
        const val TAG_VALUE = "VALUE"
    }
}
