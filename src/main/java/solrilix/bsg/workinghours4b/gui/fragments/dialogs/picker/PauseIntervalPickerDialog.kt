/*
 * Shows the paid-interval picker for a pause, using PauseIntervalPickerView and a pause title.
 * When no interval was preset, it pre-fills the persistent pause stored in the working-event
 * picker's preferences, and otherwise WorkingInterval.defaultInterval.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker

import android.view.View
import androidx.appcompat.app.AlertDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.intervals.PaidIntervalPickerDialog
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.finish.PauseIntervalPickerView
import app.interval.PaidInterval
import app.interval2.WorkingInterval

class PauseIntervalPickerDialog : PaidIntervalPickerDialog()
{
    override fun onCreatePickerView(): View
    {
        return PauseIntervalPickerView(safeContext)
    }

    override fun customizeDialog(builder: AlertDialog.Builder)
    {
        super.customizeDialog(builder)

        // This runs after the base customization, so this title replaces any title the base set on
        // the same builder.
        builder.setTitle(getString(R.string.title_dialog_pause_details))
    }

    /**
     * The getter tries three sources in order: the interval stored in the base class, then the
     * persistent pause from preferences, then the default interval. The setter only stores into
     * the base, so an explicit preset always wins.
     */
    override var presetPaidInterval: PaidInterval?
        get() = super.presetPaidInterval
            ?: WorkingEventPickerDialog.getPreference(safeContext)
                .persistentPause
                .getInterval()
            ?: WorkingInterval.defaultInterval
        set(paidInterval)
        {
            super.presetPaidInterval = paidInterval
        }
}
