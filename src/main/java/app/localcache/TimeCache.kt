/*
 * Keeps the single Account record read from the remote work-banks reference and publishes it to
 * subscribers. TimeChildListener uses only whole-value updates: each onDataChange parses the
 * snapshot, falls back to an empty Account, copies its isActivityEnabled flag into the month
 * loader of the owning LocalCache, then marks loaded and dispatches. The companion functions read
 * the current record from any context whose wrapper chain reaches a LocalCache.Owner.
 */
package app.localcache

import android.content.Context
import app.workbank.Account
import app.database.FirebaseDatabaseManager
import app.enterprise.TimeMapper
import app.errors.DatabaseFailure
import app.events2.OneArgEventDispatcher
import app.events2.OneArgListener
import app.events5.ChildListener
import com.google.firebase.database.DataSnapshot

class TimeCache(private val localCache: LocalCache) {

    /**
     * Never null: it starts and resets as a fresh Account, so readers always get a record.
     */
    private var time: Account = Account()

    private var loaded = false

    private val valueListener = TimeChildListener()

    private val listeners = OneArgEventDispatcher<Account>()

    fun getTime() = time

    fun isLoaded() = loaded

    fun addListener(callback: (Account) -> Unit) : OneArgListener<Account>
    {
        val listener = listeners.subscribe(callback)
        if(loaded)
        {
            callback.invoke(time)
        }

        return listener
    }

    fun reset()
    {
        valueListener.detach()
        this.time = Account()
        // No dispatch on reset; subscribers next hear from this cache after the following load.
        this.loaded = false
    }

    fun loadTime()
    {
        valueListener.attach(FirebaseDatabaseManager.getWorkBanksRef())
    }

    fun removeListener(callback: OneArgListener<Account>) : Boolean
    {
        return listeners.removeListener(callback)
    }

    private inner class TimeChildListener: ChildListener()
    {
        override fun onCancelled(databaseError: DatabaseFailure) {
            this@TimeCache.loaded = true
            listeners.dispatch(getTime())
        }
        /**
         * Per-child events are ignored; only onDataChange updates the record.
         */
        override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) { }
        override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {}
        override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {}
        override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            updateTime(
                dataSnapshot
            )
        }

        private fun updateTime(dataSnapshot: DataSnapshot)
        {
            val time = TimeMapper.parseTime(
                dataSnapshot
            )

            // A snapshot that does not parse replaces the record with an empty Account instead of
            // keeping the previous one.
            this@TimeCache.time = time ?: Account()
            // Set before loaded and the dispatch, so the month loader already has the flag when
            // subscribers react.
            localCache.remoteCache.cache.includeWork = getTime().isActivityEnabled
            this@TimeCache.loaded = true

            listeners.dispatch(getTime())
        }
    }

    companion object
    {
        // Returns 0 when the context has no activity owning the caches, or they are not set up.
        fun getActivityTime(context: Context): Long
        {
            return LocalCache.Owner.fromContext(
                context
            )?.localCache?.timeCache?.getTime()?.time ?: 0L
        }

        fun isActivityEnabled(context: Context): Boolean
        {
            return LocalCache.Owner.fromContext(
                context
            )?.localCache?.timeCache?.getTime()?.isActivityEnabled ?: false
        }
    }
}
