package fragmentutils

import androidx.fragment.app.FragmentManager

/**
 * Tells whether a dialog is already up under a tag, so a second tap does not stack another one.
 */
object DialogShownChecker {

    /**
     * True when the fragment manager holds a fragment under this tag.
     */
    fun isShown(fragmentManager: FragmentManager, tag: String?): Boolean =
        fragmentManager.findFragmentByTag(tag) != null
}
