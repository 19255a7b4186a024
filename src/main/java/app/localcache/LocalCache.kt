/*
 * Owns the six per-user caches, starts and stops them together as the database state event reports
 * ready or not, and tells InitialLoadListener subscribers when every cache reports loaded. The
 * entry, item and settings caches trigger a readiness check whenever they publish; the payment and
 * time caches are only checked at those moments, so their completion alone notifies no one. start
 * loads all caches once per active period, and stop disables the month loader and resets them all.
 */
package app.localcache

import android.content.Context
import android.content.ContextWrapper
import app.database.FirebaseDatabaseManager
import app.events2.OneArgListener

class LocalCache(context: Context) {
    val entryCache: EntryCache
    val itemCache: ItemCache
    val paymentCache: PaymentCache
    val settingsCache: SettingsCache
    val timeCache: TimeCache
    val remoteCache: MonthLoader

    private var active = false

    private val initialLoadListeners = HashSet<InitialLoadListener>()

    private val authListener : OneArgListener<FirebaseDatabaseManager.DatabaseStateEvent>

    init {
        entryCache = EntryCache(context)
        remoteCache = MonthLoader(context)

        itemCache = ItemCache()
        paymentCache = PaymentCache()
        settingsCache = SettingsCache()
        // TimeCache receives this instance to reach remoteCache, so it is built after remoteCache.
        timeCache = TimeCache(
            this
        )

        entryCache.addEntriesListener { notifyIfReady() }
        itemCache.addListener { notifyIfReady() }
        settingsCache.addListener { notifyIfReady() }
        // The event's first component is read as the ready flag: true starts loading, false stops
        // and clears.
        authListener = OneArgListener { (isReady): FirebaseDatabaseManager.DatabaseStateEvent ->
            if(isReady)
                start()
            else
                stop()
        }
        FirebaseDatabaseManager.eventBus.addListener(authListener)
    }

    private fun notifyIfReady()
    {
        // Also runs on every later update of the three subscribed caches, so InitialLoadListener
        // callbacks repeat after the first load while all caches stay loaded.
        if(isAllLoaded())
        {
            notifyListeners()
        }
    }

    private fun notifyListeners()
    {
        val listeners = this.initialLoadListeners
        if(listeners.isNotEmpty())
        {
            for(listener in listeners)
            {
                listener.onInitialDataLoadedListener(this)
            }
        }
    }

    fun addInitialLoadListener(listener: InitialLoadListener)
    {
        initialLoadListeners.add(listener)
        // A listener added after everything is loaded is called at once.
        if(isAllLoaded())
            listener.onInitialDataLoadedListener(this)
    }

    fun removeInitialLoadListener(listener: InitialLoadListener) : Boolean
    {
        return initialLoadListeners.remove(listener)
    }

    fun resetCaches()
    {
        remoteCache.clear()
        itemCache.reset()
        entryCache.reset()
        paymentCache.reset()
        settingsCache.reset()
        timeCache.reset()
    }

    fun stop()
    {
        remoteCache.enabled = false
        active = false
        // stop resets every cache even when start never ran.
        resetCaches()
    }

    fun start()
    {
        // Repeated ready events while active do not restart loading.
        if(!active)
        {
            remoteCache.enabled = true
            active = true
            startLoading()
        }
    }

    @Synchronized
    fun isAllLoaded() : Boolean
    {
        return entryCache.isReady && itemCache.isLoaded && paymentCache.isLoaded && settingsCache.isLoaded && timeCache.isLoaded()
    }

    fun startLoading()
    {
        entryCache.reload()
        itemCache.loadItems()
        paymentCache.loadPayments()
        settingsCache.loadSettings()
        timeCache.loadTime()
    }

    interface InitialLoadListener
    {
        fun onInitialDataLoadedListener(cache: LocalCache)
    }

    /**
     * The activity that owns the cache (AuthActivity), as views and dialogs reach it from their
     * context.
     */
    interface Owner
    {
        val localCache: LocalCache

        companion object
        {
            // Walks the context wrappers up to the owning activity; null when there is none.
            fun fromContext(context: Context?): Owner?
            {
                var current = context
                while(current is ContextWrapper)
                {
                    if(current is Owner) return current
                    current = current.baseContext
                }
                return null
            }
        }
    }
}
