/*
 * Stores one optional paid partial interval in shared preferences. The interval's time goes to a
 * PartialIntervalPreference that shares this tag, the hourly cost goes to a float under a sub-tag,
 * and an isInserted flag marks whether a value is present. Reading rebuilds a PaidPartialInterval
 * from the stored dateTime and the hourly cost.
 */
package app.paid.preferences

import android.content.Context
import app.interval.EarlyEntryInterval
import app.interval.PaidPartialInterval
import app.notifications.partialinterval.PartialIntervalPreference
import solrilix.bsg.essence.preferences.base.TaggedPreference

class PaidPartialIntervalPreference(
    tag: String,
    context: Context
) : TaggedPreference(tag, context), EarlyEntryPreferenceContract {

    private companion object {
        const val TAG_PAID_PARTIAL_INTERVAL = "PAID_PARTIAL_INTERVAL"
        const val TAG_HOURLY_COST = "HOURLY_COST"
    }

    private val intervalStore = PartialIntervalPreference(this.tag, context)

    override fun getSecondaryTag(): String = TAG_PAID_PARTIAL_INTERVAL

    /**
     * The inner store's base tag is kept equal to this tag, so its time and the hourly cost stay
     * under the same base key.
     */
    override fun setBaseTag(value: String) {
        super.setBaseTag(value)
        intervalStore.baseTag = tag
    }

    /**
     * If isInserted is set but the inner store has no value, the getter clears the flag and
     * returns null. Setting null only clears the flag and leaves the stored time and cost in
     * place.
     */
    override var paidPartialInterval: EarlyEntryInterval?
        get() = if (isInserted) {
            intervalStore.storedValue
                ?.let {
                    PaidPartialInterval(it.dateTime, hourlyCost)
                }
                ?: run {
                    isInserted = false
                    null
                }
        } else null
        set(value) {
            if (value != null) {
                intervalStore.storedValue = value
                val editor = sharedPreferences.edit()
                editor.putFloat(subTag(TAG_HOURLY_COST), value.hourlyCost)
                editor.apply()
                isInserted = true
            } else {
                isInserted = false
            }
        }

    /**
     * Reads 0f when no cost has been written under the sub-tag.
     */
    val hourlyCost: Float
        get() = sharedPreferences.getFloat(subTag(TAG_HOURLY_COST), 0f)
}
