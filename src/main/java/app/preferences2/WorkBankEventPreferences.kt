/*
 * Stores and restores a bank event in shared preferences under keys built by subTag. writeEvent
 * first runs the base putExtraValues, then writes the type code, the duration in millis and the
 * hourly cost. putExtraValues casts the base event and routes it to writeEvent. loadEvent reads
 * these keys back only when isInserted is set and rebuilds a BusinessEvent around a DurationCost.
 */
package app.preferences2

import android.content.Context
import android.content.SharedPreferences
import durations.DurationCost
import app.events4.BusinessEvent
import app.events4.BusinessEvent.BusinessEventType
import app.events4.BusinessEventExtras
import app.event.BusinessEvent as BaseEvent
import solrilix.bsg.essence.preferences.base.BaseTagSettable

class WorkBankEventPreferences(
    baseTag: String,
    context: Context
) : BaseEventPreferences(baseTag, context), BaseTagSettable
{
    companion object {
        private val typeKey: String = "TYPE"
        private val durationKey: String = "DURATION"
        private val hourlyCostKey: String = "HOURLY_COST"
    }

    override fun getSecondaryTag(): String = "WorkBankEvent"



    fun loadEvent(): BusinessEvent?
    {
        if (isInserted) {
            val interval = getIntervalPreferences().getInterval() ?: run {
                isInserted = false
                return null
            }
            val paid = sharedPreferences.getBoolean(subTag(BaseEventPreferences.PAID_KEY), false)
            // Both an unstored key and a code that fromCode cannot map fall back to SubFromBank.
            val type = BusinessEventType.fromCode(sharedPreferences.getInt(
                subTag(typeKey),
                BusinessEventType.SubFromBank.code
            )) ?: BusinessEventType.SubFromBank

            val businessEventExtras = getExtrasPreferences().getEventExtras() ?: BusinessEventExtras()
            val extras = BusinessEventExtras(
                businessEventExtras.iconId,
                businessEventExtras.note,
                businessEventExtras.color
            )

            // A missing duration or cost reads as 0 and 0f, giving a zero DurationCost rather than
            // null.
            val duration = sharedPreferences.getLong(subTag(durationKey), 0L)
            val hourlyCost = sharedPreferences.getFloat(subTag(hourlyCostKey), 0f)

            return BusinessEvent(
                interval,
                DurationCost(
                    duration,
                    hourlyCost
                ),
                type,
                extras,
                paid,
                null
            )
        }
        return null
    }



    override fun putExtraValues(event: BaseEvent?, editor: SharedPreferences.Editor) {
        // A non-null event of another BaseEvent type makes this cast throw ClassCastException.
        writeEvent(event as BusinessEvent?, editor)
    }

    fun writeEvent(
        event: BusinessEvent?,
        editor: SharedPreferences.Editor
    ) {
        // The base fields are written even for a null event; only the bank-specific keys are
        // skipped.
        super.putExtraValues(event, editor)
        if (event == null) return

        editor.putInt(
            subTag(typeKey),
            event.type.code
        )

        // The duration is stored as millis so it matches the getLong read in loadEvent.
        editor.putLong(
            subTag(durationKey),
            event.paidDuration.duration.millis
        )
        editor.putFloat(
            subTag(hourlyCostKey),
            event.paidDuration.hourlyCost
        )
    }
}
