/*
 * A DialogFragment base class that picks dialog styles by DeviceInfo.isNewStyle, builds
 * AlertDialog builders with those styles, and adds standard buttons that have no listeners.
 * onStart routes back key releases to onBackButtonClick. It has the same main-thread Handler and
 * progress overlay helpers as ProgressFragment, and forceWrapContent, which sets the width of
 * every ancestor of a view to wrap content.
 */
package solrilix.bsg.essenceguikit.fragments.dialogs

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AlertDialog.Builder
import androidx.fragment.app.DialogFragment
import app.ui.util.DeviceInfo
import app.ui.util.OverlayInflater
import solrilix.bsg.workinghours4b.R

open class StyledDialogFragment : DialogFragment() {
    companion object {
        fun getThemeStyle(): Int {
            return if (DeviceInfo.isNewStyle()) {
                R.style.dialog_new
            } else {
                R.style.dialog_legacy
            }
        }

        /**
         * Devices where isNewStyle returns true get the light builder style, and all others get
         * the dark one.
         */
        val defaultBuilderStyle: Int get() {
            return if (DeviceInfo.isNewStyle()) {
                lightStyle
            } else {
                darkStyle
            }
        }

        val lightStyle: Int get() = R.style.dialog_theme_style_new

        val darkStyle: Int get() = R.style.dialog_theme_style_legacy

        val baseStyle: Int get() = R.style.dialog_base

        val altLightStyle: Int get() {
            return if (DeviceInfo.isNewStyle()) {
                R.style.dialog_alt_light_new
            } else {
                R.style.dialog_alt_light_legacy
            }
        }

        val altDarkStyle: Int get() {
            return if (DeviceInfo.isNewStyle()) {
                R.style.dialog_alt_dark_new
            } else {
                R.style.dialog_alt_dark_legacy
            }
        }

        /**
         * The theme of dialogs built outside a fragment; the same as defaultBuilderStyle.
         */
        val theme: Int get() = defaultBuilderStyle

        /**
         * Each of these three functions returns the same value as theme.
         */
        fun defaultTheme(): Int = defaultBuilderStyle

        fun getDialogTheme(): Int = defaultBuilderStyle

        fun dialogThemeResId(): Int = defaultBuilderStyle

        fun timePickerTheme(): Int = R.style.time_picker_theme

        /**
         * Only the release of the back key is consumed. Because the listener consumes it, the
         * dialog's own back handling does not also run on release, and onBackButtonClick alone
         * decides what happens. The press of the key returns false and passes through.
         */
        private fun dispatchBackKey(
                fragment: StyledDialogFragment,
                di: DialogInterface,
                keyCode: Int,
                event: KeyEvent
        ): Boolean {
            return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                fragment.onBackButtonClick()
                true
            } else {
                false
            }
        }
    }

    private var progressView: View? = null
    private val handler = Handler(Looper.getMainLooper())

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
     * Returns true after it makes the overlay visible and false if the overlay was already
     * visible. After addProgressView, progressView is set unless that call threw, so the !! holds.
     */
    fun showProgressDialog(rootViewGroup: RelativeLayout): Boolean {
        return if (!isProgressDialogShowing) {
            if (progressView == null) {
                addProgressView(rootViewGroup)
            }

            progressView!!.visibility = View.VISIBLE
            true
        } else {
            false
        }
    }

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

    /**
     * There is no context check here, so safeContext throws when the fragment is detached.
     */
    private fun addProgressView(group: ViewGroup) {
        val view = OverlayInflater.inflateView(safeContext, group, false)
        progressView = view
        group.addView(view)
    }

    val isProgressDialogShowing: Boolean
        get() = progressView != null && progressView!!.visibility == View.VISIBLE

    /**
     * A null label skips that button. The buttons get null listeners, so any reaction beyond
     * AlertDialog's own dismiss on click must be wired elsewhere.
     */
    protected fun addFastButtons(
            builder: Builder,
            positiveText: String?,
            neutralText: String?,
            negativeText: String?
    ) {
        positiveText?.also { builder.setPositiveButton(it, null) }
        negativeText?.also { builder.setNegativeButton(it, null) }
        neutralText?.also { builder.setNeutralButton(it, null) }
    }

    /**
     * Each flag adds the matching button with its fixed label: the platform OK for positive, the
     * platform Cancel for neutral, and R.string.negative_button for negative.
     */
    protected fun addFastButtons(
            builder: Builder,
            addPositive: Boolean,
            addNeutral: Boolean,
            addNegative: Boolean
    ) {
        if (addPositive) {
            addPositiveButton(builder)
        }
        if (addNegative) {
            addNegativeButton(builder)
        }
        if (addNeutral) {
            addNeutralButton(builder)
        }
    }

    protected fun addPositiveButton(builder: Builder) {
        builder.setPositiveButton(getString(android.R.string.ok), null)
    }

    protected fun addNeutralButton(builder: Builder) {
        // The neutral button uses the cancel label, and the negative one uses
        // R.string.negative_button.
        builder.setNeutralButton(getString(android.R.string.cancel), null)
    }

    protected fun addNegativeButton(builder: Builder) {
        builder.setNegativeButton(getString(R.string.negative_button), null)
    }

    /**
     * Exceptions from dismiss, such as the IllegalStateException the fragment system raises after
     * state has been saved, are printed, not rethrown.
     */
    open fun onBackButtonClick() {
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Subclasses can override this to change the builder or its style. PickerDialogFragment takes
     * its builder from this method.
     */
    open fun getDefaultBuilder(context: Context): Builder {
        return Builder(context, defaultBuilderStyle)
    }

    /**
     * requireActivity throws IllegalStateException when the fragment has neither a context nor an
     * activity.
     */
    protected val safeContext: Context
        get() = context ?: requireActivity()

    override fun onStart() {
        super.onStart()

        (dialog as AlertDialog?)?.also {
            // The listener is set here because the dialog exists by onStart. When the fragment
            // shows no dialog, dialog is null and this step is skipped.
            it.setOnKeyListener { di, keyCode, event ->
                dispatchBackKey(this, di, keyCode, event)
            }
        }
    }

    /**
     * The walk starts at v's parent, so v's own width is left unchanged. It stops at the first
     * parent that is not a View, and only the topmost View it reached is asked to lay out again.
     */
    protected fun forceWrapContent(v: View) {
        // Start with the provided view
        var current = v

        // Travel up the tree until fail, modifying the LayoutParams
        do {
            // Get the parent
            val parent = current.parent

            // Check if the parent exists
            if (parent != null) {
                // Get the view
                try {
                    current = parent as View
                } catch (e: ClassCastException) {
                    // This will happen when at the top view, it cannot be cast to a View
                    break
                }

                // Modify the layout
                current.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        } while (current.parent != null)

        // Request a layout to be re-done
        current.requestLayout()
    }

    /**
     * Unlike ProgressFragment, this does not throw when the fragment is detached; it returns the
     * data of a fresh TypedValue, which is 0.
     */
    fun getThemeColor(@AttrRes attr: Int): Int {
        val value = TypedValue()
        context?.apply {
            theme?.resolveAttribute(attr, value, true)
        }
        return value.data
    }
}
