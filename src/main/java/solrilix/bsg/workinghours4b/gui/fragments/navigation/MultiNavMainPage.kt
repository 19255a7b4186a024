/*
 * Hosts a bottom navigation bar whose items swap a status, calendar or calendar list child into
 * one container, while the add item opens an event shortcut chooser instead. On each tab change,
 * onPageChanged stores the outgoing child's month and hands it to the next calendar or list child.
 * Job, tag, work bank and month events, and the title, are passed on to the current child.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import jobs.Job
import app.binding.NavigationHostBinding
import app.preferences2.AppPreferences
import app.helpers.EventShortcutUi
import app.tags.TagConfig
import app.workbank.Account
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.BaseFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.calendar.CalendarTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.calendar.ListModeFragment
import org.joda.time.LocalDate
import org.joda.time.YearMonth

class MultiNavMainPage: PageFragment() {

    private lateinit var binding: NavigationHostBinding

    /**
     * Child now in the container; set in setCurrentFragment and the target of every forwarded
     * event.
     */
    private var currentFragment: BaseFragment? = null
    private var currentPage: Int? = null
    /**
     * Month carried between tabs; starts as initialMonth and is overwritten from the outgoing
     * child on each page change.
     */
    private var lastYearMonthSelected: YearMonth? = null

    override val pageNumber: Int
        get() = PAGE_NUMBER

    override val filterMenuActionEnabled: Boolean
        get() = true

    override val fragmentTitle: String
        get() = currentFragment?.fragmentTitle ?: ""

    private val currentFragmentMonth: YearMonth?
        get() = (currentFragment as? PageWithMonth)?.currentPageMonth

    // Maps the requested or stored home page value to a navigation item id
    private val homePage: Int
        get() {
            val defaultPage = initialParams?.get(PARAM_INITIAL_PAGE) ?: AppPreferences.homePage.load(requireContext())
            // The parameter wins over the stored preference; 0 gives the status tab, and 1 or
            // anything else, including a non-Int parameter, gives the calendar.
            return when (defaultPage) {
                1 -> R.id.nav_calendar
                0 -> R.id.nav_status
                else -> R.id.nav_calendar
            }
        }

    override fun updateCurrentMonth(month: YearMonth) {
        (currentFragment as? PageWithMonth)?.updateCurrentMonth(month)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NavigationHostBinding.inflate(inflater, container, false)
        val view = binding.root
        // Runs after binding is assigned because setupComponents reads binding.navigationBar.
        setupComponents(view)
        return binding.root
    }

    override fun onJobSelectionChanged(selectedJobs: Collection<Job>) {
        // Each forwarding override lets the base class handle the event first, then passes it to
        // the current child; with no child only the base sees it.
        super.onJobSelectionChanged(selectedJobs)
        currentFragment?.onJobSelectionChanged(selectedJobs)
    }

    override fun onTagsUpdated(tags: Map<String, TagConfig>) {
        super.onTagsUpdated(tags)
        currentFragment?.onTagsUpdated(tags)
    }

    override fun onSelectedTagsChanged(selectedTags: Iterable<String>) {
        super.onSelectedTagsChanged(selectedTags)
        currentFragment?.onSelectedTagsChanged(selectedTags)
    }

    override fun onWorkBankUpdated(workBank: Account) {
        super.onWorkBankUpdated(workBank)
        currentFragment?.onWorkBankUpdated(workBank)
    }

    private fun setupComponents(view: View) {
        // A month the page was opened on (a chosen search result's) is the first page's month.
        lastYearMonthSelected = initialMonth
        // The listener is attached before selectedItemId is set so that selecting the home item
        // runs onPageChanged and creates the first child.
        binding.navigationBar.setOnItemSelectedListener { onPageChanged(it) }
        binding.navigationBar.selectedItemId = homePage
        binding.navigationBar.itemIconTintList = null
    }

    private fun onPageChanged(item: MenuItem): Boolean {
        // Reselecting the tab already recorded in currentPage returns false and keeps the existing
        // child.
        if (currentPage == null || currentPage != item.itemId) {
            // Saves the outgoing child's month, e.g. March shown on the calendar, so a following
            // list tab opens on March; a status child leaves the earlier value.
            currentFragmentMonth?.let { yearMonth ->
                lastYearMonthSelected = yearMonth
            }
            when (item.itemId) {
                R.id.nav_status -> {
                    setCurrentFragment(CompactStatusTabFragment())
                }
                R.id.nav_calendar -> {
                    setCurrentFragment(CalendarTabFragment().apply {
                        this.initialMonth = lastYearMonthSelected
                    })
                }
                R.id.nav_calendar_list -> {
                    setCurrentFragment(ListModeFragment().apply {
                        setCurrentMonth(
                            lastYearMonthSelected ?: YearMonth.now()
                        )
                    })
                }
                R.id.nav_add_new -> {
                    // The add item only opens the chooser and never becomes the selected page
                    onAddNewEventButtonTap()
                    return false
                }
            }

            // Reached only by items that load a page, so the add item never becomes currentPage.
            currentPage = item.itemId
            return true
        }
        return false
    }

    private fun onAddNewEventButtonTap() {
        // Failures while showing the chooser are reported to Crashlytics and printed, so they do
        // not crash the page.
        try {
            EventShortcutUi.showShortcutChooser(
                date = LocalDate.now(),
                context = safeContext,
                fragmentManager = parentFragmentManager
            ) { }
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            ex.printStackTrace()
        }
    }

    private fun setCurrentFragment(fragment: BaseFragment) {
        // Assigned before the transaction so forwarded events and the title reach the new child at
        // once; replace drops the previous child.
        currentFragment = fragment
        childFragmentManager
            .beginTransaction()
            .replace(
                R.id.multi_nav_fragment_container, fragment
            )
            .commit()
    }

    companion object {
        const val PAGE_NUMBER = 1

        /**
         * Key in initialParams whose value, 0 or 1, picks the first tab.
         */
        const val PARAM_INITIAL_PAGE = "INITIAL_PAGE"
    }

}
