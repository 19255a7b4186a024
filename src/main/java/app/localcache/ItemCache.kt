/*
 * Loads the working profiles from the remote profiles reference into a list sorted by display name
 * and notifies subscribers after each load. loadItems attaches ItemListener, reset detaches it and
 * clears the state, and addListener replays the current list when it is already loaded.
 */
package app.localcache

import app.data.events.WorkingProfileMapper
import app.database.FirebaseDatabaseManager
import app.errors.DatabaseFailure
import app.events2.OneArgEventDispatcher
import app.events2.OneArgListener
import app.events5.ValueListener
import app.util2.NaturalOrderComparator
import com.google.firebase.database.DataSnapshot
import app.event2.WorkingProfile

class ItemCache {

    private val items = ArrayList<WorkingProfile>()
    private var loaded = false
    private val valueListener = ItemListener()
    val listeners = OneArgEventDispatcher<Collection<WorkingProfile>>()

    val itemsCopy: Collection<WorkingProfile>
        get() = ArrayList(items)

    val count: Int
        get() = items.size

    val isLoaded
        get() = loaded

    fun addListener(listener: (Collection<WorkingProfile>) -> Unit) : OneArgListener<Collection<WorkingProfile>>
    {
        val subscription = listeners.subscribe(listener)
        if(loaded)
        {
            // Late subscribers get the loaded list at once instead of waiting for the next
            // database change.
            listener.invoke(itemsCopy)
        }

        return subscription
    }

    fun removeListener(listener: OneArgListener<Collection<WorkingProfile>>)
    {
        listeners.removeListener(listener)
    }

    fun reset()
    {
        valueListener.detach()
        items.clear()
        loaded = false
    }

    fun loadItems()
    {
        val itemsRef = FirebaseDatabaseManager.getProfilesRef()
        valueListener.attach(itemsRef)
    }

    private inner class ItemListener : ValueListener()
    {
        override fun onCancelled(databaseError: DatabaseFailure) {
            // A failed read still counts as loaded, keeping whatever items are held, so LocalCache
            // does not wait on this cache.
            loaded = true
            listeners.dispatch(items)
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            items.clear()
            for(snapshot in dataSnapshot.children)
            {
                val profile = WorkingProfileMapper.parseProfile(snapshot)
                if(profile != null)
                {
                    items.add(profile)
                }
            }

            // Any exception thrown while sorting is swallowed, so loading still finishes and
            // subscribers are notified even when the order could not be set.
            try
            {
                val comparator = NaturalOrderComparator()
                items.sortWith(object : Comparator<WorkingProfile>
                {
                    override fun compare(o1: WorkingProfile, o2: WorkingProfile): Int
                    {
                        return comparator.compare(o1.displayName, o2.displayName)
                    }
                })
            }
            catch (exception: Exception) { }

            loaded = true

            listeners.dispatch(items)
        }
    }
}
