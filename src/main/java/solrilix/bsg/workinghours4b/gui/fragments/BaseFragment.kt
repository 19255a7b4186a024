package solrilix.bsg.workinghours4b.gui.fragments

import app.billing.FeatureGroup
import app.event.BusinessEvent
import app.event2.WorkingProfile
import app.events2.OneArgListener
import app.events2.TwoArgListener
import app.localcache.CalendarDataRepository
import app.localcache.EntryCache
import app.localcache.EventsCacheLoadListener
import app.localcache.EventsProvider
import app.localcache.LocalCache
import app.localcache.MonthLoader
import app.localcache.PaymentCache
import app.localcache.SettingsCache
import app.localcache.TimeCache
import app.preferences2.AppPreferences
import app.tags.TagConfig
import calendar.events.map.AbstractEventsMap
import calendar.events.map.EventRepository
import solrilix.bsg.essenceguikit.fragments.ProgressFragment
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.views.job.OnJobChangedListener
import payments.Payment
import jobs.Job
import app.workbank.Account
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth
import java.util.concurrent.Executors

/**
 * Base class for the main screen fragments.
 * Wires the LocalCache listeners to overridable callbacks and keeps
 * the job selection, the selected tags and the search text.
 */
abstract class BaseFragment : ProgressFragment(), OnJobChangedListener {
    /**
     * Having one thread means successive createListeners runs execute in order and never overlap.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Stays null until onActivityCreated and is passed on as-is to CalendarDataRepository.
     */
    protected var selectedTags: Iterable<String>? = null
        private set
    /**
     * Falls back to an empty string when the activity has no query.
     */
    protected var searchText = ""
        private set

    /**
     * Whether the database is ready; read from MainActivity, false while detached.
     */
    val isDatabaseReady: Boolean get() = mainActivity?.isDatabaseReady ?: false

    /**
     * Local cache taken from MainActivity in onActivityCreated().
     */
    var localCache: LocalCache? = null
        private set

    /**
     * Keys of the selected jobs.
     * Loaded from preferences in onCreate() and updated
     * through onJobSelectionChanged()
     */
    var selectedJobsKeys: Set<String> = HashSet()
        private set

    /**
     * Cache for reading events.
     */
    val eventsCache: MonthLoader?
        get() = localCache?.remoteCache

    /**
     * Provides access to the jobs cache.
     */
    val jobsCache: EntryCache?
        get() = localCache?.entryCache

    /**
     * Provides access to the payments cache.
     */
    val paymentsCache: PaymentCache?
        get() = localCache?.paymentCache

    /**
     * Access to the user cache, which also holds the tags.
     */
    val userCache: SettingsCache?
        get() = localCache?.settingsCache

    /**
     * True from a cacheEvents call until its load listener runs; it is cleared before the finish
     * callback is posted.
     */
    private var waitingForCacheEvents = false
    private var isCacheComponentsReady = false

    // Component-specific listener references
    private var internalProviderListener: OneArgListener<AbstractEventsMap>? = null
    private var internalInitialDataLoadListener: LocalCache.InitialLoadListener? = null
    private var internalJobsUpdatedListener: OneArgListener<Collection<Job>>? = null
    private var internalWorkingEventProfilesUpdatedListener: OneArgListener<Collection<WorkingProfile>>? = null
    private var internalOnUnassignedDataCountJobUpdateListener: TwoArgListener<Int, Int>? = null
    private lateinit var internalPaymentsUpdatedListener: PaymentCache.PaymentsListener
    private var internalEventsCacheLoadListener: EventsCacheLoadListener? = null
    /**
     * Unlike the other listeners, tag updates are not posted. onTagsUpdated runs on whichever
     * thread the settings cache notifies from.
     */
    private lateinit var internalTagsUpdateListener: (Map<String, TagConfig>) -> Unit
    private var internalWorkBankListener: OneArgListener<Account>? = null

    abstract val fragmentTitle: String

    private fun createListeners() {
        // Forwards event source updates unless a cache load is pending
        internalProviderListener = OneArgListener { source: AbstractEventsMap ->
            if (!waitingForCacheEvents) {
                // Updates that arrive while a cacheEvents load is pending are dropped.
                // onEventsCacheLoadFinish delivers the loaded state instead.
                post { onEventsUpdated(source) }
            }
        }

        // Called when a requested cache load finishes; then starts listening for event updates
        internalEventsCacheLoadListener = EventsCacheLoadListener { provider: EventsProvider ->
            waitingForCacheEvents = false
            post {
                onEventsCacheLoadFinish(provider)
                // The provider listener is registered only after a requested load has finished.
                // Until the first cacheEvents call completes, onEventsUpdated never fires.
                localCache!!.remoteCache.cache.getObservable().addListener(internalProviderListener!!)
            }
        }

        // Signals when local data has been successfully initialized
        internalInitialDataLoadListener = object : LocalCache.InitialLoadListener {
            override fun onInitialDataLoadedListener(localCache: LocalCache) {
                post { this@BaseFragment.onInitialDataLoadedListener(localCache) }
            }
        }

        // Responds to changes in job configurations
        internalJobsUpdatedListener = OneArgListener { value: Collection<Job> ->
            post { onJobsUpdated(value) }
        }

        // Tracks updates to work event profiles
        internalWorkingEventProfilesUpdatedListener = OneArgListener { value: Collection<WorkingProfile> ->
            post { onWorkingEventProfileUpdated(value) }
        }

        // Monitors changes in unassigned data counts
        internalOnUnassignedDataCountJobUpdateListener = TwoArgListener { versNum: Int, propertyFlags: Int ->
            post { onUnassignedDataCountJobUpdated(versNum, propertyFlags) }
        }

        // Observes payment record modifications
        internalPaymentsUpdatedListener = object : PaymentCache.PaymentsListener {
            override fun onPaymentsUpdated(value: Collection<Payment>) {
                post { this@BaseFragment.onPaymentsUpdated(value) }
            }
        }

        // Detects changes to user tag configurations
        internalTagsUpdateListener = { tags: Map<String, TagConfig> ->
            onTagsUpdated(tags)
        }

        // Finalizes setup phase
        isCacheComponentsReady = true
        // Set and posted only after every listener is assigned. Overrides of
        // onCacheComponentsReady can therefore register listeners safely on the main thread.
        post { this.onCacheComponentsReady() }
    }

    /**
     * Initiates event cache preloading for specified interval.
     *
     * @param interval Time span requiring data availability
     */
    fun cacheEvents(interval: ReadableInterval) {
        // The flag must be set before the load starts, so that updates arriving during the load
        // are suppressed. This call needs localCache and the load listener, so call it after
        // onCacheComponentsReady().
        waitingForCacheEvents = true
        eventsCache!!.loadInterval(interval, internalEventsCacheLoadListener)
    }

    /**
     * Initiates cache preloading for specific month.
     *
     * @param month Target month for data retrieval
     */
    fun cacheEvents(month: YearMonth) {
        waitingForCacheEvents = true
        eventsCache!!.loadMonth(month, internalEventsCacheLoadListener)
    }

    /**
     * Preloads multiple month data subsets.
     *
     * @param months Collection of target month identifiers
     */
    fun cacheEvents(months: Collection<YearMonth>) {
        waitingForCacheEvents = true
        eventsCache!!.load(months, internalEventsCacheLoadListener)
    }

    /**
     * Retrieves previously cached events within interval.
     *
     * @param interval Time window for data retrieval
     * @return Collection of business events, empty without a context or on failure
     */
    fun getCachedEvents(interval: ReadableInterval): Collection<BusinessEvent> {
        return try {
            // Returns early instead of letting requireContext throw when the fragment is detached.
            if (context == null) return emptyList()
            CalendarDataRepository.loadForInterval(
                interval,
                selectedTags,
                localCache!!,
                requireContext()
            )
        } catch (e: Exception) {
            print(e)
            FirebaseCrashlytics.getInstance().recordException(e)
            emptyList()
        }
    }

    /**
     * Retrieves previously cached events of a date.
     *
     * @param date Day to search for data
     * @return Collection of business events, empty on failure
     */
    fun getCachedEvents(date: LocalDate): Collection<BusinessEvent> {
        // There is no context check here. When detached, requireContext throws, and the catch
        // below turns that into an empty list.
        return try {
            CalendarDataRepository.loadForDate(
                date,
                selectedTags,
                localCache!!,
                requireContext()
            )
        } catch (e: Exception) {
            print(e)
            FirebaseCrashlytics.getInstance().recordException(e)
            emptyList()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Readiness is reset here because a new set of listeners is about to be built for this
        // activity.
        isCacheComponentsReady = false
        // Assigned before createListeners is queued, because the load listener dereferences
        // localCache with !!.
        localCache = mainActivity?.localCache

        super.onActivityCreated(savedInstanceState)
        // createListeners runs on the single background thread, so the listener fields stay null
        // or uninitialised until it finishes. The add*Listener methods should be called from
        // onCacheComponentsReady() or later. Earlier calls do nothing, or throw for the lateinit
        // fields.
        executor.execute { this.createListeners() }
        selectedTags = mainActivity?.getActiveTags()
        searchText = mainActivity?.getQuery() ?: ""
    }

    /**
     * Called once the cache listeners have been created.
     */
    open fun onCacheComponentsReady() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Converting to a set collapses duplicate keys stored in preferences.
        selectedJobsKeys = AppPreferences.selectedJobs.load(safeContext).toSet()

        mainActivity?.let {
            it.toolBar?.setCenteredTitleVisible(false)
            it.toolBar?.setTitleVisible(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
        // Any failure while unregistering is recorded and swallowed, so the rest of destruction
        // still proceeds.
        try {
            if (isProgressDialogShowing) dismissProgressDialog()
            localCache?.let { localCache ->
                val d = localCache.remoteCache
                val e = localCache.entryCache

                // Cancelling the pending load stops the load listener from posting
                // onEventsCacheLoadFinish after destruction.
                d.cancel(internalEventsCacheLoadListener)
                if (internalProviderListener != null) d.cache.getObservable().removeListener(internalProviderListener!!)
                if (internalInitialDataLoadListener != null) localCache.removeInitialLoadListener(
                    internalInitialDataLoadListener!!
                )
                internalWorkingEventProfilesUpdatedListener?.let {
                    localCache.itemCache.removeListener(it)
                }
                internalJobsUpdatedListener?.let {
                    localCache.entryCache.listeners.removeListener(it)
                }
                internalOnUnassignedDataCountJobUpdateListener?.let {
                    localCache.entryCache.priorityNotifier.removeListener(it)
                }
                // isInitialized is checked because the lateinit listener may never have been
                // created if the fragment is destroyed early.
                if (this::internalPaymentsUpdatedListener.isInitialized) localCache.paymentCache.removeListener(
                    internalPaymentsUpdatedListener
                )
                internalWorkBankListener?.let {
                    localCache.timeCache.removeListener(it)
                }
                if (this::internalTagsUpdateListener.isInitialized) localCache.settingsCache.removeListener(
                    internalTagsUpdateListener
                )
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Event cache loading completion callback.
     * Override to handle loaded event data subsets.
     */
    open fun onEventsCacheLoadFinish(provider: EventsProvider) {
    }

    /**
     * Event source update notification callback.
     */
    open fun onEventsUpdated(source: EventRepository) {
    }

    /**
     * Called when the state of a linked feature changes.
     */
    open fun onFeatureStateChanged(linkedFeature: FeatureGroup) {
    }

    /**
     * Called when the initial data of the local cache has been loaded.
     */
    open fun onInitialDataLoadedListener(localCache: LocalCache) {
    }

    override fun onJobSelectionChanged(selectedJobs: Collection<Job>) {
        val jobKeys = selectedJobs.mapNotNull { it.key }

        // Only the in-memory selection is updated here. Nothing is written back to preferences.
        selectedJobsKeys = jobKeys.toSet()
    }

    /**
     * Job update notification.
     */
    open fun onJobsUpdated(jobs: Collection<Job>) {
    }

    /**
     * Called before the navigation item changes.
     */
    open fun onNavigationItemChanging() {
    }

    /**
     * Payment dataset update notification.
     */
    open fun onPaymentsUpdated(payments: Collection<Payment>) {
    }

    /**
     * Search text change notification.
     */
    open fun onSearchTextChange(text: String) {
    }

    /**
     * Stores the new search text.
     */
    open fun onSearchTextChanged(searchText: String) {
        this.searchText = searchText
    }

    /**
     * Stores the new tag filter.
     */
    open fun onSelectedTagsChanged(selectedTags: Iterable<String>) {
        this.selectedTags = selectedTags
    }

    /**
     * User tag update notification.
     */
    open fun onTagsUpdated(tags: Map<String, TagConfig>) {
    }

    /**
     * Unassigned data count update notification.
     */
    open fun onUnassignedDataCountJobUpdated(versNum: Int, propertyFlags: Int) {
    }

    /**
     * Work bank update notification.
     */
    open fun onWorkBankUpdated(workBank: Account) {
    }

    /**
     * Work event profile update notification.
     */
    open fun onWorkingEventProfileUpdated(profiles: Collection<WorkingProfile>) {
    }

    /**
     * Registers the listener for job data modifications.
     */
    fun addJobsUpdatedListener() {
        internalJobsUpdatedListener?.let {
            internalJobsUpdatedListener = localCache?.entryCache?.addEntriesListener(it.callback) ?: it
        }
    }

    /**
     * Registers the initial data loading completion callback.
     */
    fun addOnInitialDataLoadListener() {
        val localCache = localCache
        // The local copy lets the nullable var be smart-cast.
        if (internalInitialDataLoadListener != null && localCache != null) {
            localCache.addInitialLoadListener(internalInitialDataLoadListener!!)
        }
    }

    /**
     * Registers tag configuration update listener.
     */
    fun addOnTagsUpdateListener() {
        // Throws if the cache is missing, or if createListeners has not yet initialised the
        // lateinit tag listener.
        userCache!!.addListener(internalTagsUpdateListener)
    }

    /**
     * Registers the listener for unassigned data count changes.
     */
    fun addOnUnassignedDataCountJobUpdated() {
        internalOnUnassignedDataCountJobUpdateListener?.let {
            internalOnUnassignedDataCountJobUpdateListener = jobsCache?.addPriorityListener(it.callback) ?: it
        }
    }

    /**
     * Registers the listener for payment data modifications.
     */
    fun addPaymentsUpdatedListener() {
        // The lateinit payments listener throws if it is read before createListeners has run.
        localCache?.paymentCache?.addListener(internalPaymentsUpdatedListener)
    }

    /**
     * Registers the listener for work bank updates, once.
     */
    fun addWorkBankUpdateListener() {
        // This guard prevents registering twice. The returned handle is kept so onDestroy can
        // remove it. If the cache is missing, the handle stays null and a later call retries.
        if (internalWorkBankListener != null) return

        internalWorkBankListener = localCache?.timeCache?.addListener(::onWorkBankUpdated)
    }

    /**
     * Registers the listener for work event profile updates.
     */
    fun addWorkingEventProfileUpdateListener() {
        internalWorkingEventProfilesUpdatedListener?.let {
            internalWorkingEventProfilesUpdatedListener = localCache?.itemCache?.addListener(it.callback) ?: it
        }
    }

    /**
     * Convenience accessor for activity
     * @return MainActivity instance or null
     */
    val mainActivity: MainActivity?
        get() {
            val holder: FragmentActivity? = activity
            // Null when detached or when hosted by another activity. Every caller then skips its
            // activity work.
            return if (holder is MainActivity) holder else null
        }

    /**
     * Shows fragmentTitle in the main activity.
     */
    fun updateTitle() {
        val activity = mainActivity
        if (activity != null) {
            activity.setTitle(fragmentTitle, true)
        }
    }

    /**
     * Whether the filter menu action is enabled.
     */
    open val filterMenuActionEnabled: Boolean = false

    /**
     * Accessor for cache component readiness.
     * @return true once the cache listeners have been created
     */
    public fun isCacheComponentsReady(): Boolean {
        // The property and this accessor share a name, which Kotlin allows because one is a field
        // and one a function.
        return isCacheComponentsReady
    }

    /**
     * Whether the work bank is enabled for the main activity.
     */
    val isWorkBankEnabled: Boolean
        get() = mainActivity?.let { TimeCache.isActivityEnabled(it) } ?: false
}
