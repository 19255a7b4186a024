/*
 * Runs the welcome pager: it marks the welcome as unfinished, attaches the pager adapter and dot
 * indicator, and moves between pages from the back and next labels and the system back button.
 * Each page selection decides which of the two labels is shown.
 */
package solrilix.bsg.workinghours4b.gui.activities.welcome

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import solrilix.bsg.workinghours4b.R
import me.relex.circleindicator.CircleIndicator
import app.ui.browse.WelcomePagerAdapter
import app.preferences2.AppPreferences

class WelcomeActivity : AppCompatActivity() {
    private lateinit var viewPager_aw: ViewPager
    private lateinit var welcomePageAdapter: PagerAdapter
    private lateinit var pagesIndicator_aw: CircleIndicator
    private lateinit var lbl_back_aw: View
    private lateinit var lbl_next_aw: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        bindViews()
        setupViewPager()
    }

    /**
     * Back never leaves the activity; it steps one page back and does nothing on the first page.
     */
    override fun onBackPressed() {
        goToPreviousPage()
    }

    private  fun bindViews() {
        viewPager_aw = this.findViewById(R.id.activity_welcome_viewpager)
        pagesIndicator_aw = this.findViewById(R.id.activity_welcome_page_indicator)
        lbl_back_aw = this.findViewById(R.id.activity_welcome_label_back)
        lbl_next_aw = this.findViewById(R.id.activity_welcome_label_next)
    }

    private fun goToPreviousPage() {
        val currentPage = viewPager_aw.currentItem
        if (currentPage > 0) {
            viewPager_aw.currentItem = currentPage - 1
        }
    }

    private fun goToNextPage() {
        val currentPage = viewPager_aw.currentItem
        // Stops at the last index, count minus one, so next on the final page is ignored.
        if (currentPage < welcomePageAdapter.count - 1) {
            viewPager_aw.currentItem = currentPage + 1
        }
    }

    private fun setupViewPager() {
        AppPreferences.welcomeFinished.save(false, this)
        welcomePageAdapter = WelcomePagerAdapter(this.supportFragmentManager)
        viewPager_aw.adapter = welcomePageAdapter
        pagesIndicator_aw.setViewPager(viewPager_aw)
        // Lets the indicator redraw its dots if the adapter's page count changes.
        welcomePageAdapter.registerDataSetObserver(pagesIndicator_aw.dataSetObserver)
        viewPager_aw.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            // Back shows only on middle pages and next on every page but the last; with four
            // pages, page 0 shows next only, pages 1 and 2 show both, and page 3 hides both. This
            // is not called for the initial page, so the labels start with their layout
            // visibility.
            override fun onPageSelected(i: Int) {
                lbl_back_aw.visibility =
                        if (i > 0 && i < welcomePageAdapter.count - 1) View.VISIBLE else View.INVISIBLE
                lbl_next_aw.visibility =
                        if (i < welcomePageAdapter.count - 1) View.VISIBLE else View.INVISIBLE
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
        lbl_back_aw.setOnClickListener { goToPreviousPage() }
        lbl_next_aw.setOnClickListener { goToNextPage() }
    }
}
