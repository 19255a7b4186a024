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
        // A set inserted flag without a readable interval is cleared here, so later loads return
        // null instead of retrying the broken entry.
        if (isInserted()) {
            val interval = getIntervalPreferences().getInterval() ?: run {
                setInserted(false)
                return null
            }
            val period = interval.toPeriod()
            // A missing paid flag reads as unpaid. Absent extras fall back to defaults, and their
            // color, note and icon are copied into AbsenceExtras.
            val paid = getSharedPreferences().getBoolean(subTag(BaseEventPreferences.paidKey), false)

            val businessEventExtras = getExtrasPreferences().getEventExtras() ?: BusinessEventExtras()
            val extras = AbsenceExtras(
                businessEventExtras.color,
                businessEventExtras.note,
                businessEventExtras.iconId
            )

            return WorkAbsenceEvent(
                period,
                extras,
                paid,
                null,
                null
            )
        }
        return null
    }

}
