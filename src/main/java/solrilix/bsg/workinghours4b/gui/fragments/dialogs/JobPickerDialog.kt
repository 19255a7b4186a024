/*
 * Lets the user create or edit a Job in a dialog holding a JobPickerView, which is prefilled from
 * presetJob or from a blank job tinted red. The only working entry point is show(presetJob,
 * fragmentManager); both standard show overloads throw. The positive button is ignored until the
 * jobs listener has fired once. After that, it validates the picker, builds the job, updates or
 * adds it through FirebaseDatabaseManager and dismisses; on validation errors the dialog stays
 * open.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import app.helpers.IconColorInfo
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import jobs.Job
import app.ui.dialogs.DebouncedDialog
import app.database.FirebaseDatabaseManager
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.job.JobPickerView

class JobPickerDialog
    : BaseDialogFragment() {

    companion object {
        const val TAG_JOB_PICKER_DIALOG = "TAG_JOB_PICKER_DIALOG"
    }

    // presetJob is set only by show; job holds the result of the last successful positive click.
    var presetJob: Job? = null
        private set
    var job: Job? = null
        private set

    private var jobPicker: JobPickerView? = null

    // Gates the positive button, because the priority of a new job is taken from the size of
    // jobsCache.
    private var jobsLoaded = false


    // Both overloads throw, so presetJob can only be supplied through the custom show.
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        throw UnsupportedOperationException("unsupported show")
    }

    override fun show(manager: FragmentManager, tag: String?) {
        throw UnsupportedOperationException("unsupported show")
    }

    fun show(presetJob: Job?, fragmentManager: FragmentManager) {
        this.presetJob = presetJob
        super.show(fragmentManager, TAG_JOB_PICKER_DIALOG)
    }

    private fun createDialog(): Dialog {
        val context = requireContext()
        val builder = getDefaultBuilder(context)

        builder.setTitle(if (isUpdate()) R.string.action_edit_job else R.string.action_insert_job)

        val typedValue = TypedValue()
        // The resolved attribute's data is used as the tint color for the job icon.
        context.theme.resolveAttribute(R.attr.primary_color_icon, typedValue, true)
        val color = typedValue.data
        val drawable = context.getDrawable(R.drawable.ic_job)
        if (drawable != null) {
            drawable.setTint(color)
        }
        builder.setIcon(drawable)

        val view = createView()

        setupComponents(view)
        builder.setView(view)

        addFastButtons(builder, true, true, false)
        return builder.create()
    }

    private fun createView(): View {
        return View.inflate(
            safeContext, R.layout.dialog_insert_job, null
        )
    }

    private fun findComponents(view: View) {
        jobPicker = view.findViewById<View>(R.id.jobPicker) as JobPickerView
    }

    private fun insertJob(job: Job?) {
        var job = job
        if (job == null) {
            // An empty job for insert mode: empty name and zeroed icon info, then red as its
            // color.
            job = Job("", null, null, IconColorInfo(0, 0, 0), null)
            job.iconInfo.color = Color.RED
        }
        jobPicker!!.setJob(job)
    }

    private fun setupComponents(view: View) {
        findComponents(view)

        insertJob(presetJob)
        jobPicker!!.fragmentManager = fragmentManager

        // Automatic dismissal is off, so a failed validation leaves the dialog open;
        // onPositiveButtonClick dismisses it itself on success.
        isDismissOnPositiveClick = false
    }

    fun isUpdate(): Boolean {
        // A preset without an id counts as an insert, not an update.
        return presetJob != null && presetJob!!.id != null
    }

    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()

        addJobsUpdatedListener()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createDialog()
    }

    override fun onJobsUpdated(jobs: Collection<Job>) {
        jobsLoaded = true
    }

    override fun onPositiveButtonClick() {
        if (jobsLoaded) {
            if (!jobPicker!!.findErrors()) {
                job = jobPicker!!.create()
                if (presetJob != null && presetJob!!.id != null) {

                    // An update keeps the preset's key and icon priority and takes the icon and
                    // color from the picker.
                    job!!.key = presetJob!!.key
                    job!!.iconColor = IconColorInfo(job!!.iconColor.iconId, job!!.iconColor.color, presetJob!!.iconColor.priority)

                    FirebaseDatabaseManager.updateJob(job!!)

                } else {
                    // A new job's priority is one past the cached job count, e.g. 3 cached jobs
                    // give priority 4.
                    job!!.iconColor = IconColorInfo(job!!.iconColor.iconId, job!!.iconColor.color, jobsCache.entryList.size + 1)

                    FirebaseDatabaseManager.addJob(job!!)
                }

                dismiss(DebouncedDialog.ButtonType.POSITIVE)
            }
        }
    }
}
