/*
 * A Fragment base class that can lay a progress overlay over a RelativeLayout the caller supplies,
 * post work to the main thread, lock the activity to portrait while the fragment is started, and
 * pass the back key to onBackPressed. showProgressDialog inflates the overlay once, adds it to the
 * group, and then only toggles its visibility, and dismissProgressDialog hides it again. onStart
 * applies the orientation and installs the key listener on the root view. onDestroyView releases
 * the orientation.
 */
package solrilix.bsg.essenceguikit.fragments

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.fragment.app.Fragment
import app.ui.util.OverlayInflater

abstract class ProgressFragment : Fragment() {
    companion object {
        /**
         * Returns true, which consumes the event, only when the key is back and the subclass's
         * onBackPressed returns true. In every other case the key event continues to normal
         * handling.
         */
        private fun dispatchBackKey(
                fragment: ProgressFragment,
                v: View,
                keyCode: Int,
                event: KeyEvent
        ): Boolean = keyCode == KeyEvent.KEYCODE_BACK && fragment.onBackPressed()
    }

    private var progressView: View? = null
    /**
     * Because this Handler is bound to the main looper, posted runnables run on the UI thread
     * whichever thread posts them.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * This flag is read only in onStart, so a change takes effect at the next start.
     */
    var isPortraitLocked = false
    var isViewCreated = false

    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    fun post(runnable: () -> Unit) {
        handler.post(runnable)
    }

    /**
     * Returns true when this call made the overlay visible and false when it was already showing.
     * When the fragment is detached, no overlay is created and nothing is shown, but the method
     * still returns true.
     */
    fun showProgressDialog(rootViewGroup: RelativeLayout): Boolean {
        return if (!isProgressDialogShowing) {
            if (progressView == null) {
                addProgressView(rootViewGroup)
            }

            progressView?.visibility = View.VISIBLE
            true
        } else {
            false
        }
    }

    /**
     * Returns true only if the overlay was visible. GONE also removes the overlay from layout.
     */
    fun dismissProgressDialog(): Boolean {
        return if (isProgressDialogShowing) {
            if (progressView != null) {
                progressView!!.visibility = View.GONE
            }

            true
        } else {
            false
        }
    }

    private fun addProgressView(group: ViewGroup) {
        // When the fragment is detached this returns early and progressView stays null, so the
        // next call to showProgressDialog tries again.
        context ?: return

        // The view is inflated without attaching and then added by hand, so it becomes the group's
        // last child and draws above its siblings.
        val view = OverlayInflater.inflateView(safeContext, group, false)
        progressView = view
        group.addView(view)
    }

    open fun onBackPressed(): Boolean = false

    /**
     * Returns the raw data of the resolved attribute, which for a colour attribute is the packed
     * colour int. It throws when the fragment has neither a context nor an activity.
     */
    fun getThemeColor(@AttrRes attr: Int): Int {
        val value = TypedValue()
        safeContext.theme.resolveAttribute(attr, value, true)
        return value.data
    }

    /**
     * Prefers the fragment's context and falls back to the activity. The !! throws when both are
     * null.
     */
    val safeContext: Context
        get() = context ?: activity!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        isViewCreated = true

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting to unspecified here keeps a portrait lock from outliving this fragment's view.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onStart() {
        super.onStart()

        activity?.also {
            it.requestedOrientation = if (isPortraitLocked) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }

        view?.also {
            // The root view must be focusable in touch mode and hold focus, or it receives no key
            // events and the back listener below never fires.
            it.isFocusableInTouchMode = true
            it.requestFocus()

            it.setOnKeyListener { v, keyCode, event ->
                dispatchBackKey(this, v, keyCode, event)
            }
        }
    }

    /**
     * Clears the root ViewGroup and inflates layoutRes into it. Inflating with a root attaches the
     * new views and returns that root, so setupComponentsForOrientation receives the fragment's
     * root view, not the new layout's top view.
     */
    protected fun inflateViewsForOrientation(layoutRes: Int) {
        (view as ViewGroup?)?.also {
            it.removeAllViewsInLayout()

            val view = LayoutInflater.from(activity!!).inflate(layoutRes, it)
            setupComponentsForOrientation(view)
        }
    }

    protected open fun setupComponentsForOrientation(view: View) {
    }

    /**
     * An overlay that is INVISIBLE or GONE, or one that was never created, counts as not showing.
     */
    val isProgressDialogShowing: Boolean
        get() = progressView != null && progressView!!.visibility == View.VISIBLE
}
