package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import app.ui.dialogs.DebouncedDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.kyleduo.switchbutton.SwitchButton
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.job.SelectableJobView
import solrilix.bsg.workinghours4b.gui.views.job.SelectableJobView.SelectableJob
import jobs.Job

/**
 * Lists jobs as SelectableJobView rows. Multiple mode has OK buttons and an "all jobs" switch;
 * single mode closes on the first pick.
 */
class JobsSelectorDialog: DebouncedDialog() {

    enum class SelectionMode {
        single,
        multiple
    }

    private lateinit var switch_allJobs: SwitchButton
    private lateinit var lbl_allJobs: View
    private lateinit var container_jobsList: LinearLayout

    /**
     * Set only by show(); while null, updateJobsList adds no rows and the positive button invokes
     * nothing.
     */
    private var jobs: Collection<SelectableJob>? = null
    private var callback: ((Collection<SelectableJob>) -> Unit)? = null

    private var selectionMode: SelectionMode = SelectionMode.multiple
    

    /**
     * Creates the dialog
     */
    private fun createDialog(): Dialog {
        // create the builder & the view
        val builder = getDefaultBuilder(safeContext)
        // Single mode gets no fast buttons because picking a job already invokes the callback and
        // dismisses.
        if(selectionMode == SelectionMode.multiple) {
            addFastButtons(builder, true, true, false)
        }
        val view = createView()

        // setup
        setupComponents(view)

        // set the view and build the dialog
        builder.setView(view)
        return builder.create()
    }

    /**
     * Creates the view
     */
    private fun createView(): View {
        return View.inflate(safeContext, R.layout.dialog_jobs_selector, null)
    }

    /**
     * Finds the view's components
     */
    private fun findComponents(view: View) {
        switch_allJobs = view.findViewById(R.id.v_jobsSelector__switch_allJobs)
        lbl_allJobs = view.findViewById(R.id.v_jobsSelector__cardView_switchContainer)
        container_jobsList = view.findViewById(R.id.v_jobsSelector__container_jobsList)
    }

    /**
     * Triggers when one of the jobs is changed
     */
    private fun onJobCheckChanged(job: SelectableJob?) {
        when(selectionMode) {
            SelectionMode.single -> {
                // we select only the specified job if it is not null
                if(job != null) {
                    // Unchecks every other row; the tapped row keeps its own state.
                    setAllJobsSelected(false, job.job)
                }

                // The callback receives the whole jobs collection, not only the tapped job.
                callback?.invoke(jobs!!)

                // since it's a single entry choice we close the selector after the selection is done
                dismiss()
            }
            SelectionMode.multiple -> {
                // changing one of the jobs will be reflected to the all jobs switch
                updateAllJobsSwitch(false)
            }
        }
    }

    /**
     * Sets all the jobs (views) in the container to the specified state (checked/true :
     * unchecked/false)
     * @param exceptJob the specified job which will not be affected (if is specified)
     * Useful for checking all/un-checking all jobs
     */
    private fun setAllJobsSelected(state: Boolean, exceptJob: Job?) {
        // Every child is cast to SelectableJobView, so the container must hold only those. Rows
        // are matched to exceptJob by id, not by reference.
        repeat(container_jobsList.childCount) { i ->

            // get the job view
            val jobView = container_jobsList.getChildAt(i) as SelectableJobView

            // check/uncheck all jobs except the specified one (if set (!= null))
            if(exceptJob == null || jobView.job?.job?.id != exceptJob.id) {
                jobView.isChecked = state
            }
        }
    }

    /**
     * findComponents must run first because the lateinit views are used below. The initial switch
     * state is set before its listener is attached, so it doesn't overwrite the jobs' own states.
     */
    private fun setupComponents(view: View) {

        // find components
        findComponents(view)

        // load jobs into the jobs container
        updateJobsList()

        // set the initial state of the allJobs switch
        updateAllJobsSwitch(true)

        // setup switch of all jobs
        switch_allJobs.setOnCheckedChangeListener { _, isChecked ->
            // change selection of all jobs
            setAllJobsSelected(isChecked, null)
        }

        // update selection mode
        when(selectionMode) {
            SelectionMode.single -> {
                // we hide the select all the jobs switch
                switch_allJobs.visibility = View.GONE
                lbl_allJobs.visibility = View.GONE
            }
            SelectionMode.multiple -> {
                switch_allJobs.visibility = View.VISIBLE
                lbl_allJobs.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Updates the state of the switch for [SwitchButton]
     * @param direct is true: call setCheckedImmediately : false: the setCheckedNoEvent
     */
    private fun updateAllJobsSwitch(direct: Boolean) {

        // check all jobs and find if any of them are not checked
        var shouldCheckAllJobs = true
        // With no rows the loop never runs, so the switch ends up checked.
        repeat(container_jobsList.childCount) { i ->
            val jobView = container_jobsList.getChildAt(i) as SelectableJobView

            if(!jobView.isChecked) {
                shouldCheckAllJobs = false
            }
        }

        // update the "selectAllJobs" switch
        when {
            direct -> switch_allJobs.setCheckedImmediately(shouldCheckAllJobs)
            else -> switch_allJobs.setCheckedNoEvent(shouldCheckAllJobs)
        }
    }

    /**
     * Listeners are cleared before the rows are removed, so removed rows can no longer call
     * onJobCheckChanged.
     */
    private fun updateJobsList() {
        // first unregister listeners of the previous jobs (if any)
        repeat(container_jobsList.childCount) { i ->
            val jobView = container_jobsList.getChildAt(i) as SelectableJobView
            jobView.checkChangeListener = null
        }

        // remove all previous jobs
        container_jobsList.removeAllViews()


        // add a view for each job
        jobs?.forEach { job ->
            // create job view
            val jobView = SelectableJobView(requireContext())
            jobView.job = job
            // Each row gets the dialog's mode.
            jobView.selectionMode = selectionMode

            // add listeners for job check changes
            jobView.checkChangeListener = { job ->
                onJobCheckChanged(job)
            }

            // add job view to container
            container_jobsList.addView(jobView)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createDialog()
    }

    override fun onPositiveButtonClick() {
        super.onPositiveButtonClick()
        jobs?.let { callback?.invoke(it) }
    }

    override fun onResume() {
        super.onResume()
        // A tap outside the dialog cancels it without invoking the callback.
        dialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * Mode, jobs and callback must be set before super.show, because onCreateDialog reads them.
     */
    fun show(
            selectionMode: SelectionMode,
            job: Collection<SelectableJob>,
            callback: (Collection<SelectableJob>) -> Unit,
            manager: FragmentManager,
            tag: String?
    ) {
        this.selectionMode = selectionMode
        this.jobs = job
        this.callback = callback
        super.show(manager, tag)
    }
}
