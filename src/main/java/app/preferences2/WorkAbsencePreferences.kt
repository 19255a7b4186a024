/*
 * Rebuilds a stored work absence from shared preferences. loadAbsence reads only when isInserted
 * is set. It takes the interval from the interval preferences, the paid flag under
 * subTag(PAID_KEY), and icon, note and color from the extras preferences. It then builds a
 * WorkAbsenceEvent whose last two arguments are null.
 */
package app.preferences2

import android.content.Context
import app.events4.BusinessEventExtras as AbsenceExtras
import app.absence.WorkAbsenceEvent
import app.events4.BusinessEventExtras
import solrilix.bsg.essence.preferences.base.BaseTagSettable

class WorkAbsencePreferences(
    baseTag: String,
    context: Context
) : BaseEventPreferences(baseTag, context), BaseTagSettable
{

    override fun getSecondaryTag(): String = "WorkAbsence"



    fun loadAbsence(): WorkAbsenceEvent?
    {
        if (isInserted) {
            // A missing interval clears isInserted, so later loads return null at once without
            // rereading the interval.
            val interval = getIntervalPreferences().getInterval() ?: run {
                isInserted = false
                return null
            }
            val paid = sharedPreferences.getBoolean(subTag(BaseEventPreferences.PAID_KEY), false)

            val businessEventExtras = getExtrasPreferences().getEventExtras() ?: BusinessEventExtras()
            val extras = AbsenceExtras(
                businessEventExtras.iconId,
                businessEventExtras.note,
                businessEventExtras.color
            )

            return WorkAbsenceEvent(
                interval,
                extras,
                paid,
                null,
                null
            )
        }
        return null
    }

}
