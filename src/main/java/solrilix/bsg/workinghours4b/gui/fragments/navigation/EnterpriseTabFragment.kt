/*
 * Shows the user's enterprise state on one navigation page: a download prompt, a pending invite
 * with accept and reject buttons, the outcome of an answered invite, or the enterprise the user
 * belongs to. loadData first fetches the enterprise, then either the membership or the invite and
 * its acceptance. Each callback stores its result in a field and calls refreshMode, which picks a
 * Mode by priority; setMode then toggles the matching containers. setupComponents wires the
 * buttons, runs a first load and starts onRunLooper, which repeats loadData every three seconds.
 * Button handlers write to the database and rely on that polling or an explicit reload to update
 * the view.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import app.binding.GridButtonsBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DatabaseReference
import app.database.FirebaseDatabaseManager
import app.diff.CalendarEvent
import app.diff.EnterpriseMember
import app.diff.EnterpriseMembershipInvite
import app.diff.WorkplaceInfo
import app.enterprise.EnterpriseMembershipInviteAcceptanceRepository
import app.enterprise.EnterpriseMembershipInviteRepository
import app.enterprise.EnterpriseMembershipRepository
import app.enterprise.EnterpriseRepository
import app.preferences2.AppPreferences
import app.ui.util.DialogHelper
import app.util2.PendingIntentFlags
import app.util2.ShareUtils
import solrilix.bsg.workinghours4b.R
import org.joda.time.DateTime

class EnterpriseTabFragment : PageFragment() {

    companion object {
        const val PAGE_NUMBER = 9
    }

    /**
     * setMode maps each value to one setter that shows at most one of the four containers; none
     * hides them all.
     */
    enum class Mode {
        none, getApp, invited, inviteActionDone, enterprise
    }

    lateinit var binding : GridButtonsBinding
    private lateinit var handler : Handler
    private var enterpriseInvite : EnterpriseMembershipInvite?= null
    private var enterpriseInviteAcceptance : CalendarEvent ?= null
    private var enterpriseMember : EnterpriseMember ?= null
    private var enterprise : WorkplaceInfo ?= null
    private var mode : Mode = Mode.none
    /**
     * Set only after the delete in onExitEnterpriseButtonClick succeeds. While true,
     * setEnterpriseMode leaves the exit button disabled, and every other mode setter clears the
     * flag.
     */
    private var exitFromEnterpriseRequested : Boolean = false
    private var isDestroyed : Boolean = false
    /**
     * Raised by loadEnterpriseInvite when the fetched invite differs from the stored one.
     * setInviteMode clears it once it has re-enabled accept and reject.
     */
    private var newInviteReceived : Boolean = false

    /**
     * The null cases are handled first: null to an invite, or an invite to null, counts as new,
     * and both null does not. Otherwise the invites are compared with equals. For example, a poll
     * that returns an invite equal to the stored one reports false, so the accept and reject
     * buttons stay as they are.
     */
    private fun checkNewInviteReceived(
        invite: EnterpriseMembershipInvite?
    ) : Boolean = when {
        this.enterpriseInvite == null && invite != null -> {
            true
        }
        this.enterpriseInvite != null && invite == null -> {
            true
        }
        this.enterpriseInvite == null && invite == null -> {
            false
        }
        this.enterpriseInvite != invite -> {
            true
        }
        else -> {
            false
        }
    }

    /**
     * With isFirstRun true, a progress dialog covers the page until a callback dismisses it.
     * Without an enterprise, the invite and acceptance fetches run side by side and each callback
     * calls refreshMode, so the mode is decided twice. The member field is cleared in that branch
     * so no membership from an earlier poll remains.
     */
    private fun loadData(isFirstRun: Boolean) {
        try {
            if (isFirstRun) showProgressDialog(binding.containerRoot)
            // A missing database or user id throws here. The catch records it and dismisses the
            // progress dialog, and the next poll tries again.
            val fbDatabase = FirebaseDatabaseManager.getDatabase()!!
            val databaseReference = fbDatabase.reference
            val userId = FirebaseDatabaseManager.getUserId()!!


            loadEnterprise(databaseReference, userId) {
                // loadEnterprise has already stored the fetched enterprise when this callback
                // runs.
                if (enterprise != null) {
                    loadEnterpriseMember(databaseReference, userId) {
                        refreshMode()
                        dismissProgressDialog()
                    }
                } else {
                    enterpriseMember = null

                    loadEnterpriseInvite(databaseReference, userId) {
                        refreshMode()
                        dismissProgressDialog()
                    }
                    loadEnterpriseInviteAcceptance(databaseReference, userId) {
                        refreshMode()
                        dismissProgressDialog()
                    }
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            dismissProgressDialog()
        }
    }

    private fun loadEnterprise(
        databaseReference: DatabaseReference,
        userId: String,
        onCompleteFun: () -> Unit
    ) {
        EnterpriseRepository.fetchEnterpriseForUser(
            databaseReference,
            userId
        ) { enterprise ->
            this.enterprise = enterprise
            onCompleteFun.invoke()
        }
    }

    private fun loadEnterpriseInvite(
        databaseReference: DatabaseReference,
        userId: String,
        onCompleteFun: () -> Unit
    ) {
        EnterpriseMembershipInviteRepository.fetchInvite(
            databaseReference,
            userId
        ) { invite ->
            if (checkNewInviteReceived(invite)) newInviteReceived = true
            enterpriseInvite = invite
            onCompleteFun.invoke()
        }
    }

    private fun loadEnterpriseInviteAcceptance(
        databaseReference: DatabaseReference,
        userId: String,
        onCompleteFun: () -> Unit
    ) {
        EnterpriseMembershipInviteAcceptanceRepository.fetchAcceptance(
            databaseReference,
            userId
        ) { acceptance ->
            val title = acceptance?.title
            val isNotEmpty = title?.isNotEmpty()?: false
            // Only an acceptance with a non-empty title is kept; one with an empty title is stored
            // as null, so refreshMode's title check skips it and falls through to getApp.
            enterpriseInviteAcceptance = if (isNotEmpty) acceptance else null
            onCompleteFun.invoke()
        }
    }

    private fun loadEnterpriseMember(
        databaseReference: DatabaseReference,
        userId: String,
        onCompleteFun: () -> Unit
    ) {
        // Returns without invoking onCompleteFun when no enterprise is stored, so the caller's
        // refresh would not run; loadData calls this only after checking enterprise.
        val enterprise = enterprise?: return
        val enterpriseId = enterprise.id!!

        EnterpriseMembershipRepository.fetchMembershipForEnterprise(
            databaseReference,
            userId,
            enterpriseId
        ) { enterpriseMember ->

            this.enterpriseMember = enterpriseMember

            onCompleteFun.invoke()
        }
    }

    /**
     * Accept and reject are disabled and progress shown until setInviteMode sees a newly received
     * invite or the save fails. A save error is printed and re-enables them.
     */
    private fun setInviteAcceptance(isAccepted: Boolean) {
        try {
            binding.buttonOne.isEnabled = false
            binding.buttonSix.isEnabled = false
            binding.progressInviteAcceptance.visibility = View.VISIBLE

            val fbDatabase = FirebaseDatabaseManager.getDatabase()!!
            val databaseReference = fbDatabase.reference
            val userId = FirebaseDatabaseManager.getUserId()!!
            // refreshMode enters invited mode only when the stored invite has an id. If this
            // throws anyway, the catch records it and the buttons disabled above stay disabled.
            val inviteId = enterpriseInvite!!.id!!
            // The decision is saved as a CalendarEvent built from the invite id, the user id, the
            // accept flag and the current time.
            val acceptance = CalendarEvent(
                inviteId,
                userId,
                isAccepted,
                DateTime.now()
            )

            EnterpriseMembershipInviteAcceptanceRepository.saveAcceptance(
                databaseReference,
                acceptance
            ) { success ->
                System.out.print(success)
                if (!success) {
                    binding.buttonOne.isEnabled = true
                    binding.buttonSix.isEnabled = true
                    binding.progressInviteAcceptance.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun refreshMode() {
        try {
            dismissProgressDialog()
            // Priority is enterprise, then an invite with an id, then a stored acceptance, then
            // getApp. For example, a user with both an enterprise and a pending invite sees
            // enterprise mode.
            when {
                enterprise != null -> {
                    setMode(Mode.enterprise)
                }
                enterpriseInvite?.id != null -> {
                    setMode(Mode.invited)
                }
                enterpriseInviteAcceptance?.title != null -> {
                    setMode(Mode.inviteActionDone)
                }
                else -> {
                    setMode(Mode.getApp)
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GridButtonsBinding.inflate(inflater, container, false)
        // Created before setupComponents because that call starts onRunLooper, which posts to this
        // handler.
        handler = Handler(Looper.getMainLooper())
        setupComponents(binding.root)
        return binding.root
    }

    private fun setGetAppMode() {
        binding.containerEnterprise.visibility = View.GONE
        binding.containerEnterpriseInvite.visibility = View.GONE
        binding.containerEnterpriseInviteActionDone.visibility = View.GONE
        binding.cotainerDownload.visibility = View.VISIBLE
        exitFromEnterpriseRequested = false
    }

    private fun setInviteMode() {
        binding.containerEnterprise.visibility = View.GONE
        binding.cotainerDownload.visibility = View.GONE
        binding.containerEnterpriseInviteActionDone.visibility = View.GONE
        binding.containerEnterpriseInvite.visibility = View.VISIBLE
        exitFromEnterpriseRequested = false

        val invite = enterpriseInvite

        // The buttons that setInviteAcceptance disabled are re-enabled only when a poll brings a
        // different invite, so an answer in progress keeps them locked.
        if (newInviteReceived) {
            binding.buttonOne.isEnabled = true
            binding.buttonSix.isEnabled = true
            binding.progressInviteAcceptance.visibility = View.GONE
            newInviteReceived = false
        }

        if (invite?.id != null) {
            val id = invite.id
            val name = invite.name
            // The invite appears in the string resource as its name followed by its id in
            // parentheses.
            val text = requireContext().getString(R.string.text_enterprise_invite, "$name($id)")
            binding.captionText.text = text
        } else {
            binding.captionText.text = ""
        }
    }

    private fun setInviteAcceptanceMode() {
        binding.containerEnterprise.visibility = View.GONE
        binding.cotainerDownload.visibility = View.GONE
        binding.containerEnterpriseInvite.visibility = View.GONE
        binding.containerEnterpriseInviteActionDone.visibility = View.VISIBLE
        exitFromEnterpriseRequested = false

        // refreshMode picks this mode only when an acceptance is stored, so the assertion holds on
        // that path.
        val acceptance = enterpriseInviteAcceptance!!
        val context = requireContext()

        // The allDay flag of the stored acceptance selects which of the two decision strings is
        // shown.
        if (acceptance.allDay) {
            val text = context.getString(R.string.text_enterprise_invite_decision_allDay, acceptance.title)
            binding.valueText.text = text
        } else {
            val text = context.getString(R.string.text_enterprise_invite_decision, acceptance.title)
            binding.valueText.text = text
        }
    }

    private fun setEnterpriseMode() {
        binding.cotainerDownload.visibility = View.GONE
        binding.containerEnterpriseInvite.visibility = View.GONE
        binding.containerEnterpriseInviteActionDone.visibility = View.GONE
        binding.containerEnterprise.visibility = View.VISIBLE

        enterprise?.let {
            binding.titleText.text = it.id
            binding.subtitleText.text = it.name
        }

        // After an exit request the button stays disabled, even while polling keeps showing
        // enterprise mode.
        if (!exitFromEnterpriseRequested) binding.buttonThree.isEnabled = true

        binding.labelText.text = enterpriseMember?.description
    }

    private fun setNoneMode() {
        binding.containerEnterprise.visibility = View.GONE
        binding.containerEnterpriseInvite.visibility = View.GONE
        binding.cotainerDownload.visibility = View.GONE
        binding.containerEnterpriseInviteActionDone.visibility = View.GONE
        exitFromEnterpriseRequested = false

    }

    private fun setMode(requestedMode: Mode) {
        // Applied on every call even when the mode is unchanged, so each poll rewrites the visible
        // texts.
        this.mode = requestedMode

        when (mode) {
            Mode.none -> setNoneMode()
            Mode.getApp -> setGetAppMode()
            Mode.invited -> setInviteMode()
            Mode.inviteActionDone -> setInviteAcceptanceMode()
            Mode.enterprise -> setEnterpriseMode()
        }
    }

    /**
     * Polls every 3000 ms on the main looper until the view is destroyed or onDestroy sets
     * isDestroyed. A callback already posted then returns at once. Exceptions are recorded so the
     * loop keeps running.
     */
    private fun onRunLooper() {
        val isDestroyed = this.isDestroyed
        if (isDestroyed) {
            return
        }

        try {
            onRun()

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // The next run is posted only after this one returns, so runs never overlap on the
        // handler, although loadData callbacks may still arrive later.
        val delayInMillis = 3000L // 3 seconds
        handler.postDelayed({
            onRunLooper()

        }, delayInMillis)
    }

    private fun onRun() {
        loadData(isFirstRun = false)
    }

    private fun onAcceptInviteEnterpriseButtonClick(v: View) {
        setInviteAcceptance(true)
    }

    private fun onRejectInviteEnterpriseButtonClick(v: View) {
        setInviteAcceptance(false)
    }

    private fun onExitEnterpriseButtonClick(v: View) {
        val context = requireContext()
        val title = R.string.exp_caption
        val message = R.string.text_exp_confirm
        // Only a confirm action is passed; the deletion runs inside it, and the last argument is
        // null.
        DialogHelper.showConfirmDialog(context, title, message, {
            binding.buttonThree.isEnabled = false

            val deleteTask = FirebaseDatabaseManager.deleteAllData()
            // On success the flag is set before the reload so setEnterpriseMode keeps the button
            // disabled. On failure an error dialog is shown, and the button is not re-enabled
            // here.
            deleteTask.continueWith { task ->
                if (task.isSuccessful) {
                    exitFromEnterpriseRequested = true
                    loadData(true)
                } else {
                    val errorTitle = R.string.error
                    val errorMessage = R.string.text_exp_failure
                    DialogHelper.showErrorFromRes(requireContext(), errorTitle, errorMessage)
                }
            }
        }, null)
    }

    private fun onGetEnterpriseAppButtonClick(v: View) {
        PendingIntentFlags.openAppStore("solrilix.bsg.enterprise4b",
            requireContext())
    }

    private fun onGetInvitedButtonClick(v: View) {
        // The user id is both copied to the clipboard and offered through the share sheet so it
        // can be passed on.
        val userId = FirebaseDatabaseManager.getUserId()!!
        PendingIntentFlags.copyToClipboard("User ID", userId, requireContext())
        ShareUtils.shareText(userId, requireContext())
    }

    private fun setupComponents(v: View) {
        binding.buttonThree.setOnClickListener { onExitEnterpriseButtonClick(it) }
        binding.buttonOne.setOnClickListener { onAcceptInviteEnterpriseButtonClick(it) }
        binding.buttonSix.setOnClickListener { onRejectInviteEnterpriseButtonClick(it) }
        // buttonFour and buttonFive share one handler that opens the store listing for the given
        // package name.
        binding.buttonFour.setOnClickListener { onGetEnterpriseAppButtonClick(it) }
        binding.buttonFive.setOnClickListener { onGetEnterpriseAppButtonClick(it) }
        binding.buttonTwo.setOnClickListener { onGetInvitedButtonClick(it) }
        binding.progressInviteAcceptance.visibility = View.GONE
        setHasOptionsMenu(true)
        // Mode none hides every container until the first load decides the real mode.
        setMode(Mode.none)
        loadData(true)
        binding.hintText.text = FirebaseDatabaseManager.getUserId()

        // Clears the stored notification-received preference each time the page is set up.
        AppPreferences.getNotificationReceived().save(false, requireContext())
        // Starts polling. Its first pass calls loadData again right after the first-run load
        // above.
        onRunLooper()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

    }

    override fun onDestroyView() {
        // Cancels the posted poll before the view and its binding go away.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        isDestroyed = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()

    }

    override val fragmentTitle: String get() {
        // Returns an empty title when detached, because getString needs a context.
        if (context == null) return ""

        return getString(R.string.title_enterprise)
    }

    override val pageNumber: Int get() {
        return PAGE_NUMBER
    }
}
