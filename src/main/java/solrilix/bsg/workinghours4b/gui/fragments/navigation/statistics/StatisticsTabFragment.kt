/*
 * Shows a statistics page with two top tabs, total and per job, and keeps one child statistics
 * fragment at a time in a container, swapping it when a tab is tapped. onCreateView inflates the
 * layout and calls setupComponents, which must look up the views before wiring listeners and
 * opening the total tab, since those fields are lateinit. Job and tag filter changes and
 * navigation changes are passed on to whichever child currentFragment holds.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics

import jobs.Job

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.navigation.PageFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.total.TotalStatisticsFragment

class StatisticsTabFragment: PageFragment() {

    companion object {
        const val PAGE_NUMBER: Int = 6
    }

    override val pageNumber: Int
        get() = PAGE_NUMBER

    override val fragmentTitle: String
        get() {
            // getString needs an attached context, so an empty title is returned while the
            // fragment has none.
            return if(context == null) ""
                            else getString(R.string.frag_single_tab_statistics_name)
        }

    override val filterMenuActionEnabled: Boolean = true

    private lateinit var containerSelectionTotal: View
    private lateinit var containerSelectionJobs: View

    private lateinit var lblTotalTopTab: TextView
    private lateinit var lblJobsTopTab: TextView

    private lateinit var containerStatisticsFragment: FrameLayout

    /**
     * The child now shown in the container; switchTo sets it before committing, and the filter and
     * navigation handlers forward to it.
     */
    private var currentFragment: StatisticsSingleTabFragment? = null


    override fun onDetach() {
        super.onDetach()

        // Shows the action bar again when this page leaves its activity.
        mainActivity?.supportActionBar?.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_single_tab_statistics, container, false)

        setupComponents(view)

        return view
    }

    private fun setupComponents(view: View) {

        findComponents(view)

        containerSelectionTotal.setOnClickListener {
            onSelectionTotalTap()
        }

        containerSelectionJobs.setOnClickListener {
            onSelectionJobsTap()
        }

        // The total tab is opened first; its tab highlight is not set here, only by setTabSelected
        // on later taps.
        switchTo(TotalStatisticsFragment())
    }

    fun findComponents(view: View) {
        containerStatisticsFragment = view.findViewById(R.id.tab_statistics_statistics_fragment_container)

        containerSelectionTotal = view.findViewById(R.id.tab_statistics_selection_total_layout)
        containerSelectionJobs = view.findViewById(R.id.tab_statistics_selection_jobs_layout)

        lblTotalTopTab = view.findViewById(R.id.tab_statistics_selection_total_tab_lbl)
        lblJobsTopTab = view.findViewById(R.id.tab_statistics_selection_jobs_tab_lbl)
    }

    private fun onSelectionTotalTap() {

        // Each tap styles both tabs, so exactly one looks selected afterwards, and a new child
        // instance is built per tap.
        setTabSelected(true, containerSelectionTotal, lblTotalTopTab)
        setTabSelected(false, containerSelectionJobs, lblJobsTopTab)

        switchTo(TotalStatisticsFragment())

    }

    private fun onSelectionJobsTap() {

        setTabSelected(false, containerSelectionTotal, lblTotalTopTab)
        setTabSelected(true, containerSelectionJobs, lblJobsTopTab)

        switchTo(JobsStatisticsFragment())
    }

    /**
     * true gives the container the selected drawable and a bold label; false restores the plain
     * drawable and the default typeface.
     */
    private fun setTabSelected(activateFlag: Boolean, containerView: View, viewTopTabLbl: TextView) {
        if(activateFlag) {
            containerView.setBackgroundResource(R.drawable.white_circle_tab_top_selected)
            viewTopTabLbl.typeface = Typeface.DEFAULT_BOLD
        } else {
            containerView.setBackgroundResource(R.drawable.white_circle_tab_top)
            viewTopTabLbl.typeface = Typeface.DEFAULT
        }
    }

    override fun onNavigationItemChanging() {
        super.onNavigationItemChanging()
        // The child is removed in its own transaction, but currentFragment keeps pointing at it,
        // so the call below still notifies it and a later switchTo compares against it.
        try {
            if(currentFragment != null) {
                val transaction = childFragmentManager.beginTransaction()
                transaction.remove(currentFragment!!)
                transaction.commit()
            }
        } catch(e: Exception) {
        }
        currentFragment?.onNavigationItemChanging()
    }




    private fun switchTo(fragment: StatisticsSingleTabFragment) {
        try {
            // On a difference the field is updated first, then replace drops whatever child sits
            // in the container and adds the new one.
            if(currentFragment != fragment) {
                currentFragment = fragment
                val fragmentTransaction = childFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.tab_statistics_statistics_fragment_container, fragment).commit()
            }
        } catch(e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The superclass handler runs first, then only the current child receives the new selection.
     */
    override fun onJobSelectionChanged(selectedJobs: Collection<Job>) {
        super.onJobSelectionChanged(selectedJobs)

        currentFragment?.onJobSelectionChanged(selectedJobs)
    }

    override fun onSelectedTagsChanged(selectedTags: Iterable<String>) {
        super.onSelectedTagsChanged(selectedTags)

        currentFragment?.onSelectedTagsChanged(selectedTags)
    }

    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()

    }
}
