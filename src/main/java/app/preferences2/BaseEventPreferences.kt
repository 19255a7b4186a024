/*
 * Persists a BusinessEvent under a tag. Its interval goes to an IntervalPreference, its extras to
 * EventExtrasPreferences and its paid flag to this preference's own SharedPreferences. Subclasses
 * can add values through putExtraValues before the edit is applied. All three stores are built
 * from the same tag, and setBaseTag re-syncs them.
 */
package app.preferences2

import android.content.Context
import android.content.SharedPreferences
import app.event.BusinessEvent
import app.interval.PaidInterval
import app.interval.preferences.IntervalPreference
import app.interval.preferences.IntervalPreferenceContract
import solrilix.bsg.essence.preferences.base.BaseTagSettable
import solrilix.bsg.essence.preferences.base.TaggedPreference

abstract class BaseEventPreferences(baseTag: String, context: Context):
        BaseTagSettable,
        TaggedPreference(baseTag, context)
{

    companion object
    {
        val PAID_KEY get() = "PAID"
    }

    private val extrasPreferences = EventExtrasPreferences(tag, context)
    private val intervalPreferences: IntervalPreferenceContract = IntervalPreference(tag, context)

    protected fun getExtrasPreferences() = extrasPreferences
    protected fun getIntervalPreferences() = intervalPreferences

    override fun getBaseTag() = super.getBaseTag()

    fun saveItem(event: BusinessEvent?): Unit
    {
        event ?.apply {

            // An interval that is not already a PaidInterval is wrapped with a cost of 0, so the
            // interval store always receives a PaidInterval.
            val i = interval as? PaidInterval
                    ?: PaidInterval(interval, 0F)

            intervalPreferences.setInterval(i)

            extrasPreferences.saveEvent(extras)

            val editor = sharedPreferences.edit()
            editor.putBoolean(subTag(PAID_KEY), isPaid)

            putExtraValues(event, editor)

            editor.apply()
            isInserted = true
        } ?:
        {
            isInserted = false
        }()
    }



    // lets subclasses store additional values before the editor is applied
    open fun putExtraValues(event: BusinessEvent?, editor: SharedPreferences.Editor) {}


    override fun setBaseTag(value: String)
    {
        super.setBaseTag(value)

        intervalPreferences.baseTag = tag
        extrasPreferences.baseTag = tag
    }
}
