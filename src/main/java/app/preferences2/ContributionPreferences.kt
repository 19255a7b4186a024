/*
 * Stores and restores a single ContributeEvent under a tag, split across three stores. The
 * interval goes to an IntervalPreference, and image, note, color and location go to
 * EventExtrasPreferences. Paid flag, value, type and category are kept under sub-tagged keys.
 * isInserted marks whether a saved contribution exists, and getContribution reads only when it is
 * set. setBaseTag keeps both helper stores on this preference's tag.
 */
package app.preferences2

import android.content.Context
import app.interval.PaidInterval
import app.interval.preferences.IntervalPreference
import app.interval.preferences.IntervalPreferenceContract
import app.events4.BusinessEventExtras
import app.events4.ContributeEvent
import app.events4.ContributeEvent.ContributeType
import solrilix.bsg.essence.preferences.base.BaseTagSettable
import solrilix.bsg.essence.preferences.base.TaggedPreference

class ContributionPreferences(baseTag: String, context: Context):
        TaggedPreference(baseTag, context),
        BaseTagSettable
{
    companion object
    {
        private val PAID_KEY get() = "PAID"
        private val VALUE_KEY get() = "VALUE"
        private val TYPE_KEY get() = "TYPE"
        private val CATEGORY_KEY get() = "CATEGORY"
    }

    private val eventExtrasPreferences = EventExtrasPreferences(tag, context)
    private val contributionPreference: IntervalPreferenceContract = IntervalPreference(tag, context)

    override fun getBaseTag() = super.getBaseTag()
    override fun getSecondaryTag() = "ContributeEvent"

    fun getContribution(): ContributeEvent?
    {
        return if(isInserted)
        {
            // A missing stored interval makes the record unusable. The flag is cleared and the
            // non-local return exits getContribution with null.
            val interval = contributionPreference
                    .getInterval()
                    ?.toInterval()
                    ?:
                    run {
                        isInserted = false

                        return null
                    }

            // Missing keys fall back to a value of 0, the bonus type, unpaid and a null category.
            val value = sharedPreferences.getFloat(subTag(VALUE_KEY), 0F)

            val type = sharedPreferences.getInt(subTag(TYPE_KEY), ContributeType.bonus.value)

            val paid = sharedPreferences.getBoolean(subTag(PAID_KEY), false)

            val extras = eventExtrasPreferences.getEventExtras() ?: BusinessEventExtras()


            ContributeEvent(
                interval,
                value,
                ContributeType.fromValue(type),
                sharedPreferences.getString(subTag(CATEGORY_KEY), null),
                BusinessEventExtras(
                    extras.imageId,
                    extras.note,
                    extras.color,
                    null
                ),
                paid,
                null,
                null
            )

        }
        else null
    }

    fun saveContribution(contribute: ContributeEvent?)
    {
        contribute?.let {

            // Stored as a paid interval at an hourly cost of 0.
            contributionPreference.setInterval(PaidInterval(it.interval, 0F))

            eventExtrasPreferences.saveEvent(it.extras)

            sharedPreferences.edit()
                .apply {

                    putBoolean(subTag(PAID_KEY), it.isPaid)
                    putInt(subTag(TYPE_KEY), it.type.value)
                    putString(subTag(CATEGORY_KEY), it.subtype)
                    // The contribution is stored as a Float, so the value read back is the
                    // Float-converted value.
                    putFloat(subTag(VALUE_KEY), it.contribute.toFloat())

                    apply()
                }

            isInserted = true
        } ?:
        {
            // A null contribution only clears the flag and leaves old keys in place.
            isInserted = false
        }()

    }


    override fun setBaseTag(value: String)
    {
        super.setBaseTag(value)

        contributionPreference.setBaseTag(tag)

        eventExtrasPreferences.setBaseTag(tag)
    }

}
