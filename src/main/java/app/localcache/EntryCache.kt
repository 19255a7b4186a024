/*
 * Keeps an in-memory copy of the job entries and a priority number, both fed from the remote
 * database and gated by PremiumManager.isMultipleJobsUnlocked. reload runs attachQuery, which
 * fills entries through EntryListener or empties them when the feature is locked, and
 * applyPriority, which sets priority from a fetched count or to 0. loaded and initialized track
 * these two paths separately, and isReady needs both. New subscribers get the current state at
 * once when it exists, then every later change through the two dispatchers.
 */
package app.localcache

import android.content.Context
import android.os.Handler
import app.billing.PremiumManager
import app.database.FirebaseDatabaseManager
import app.enterprise.JobMapper
import app.errors.DatabaseFailure
import app.events2.OneArgEventDispatcher
import app.events2.OneArgListener
import app.events2.TwoArgEventDispatcher
import app.events2.TwoArgListener
import app.events5.ValueListener
import jobs.Job
import com.google.firebase.database.DataSnapshot

class EntryCache(context: Context) {
    /**
     * LinkedHashMap keeps the children in the order the Priority-ordered query delivers them, so
     * entryList follows that order; ids are keys, so a repeated id keeps only the last parsed job.
     */
    private val entries = LinkedHashMap<String, Job>()
    private var valueListener = EntryListener()
    private val handler = Handler(context.mainLooper)
    /**
     * loaded is set by the entry path and initialized by the priority path; reset clears only
     * loaded.
     */
    private var loaded = false
    private var initialized = false

    var isLocalOnly: Boolean = false
        private set
        get

    val listeners = OneArgEventDispatcher<Collection<Job>>()

    var priority: Int = 0
        private set

    val priorityNotifier = TwoArgEventDispatcher<Int, Int>()

    val entryList: Collection<Job>
        get() {
            // Returns a copy, so callers can keep or iterate it while onDataChange clears and
            // refills the map.
            return ArrayList(entries.values)
        }

    val maxCount: Int
        get() {
            // Starts at 1, so the result is never below 1: priorities 3 and 5 give 5, while no
            // entries or all zero give 1.
            var max = 1
            for(entry in entries.values)
            {
                if(max < entry.iconColor.priority)
                {
                    max = entry.iconColor.priority
                }
            }

            return max
        }

    val isReady: Boolean
        get() {
            return loaded && initialized
        }

    val hasEntries: Boolean
        get() {
            return entries.isNotEmpty()
        }

    private fun applyPriority()
    {
        if(PremiumManager.isMultipleJobsUnlocked)
        {
            FirebaseDatabaseManager.fetchCount(Job.JobDefaults.countKey())
            { newPriority ->
                initialized = true
                // Only a real change is dispatched, as (old, new): from 0, a fetched 3 sends (0,
                // 3), while a fetched 0 sends nothing but still marks initialized.
                val currentPriority = priority

                if(currentPriority != newPriority)
                {
                    priority = newPriority
                    priorityNotifier.dispatch(currentPriority, newPriority)
                }
            }
        }
        else
        {
            initialized = true
            val currentPriority = priority

            if(currentPriority != 0)
            {
                priority = 0
                priorityNotifier.dispatch(currentPriority, 0)
            }
        }
    }

    private fun attachQuery()
    {
        if(PremiumManager.isMultipleJobsUnlocked)
        {
            isLocalOnly = false
            val jobsRef = FirebaseDatabaseManager.getJobsRef()!!
            val query = jobsRef.orderByChild("Priority")

            valueListener.attach(query)
        }
        else
        {
            // Without the feature the remote entries are not used
            isLocalOnly = true

            if(entries.isNotEmpty())
            {
                entries.clear()
            }

            loaded = true
            valueListener.detach()
            // Marks loaded and dispatches even with no entries, so subscribers and LocalCache
            // readiness do not wait on a query that is never attached.
            listeners.dispatch(entryList)
        }
    }

    fun addPriorityListener(callback: (Int, Int) -> Unit) : TwoArgListener<Int, Int> {
        val listener = priorityNotifier.subscribe(callback)
        if(initialized)
        {
            // Replays the current value as (priority, priority), so a new subscriber learns it
            // without a change having happened.
            callback.invoke(priority, priority)
        }

        return listener
    }

    fun removePriorityListener(listener: TwoArgListener<Int, Int>)
    {
        priorityNotifier.removeListener(listener)
    }

    fun addEntriesListener(callback: (Collection<Job>) -> Unit): OneArgListener<Collection<Job>> {
        val listener = listeners.subscribe(callback)

        if(loaded)
        {
            callback.invoke(entryList)
        }

        return listener
    }

    fun removeEntriesListener(listener: OneArgListener<Collection<Job>>)
    {
        listeners.removeListener(listener)
    }

    fun reset()
    {
        valueListener.detach()
        entries.clear()
        loaded = false
        // priority returns to 0 without a priorityNotifier dispatch.
        this.priority = 0
    }

    fun getEntry(entryID : String?) : Job?
    {
        return entries[entryID ?: return null]
    }

    fun getEntriesFor(entryIDs : Collection<String>) : Set<Job>
    {
        val jobSet = HashSet<Job>()


        // Ids with no cached job are skipped, and repeated ids collapse into one set member.
        for(ID in entryIDs)
        {
            val job = entries[ID]
            if(job != null)
                jobSet.add(job)
        }

        return jobSet
    }

    fun reload()
    {
        attachQuery()
        applyPriority()
    }

    fun refreshPriority()
    {
        applyPriority()
    }

    private inner class EntryListener: ValueListener()
    {
        override fun onCancelled(databaseError: DatabaseFailure) {
            // On failure the entries already held are kept and loaded is still set, so waiting
            // subscribers and isAllLoaded are not left blocked.
            loaded = true
            listeners.dispatch(entryList)
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            entries.clear()

            for(snapshot in dataSnapshot.children)
            {
                val entry = JobMapper.parseJob(snapshot)
                if(entry != null)
                {
                    entries[entry.id] = entry
                }
            }

            loaded = true
            listeners.dispatch(entryList)
        }
    }
}
