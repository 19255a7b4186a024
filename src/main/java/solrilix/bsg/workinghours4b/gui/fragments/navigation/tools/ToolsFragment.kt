/*
 * Base for tools stacked on the more tools page. Each time a tool starts, its root view takes
 * focus, and the back key sends the main activity to the more tools page.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.tools

import android.view.KeyEvent
import android.view.View
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.BaseFragment

abstract class ToolsFragment : BaseFragment() {



    /**
     * Throws if there is no view yet or the host is not a MainActivity. Keys other than back
     * return false and pass on.
     */
    private fun setupBackButton(view: View?){
        view!!.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { v, keyCode, event ->
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                // Back goes to the more tools page
                (activity as MainActivity).navigateTo(MoreToolsTabFragment.PAGE_NUMBER)
                true
            } else

                false
        }
    }

    override fun onStart() {
        super.onStart()
        setupBackButton(view)
    }
}
