/*
 * Shows the user's jobs in a list tab and lets them add, edit, reorder and delete jobs, with the
 * whole list gated behind the multiple-jobs premium feature. Job updates from the cache reach
 * onJobsUpdated, which refills the adapter, picks one of three display modes and may offer to move
 * unassigned intervals once the first job appears. A long press stores the row position and builds
 * a context menu, and onContextItemSelected then acts on that row. Deleting a job that still has
 * records continues in onDeleteModalityChosen, which reads the job kept in jobRecordToDelete.
 * Database writes follow one pattern: signed-in users must be online and wait for a callback,
 * while anonymous logins make the call without a callback.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import adapter.JobsAdapter2
import alerts.AlertDialogBuilder
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.FeatureGroup
import app.billing.PremiumManager
import com.android.billingclient.api.BillingClient
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.database.FirebaseDatabaseManager
import app.ui.dialogs.DebouncedDialog
import app.ui.dialogs.DialogFinishListener
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.DeleteJobDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.JobPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.OnDeleteModalityChosenListener
import solrilix.bsg.workinghours4b.gui.views.JobSelectorHeader
import app.ui.util.DialogHelper
import jobs.Job
import app.preferences2.FirebaseLoginPreferences
import app.util2.PendingIntentFlags

class JobsTabFragment : PageFragment(), OnDeleteModalityChosenListener {

    /**
     * Chosen by updateDisplayMode: LOCKED when the feature is not unlocked, otherwise
     * UNLOCKED_NO_JOB or UNLOCKED depending on whether the adapter is empty.
     */
    enum class DisplayMode {
        LOCKED,
        UNLOCKED_NO_JOB,
        UNLOCKED
    }

    /**
     * Both dialogs are created once per fragment and reused; deleteJobDialog also holds the
     * transfer target that onDeleteModalityChosen reads back.
     */
    private val jobPickerDialog: JobPickerDialog = JobPickerDialog()
    private val deleteJobDialog: DeleteJobDialog = DeleteJobDialog()
    private lateinit var container_root: RelativeLayout
    private lateinit var btn_addNewJob: FloatingActionButton
    /**
     * Nullable because it exists only after showLock has inflated the lock stub.
     */
    private var btn_unlock: View? = null
    private lateinit var listView_jobs_fjt: RecyclerView
    private lateinit var lbl_no_job_inserted_fjt: View
    /**
     * Stays null until the locked stub is inflated the first time locked mode is shown; hideLock
     * relies on that to do nothing before then.
     */
    private var viewJobsLocked: View? = null
    private lateinit var viewStubJobsLocked: ViewStub
    private lateinit var layout_unlocked_fjt: ViewGroup
    private lateinit var jobsAdapter: JobsAdapter2
    /**
     * Carries the chosen job from the delete menu action to the later delete-modality callback,
     * which has no other way to know which job was picked.
     */
    private var jobRecordToDelete: Job? = null

    /**
     * Adapter position of the row whose context menu was opened last; onContextItemSelected reads
     * it, so it is set each time a menu is built.
     */
    private var longPressedItemRecord: Int = 0

    /**
     * getString needs the fragment to be attached, so a detached fragment returns an empty title
     * instead of throwing.
     */
    override val fragmentTitle: String get() {
        if (context == null) return ""
        return getString(R.string.label_navigation_page_title_jobs)
    }

    /**
     * Reloads the jobs cache only when the changed group contains the multiple-jobs feature and
     * that group is now active, so other feature changes leave the list alone.
     */
    override fun onFeatureStateChanged(linkedFeature: FeatureGroup) {
        super.onFeatureStateChanged(linkedFeature)
        if (linkedFeature.includesFeature(PremiumManager.multipleJobsFeature)
            && linkedFeature.isActive) {
            jobsCache?.reload()
        }
    }

    override val pageNumber: Int get() {
        return PAGE_NUMBER
    }

    /**
     * The jobs listener is added only after the base class has set up the cache components.
     */
    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()
        addJobsUpdatedListener()
    }

    override fun onJobsUpdated(jobs: Collection<Job>) {
        // Any exception here, such as an update arriving before onCreateView has initialized
        // jobsAdapter, is printed and reported to Crashlytics instead of crashing.
        try {
            // Read before setItems so checkFirstJobInserted can detect a change from zero jobs to
            // one.
            val oldCount: Int = jobsAdapter.itemCount

            jobsAdapter.setItems(jobs)
            jobsAdapter.notifyDataSetChanged()
            updateDisplayMode()
            checkFirstJobInserted(oldCount)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Offers the move only on the step from no jobs to exactly one, and only while the cache
     * priority is above zero; an old count of 0 and a new count of 1 shows the dialog, while 0 to
     * 2 or 1 to 2 does not.
     */
    private fun checkFirstJobInserted(oldCount: Int) {
        if (oldCount == 0) {
            // means now we have 1 job inserted
            if (jobsAdapter.itemCount == 1 &&
                jobsCache!!.priority > 0) {
                DialogHelper.showConfirmDialog(safeContext, null,
                    getString(R.string.message_move_intervals_to_job),
                    {
                        // The single job sits at position 0; a null id means nothing is moved.
                        val jobId: String? = (jobsAdapter.getItemAt(0) as Job).jobId
                        if (jobId != null)
                            moveUnassignedIntervals(jobId)
                    },
                    null
                )
            }
        }

    }

    /**
     * Shows a progress dialog over container_root and passes the default job and the target id to
     * assignTagIfMissing. Signed-in users must be online and the cache priority is refreshed in
     * the completion callback; offline they get a connection error instead. Anonymous logins skip
     * the online check, pass no callback and refresh right away.
     */
    private fun moveUnassignedIntervals(jobId: String) {
        showProgressDialog(container_root)
        val context : Context = safeContext
        if (!FirebaseLoginPreferences.isAnonymousLogin(context)){
            if (PendingIntentFlags.isOnline(context)){
                FirebaseDatabaseManager.assignTagIfMissing(Job.JobDefaults.defaults(), jobId) { _ ->
                    dismissProgressDialog()
                    jobsCache!!.refreshPriority()
                }
            }else{
                dismissProgressDialog()
                DialogHelper.showErrorFromRes(context,
                    R.string.message_connection_issue,
                    R.string.error_server_connection,
                    null)
            }
        }else{
            FirebaseDatabaseManager.assignTagIfMissing(Job.JobDefaults.defaults(), jobId, null)
            dismissProgressDialog()
            jobsCache!!.refreshPriority()
        }
    }

    private fun hideLock() {
        if (viewJobsLocked != null) {
            viewJobsLocked!!.visibility = View.GONE
        }
    }

    /**
     * A ViewStub can be inflated only once, so the null check limits later calls to making the
     * inflated view visible; the unlock button listener is attached at that single inflation.
     */
    private fun showLock() {
        if (viewJobsLocked == null) {
            viewJobsLocked = viewStubJobsLocked.inflate()
            btn_unlock = viewJobsLocked?.findViewById(R.id.btn_unlock)
            btn_unlock?.setOnClickListener{ _ ->
                startBuyMultipleJobs()
            }
        }
        viewJobsLocked?.visibility = View.VISIBLE
    }

    /**
     * Does nothing if the feature is already unlocked. When shouldShowAds is true the purchase is
     * launched through the activity's billing client and skipped if that client is null; otherwise
     * the paywall opens in the child fragment manager.
     */
    private fun startBuyMultipleJobs() {
        if (!PremiumManager.isMultipleJobsUnlocked) {
            if (PremiumManager.shouldShowAds()) {
                val billingClient : BillingClient? = mainActivity?.billingClient
                if (billingClient != null)
                    PremiumManager.launchPurchase(PremiumManager.multipleJobsFeature, billingClient, requireActivity())
            } else {
                PremiumManager.showPaywall(childFragmentManager)
            }
        }
    }

    private fun updateDisplayMode() {
        if (PremiumManager.isMultipleJobsUnlocked) {
            if (jobsAdapter.isEmpty()) {
                setDisplayMode(DisplayMode.UNLOCKED_NO_JOB)
            } else {
                setDisplayMode(DisplayMode.UNLOCKED)
            }
        } else {
            setDisplayMode(DisplayMode.LOCKED)
        }
    }

    /**
     * LOCKED only hides the unlocked container, so the label and list keep whatever visibility
     * they had; the two unlocked modes set both so exactly one of them is visible.
     */
    private fun setDisplayMode(displayMode: DisplayMode) {
        when (displayMode) {
            DisplayMode.LOCKED -> {
                showLock()
                layout_unlocked_fjt.visibility = View.GONE
            }
            DisplayMode.UNLOCKED -> {
                hideLock()
                layout_unlocked_fjt.visibility = View.VISIBLE
                lbl_no_job_inserted_fjt.visibility = View.GONE
                listView_jobs_fjt.visibility = View.VISIBLE
            }
            DisplayMode.UNLOCKED_NO_JOB -> {
                hideLock()
                layout_unlocked_fjt.visibility = View.VISIBLE
                lbl_no_job_inserted_fjt.visibility = View.VISIBLE
                listView_jobs_fjt.visibility = View.GONE
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment's host adds the returned view; the layout
        // root must be a RelativeLayout or the cast below throws.
        val root : View = inflater.inflate(R.layout.layout_fragment_jobs_tab, container, false)
        // Kept as the anchor passed to showProgressDialog.
        container_root = root as RelativeLayout

        setupComponents(root)
        return root
    }

    private fun setupComponents(root: View) {
        // Must run first because the lateinit view fields used below are assigned there.
        findComponents(root)

        listView_jobs_fjt.layoutManager = LinearLayoutManager(safeContext, RecyclerView.VERTICAL, false)
        jobsAdapter = JobsAdapter2()
        // Builds the menu on each long press. With three jobs, position 0 gets only move down,
        // position 2 only move up and position 1 both; the move-intervals entry appears only while
        // the cache priority is above zero.
        jobsAdapter.addOnCreateContextMenuListener { contextMenu, _,
                                                     _, adapterPosition ->
            requireActivity().menuInflater.inflate(R.menu.menu_listview_job, contextMenu)

            longPressedItemRecord = adapterPosition
            if (adapterPosition > 0) {
                contextMenu.add(0, ID_MOVE_UP, 3, R.string.contextmenu_view_job_move_up)
            }
            if (adapterPosition < jobsAdapter.itemCount - 1) {
                contextMenu.add(0, ID_MOVE_DOWN, 4, R.string.contextmenu_view_job_move_down)
            }

            if (jobsCache!!.priority > 0) {
                contextMenu.add(0, ID_MOVE_UNSIGNED_INTERVALS, 5, R.string.contextmenu_moveUnassignedIntervalsToThisJob)
            }
        }
        listView_jobs_fjt.adapter = jobsAdapter
        // Runs before any jobs arrive, so with the feature unlocked the empty adapter starts in
        // UNLOCKED_NO_JOB.
        updateDisplayMode()

        // Passing null opens the picker for a new job; the edit action passes the selected job
        // instead.
        btn_addNewJob.setOnClickListener { jobPickerDialog.show(null, requireFragmentManager()) }
        setHasOptionsMenu(true)

        // While ads are not removed the add button gets a 25 dp bottom margin, converted to
        // pixels, followed by a new layout pass.
        if (!PremiumManager.isAdsRemoved()) {
            val params = btn_addNewJob.layoutParams as RelativeLayout.LayoutParams
            params.bottomMargin = DialogHelper.dpToPx(25)
            btn_addNewJob.layoutParams = params
            btn_addNewJob.requestLayout()
        }
    }

    private fun findComponents(root: View) {
        btn_addNewJob = root.findViewById(R.id.btn_addNewJob)
        listView_jobs_fjt = root.findViewById(R.id.listView_jobs_fjt)
        lbl_no_job_inserted_fjt = root.findViewById(R.id.lbl_no_job_inserted_fjt)
        viewStubJobsLocked = root.findViewById(R.id.viewStubJobsLocked)
        layout_unlocked_fjt = root.findViewById(R.id.layout_unlocked_fjt)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val header: JobSelectorHeader = mainActivity!!.jobSelectorHeader

        // Looked up from the stored position before the item id is checked, so every branch below
        // can use it.
        val job = jobsAdapter.getItemAt(longPressedItemRecord) as Job

        when (item.itemId) {
            ID_MOVE_UP -> {
                jobsAdapter.moveUp(longPressedItemRecord)
                // The selector header is refreshed after each reorder so it shows the new order.
                header.updateJobs()
                return true
            }
            ID_MOVE_DOWN -> {
                jobsAdapter.moveDown(longPressedItemRecord)
                header.updateJobs()
                return true
            }
            ID_MOVE_UNSIGNED_INTERVALS -> {
                job.jobId?.let { moveUnassignedIntervals(it) }
                return true
            }
            R.id.contextMenu_ViewJob_edit -> {
                jobPickerDialog.show(job, requireFragmentManager())
                return true
            }
            // The job is stored first because the count callback and the later modality callback
            // both read jobRecordToDelete. A job with 5 records opens DeleteJobDialog with this
            // fragment as listener, while one with 0 records is deleted at once, online only for
            // signed-in users.
            R.id.contextMenu_ViewJob_delete -> {
                showProgressDialog(container_root)
                jobRecordToDelete = job
                FirebaseDatabaseManager.fetchCount(job.jobId) { localCount: Int ->
                    if (localCount > 0) {
                        // the job still has records: ask how to handle them
                        dismissProgressDialog()
                        deleteJobDialog.show(
                            jobRecordToDelete,
                            fragmentManager,
                            "delete BaseJob dialog",
                            this
                        )
                    } else if (!FirebaseLoginPreferences.isAnonymousLogin(safeContext)) {
                        val context : Context = safeContext
                        if (PendingIntentFlags.isOnline(context)) {
                            FirebaseDatabaseManager.deleteJob(jobRecordToDelete!!) {
                                dismissProgressDialog()
                            }
                        }else{
                            dismissProgressDialog()
                            DialogHelper.showErrorFromRes(context,
                                R.string.message_connection_issue,
                                R.string.error_server_connection,
                                null)
                        }
                    } else {
                        FirebaseDatabaseManager.deleteJob(jobRecordToDelete!!, null)
                        dismissProgressDialog()
                    }
                }
                return true
            }
            else -> return super.onContextItemSelected(item)

        }
    }

    /**
     * Called by DeleteJobDialog once the user picks how to handle the job's records;
     * jobRecordToDelete must already be set by the delete menu action.
     */
    override fun onDeleteModalityChosen(deleteJobModality: DeleteJobDialog.DeleteJobModality) {
        val context : Context = safeContext
        val header: JobSelectorHeader = mainActivity!!.jobSelectorHeader

        when (deleteJobModality) {
            // Asks for confirmation first; only the positive button deletes, and the cache
            // priority is refreshed after the deletion.
            DeleteJobDialog.DeleteJobModality.LEAVE_UNTOUCHED -> {
                AlertDialogBuilder(context)
                    .show(getString(R.string.question_confirmDeletion),
                        object : DialogFinishListener {
                            override fun onDialogFinish(buttonType: DebouncedDialog.ButtonType?) {
                                if (buttonType == DebouncedDialog.ButtonType.POSITIVE) {
                                    showProgressDialog(container_root)
                                    if (!FirebaseLoginPreferences.isAnonymousLogin(safeContext)) {
                                        if (PendingIntentFlags.isOnline(context)) {
                                            FirebaseDatabaseManager.deleteJob(jobRecordToDelete!!) {
                                                jobsCache!!.refreshPriority()
                                                dismissProgressDialog()
                                            }
                                        } else {
                                            dismissProgressDialog()
                                            DialogHelper.showErrorFromRes(
                                                context,
                                                R.string.message_connection_issue,
                                                R.string.error_server_connection,
                                                null
                                            )
                                        }
                                    }else{
                                        FirebaseDatabaseManager.deleteJob(jobRecordToDelete!!, null)
                                        jobsCache!!.refreshPriority()
                                        dismissProgressDialog()
                                    }
                                }
                            }
                        })
            }
            // Passes the deleted job's id and the transfer job's id to assignTagIfMissing. For
            // signed-in users the job is deleted only when that callback reports true; false shows
            // the connection error and keeps the job. Anonymous logins make both calls without
            // callbacks.
            DeleteJobDialog.DeleteJobModality.TRANSFER -> {
                showProgressDialog(container_root)
                if (!FirebaseLoginPreferences.isAnonymousLogin(safeContext)){
                    if (PendingIntentFlags.isOnline(context)){
                        val oldId: String? = jobRecordToDelete!!.jobId
                        val newId: String? = deleteJobDialog.selectedTransferJob!!.jobId
                        FirebaseDatabaseManager.assignTagIfMissing(oldId, newId) {
                            if (it) {
                                FirebaseDatabaseManager.deleteJob(jobRecordToDelete!!) {
                                    dismissProgressDialog()
                                }
                            } else {
                                dismissProgressDialog()
                                DialogHelper.showErrorFromRes(context,
                                    R.string.message_connection_issue,
                                    R.string.error_server_connection,
                                    null)
                            }
                        }
                    }else{
                        dismissProgressDialog()
                        DialogHelper.showErrorFromRes(context,
                                R.string.message_connection_issue,
                                R.string.error_server_connection,
                                null)
                    }
                }else{
                    val oldId: String? = jobRecordToDelete!!.jobId
                    val newId: String? = deleteJobDialog.selectedTransferJob!!.jobId
                    FirebaseDatabaseManager.assignTagIfMissing(oldId, newId, null)
                    FirebaseDatabaseManager.deleteJob(jobRecordToDelete!!, null)
                    dismissProgressDialog()
                }
            }
        }

        // Runs for both modalities without waiting for the confirmation or the database callbacks.
        header.updateJobs()
    }

    companion object {
        /**
         * Returned by pageNumber.
         */
        const val PAGE_NUMBER = 2

        /**
         * Ids for the items added in code; onContextItemSelected checks them in the same when as
         * the resource ids from menu_listview_job.
         */
        private const val ID_MOVE_UP = 1
        private const val ID_MOVE_DOWN = 2
        private const val ID_MOVE_UNSIGNED_INTERVALS = 3
    }
}
