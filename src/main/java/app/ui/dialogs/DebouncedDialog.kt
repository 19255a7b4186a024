/*
 * Base dialog fragment that wires the AlertDialog's three buttons in onStart to handlers that
 * ignore repeat clicks within TIME_PREVENT_DOUBLE_CLICKS. Each accepted click runs an overridable
 * hook, notifies the matching listener set and, if its flag allows, dismisses. Every dismiss
 * through dismiss(ButtonType) then notifies the finish listeners with the button that caused it.
 * Back presses share the neutral-or-back hook but are not debounced. Listeners live in
 * insertion-ordered sets, so they fire in registration order and a listener added twice fires
 * once.
 */
package app.ui.dialogs

import android.content.DialogInterface
import android.os.SystemClock
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment

/**
 *
 * This is base DialogFragment for this project
 * It includes:
 *
 * 1) Buttons Click Protection
 *      -> prevents double buttons clicks.
 *
 *      - In order to avoid double click on a button, we need to implement a long enough timeout
 *      - Our timeout is a constant TIME_PREVENT_DOUBLE_CLICKS
 *
 *
 * 2) Basic interface for managing the following buttons clicks:
 *      a) POSITIVE (CONFIRM) button,
 *      b) NEGATIVE (CANCEL) button,
 *      c) NEUTRAL button,
 *      d) SYSTEM BACK
 *
 *
 * 3) Dismiss Flags:
 *
 *      There are the following flags:
 *          a) isDismissOnPositiveClick, (prevents double clicks)
 *          b) isDismissOnNegativeClick (prevents double clicks)
 *          c) isDismissOnNeutralClick (prevents double clicks)
 *          d) isDismissOnBackClick - notice that this feature is not based on ClickTimeProtection
 *
 *
 *
 *
 * 4) OnDialogFinishListeners for dialog's finish
 * 5) OnPositiveClickListeners (normal case)
 * 6) OnNegativeClickListeners (exception case)
 * 7) OnNeutralClickListeners  (possible exception case)
 * 8) OnBackButtonListeners
 *
 */
open class DebouncedDialog : StyledDialogFragment() {
    /**
     * Each button keeps its own last accepted click time from SystemClock.elapsedRealtime;
     * starting at 0 lets the first click through once the device has been up longer than the
     * window.
     */
    private var lastNegativeButtonClickTime = 0L
    private var lastNeutralButtonClickTime = 0L
    private var lastPositiveButtonClickTime = 0L

    private val onNegativeClickListeners: MutableCollection<NegativeClickListener> = LinkedHashSet()
    private val onPositiveClickListeners: MutableCollection<ConfirmListener> = LinkedHashSet()
    /**
     * Neutral listeners are typed CancelListener and are notified through onCancel.
     */
    private val onNeutralClickListeners: MutableCollection<CancelListener> = LinkedHashSet()
    private val onBackButtonClickListeners: MutableCollection<BackButtonClickListener> = LinkedHashSet()
    private val onDialogFinishListeners: MutableCollection<DialogFinishListener> = LinkedHashSet()

    /**
     * When false, the dialog stays open after the hook and listeners run; the debounce still
     * applies.
     */
    var isDismissOnNegativeClick = true
    var isDismissOnPositiveClick = true
    var isDismissOnNeutralClick = true
    var isDismissOnBackClick = true

    /**
     * Non-cancelable, so back presses and outside touches do not dismiss the dialog on their own;
     * back handling is left to onBackButtonClick.
     */
    init {
        isCancelable = false
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Does nothing when this instance is already added or another fragment already holds the
        // tag, so repeated show calls do not stack copies.
        if (isAdded || manager.findFragmentByTag(tag) != null) {
            return
        }
        super.show(manager, tag)
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // Returns -1 instead of a back-stack id when already added; unlike the FragmentManager
        // overload, it does not check the tag.
        return if (isAdded) {
            -1
        } else super.show(transaction, tag)
    }

    private fun fireAllOnBackButtonClickListeners() {
        for (listener in onBackButtonClickListeners) {
            listener.onBackButtonClick(this)
        }
    }

    private fun fireAllOnNeutralClickListeners() {
        for (listener in onNeutralClickListeners) {
            listener.onCancel(this)
        }
    }

    private fun fireAllOnPositiveClickListeners() {
        for (listener in onPositiveClickListeners) {
            listener.onConfirm(this)
        }
    }

    private fun handleNegativeClick(v: View) {
        // A click is accepted only if at least 2000 ms passed since the last accepted one. For
        // example, with clicks at 10000 and 11500 ms, the second gives 1500 < 2000 and is dropped
        // without updating the timestamp, so the window counts from the last accepted click.
        if (SystemClock.elapsedRealtime() - lastNegativeButtonClickTime >= TIME_PREVENT_DOUBLE_CLICKS) {
            lastNegativeButtonClickTime = SystemClock.elapsedRealtime()
            onNegativeButtonClick()
            fireAllOnNegativeClickListeners()
            if (isDismissOnNegativeClick) {
                dismiss(ButtonType.NEGATIVE)
            }
        }
    }

    private fun handleNeutralClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastNeutralButtonClickTime >= TIME_PREVENT_DOUBLE_CLICKS) {
            lastNeutralButtonClickTime = SystemClock.elapsedRealtime()
            onNeutralButtonClick()
            // The order is the neutral-only hook, then the hook shared with back, then listeners,
            // then dismissal.
            onNeutralOrBackButtonClick()
            fireAllOnNeutralClickListeners()
            if (isDismissOnNeutralClick) {
                dismiss(ButtonType.NEUTRAL)
            }
        }
    }

    //
    // **************************************************** LOGIC *****************************************************************
    //
    private fun handlePositiveClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastPositiveButtonClickTime >= TIME_PREVENT_DOUBLE_CLICKS) {
            lastPositiveButtonClickTime = SystemClock.elapsedRealtime()
            onPositiveButtonClick()
            fireAllOnPositiveClickListeners()
            if (isDismissOnPositiveClick) {
                dismiss(ButtonType.POSITIVE)
            }
        }
    }

    fun addOnBackButtonClickListener(listener: BackButtonClickListener?) {
        if (listener != null) {
            onBackButtonClickListeners.add(listener)
        }
    }

    fun addOnDialogFinishListener(listener: DialogFinishListener?) {
        if (listener != null) {
            onDialogFinishListeners.add(listener)
        }
    }

    fun addOnNegativeClickListener(listener: NegativeClickListener?) {
        if (listener != null) {
            onNegativeClickListeners.add(listener)
        }
    }

    fun addOnNeutralClickListener(listener: CancelListener?) {
        if (listener != null) {
            onNeutralClickListeners.add(listener)
        }
    }

    fun addOnPositiveClickListener(listener: ConfirmListener?) {
        if (listener != null) {
            onPositiveClickListeners.add(listener)
        }
    }

    fun clearAllOnDialogFinishListeners() {
        onDialogFinishListeners.clear()
    }

    fun clearAllOnNegativeClickListeners() {
        onNegativeClickListeners.clear()
    }

    /***************** Listeners fire methods **************************/
    fun dismiss(buttonType: ButtonType?) {
        // Finish listeners run after super.dismiss(), so they see the dialog already dismissing; a
        // null buttonType is passed on unchanged.
        super.dismiss()
        fireAllOnDialogFinishListeners(buttonType)
    }

    fun fireAllOnDialogFinishListeners(buttonType: ButtonType?) {
        for (listener in onDialogFinishListeners) {
            listener.onDialogFinish(buttonType)
        }
    }

    fun fireAllOnNegativeClickListeners() {
        for (listener in onNegativeClickListeners) {
            listener.onNegativeClick(this)
        }
    }

    override fun onBackButtonClick() {
        // Not debounced. An exception from the hook or any listener is caught and printed, which
        // also skips the remaining listeners and the dismissal.
        try {
            onNeutralOrBackButtonClick()
            fireAllOnBackButtonClickListeners()
            if (isDismissOnBackClick) {
                dismiss(ButtonType.SYSTEM_BACK)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun onNegativeButtonClick() {}
    open fun onNeutralButtonClick() {}
    open fun onNeutralOrBackButtonClick() {}
    open fun onPositiveButtonClick() {}

    override fun onStart() {
        super.onStart()
        val dlg = dialog as AlertDialog?
        if (dlg != null) {
            dlg.setCanceledOnTouchOutside(false)
            // These listeners replace AlertDialog's default button handling, which dismisses on
            // any click, so dismissal follows the isDismissOn flags instead; a missing button is
            // skipped.
            val positiveButton = dlg.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton?.setOnClickListener { view: View ->
                handlePositiveClick(
                    view
                )
            }
            val negativeButton = dlg.getButton(DialogInterface.BUTTON_NEGATIVE)
            negativeButton?.setOnClickListener { view: View ->
                handleNegativeClick(
                    view
                )
            }
            val neutralButton = dlg.getButton(DialogInterface.BUTTON_NEUTRAL)
            neutralButton?.setOnClickListener { view: View ->
                handleNeutralClick(
                    view
                )
            }
        }
    }

    fun removeOnBackButtonClickListener(listener: BackButtonClickListener?): Boolean {
        // Returns whether the listener was present; passing null returns false.
        return onBackButtonClickListeners.remove(listener)
    }

    fun removeOnDialogFinishListener(listener: DialogFinishListener?): Boolean {
        return onDialogFinishListeners.remove(listener)
    }

    fun removeOnNegativeClickListener(listener: NegativeClickListener?): Boolean {
        return onNegativeClickListeners.remove(listener)
    }

    fun removeOnNeutralClickListener(listener: CancelListener?): Boolean {
        return onNeutralClickListeners.remove(listener)
    }

    fun removeOnPositiveClickListener(listener: ConfirmListener?): Boolean {
        return onPositiveClickListeners.remove(listener)
    }

    /**
     * Tells finish listeners which action ended the dialog.
     */
    enum class ButtonType {
        POSITIVE, NEGATIVE, NEUTRAL, SYSTEM_BACK
    }

    /**
     * The debounce window is 2000 ms, compared against elapsedRealtime differences, so wall-clock
     * changes do not affect it.
     */
    companion object {
        /**
         * CONSTANTS
         */
        /**
         * Time for debouncing, in milliseconds
         */
        private const val TIME_PREVENT_DOUBLE_CLICKS = 2000
    }
}
