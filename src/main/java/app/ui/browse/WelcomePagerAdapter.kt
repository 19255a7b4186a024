/*
 * Supplies the five welcome pages to a view pager, creating a new fragment for each position. The
 * state adapter may destroy and recreate pages, and only the current page is resumed.
 */
package app.ui.browse

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

@Suppress("DEPRECATION")
class WelcomePagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    companion object {
        /**
         * Shared by all adapters; getItem must handle every index below this value or it throws.
         */
        private var pageCount: Int = 5
    }

    override fun getCount(): Int {
        return pageCount
    }

    override fun getItem(index: Int): Fragment {
        return when(index) {
            0 -> FirstPageFragment()
            1 -> SecondPageFragment()
            2 -> ThirdPageFragment()
            3 -> FourthPageFragment()
            4 -> LoginPageFragment()
            else -> throw UnsupportedOperationException("The page number: $index not yet implemented")
        }
    }
}
