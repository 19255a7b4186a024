/*
 * Hosts the main navigation: onCreate finds the toolbar and drawer, builds the drawer rows,
 * connects billing, preloads an interstitial and shows a page in body_container, either the one
 * the fragment manager restored or the status page. Drawer clicks, the enterprise extra and the
 * settings result reach setPage, which replaces the fragment and records it in currentPage. Job,
 * tag, search, feature and Back events go to that field, so it is updated before each swap.
 * Purchase updates pass from the billing listener through a premium refresh to the header and page
 * on the main thread.
 */
package solrilix.bsg.workinghours4b.gui.activities

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatDelegate
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import app.ads.AdsHost
import app.ads.InterstitialAdManager
import app.base.AuthActivity
import app.base.TagsFilterActivity
import app.billing.PremiumManager
import app.billing.PurchaseUpdateReceiver
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.helpers.EventShortcutUi
import app.helpers.IntervalUtils
import app.localcache.ItemCache
import app.localcache.LocalCache
import app.localcache.MonthLoader
import app.localcache.PaymentCache
import app.localcache.SettingsCache
import app.menu.options.MainMenuOptions
import app.ui.util.DeviceInfo
import app.widget.BaseWidget
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import solrilix.bsg.essenceguikit.fragments.ProgressFragment
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.BaseFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.EnterpriseTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.JobsTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.MultiNavMainPage
import solrilix.bsg.workinghours4b.gui.fragments.navigation.PageFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.PaymentsTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.TagsTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.WorkBankTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.WorkingProfilesTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.tools.MoreToolsTabFragment
import solrilix.bsg.workinghours4b.gui.services.BadgeBubble
import solrilix.bsg.workinghours4b.gui.views.JobSelectorHeader
import solrilix.bsg.workinghours4b.gui.views.ToolBar4b
import solrilix.bsg.workinghours4b.gui.fragments.preferences.SettingsRootFragment
import solrilix.bsg.workinghours4b.notifications.NotificationScheduler

/**
 * The main screen: a toolbar, the drawer with its job header, and one page at a time in
 * body_container, chosen by page number. It forwards job, tag, search and feature changes and Back
 * to the page shown.
 */
class MainActivity : TagsFilterActivity(), PurchaseUpdateReceiver, AdsHost {

    /**
     * The JVM name keeps this getter from clashing with the explicit getToolBar function below,
     * which has the same signature; Java sees it as toolBarView().
     */
    @get:JvmName("toolBarView")
    var toolBar: ToolBar4b? = null
        private set

    /**
     * Same reason: getJobSelectorHeader is declared explicitly, so this getter is exposed to Java
     * as jobSelectorHeaderView().
     */
    @get:JvmName("jobSelectorHeaderView")
    lateinit var jobSelectorHeader: JobSelectorHeader
        private set
    lateinit var drawerLayout: DrawerLayout
        private set
    lateinit var drawerSlider: MaterialDrawerSliderView
        private set
    /**
     * Assigned in onCreate; reading it earlier throws, as for any lateinit property.
     */
    override lateinit var billingClient: BillingClient
    /**
     * Set by a running purchase flow to hear its result; the billing listener calls it before the
     * activity's own premium refresh, passing a null purchase list as empty.
     */
    override var onPurchasesUpdate: ((BillingResult, List<Purchase>) -> Unit)? = null
    override var adsManager: InterstitialAdManager? = null
        private set
    var activityResultLauncher: ActivityResultLauncher<Intent?>? = null
        private set

    /**
     * The page that events are forwarded to. setPage replaces it before the fragment transaction
     * runs, so events arriving in between already reach the new page.
     */
    private var currentPage: PageFragment? = null

    /**
     * These read the header and the caches inherited from the base activity under other names;
     * each returns the same object as the property it reads.
     */
    val jobSelector: JobSelectorHeader get() = jobSelectorHeader
    val isDatabaseReady: Boolean get() = FirebaseDatabaseManager.isConnected()
    val profiles: PaymentCache get() = paymentCache
    val accounts: ItemCache get() = itemCache
    val databaseManager: LocalCache get() = localCache
    val dataProvider: MonthLoader get() = monthLoader
    val syncState: SettingsCache? get() = settingsCache

    fun getToolBar(): ToolBar4b? = toolBar

    fun getJobSelectorHeader(): JobSelectorHeader = jobSelectorHeader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // The toolbar and drawer views must be found before setupDrawer, whose toggle takes the
        // toolbar and whose listeners use the drawer layout.
        toolBar = findViewById(R.id.toolbar)
        setSupportActionBar(toolBar)
        drawerLayout = findViewById(R.id.drawer_layout)
        drawerSlider = findViewById(R.id.drawer_slider)
        bindSubToolbarStub()
        setupDrawer()
        // Result launchers must be registered before the activity is started, so this stays in
        // onCreate; the settings screen is opened through it in onOptionsItemSelected.
        activityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Settings may change what the page shows, so it is built again.
                currentPage?.let { page -> setPage(page.pageNumber, force = true) }
            }
        // Preloads the interstitial that AdsDisplayManager shows after some saves.
        adsManager = InterstitialAdManager(this, getString(R.string.ads_interstitial_unit_id))
        // Each purchase update goes first to onPurchasesUpdate, then to the premium refresh.
        billingClient = BillingClient.newBuilder(this)
            .setListener { result, purchases ->
                onPurchasesUpdate?.invoke(result, purchases.orEmpty())
                onPurchasesUpdated()
            }
            .enablePendingPurchases()
            .build()
        // The connection is asynchronous. Each product's details are stored on the feature
        // registered under its product id; details with no matching feature are dropped.
        billingClient.startConnection(object : BillingClientStateListener {
            // A purchase flow needs the store's details of its product.
            override fun onBillingSetupFinished(billingResult: BillingResult) =
                billingClient.queryProductDetailsAsync(PremiumManager.buildProductQuery()) { _, details ->
                    details.forEach { PremiumManager.featuresByTag[it.productId]?.productDetails = it }
                }
            override fun onBillingServiceDisconnected() {}
        })
        // After recreation the fragment manager has already restored the page, so it is adopted
        // instead of adding a second one. An empty container, or one holding a fragment that is
        // not a page, opens the status page.
        currentPage = supportFragmentManager.findFragmentById(R.id.body_container) as? PageFragment
        if (currentPage == null) {
            navigateTo(MultiNavMainPage.PAGE_NUMBER)
        }
        // The profiles' begin/end alarms follow the saved profiles.
        itemCache.addListener { profiles -> NotificationScheduler.scheduleProfiles(this, profiles) }
        // Only a fresh start reads the intent, so a recreated activity does not open its picker
        // again; later intents arrive through onNewIntent.
        if (savedInstanceState == null) handleStartIntent(intent)
    }

    /**
     * The isInitialized check lets a login that completes before setupDrawer has assigned the
     * header pass without touching it.
     */
    override fun completeLogin() {
        super.completeLogin()
        // The header was built before a first sign-in; it shows the user once the login completes.
        if (::jobSelectorHeader.isInitialized) jobSelectorHeader.refreshUserInfo()
    }

    /**
     * startWithAction reuses a running instance through single-top, so its intents land here.
     * setIntent makes later reads of the intent see the new one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleStartIntent(intent)
    }

    private fun setupDrawer() {
        jobSelectorHeader = JobSelectorHeader(this)
        // The header's jobs come from the settings cache; a changed selection goes to the page
        // shown, and changed menu options rebuild the drawer rows.
        jobSelectorHeader.attachJobsCache(settings)
        jobSelectorHeader.addOnJobChangedListener { jobs -> currentPage?.onJobSelectionChanged(jobs) }
        jobSelectorHeader.onEditMenuOptionsChanged = ::setDrawerItems
        drawerSlider.headerView = jobSelectorHeader
        // A row's identifier is its page number, so a click opens that page and closes the drawer.
        drawerSlider.onDrawerItemClickListener = { _, item, _ ->
            navigateTo(item.identifier.toInt())
            drawerLayout.close()
            false
        }
        setDrawerItems(MainMenuOptions.currentOptions(this))
        // The toggle ties the toolbar's drawer button to drawerLayout and animates it as the
        // drawer moves.
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolBar, R.string.drawer_open, R.string.drawer_close)
        drawerLayout.addDrawerListener(toggle)
        // The header hears every open, close and slide of the drawer, with the slider it sits in.
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) = jobSelectorHeader.onNavigationMenuOpened(drawerSlider)
            override fun onDrawerClosed(drawerView: View) = jobSelectorHeader.onNavigationMenuClosed(drawerSlider)
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) =
                jobSelectorHeader.onNavigationMenuSlide(drawerSlider)
        })
        // Matches the toolbar button to the drawer's current open state, which matters when the
        // drawer was restored open.
        toggle.syncState()
    }

    /**
     * One row per page the options show; a row's identifier is its page number.
     */
    private fun setDrawerItems(options: MainMenuOptions) {
        // Each row is whether it is shown, the page it opens, and its title and icon. The more
        // tools row is always shown; e.g. options with jobs off leave out only the Jobs row.
        val rows = listOf(
            Triple(options.status, MultiNavMainPage.PAGE_NUMBER, R.string.status_tab_title to R.drawable.ic_home_2023),
            Triple(options.jobs, JobsTabFragment.PAGE_NUMBER, R.string.pane_title_jobs to R.drawable.ic_work),
            Triple(options.tags, TagsTabFragment.PAGE_NUMBER, R.string.label_tags to R.drawable.ic_tag),
            Triple(options.payments, PaymentsTabFragment.PAGE_NUMBER, R.string.pane_title_payments to R.drawable.ic_payment),
            Triple(options.workingProfiles, WorkingProfilesTabFragment.PAGE_NUMBER, R.string.pane_title_working_profiles to R.drawable.ic_local),
            Triple(options.statistics, StatisticsTabFragment.PAGE_NUMBER, R.string.pane_title_statistics to R.drawable.ic_chart),
            Triple(options.workBank, WorkBankTabFragment.PAGE_NUMBER, R.string.pane_title_saved_work to R.drawable.ic_archive),
            Triple(options.enterprise, EnterpriseTabFragment.PAGE_NUMBER, R.string.enterprise_title to R.drawable.ic_enterprise),
            Triple(true, MoreToolsTabFragment.PAGE_NUMBER, R.string.string_moreTools_title to R.drawable.ic_build_black_24dp),
        )
        // Rows are cleared first, since this also runs each time the header's menu options change
        // and would otherwise add the rows again.
        drawerSlider.removeAllItems()
        for ((shown, page, labels) in rows) {
            if (shown) {
                drawerSlider.addItems(PrimaryDrawerItem().apply {
                    // The click listener turns this back into the page number.
                    identifier = page.toLong()
                    nameRes = labels.first
                    iconRes = labels.second
                })
            }
        }
    }

    /**
     * An unknown number gives null, and setPage then leaves the screen as it is.
     */
    private fun createPage(page: Int): PageFragment? = when (page) {
        MultiNavMainPage.PAGE_NUMBER -> MultiNavMainPage()
        JobsTabFragment.PAGE_NUMBER -> JobsTabFragment()
        TagsTabFragment.PAGE_NUMBER -> TagsTabFragment()
        PaymentsTabFragment.PAGE_NUMBER -> PaymentsTabFragment()
        WorkingProfilesTabFragment.PAGE_NUMBER -> WorkingProfilesTabFragment()
        StatisticsTabFragment.PAGE_NUMBER -> StatisticsTabFragment()
        WorkBankTabFragment.PAGE_NUMBER -> WorkBankTabFragment()
        MoreToolsTabFragment.PAGE_NUMBER -> MoreToolsTabFragment()
        EnterpriseTabFragment.PAGE_NUMBER -> EnterpriseTabFragment()
        else -> null
    }

    /**
     * Uses the defaults of setPage's base declaration for month, force and extras.
     */
    fun navigateTo(page: Int) {
        setPage(page)
    }

    /**
     * Shows the page with that number. The page already shown is kept unless force is set; a new
     * page starts on month and gets extras as its initial parameters.
     */
    override fun setPage(page: Int, month: YearMonth?, force: Boolean, extras: Map<*, *>?) {
        val shown = currentPage
        // Asking for the page already shown only moves it to month when one is given; e.g.
        // choosing Jobs while on Jobs keeps the fragment and its state.
        if (!force && shown != null && shown.pageNumber == page) {
            month?.let { shown.updateCurrentMonth(it) }
            return
        }
        val fragment = createPage(page) ?: return
        // Month and extras are set before the transaction, so the page has them when it is
        // created.
        fragment.initialMonth = month
        @Suppress("UNCHECKED_CAST")
        fragment.initialParams = extras as Map<String, Any>?
        shown?.onNavigationItemChanging()
        currentPage = fragment
        // Allowing state loss lets the swap run even after the activity has saved its state, where
        // a plain commit throws; the title is set once the new fragment is in place.
        supportFragmentManager.beginTransaction()
            .replace(R.id.body_container, fragment)
            .runOnCommit { fragment.updateTitle() }
            .commitAllowingStateLoss()
        // The commit runs later, so onFragmentVisible is told before the fragment is attached.
        onFragmentVisible(fragment)
    }

    fun setTitle(title: CharSequence?, visible: Boolean) {
        toolBar?.setTitleText(title)
        toolBar?.setTitleVisible(visible)
    }

    /**
     * Tags and search text go to the page shown; with no page they are dropped.
     */
    override fun onTagsSelected(tags: Iterable<String>) {
        currentPage?.onSelectedTagsChanged(tags)
    }

    override fun onQueryChanged(query: String) {
        currentPage?.onSearchTextChanged(query)
    }

    private fun onPurchasesUpdated() {
        // The refreshed state is read from PremiumManager rather than from the callback's
        // arguments; runOnUiThread moves the view updates onto the main thread.
        PremiumManager.refreshCustomerInfo(this) { _, _ ->
            runOnUiThread {
                jobSelectorHeader.update()
                PremiumManager.featureGroups.forEach {
                    currentPage?.onFeatureStateChanged(it)
                    // Jobs loaded while only one was allowed are loaded again, for the selector and every page.
                    if (it.includesFeature(PremiumManager.multipleJobsFeature) && it.isActive) settings.reload()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_toolbar, menu)
        setMenu(menu)
        setSearchItem(menu.findItem(R.id.action_menu_search))
        setFilterItem(menu.findItem(R.id.action_filter))
        // Items are shown for the current search state, so a menu rebuilt while search is open
        // matches it.
        updateMenuVisibility(menu, isSearchExpanded())
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_ad_free) {
            PremiumManager.showPaywall(supportFragmentManager)
            return true
        }
        // Settings open through the result launcher, so the page is rebuilt on return; other items
        // go to the base activity.
        if (item.itemId == R.id.action_settings) {
            SettingsCompatActivity.start(this, activityResultLauncher, SettingsRootFragment::class)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back closes the drawer, then the search results, then whatever the page (or a page inside
     * it) has open.
     */
    override fun handleBackPressed(): Boolean {
        if (drawerLayout.isOpen) {
            drawerLayout.close()
            return true
        }
        // The base activity handles its part first; the page is asked only when it did not, and
        // with no page the result is false.
        return super.handleBackPressed() || currentPage?.let(::dispatchBack) == true
    }

    /**
     * Visible child fragments are asked first, depth first, then the fragment itself if it is a
     * ProgressFragment. E.g. a page holding a visible ProgressFragment child that handles Back
     * consumes it, while hidden children are skipped.
     */
    private fun dispatchBack(fragment: Fragment): Boolean =
        fragment.childFragmentManager.fragments.any { it.isVisible && dispatchBack(it) } ||
            (fragment as? ProgressFragment)?.onBackPressed() == true

    fun onNightModeChanged() {
        // setDefaultNightMode recreates started activities whose mode changes, so the new mode
        // shows at once.
        AppCompatDelegate.setDefaultNightMode(ThemeHolder.nightMode())
    }

    private fun handleStartIntent(intent: Intent) {
        // The first matching branch wins: the two actions are checked before the extras, so an
        // intent with both acts only on its action.
        when {
            intent.action == ACTION_REGISTER_WIDGET -> {
                val prefix = intent.getStringExtra(EXTRA_WIDGET_PREFIX)
                // A widget with no interval to register opens nothing.
                val interval = BaseWidget.registrableInterval(prefix, this).interval ?: return
                EventShortcutUi.showIntervalPicker(WorkingEvent(interval), supportFragmentManager)
            }
            intent.action == ACTION_REGISTER_BADGE -> {
                val event = BadgeBubble.createPickerPreference(this).workingEventBase as? WorkingEvent
                EventShortcutUi.showIntervalPicker(event, supportFragmentManager)
            }
            intent.hasExtra(EXTRA_OPEN_ENTERPRISE) -> navigateTo(EnterpriseTabFragment.PAGE_NUMBER)
            // A missing extra is null and matches no branch, so such an intent is ignored.
            intent.getStringExtra(EXTRA_REGISTER) == REGISTER_PROFILE -> {
                val key = intent.getStringExtra(EXTRA_PROFILE_KEY)
                // Profiles arrive once the user's data has loaded; only that first list is used.
                var pending = true
                // The listener stays registered; pending makes the picker open once, the first
                // time the profile is found.
                itemCache.addListener { profiles ->
                    val profile = profiles.firstOrNull { it.id == key }
                    if (pending && profile != null) {
                        pending = false
                        // The picker starts from the profile's interval moved onto today's date.
                        val event = WorkingEvent(IntervalUtils.moveWorkingProfile(profile, LocalDate.now()))
                        event.id = null
                        EventShortcutUi.showIntervalPicker(event, supportFragmentManager)
                    }
                }
            }
        }
    }

    object ThemeHolder {
        /**
         * The app theme is a day/night one; the night side follows the user's choice.
         */
        @JvmStatic
        fun getTheme(): Int {
            // Whoever applies this theme gets the user's night mode set with it.
            AppCompatDelegate.setDefaultNightMode(nightMode())
            return R.style.AppTheme
        }

        fun nightMode() =
            if (DeviceInfo.isNightMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
    }

    companion object {
        /**
         * The actions and extra keys handleStartIntent reads; a sender must use the same strings.
         */
        private const val ACTION_REGISTER_WIDGET = "RegisterWorkingIntervalWidget"
        private const val ACTION_REGISTER_BADGE = "RegisterWorkingEventFloatingBadge"
        private const val EXTRA_WIDGET_PREFIX = "TAG_RegisterWorkingIntervalWidget_PREF_TAG"
        private const val EXTRA_OPEN_ENTERPRISE = "OpenEnterprise"
        private const val EXTRA_REGISTER = "RegisterStartArgument"
        private const val REGISTER_PROFILE = "TAG_WORKING_PROFILE_REGISTER"
        private const val EXTRA_PROFILE_KEY = "TAG_WORKING_PROFILE_KEY"

        /**
         * These all walk the context chain through findAuthActivity; fromContext also gives null
         * when the activity found is not a MainActivity.
         */
        fun fromContext(context: Context?): MainActivity? = findAuthActivity(context) as? MainActivity

        fun getMainActivityFromContext(context: Context): MainActivity? = fromContext(context)

        fun getAuthActivity(context: Context): AuthActivity? = findAuthActivity(context)

        fun getDataHolder(context: Context): AuthActivity? = findAuthActivity(context)

        /**
         * The activity a view or dialog context belongs to, through any context wrappers.
         */
        fun findAuthActivity(context: Context?): AuthActivity? {
            // E.g. a dialog's theme wrapper leads through baseContext to the activity. The
            // application context is a ContextWrapper whose base is not one, so the loop ends with
            // null, as it does at once for a null context.
            var current = context
            while (current is ContextWrapper) {
                if (current is AuthActivity) return current
                current = current.baseContext
            }
            return null
        }

        fun startWithAction(context: Context, action: String, extras: Bundle?) {
            val intent = Intent(context, MainActivity::class.java).setAction(action)
            extras?.let { intent.putExtras(it) }
            // NEW_TASK lets a non-activity context start it; CLEAR_TOP with SINGLE_TOP reuses a
            // running instance, which gets the intent in onNewIntent, and closes activities above
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }
}
