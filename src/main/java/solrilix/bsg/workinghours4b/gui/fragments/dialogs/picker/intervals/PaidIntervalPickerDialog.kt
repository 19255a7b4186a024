/*
 * Wraps a DoubleDayPaidIntervalPickerView in a date-aware picker dialog whose result is a
 * PaidInterval handed to a listener. Callers choose a show overload. The interval overload stores
 * a preset, a listener and a next-day flag, and the date overload stores only the listener. The
 * inherited show overrides clear all three, so state from an earlier call is reset. onCreateDialog
 * then pushes the stored preset and flag into the picker, and onPicked reads the interval back for
 * the preset date and passes it on.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.intervals

import app.interval.PaidInterval

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.base.BasePickerWithDateDialog
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerInterface
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerView

import pickers.PickerView

import org.joda.time.LocalDate

open class PaidIntervalPickerDialog : BasePickerWithDateDialog() {
    open var presetPaidInterval: PaidInterval? = null
    private var onPaidIntervalPickedListener: OnPaidIntervalPickedListener? = null
    /**
     * When true, onCreateDialog ticks the picker's end-on-next-day option; false leaves the picker
     * at its own default.
     */
    private var pauseFromNextDay = false

    fun show(paidInterval: PaidInterval?,
             pauseFromNextDay: Boolean,
             onPaidIntervalPickedListener: OnPaidIntervalPickedListener?,
             manager: FragmentManager,
             tag: String?) {
        presetPaidInterval = paidInterval
        this.onPaidIntervalPickedListener = onPaidIntervalPickedListener
        this.pauseFromNextDay = pauseFromNextDay
        // Calls super.show rather than this class's override of it, because the override would
        // clear the three fields set just above.
        super.show(manager, tag)
    }

    fun show(date: LocalDate?,
             onPaidIntervalPickedListener: OnPaidIntervalPickedListener?,
             manager: FragmentManager?,
             tag: String?) {
        presetPaidInterval = null
        this.onPaidIntervalPickedListener = onPaidIntervalPickedListener
        pauseFromNextDay = false
        // Goes through super for the same reason: this class's date override would drop the
        // listener stored above.
        super.show(date, manager, tag)
    }

    /**
     * Plain show with no picker data resets every field, so a reused instance does not keep the
     * previous listener or preset.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        presetPaidInterval = null
        onPaidIntervalPickedListener = null
        pauseFromNextDay = false
        super.show(manager, tag)
    }

    override fun show(date: LocalDate?, manager: FragmentManager?, tag: String?) {
        presetPaidInterval = null
        onPaidIntervalPickedListener = null
        pauseFromNextDay = false
        super.show(date, manager, tag)
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        presetPaidInterval = null
        onPaidIntervalPickedListener = null
        pauseFromNextDay = false
        return super.show(transaction, tag)
    }

    override fun customizeDialog(builder: AlertDialog.Builder) {}

    override fun findPickerView(view: View): PickerView {
        // The whole created view is the picker. The cast throws if onCreatePickerView ever returns
        // a view that is not a PickerView.
        return view as PickerView
    }

    val doubleDayPaidIntervalPicker: DoubleDayPaidIntervalPickerInterface?
        get() = getPicker() as DoubleDayPaidIntervalPickerInterface?

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs after super.onCreateDialog; the !! throws if getPicker() still returns null at that
        // point. A null preset is passed on as is.
        val picker = doubleDayPaidIntervalPicker!!
        picker.setPaidInterval(presetPaidInterval)
        if (pauseFromNextDay) {
            // Only ever sets the option to true, so a false flag never unticks it.
            doubleDayPaidIntervalPicker!!.setEndNextDayChecked(true)
        }
        return dialog
    }

    override fun onCreatePickerView(): View {
        val v = DoubleDayPaidIntervalPickerView(safeContext)
        v.setFragmentManager(parentFragmentManager)
        return v
    }

    override fun onPicked(): Boolean {
        // The interval is built against the preset date, today when none was given. With no listener the result is dropped, and
        // the dialog still closes because onPicked returns true.
        onPaidIntervalPickedListener?.onPaidIntervalPicked(doubleDayPaidIntervalPicker!!
                .getInterval(getPresetDate()))
        return true
    }

    fun setDoubleDayPaidIntervalPicker(ddpipi: DoubleDayPaidIntervalPickerInterface?) {
        // Replaces the picker that doubleDayPaidIntervalPicker, onCreateDialog and onPicked all
        // read.
        setPicker(ddpipi)
    }
}
