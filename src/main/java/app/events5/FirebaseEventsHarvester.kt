/*
 * Buffers one month's child events from a Firebase query into a PendingItems and hands that same
 * buffer to the listener when the value listener fires or the query is cancelled. Each snapshot is
 * decoded with the EventCodec, and snapshots it returns null for are skipped. Added children
 * become new items and removed ones become pending removals. Changed or moved children are paired
 * with the event the provider already holds. Nothing here clears the buffer; EventsHarvesterGroup
 * clears it after each delivery.
 */
package app.events5

import app.collection.PendingItems
import app.items.CalendarItem
import app.localcache.EventsProvider
import com.google.firebase.database.DataSnapshot
import app.errors.DatabaseFailure
import firebase.database.EventCodec
import org.joda.time.YearMonth

/**
 * Listens to Firebase stream and
 * sends the updates to the listener.
 */
class FirebaseEventsHarvester(
    private val month: YearMonth,
    private val eventTable: EventCodec,
    private val eventsProvider: EventsProvider,
    private var listener: ((PendingItems<CalendarItem>) -> Unit)?
) : BaseEventsHarvester(eventTable.monthQuery(month)) {
    /**
     * Handed to the listener by reference rather than as a copy, so the receiver sees, and may
     * clear, exactly what was collected.
     */
    private val updates = PendingItems<CalendarItem>()

    override fun onCancelled(error: DatabaseFailure) {
        println("${error.code()} : ${error.message()}")
        // Delivers whatever was collected so far, so a cancelled stream is still reported to the
        // listener.
        listener?.invoke(updates)
    }

    /**
     * Added children are queued as new events.
     */
    override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
        eventTable.fromSnapshot(snapshot)?.also {
            updates.addItem(it)
        }
    }

    /**
     * Changed children replace the events the provider already knows, looked up by description;
     * unknown or undescribed ones are dropped.
     */
    override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
        eventTable.fromSnapshot(snapshot)?.also { event ->
            event.description?.also { eventKey ->
                eventsProvider.getEvent(eventKey)?.also { existing ->
                    updates.putExtra(existing, event)
                }
            }
        }
    }

    /**
     * Same handling as a changed child.
     */
    override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
        eventTable.fromSnapshot(snapshot)?.also { event ->
            event.description?.also { eventKey ->
                eventsProvider.getEvent(eventKey)?.also { existing ->
                    updates.putExtra(existing, event)
                }
            }
        }
    }

    override fun onChildRemoved(snapshot: DataSnapshot) {
        eventTable.fromSnapshot(snapshot)?.also {
            updates.addPending(it)
        }
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        // Firebase raises the value event after the child events of a change, so each call
        // delivers the batch collected since the buffer was last cleared.
        listener?.invoke(updates)
    }

    fun attach() {
        // Registering this object as both child and value listener on query() is what drives every
        // callback above.
        listener ?: throw IllegalStateException("Set the listener before attaching the events harvester")
        query().addChildEventListener(this)
        query().addValueEventListener(this)
    }

    fun setListener(listener: ((PendingItems<CalendarItem>) -> Unit)?) {
        this.listener = listener
    }
}
