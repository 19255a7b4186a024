/*
 * Builds seven FirebaseEventsHarvester instances for one month, one per codec, all writing into
 * the same EventListing. Each harvester's callback carries its position in harvesters, so
 * onHarvesterUpdate can mark that harvester ready before merging its pending changes. Until every
 * harvester has reported at least once, changes are buffered in mergedUpdates. The first complete
 * update applies the whole buffer in one batch and later updates go straight to the listing, with
 * the listener called after each apply.
 */
package app.events5

import app.collection.PendingItems
import app.items.CalendarItem
import app.data.events.BankEventMapper
import app.data.events.ContributeEventCodec
import app.data.events.HolidayCodec
import app.data.events.NoteEventCodec
import app.data.events.TravelEventCodec
import app.data.events.WorkAbsenceCodec
import app.data.events.WorkingEventMapper
import app.localcache.EventListing
import org.joda.time.YearMonth

/**
 * Attaches to all Firebase tables related to a month and
 * calls its listener once every stream has delivered its data,
 * and again on each later update.
 */
class EventsHarvesterGroup(
    private val month: YearMonth,
    private val eventsMap: EventListing,
    private val listener: (YearMonth) -> Unit
) {
    private val harvesters = ArrayList<Harvester>()
    /**
     * Becomes true once the buffered first batch has been applied and is never reset.
     */
    private var initialSent = false
    private val mergedUpdates = PendingItems<CalendarItem>()

    init {
        registerHarvester(FirebaseEventsHarvester(month, WorkingEventMapper, eventsMap, null))
        registerHarvester(FirebaseEventsHarvester(month, HolidayCodec, eventsMap, null))
        registerHarvester(FirebaseEventsHarvester(month, NoteEventCodec, eventsMap, null))
        registerHarvester(FirebaseEventsHarvester(month, TravelEventCodec, eventsMap, null))
        registerHarvester(FirebaseEventsHarvester(month, ContributeEventCodec, eventsMap, null))
        registerHarvester(FirebaseEventsHarvester(month, WorkAbsenceCodec, eventsMap, null))
        registerHarvester(FirebaseEventsHarvester(month, BankEventMapper, eventsMap, null))
    }

    private fun registerHarvester(harvester: FirebaseEventsHarvester) {
        // The index is taken before add, so it matches this harvester's slot in harvesters;
        // setListener must come before attach, which throws when no listener is set.
        val index = harvesters.size
        harvester.setListener { updateMap -> onHarvesterUpdate(index, updateMap) }
        harvesters.add(Harvester(harvester))
        harvester.attach()
    }

    private fun onHarvesterUpdate(index: Int, updateMap: PendingItems<CalendarItem>) {
        // Once set, ready stays true, so any later update, including one from a cancelled stream,
        // goes through the complete branch.
        harvesters[index].ready = true
        mergeUpdates(updateMap)
    }

    private fun mergeUpdates(updates: PendingItems<CalendarItem>) {
        if (isComplete()) {
            if (initialSent) {
                eventsMap.applyChanges(updates)
            } else {
                // The last harvester to report joins the batches buffered from the other six, and
                // all are applied together before the listener first fires.
                mergedUpdates.merge(updates)
                eventsMap.applyChanges(mergedUpdates)
                mergedUpdates.clear()
                initialSent = true
            }
            listener.invoke(month)
        } else {
            // if events from some harvesters are not yet ready, postpone other harvesters' updates
            mergedUpdates.merge(updates)
        }
        // The harvester passes its own PendingItems buffer, so clearing it here stops the next
        // callback from resending the same changes.
        updates.clear()
    }

    /**
     * Returns true when the list is empty, although init always registers seven harvesters.
     */
    fun isComplete(): Boolean {
        for (harvester in harvesters) {
            if (!harvester.ready) {
                return false
            }
        }
        return true
    }

    /**
     * Ready flags and initialSent are left unchanged.
     */
    fun detachAll() {
        for (harvester in harvesters) {
            harvester.listener.detach()
        }
    }

    data class Harvester(val listener: FirebaseEventsHarvester) {
        var ready = false
    }
}
