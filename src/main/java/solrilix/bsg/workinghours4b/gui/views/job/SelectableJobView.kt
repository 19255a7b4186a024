/*
 * A list row for choosing a job that shows either a switch or a radio button depending on
 * selectionMode, and reports check changes through checkChangeListener. The wrapped SelectableJob
 * carries the selection flag, which onSelectionValueChange copies from whichever control is active
 * before notifying the listener. isChecked reads the active control, and tapping anywhere on the
 * row toggles it.
 */
package solrilix.bsg.workinghours4b.gui.views.job

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.SwitchOptionBinding
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.JobsSelectorDialog
import jobs.Job

class SelectableJobView : LinearLayout {

    /**
     * Mutable pair of a job and its selection flag; the view writes isSelected back into the same
     * instance it was given.
     */
    class SelectableJob(var job: Job, var isSelected: Boolean)

    private val binding = SwitchOptionBinding.inflate(LayoutInflater.from(context), this, true)

    var selectionMode = JobsSelectorDialog.SelectionMode.multiple
        set(value) {
            field = value
            updateSelectionMode()
        }

    var checkChangeListener: ((SelectableJob?) -> Unit)? = null

    /**
     * Must be assigned a non-null value. Both controls are synced to isSelected, so changing
     * selectionMode later still shows the right state; setting the radio's isChecked can fire its
     * change listener, which writes the same value back and calls checkChangeListener.
     */
    var job: SelectableJob? = null
        set(value) {
            field = value
            val job = value!!.job
            binding.textView.text = job.name
            binding.iconColor.setIconColor(
                job.iconColor.iconId,
                job.iconColor.color
            )
            binding.switchButton.setCheckedImmediatelyNoEvent(value.isSelected)
            binding.radioButton.isChecked = value.isSelected
        }

    constructor(context: Context) : super(context) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        setupComponents()
    }

    /**
     * Only the visible control is read, so in single mode the radio state wins and in multiple
     * mode the switch state wins.
     */
    private fun onSelectionValueChange() {
        when (selectionMode) {
            JobsSelectorDialog.SelectionMode.single -> {
                job?.isSelected = binding.radioButton.isChecked
            }
            JobsSelectorDialog.SelectionMode.multiple -> {
                job?.isSelected = binding.switchButton.isChecked
            }
        }

        checkChangeListener?.invoke(job)
    }

    private fun setupComponents() {
        updateSelectionMode()

        binding.switchButton.setOnCheckedChangeListener { _, _ ->
            onSelectionValueChange()
        }

        binding.radioButton.setOnCheckedChangeListener { _, _ ->
            onSelectionValueChange()
        }

        // Toggling goes through the isChecked setter, which changes the controls and so triggers
        // their change listeners.
        setOnClickListener {
            isChecked = !isChecked
        }
    }

    private fun updateSelectionMode() {
        when (selectionMode) {
            JobsSelectorDialog.SelectionMode.single -> {
                binding.switchButton.visibility = GONE
                binding.radioButton.visibility = VISIBLE
            }
            JobsSelectorDialog.SelectionMode.multiple -> {
                binding.switchButton.visibility = VISIBLE
                binding.radioButton.visibility = GONE
            }
        }
    }

    var isChecked: Boolean
        get() {
            return when (selectionMode) {
                JobsSelectorDialog.SelectionMode.single -> binding.radioButton.isChecked
                JobsSelectorDialog.SelectionMode.multiple -> binding.switchButton.isChecked
            }
        }
        set(value) {
            // In single mode the hidden switch is set through setCheckedImmediatelyNoEvent and the
            // radio drives the change callback; in multiple mode the switch is set through
            // isChecked. The radio is set in both modes so the two controls stay in step.
            if (selectionMode == JobsSelectorDialog.SelectionMode.single) {
                binding.switchButton.setCheckedImmediatelyNoEvent(value)
            } else {
                binding.switchButton.isChecked = value
            }
            binding.radioButton.isChecked = value
        }
}
