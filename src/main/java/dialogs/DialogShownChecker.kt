package dialogs

import androidx.fragment.app.FragmentManager

/**
 * Keeps a dialog from being shown twice: a tag may be shown only while no fragment with that tag
 * is in the manager.
 */
object DialogShownChecker {

    @JvmStatic
    fun canShow(fragmentManager: FragmentManager, tag: String): Boolean {
        return fragmentManager.findFragmentByTag(tag) == null
    }
}
