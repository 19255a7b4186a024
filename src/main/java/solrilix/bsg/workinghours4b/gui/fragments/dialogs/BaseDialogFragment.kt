/*
 * Provides a dialog base class that takes the shared LocalCache from MainActivity and turns cache
 * notifications into overridable hook methods. onCreate builds the internal listeners on a
 * single-thread executor, then marks the components ready and posts onCacheComponentsReady. After
 * that, subclasses call the add*Listener methods to register and cacheEvents to load event ranges.
 * Every internal listener except the tags one reaches its hook through post. The events-provider
 * listener is attached only after a load finishes and is muted while a load is pending; onDestroy
 * unregisters all of them.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import android.os.Bundle
import app.event.BusinessEvent
import app.event2.WorkingProfile
import app.events2.OneArgListener
import jobs.Job
import app.localcache.CalendarDataRepository
import app.localcache.EntryCache
import app.localcache.EventsCacheLoadListener
import app.localcache.EventsProvider
import app.localcache.LocalCache
import app.localcache.MonthLoader
import app.localcache.PaymentCache
import app.localcache.SettingsCache
import payments.Payment
import app.tags.TagConfig
import app.ui.dialogs.DebouncedDialog
import calendar.events.map.AbstractEventsMap
import calendar.events.map.EventRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth
import java.util.concurrent.Executors

open class BaseDialogFragment : DebouncedDialog(){

    /**
     * The hooks below do nothing here; subclasses override the ones they need, and each is reached
     * only from an internal listener built in createListeners.
     */
    open fun onInitialDataLoadedListener(localCache: LocalCache){
        //do nothing here yet
    }

    /**
     * Runs after waitingForCacheEvents has been cleared and just before the provider listener is
     * attached to the remote cache's observable.
     */
    open fun onEventsCacheLoadFinish(eventsProvider: EventsProvider?) {
        //do nothing here yet
    }

    /**
     * Reached only once some cacheEvents load has finished, and not while another load is pending,
     * because the provider listener drops updates in that state.
     */
    open fun onEventsUpdated(source: EventRepository?) {
        //do nothing here yet
    }

    open fun onJobsUpdated(jobs: Collection<Job>) {
        //do nothing here yet
    }

    open fun onPaymentsUpdated(payments: Collection<Payment?>) {
        //do nothing here yet
    }

    open fun onTagsUpdated(tags: Map<String, TagConfig>) {
        //do nothing here yet
    }

    open fun onWorkingEventProfileUpdated(profiles: Collection<WorkingProfile>) {
        //do nothing here yet
    }

    open fun onCacheComponentsReady(){
        //do nothing here yet
    }

    /* ************************
    *  ** Class Attributes **
    ************************* */
    var localCache: LocalCache? = null
        /**
         * Assigned in onCreate, possibly twice: once synchronously if the activity reports its
         * cache ready, and again from the background task.
         */
        private set
    /**
     * True from a cacheEvents call until its load listener fires; provider updates arriving
     * meanwhile are dropped, not queued.
     */
    private var waitingForCacheEvents = false
    private lateinit var internalProviderListener: OneArgListener<AbstractEventsMap>

    private lateinit var internalEventsCacheLoadListener: EventsCacheLoadListener
    private var internalInitialDataLoadListener: LocalCache.InitialLoadListener? = null
    private var internalJobsUpdatedListener: OneArgListener<Collection<Job>>? = null
    private lateinit var internalPaymentsUpdatedListener: PaymentCache.PaymentsListener
    private lateinit var internalTagsUpdateListener: (Map<String, TagConfig>) -> Unit
    private var internalWorkingEventProfilesUpdatedListener: OneArgListener<Collection<WorkingProfile>>? = null
    /**
     * Reset to false in onCreate and set true only at the end of createListeners.
     */
    var isCacheComponentsReady = false
        private set

    /* *****************************
    *  ** Listeners / Callbacks **
     **************************** */
    private fun createListeners() {
        // Ignores repository changes while a load is pending so that onEventsCacheLoadFinish sees
        // the loaded state first.
        internalProviderListener = OneArgListener { source ->
            if(!waitingForCacheEvents)
                post {
                    onEventsUpdated(source);
                }
        }

        internalEventsCacheLoadListener = EventsCacheLoadListener { provider ->
            waitingForCacheEvents = false;

            // Example: cacheEvents(month) sets the flag, the load ends and clears it, this hook
            // runs, and only then is the provider listener attached, so later changes reach
            // onEventsUpdated.
            post{
                onEventsCacheLoadFinish(provider);
                localCache!!.remoteCache.cache.getObservable().addListener(internalProviderListener);
            }
        }

        internalInitialDataLoadListener = object : LocalCache.InitialLoadListener{
            override fun onInitialDataLoadedListener(localCache: LocalCache) {
                post{
                    this@BaseDialogFragment.onInitialDataLoadedListener(localCache);
                }
            }
        }

        internalJobsUpdatedListener = OneArgListener { jobs ->
            post {
                onJobsUpdated(jobs)
            }
        }

        internalWorkingEventProfilesUpdatedListener = OneArgListener { profiles ->
            post {
                onWorkingEventProfileUpdated(profiles)
            }
        }

        internalPaymentsUpdatedListener = object : PaymentCache.PaymentsListener {
            override fun onPaymentsUpdated(payments: Collection<Payment>) {
                post{
                    this@BaseDialogFragment.onPaymentsUpdated(payments)
                }
            }
        }

        // Unlike the other listeners, this calls the hook directly rather than through post, so it
        // runs on whatever thread the settings cache notifies from.
        internalTagsUpdateListener = { tags ->
            this.onTagsUpdated(tags)
        }

        // Set before the hook is posted so onCacheComponentsReady observes the flag as true.
        isCacheComponentsReady = true
        post{ onCacheComponentsReady() }
    }

    fun addJobsUpdatedListener() {
        internalJobsUpdatedListener?.let {
            // Replaces the field with the listener returned by addEntriesListener, and that
            // returned object is what onDestroy removes; this throws if localCache is null and
            // does nothing before createListeners has run.
            internalJobsUpdatedListener = localCache!!.entryCache.addEntriesListener(it.callback)
        }
    }
    fun addOnInitialDataLoadListener() {
        // Does nothing when either the cache or the listener is still null.
        internalInitialDataLoadListener?.let { localCache?.addInitialLoadListener(it) }
    }
    fun addOnTagsUpdateListener() {
        // Throws if localCache is null, since userCache is then null.
        userCache!!.addListener(internalTagsUpdateListener)
    }
    fun addWorkingEventProfileUpdateListener() {
        internalWorkingEventProfilesUpdatedListener?.let {
            // Keeps the original listener when there is no cache or item cache, so onDestroy still
            // has a value to remove.
            internalWorkingEventProfilesUpdatedListener = localCache?.itemCache?.addListener(it.callback) ?: it
        }
    }

    /**
     * Loads the events of an interval into the cache.
     *
     * @param interval
     * @callback onEventsCacheLoadFinish : when loading has ended
     */
    fun cacheEvents(interval: ReadableInterval?){
        // The flag is set before the load starts; if localCache or remoteCache is null, no load
        // starts and the flag stays true until a later load finishes.
        waitingForCacheEvents = true;
        localCache?.remoteCache?.loadInterval(interval, internalEventsCacheLoadListener);
    }

    /**
     * Loads the events of a month into the cache.
     *
     * @param month
     * @callback onEventsCacheLoadFinish : when loading has ended
     */
    fun cacheEvents(month: YearMonth){
        waitingForCacheEvents = true;
        localCache?.remoteCache?.loadMonth(month, internalEventsCacheLoadListener);
    }

    /**
     * Loads the events of several months into the cache.
     *
     * @param months
     * @callback onEventsCacheLoadFinish : when loading has ended
     */
    fun cacheEvents(months: Collection<YearMonth>?){
        waitingForCacheEvents = true;
        localCache?.remoteCache?.load(months, internalEventsCacheLoadListener);
    }

    /**
     * A null interval gives an empty list. Any exception, such as a null localCache or
     * requireContext on a detached fragment, is recorded to Crashlytics, and the method returns an
     * empty list.
     */
    fun getCachedEvents(interval: ReadableInterval?): Collection<BusinessEvent?> {
        try {
            return if (interval != null) {
                CalendarDataRepository.loadForInterval(
                    interval,
                    null,
                    localCache!!,
                    requireContext()
                )
            }else{
                emptyList()
            }
        } catch (e: Exception) {
            print(e)
            FirebaseCrashlytics.getInstance().recordException(e)
            return emptyList<BusinessEvent>()
        }
    }

    /**
     * Same handling as the interval overload, loading a single date.
     */
    fun getCachedEvents(date: LocalDate?): Collection<BusinessEvent?> {
        try {
            return if (date != null) {
                CalendarDataRepository.loadForDate(date, null, localCache!!, requireContext())
            }else{
                emptyList()
            }
        } catch (e: Exception) {
            print(e)
            FirebaseCrashlytics.getInstance().recordException(e)
            return emptyList<BusinessEvent>()
        }
    }

    /**
     * Throws when localCache is null, while paymentsCache and userCache return null instead.
     */
    val eventsCache: MonthLoader
        get() = localCache!!.remoteCache

    val jobsCache: EntryCache
        get() = localCache!!.entryCache

    val mainActivity: MainActivity?
        get() = activity as MainActivity?

    val paymentsCache: PaymentCache?
        get() =  localCache?.paymentCache

    val userCache: SettingsCache?
        get() = localCache?.settingsCache

    override fun onCreate(savedInstanceState: Bundle?) {
        isCacheComponentsReady = false
        super.onCreate(savedInstanceState)
        val mainActivity = mainActivity
        // Takes the cache at once only if the activity reports it ready; the background task below
        // assigns it again regardless.
        if (mainActivity != null && mainActivity.isCacheReady) {
            localCache = this.mainActivity?.localCache;
        }

        // createListeners runs off the calling thread, so hooks are reached only through post;
        // shutdown lets this one task finish but accepts no more.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            this.localCache = this.mainActivity?.localCache
            createListeners()
        }
        executor.shutdown()
    }



    override fun onDestroy() {
        try {
            if (isProgressDialogShowing) {
                dismissProgressDialog()
            }

            // Unregisters every internal listener and passes the load listener to cancel so a
            // pending load is dropped for this fragment.
            localCache?.let { cache ->
                internalInitialDataLoadListener?.let {  cache.removeInitialLoadListener(it) }
                internalWorkingEventProfilesUpdatedListener?.let { cache.itemCache.removeListener(it) }
                internalJobsUpdatedListener?.let { cache.entryCache.removeEntriesListener(it) }
                cache.paymentCache.removeListener(internalPaymentsUpdatedListener)
                cache.remoteCache.cancel(internalEventsCacheLoadListener)
                cache.remoteCache.cache.getObservable().removeListener(internalProviderListener)
            }
            userCache?.removeListener(internalTagsUpdateListener)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        super.onDestroy()
    }
}
