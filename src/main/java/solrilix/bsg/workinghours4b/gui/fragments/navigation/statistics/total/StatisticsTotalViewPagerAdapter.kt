/*
 * Supplies the tabs of the total statistics pager and keeps each created fragment by position, so
 * callers can reach it through getFragment. createFragment returns the cached fragment for a
 * position if one exists, or otherwise builds the tab whose TAB_NUMBER matches. In both cases it
 * invokes onNewFragmentCreated with the fragment, so the callback has to be set before the pager
 * requests items.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.total

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class StatisticsTotalViewPagerAdapter : FragmentStateAdapter {

    companion object {
        /**
         * Every position below this count must match one of the three TAB_NUMBER cases in
         * createFragment, or that position throws.
         */
        private val TOTAL_TABS_COUNT: Int = 3
    }

    // callback that provides the new fragment created
    var onNewFragmentCreated: ((Fragment) -> Unit)? = null

    /**
     * Filled only by createFragment, keyed by pager position. getFragment returns null for a
     * position that has not been created yet.
     */
    var fragments: MutableMap<Int, Fragment> = mutableMapOf()

    constructor(fragment: Fragment) : super(fragment)
    constructor(fragmentActivity: FragmentActivity) :
            super(fragmentActivity)
    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
            super(fragmentManager, lifecycle)

    fun getFragment(position: Int) : Fragment? = fragments[position]

    override fun getItemCount(): Int = TOTAL_TABS_COUNT

    override fun createFragment(position: Int): Fragment {
        var fragment: Fragment? = fragments[position]

        if(fragment != null) {
            onNewFragmentCreated?.invoke(fragment)
            return fragment
        }

        fragment = when(position) {
            StatisticsTotalChartTab.TAB_NUMBER -> StatisticsTotalChartTab()
            StatisticsTotalDetailsTab.TAB_NUMBER -> StatisticsTotalDetailsTab()
            StatisticsTotalAverageDetailsTab.TAB_NUMBER -> StatisticsTotalAverageDetailsTab()
            else -> null
        }

        if(fragment != null) {
            onNewFragmentCreated?.invoke(fragment)
            fragments[position] = fragment
        }

        // A position matching no TAB_NUMBER is never cached and ends in IllegalArgumentException.
        return fragment
            ?: throw IllegalArgumentException("Position not supported ")
    }
}
