/*
 * A navigation-drawer header view that shows the signed-in user's identity and login provider, a
 * night-mode switch and a menu-editing button. When multiple jobs are unlocked, it also shows the
 * jobs currently selected. Job data arrives through listeners that attachJobsCache registers on an
 * EntryCache. Each update sorts the jobs, puts the default freelance job first, rebuilds the
 * selection from the saved selectedJobs preference and redraws through update and updateJobs. A
 * selection change, whether from the picker dialog or from setSelectedJob, is saved to preferences
 * first; then the view redraws and notifies every OnJobChangedListener. An anonymous-login
 * reminder balloon is built after a delay and shown when the drawer opens at least 30 days after
 * it was last shown.
 */
package solrilix.bsg.workinghours4b.gui.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.helpers.AuthProviders
import app.billing.PremiumManager
import app.localcache.EntryCache
import app.localcache.LocalCache
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.kyleduo.switchbutton.SwitchButton
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import solrilix.bsg.essenceguikit.views.MaxHeightLinearLayout
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.firebase.login.FirebaseLoginActivity
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.JobsSelectorDialog
import solrilix.bsg.workinghours4b.gui.fragments.preferences.AccountPreferenceFragment
import solrilix.bsg.workinghours4b.gui.views.job.OnJobChangedListener
import solrilix.bsg.workinghours4b.gui.views.job.SelectableJobView
import jobs.Job
import app.events2.OneArgListener
import app.events2.TwoArgListener
import app.menu.options.MainMenuOptions
import org.joda.time.Days
import org.joda.time.LocalDate
import app.preferences2.AppPreferences
import app.preferences2.FirebaseLoginPreferences
import profile.UserLabelOverride
import app.ui.util.DeviceInfo
import app.ui.util.DialogHelper
import java.util.ArrayList
import java.util.LinkedHashSet

/**
 * Every constructor ends in setupComponents, which casts the context to MainActivity, so the view
 * can only be created inside a MainActivity; any other context throws ClassCastException.
 */
class JobSelectorHeader : RelativeLayout {

    /**
     * Holds the default freelance job first, then the real jobs in name order; refreshSelectedJobs
     * and setSelectedJob look jobs up here.
     */
    private val jobsList: ArrayList<Job>
    /**
     * A LinkedHashSet keeps registration order for notifications and ignores a second registration
     * of the same listener.
     */
    private val onJobChangedListeners = LinkedHashSet<OnJobChangedListener>()
    /**
     * In-memory mirror of the saved selection; its insertion order decides the order of the job
     * views that updateJobs adds to the list.
     */
    private val selectedJobs: MutableSet<Job> = LinkedHashSet()

    private var localCache: LocalCache? = null
    /**
     * Assigned from the activity's LocalCache during setup; listeners are attached separately, to
     * whatever cache is passed to attachJobsCache.
     */
    private var jobsCache: EntryCache? = null

    private var switch_night_mode: SwitchButton? = null
    private var lbl_allJobs: TextView? = null
    private var lbl_jobsError: TextView? = null
    private var lbl_userInfo2: TextView? = null
    private var lbl_userInfo1: TextView? = null
    private var img_userImage: ImageView? = null
    private var img_provider: ImageView? = null
    private var img_darkMode: ImageView? = null
    private var img_editMenu: ImageView? = null
    private var img_expandJobsList: ImageView? = null
    private var img_jobSuitcaseIcon: ImageView? = null

    private var container_userProvider: View? = null
    private var container_userImage: View? = null
    private var container_user: View? = null
    private var container_jobs: View? = null
    private lateinit var container_jobsList: MaxHeightLinearLayout

    /**
     * Recomputed only in updateJobs when at least one real job exists and the selection is
     * non-empty; in other states it keeps its previous value.
     */
    var allJobsSelected = false
        private set
    /**
     * Set by setJobMode and cleared by setNormalHeaderMode; updateJobs returns immediately while
     * it is false.
     */
    var isInJobsMode = false
        private set

    private var jobsListener: OneArgListener<Collection<Job>>? = null
    private var unassignedDataCountJobUpdateListener: TwoArgListener<Int, Int>? = null
    /**
     * Null until the first onJobsUpdated call; holds the real jobs sorted by name, without the
     * default freelance job.
     */
    private var realJobs: List<Job>? = null
    /**
     * Makes setupJobModeComponents run only once, on the first update that finds multiple jobs
     * unlocked.
     */
    private var jobsComponentsSet = false
    /**
     * 185 dp in pixels; used both as the collapsed height cap of the jobs list and as the height
     * at which the expand arrow appears.
     */
    private var maxJobsListHeight = 0
    /**
     * True while no real jobs exist; it changes what a tap on the error label does in
     * onJobsErrorLabelClick.
     */
    private var noJobMode = false
    /**
     * Built 3 seconds after setup, so every use first checks isInitialized.
     */
    private lateinit var anonymousWarningBalloon: Balloon

    /**
     * Receives the options the user picks in the menu picker opened by the edit-menu icon.
     */
    var onEditMenuOptionsChanged: ((MainMenuOptions) -> Unit)? = null

    /**
     * All four constructors do the same work: they create the list, compute the height cap and run
     * setupComponents.
     */
    constructor(context: Context) : super(context) {
        jobsList = ArrayList()
        maxJobsListHeight = DialogHelper.dpToPx(185)
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        jobsList = ArrayList()
        maxJobsListHeight = DialogHelper.dpToPx(185)
        setupComponents()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        jobsList = ArrayList()
        maxJobsListHeight = DialogHelper.dpToPx(185)
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        jobsList = ArrayList()
        maxJobsListHeight = DialogHelper.dpToPx(185)
        setupComponents()
    }

    /**
     * Counts the default freelance job as well, so after the first job update it is always one
     * more than countRealJobsInserted; it is 0 before that update.
     */
    val countJobsInserted: Int
        get() = jobsList.size

    /**
     * Returns 0 both before the first job update and when the cache delivered no jobs.
     */
    val countRealJobsInserted: Int
        get() {
            val reals = realJobs
            return if (reals != null) reals.size else 0
        }

    val isInNormalMode: Boolean
        get() = !isInJobsMode

    /**
     * Null when the context is not a MainActivity; callers that need it use !! and would throw in
     * that case.
     */
    val mainActivity: MainActivity?
        get() = context as? MainActivity

    private fun setupJobModeComponents() {
        container_jobs!!.setOnClickListener { onContainerJobClick() }
        jobsComponentsSet = true
    }

    /**
     * With multiple jobs unlocked and no real jobs, the tap selects drawer item 2 and closes the
     * drawer. Otherwise it opens the selection dialog, which falls back to navigateTo(2) when
     * there are no jobs.
     */
    fun onJobsErrorLabelClick() {
        if (PremiumManager.isMultipleJobsUnlocked && noJobMode) {
            val act = mainActivity
            if (act != null) {
                act.drawerSlider.setSelectedItemIdentifier(2L)
                act.drawerLayout.close()
            }
        } else {
            onContainerJobClick()
        }
    }

    /**
     * The dialog lists the default freelance job first, then the real jobs in name order. Each
     * entry is pre-checked if its id is in the saved preference. The context must be an
     * AppCompatActivity to supply the fragment manager.
     */
    private fun onContainerJobClick() {
        val reals = realJobs
        if (!reals.isNullOrEmpty()) {
            val pref = AppPreferences.selectedJobs
            val selectedJobStrings = pref.load(context)
            val selectedJobs = ArrayList<SelectableJobView.SelectableJob>()
            selectedJobs.add(
                SelectableJobView.SelectableJob(
                    Job.defaultFreelanceJob,
                    selectedJobStrings.contains(Job.defaultFreelanceJob.id)
                )
            )
            for (job in reals) {
                selectedJobs.add(SelectableJobView.SelectableJob(job, selectedJobStrings.contains(job.id)))
            }
            JobsSelectorDialog().show(
                JobsSelectorDialog.SelectionMode.multiple,
                selectedJobs,
                { collection -> onJobsSelectionDialogChange(collection) },
                (context as AppCompatActivity).supportFragmentManager,
                "SelectJobsFromHeader"
            )
        } else {
            // A null or empty realJobs skips the dialog and navigates straight to destination 2.
            mainActivity?.navigateTo(2)
        }
    }

    /**
     * Rebuilds the selection from checked entries only. For example, a dialog result of [freelance
     * checked, A unchecked, B checked] gives the selection {freelance, B}, which is then saved and
     * announced.
     */
    private fun onJobsSelectionDialogChange(collection: Collection<SelectableJobView.SelectableJob>) {
        selectedJobs.clear()
        for (selectableJob in collection) {
            if (selectableJob.isSelected) {
                selectedJobs.add(selectableJob.job)
            }
        }
        setJobsSelected(selectedJobs)
    }

    /**
     * A failure to start the settings screen is recorded to Crashlytics instead of propagating to
     * the click handler.
     */
    private fun onContainerUserImageTap(view: View) {
        try {
            SettingsCompatActivity.start(context, null, AccountPreferenceFragment::class)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * The picker starts from the currently saved options; the picked options go only to
     * onEditMenuOptionsChanged, and nothing happens when it is null.
     */
    private fun onEditMenuClick(view: View) {
        val mainMenuOptions = MainMenuOptions.currentOptions(context)
        MainMenuOptions.showPicker(mainMenuOptions, context) { newOptions ->
            onEditMenuOptionsChanged?.invoke(newOptions)
        }
    }

    /**
     * Saved ids with no matching job in jobsList are dropped, so a deleted job disappears from the
     * selection. The resulting order follows jobsList, not the saved set.
     */
    private fun refreshSelectedJobs() {
        val pref = AppPreferences.selectedJobs
        val selectedJobStrings = pref.load(context)
        selectedJobs.clear()
        for (job in jobsList) {
            if (selectedJobStrings.contains(job.id)) {
                selectedJobs.add(job)
            }
        }
    }

    /**
     * Each listener receives its own list snapshot, so it cannot change selectedJobs through the
     * argument.
     */
    private fun fireAllOnJobSelectionChangedListeners() {
        for (listener in onJobChangedListeners) {
            listener.onJobSelectionChanged(selectedJobs.toList())
        }
    }

    /**
     * Every id looked up here must exist in R.layout.main_header, which setupComponents inflates
     * before calling this.
     */
    private fun findComponents() {
        container_jobs = findViewById(R.id.container_jobs)
        container_jobsList = findViewById(R.id.container_jobs_list)
        img_userImage = findViewById(R.id.img_userImage)
        lbl_userInfo2 = findViewById(R.id.lbl_userInfo2)
        lbl_userInfo1 = findViewById(R.id.lbl_userInfo1)
        lbl_jobsError = findViewById(R.id.lbl_jobsError)
        lbl_allJobs = findViewById(R.id.lbl_allJobs)
        container_user = findViewById(R.id.container_user)
        container_userProvider = findViewById(R.id.container_userProvider)
        img_provider = findViewById(R.id.img_provider)
        switch_night_mode = findViewById(R.id.switch_nightMode)
        img_expandJobsList = findViewById(R.id.img_expandJobsList)
        img_editMenu = findViewById(R.id.img_editMenu)
        container_userImage = findViewById(R.id.container_userImage)
        img_darkMode = findViewById(R.id.img_darkMode)
        img_jobSuitcaseIcon = findViewById(R.id.img_jobSuitcaseIcon)
    }

    /**
     * Works only for anonymous logins. The first call just stores today's date. Later calls show
     * the balloon only when 30 or more days have passed, the drawer is open and the balloon has
     * been built.
     */
    private fun provideAnonymousReminder() {
        if (FirebaseLoginPreferences.isAnonymousLogin(context)) {
            val pref = AppPreferences.dateAnonymousWarningShown
            val lastWarningShown = pref.read(context)
            val today = LocalDate.now()

            if (lastWarningShown == null) {
                pref.write(today, context)
                return
            }
            // For example, 29 days since the stored date shows nothing and leaves the date
            // unchanged, so the next drawer opening checks again; at 30 days the balloon shows and
            // the date resets to today.
            val daysDiff = Days.daysBetween(lastWarningShown, today).days
            if (daysDiff >= 30) {
                if (mainActivity!!.drawerLayout.isOpen && ::anonymousWarningBalloon.isInitialized) {
                    anonymousWarningBalloon.showAlignBottom(container_user!!)
                    pref.write(today, context)

                    // The post runs after the balloon has been laid out; if the drawer closed in
                    // the meantime, the balloon is dismissed so it does not stay over the main
                    // content.
                    anonymousWarningBalloon.getContentView().post {
                        if (!mainActivity!!.drawerLayout.isOpen) {
                            anonymousWarningBalloon.dismiss()
                        }
                    }
                }
            }
        }
    }

    private fun createAnonymousReminder() {
        // A 280 by 100 balloon with a centred top arrow; showAlignBottom places it under the user
        // container.
        anonymousWarningBalloon = Balloon.Builder(context)
            .setLayout(R.layout.balloon_anonymous)
            .setArrowSize(10)
            .setArrowOrientation(ArrowOrientation.TOP)
            .setArrowPosition(0.5f)
            .setCornerRadius(10f)
            .setBalloonAnimation(BalloonAnimation.CIRCULAR)
            .setWidth(280)
            .setHeight(100)
            .setBackgroundColor(Color.parseColor("#ffe666"))
            .build()

        anonymousWarningBalloon.getContentView().findViewById<View>(R.id.btn_gotIt).setOnClickListener {
            anonymousWarningBalloon.dismiss()
        }
        // The login button turns night mode off before dismissing the balloon and starting the
        // account-connection flow from the activity.
        anonymousWarningBalloon.getContentView().findViewById<View>(R.id.btn_login)
            .setOnClickListener {
                DeviceInfo.saveNightMode(false, context)
                anonymousWarningBalloon.dismiss()
                AccountPreferenceFragment.connectOtherAccount(mainActivity!!)
            }
    }

    /**
     * Each selected job gets its own SingleJobHeader; updateJobs throws these away and builds new
     * ones on every redraw.
     */
    private fun createJobView(job: Job): SingleJobHeader {
        val header = SingleJobHeader(context)
        header.job = job
        return header
    }

    /**
     * Null is ignored, and registering the same listener twice has no extra effect because of the
     * set.
     */
    fun addOnJobChangedListener(onJobChangedListener: OnJobChangedListener?) {
        if (onJobChangedListener != null) {
            onJobChangedListeners.add(onJobChangedListener)
        }
    }

    /**
     * refreshSelectedJobs runs before update so that updateJobs draws a selection matching the new
     * list. Listeners are not notified here, even if jobs dropped out of the selection.
     */
    private fun onJobsUpdated(jobs: Collection<Job>) {
        realJobs = jobs.sortedBy { it.name }.toList()
        jobsList.clear()
        jobsList.add(Job.defaultFreelanceJob)
        jobsList.addAll(realJobs!!)
        refreshSelectedJobs()
        update()
    }

    /**
     * The counts are not used; any priority change only triggers a redraw.
     */
    private fun onUnassignedDataCountJobUpdated(totalCount: Int, unassignedCount: Int) {
        update()
    }

    /**
     * Keeps the returned listener handles so detachJobsCache can remove them. A second attach
     * overwrites the handles, so only the latest pair can be detached.
     */
    fun attachJobsCache(jobsCache: EntryCache) {
        jobsListener = jobsCache.addEntriesListener { onJobsUpdated(it) }
        unassignedDataCountJobUpdateListener = jobsCache.addPriorityListener { count, unassignedCount ->
            onUnassignedDataCountJobUpdated(count, unassignedCount)
        }
    }

    fun detachJobsCache(jobsCache: EntryCache) {
        jobsListener?.let { jobsCache.removeEntriesListener(it) }
        unassignedDataCountJobUpdateListener?.let { jobsCache.removePriorityListener(it) }
        jobsListener = null
        unassignedDataCountJobUpdateListener = null
    }

    /**
     * Has three display paths: an anonymous user, a user with provider data, and no provider data.
     * A provider icon is then chosen from the saved login type, and the label override is applied
     * last. Any exception, including a null saved login type hitting the !!, hides the labels and
     * provider and shows the placeholder image.
     */
    fun refreshUserInfo() {
        try {
            val user = FirebaseAuth.getInstance().currentUser
            val providerData = AuthProviders.findPreferredProviderInfo(user)
            if (providerData != null) {
                if (user!!.isAnonymous) {
                    lbl_userInfo1!!.visibility = VISIBLE
                    lbl_userInfo1!!.text = context.getString(R.string.welcomeAnonymous)
                    lbl_userInfo2!!.visibility = GONE
                    img_userImage!!.setImageResource(R.drawable.ic_called_missed_outgoing_black_24dp)
                } else {
                    val photoUri = providerData.photoUrl?.toString()
                    if (!photoUri.isNullOrBlank()) {
                        try {
                            // Glide loads the image asynchronously, so this catch covers only
                            // errors raised while the request is being set up.
                            Glide.with(context)
                                .load(photoUri)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(img_userImage!!)
                        } catch (ex: Exception) {
                            img_userImage!!.setImageResource(R.drawable.ic_called_missed_outgoing_black_24dp)
                            ex.printStackTrace()
                        }
                    } else {
                        img_userImage!!.setImageResource(R.drawable.ic_called_missed_outgoing_black_24dp)
                    }
                    if (!providerData.displayName.isNullOrBlank()) {
                        lbl_userInfo1!!.visibility = VISIBLE
                        lbl_userInfo1!!.text = providerData.displayName
                    } else {
                        lbl_userInfo1!!.visibility = GONE
                    }
                    if (!providerData.email.isNullOrBlank()) {
                        lbl_userInfo2!!.visibility = VISIBLE
                        lbl_userInfo2!!.text = providerData.email
                    } else {
                        lbl_userInfo2!!.visibility = GONE
                    }
                }
                val loginType =
                    FirebaseLoginPreferences.loginProviderPreference.load(context)
                when (loginType!!) {
                    FirebaseLoginActivity.LoginType.Email -> {
                        container_userProvider!!.visibility = VISIBLE
                        img_provider!!.setImageResource(R.drawable.ic_email_black_24dp)
                    }
                    FirebaseLoginActivity.LoginType.Google -> {
                        container_userProvider!!.visibility = VISIBLE
                        img_provider!!.setImageResource(R.drawable.ic_google_logo)
                    }
                    FirebaseLoginActivity.LoginType.Facebook -> {
                        container_userProvider!!.visibility = VISIBLE
                        img_provider!!.setImageResource(R.drawable.ic_facebook_logo)
                    }
                    FirebaseLoginActivity.LoginType.Twitter -> {
                        container_userProvider!!.visibility = VISIBLE
                        img_provider!!.setImageResource(R.drawable.ic_twitter_logo)
                    }
                    FirebaseLoginActivity.LoginType.Microsoft -> {
                        container_userProvider!!.visibility = VISIBLE
                        img_provider!!.setImageResource(R.drawable.ic_microsoft_logo)
                    }
                    FirebaseLoginActivity.LoginType.Yahoo -> {
                        container_userProvider!!.visibility = VISIBLE
                        img_provider!!.setImageResource(R.drawable.ic_yahoo_logo)
                    }
                    FirebaseLoginActivity.LoginType.Apple -> {
                        container_userProvider!!.visibility = VISIBLE
                        img_provider!!.setImageResource(R.drawable.ic_apple_logo)
                    }
                    // These types hide the provider badge; the icon is still set but stays
                    // invisible.
                    FirebaseLoginActivity.LoginType.Anonymous,
                    FirebaseLoginActivity.LoginType.Unknown,
                    FirebaseLoginActivity.LoginType.Phone -> {
                        container_userProvider!!.visibility = GONE
                        img_provider!!.setImageResource(R.drawable.ic_phonelink_black_24dp)
                    }
                }
            } else {
                lbl_userInfo1!!.visibility = GONE
                lbl_userInfo2!!.visibility = GONE
                container_userProvider!!.visibility = GONE
                img_userImage!!.setImageResource(R.drawable.ic_called_missed_outgoing_black_24dp)
            }
            // The override replaces only the text, so if lbl_userInfo1 was hidden above it stays
            // hidden.
            if (UserLabelOverride.isEnabled()) {
                lbl_userInfo1!!.text = UserLabelOverride.label()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            lbl_userInfo1!!.visibility = GONE
            lbl_userInfo2!!.visibility = GONE
            container_userProvider!!.visibility = GONE
            img_userImage!!.setImageResource(R.drawable.ic_called_missed_outgoing_black_24dp)
        }
    }

    /**
     * Returns true only if the listener was registered.
     */
    fun removeOnJobChangedListener(onJobChangedListener: OnJobChangedListener): Boolean {
        return onJobChangedListeners.remove(onJobChangedListener)
    }

    /**
     * The container is made visible only when switching from normal mode, but updateJobs runs on
     * every call and may change visibility again.
     */
    fun setJobMode() {
        if (!isInJobsMode) { // was in normal mode
            isInJobsMode = true
            container_jobs!!.visibility = VISIBLE
        }
        updateJobs()
    }

    /**
     * Saves first, then redraws, then notifies. updateJobs draws from selectedJobs rather than
     * from the argument, so callers outside this class only change the saved preference and the
     * listeners' view until the next refresh.
     */
    fun setJobsSelected(jobs: Collection<Job>) {
        val pref = AppPreferences.selectedJobs
        val jobsStrs = jobs.map { it.id }.toSet()
        pref.save(jobsStrs, context)
        updateJobs()
        fireAllOnJobSelectionChangedListeners()
    }

    /**
     * Only hides the job views; the selection and the saved preference stay untouched.
     */
    fun setNormalHeaderMode() {
        isInJobsMode = false
        container_jobs!!.visibility = GONE
        img_expandJobsList!!.visibility = GONE
    }

    /**
     * The freelance id resolves to the shared default job; any other id is searched in jobsList
     * and is ignored if not found. When the job is already in the requested state, nothing is
     * saved and no listener fires.
     */
    fun setSelectedJob(jobId: String, shouldShow: Boolean) {
        var jobObj: Job? = null
        if (jobId != Job.defaultFreelanceJobId) {
            for (job in jobsList) {
                if (job.id == jobId) {
                    jobObj = job
                    break
                }
            }
        } else {
            jobObj = Job.defaultFreelanceJob
        }
        if (jobObj != null && selectedJobs.contains(jobObj) != shouldShow) {
            if (shouldShow) {
                selectedJobs.add(jobObj)
            } else {
                selectedJobs.remove(jobObj)
            }
            setJobsSelected(selectedJobs)
        }
    }

    /**
     * Chooses job mode or normal mode each time from the premium state; the container click
     * handler is attached on the first call in job mode.
     */
    fun update() {
        if (PremiumManager.isMultipleJobsUnlocked) {
            if (!jobsComponentsSet) {
                setupJobModeComponents()
            }
            setJobMode()
        } else {
            setNormalHeaderMode()
        }
    }

    /**
     * Has three states: no real jobs shows the insert-jobs prompt, jobs without a selection shows
     * the select-job prompt, and otherwise the selected jobs are listed. The list is replaced by
     * the all-jobs label when every real job and the freelance job are selected.
     */
    fun updateJobs() {
        if (!isInJobsMode) {
            return
        }
        val hasAnyJobInserted = countRealJobsInserted != 0
        if (!hasAnyJobInserted) {
            noJobMode = true
            lbl_jobsError!!.setText(R.string.description_pleaseInsertJobs)
            lbl_jobsError!!.visibility = VISIBLE
            lbl_allJobs!!.visibility = GONE
            container_jobs!!.visibility = VISIBLE
        } else {
            noJobMode = false
            if (selectedJobs.isEmpty()) {
                lbl_jobsError!!.setText(R.string.description_pleaseSelectJob)
                lbl_jobsError!!.visibility = VISIBLE
                lbl_allJobs!!.visibility = GONE
                container_jobs!!.visibility = VISIBLE
            } else {
                lbl_jobsError!!.visibility = GONE
                // For example, with real jobs A and B and the selection {freelance, A}, B is
                // missing, so allSelected is false and the list is shown; with {freelance, A, B}
                // the label replaces the list.
                val jobsStrs = selectedJobs.map { it.id }.toSet()
                var allSelected = true
                for (job in realJobs ?: emptyList()) {
                    if (!jobsStrs.contains(job.id)) {
                        allSelected = false
                    }
                }
                allSelected = allSelected && jobsStrs.contains(Job.defaultFreelanceJobId)
                allJobsSelected = allSelected
                if (!allSelected) {
                    lbl_allJobs!!.visibility = GONE
                    container_jobsList!!.visibility = VISIBLE
                } else {
                    lbl_allJobs!!.visibility = VISIBLE
                    container_jobsList!!.visibility = GONE
                }
                container_jobs!!.visibility = VISIBLE
            }
        }
        // The list is rebuilt even when hidden, and in no-job mode it is left empty.
        container_jobsList!!.removeAllViews()
        if (!noJobMode) {
            for (job in selectedJobs) {
                container_jobsList!!.addView(createJobView(job))
            }
        }
        // The height is read after the next layout pass. The arrow appears once the list reaches
        // the cap, and it stays when the list is expanded past the cap, so it can be collapsed
        // again.
        container_jobsList!!.post {
            try {
                val jobsHeight = container_jobsList!!.height
                if (jobsHeight >= maxJobsListHeight) {
                    img_expandJobsList!!.visibility = VISIBLE
                } else {
                    img_expandJobsList!!.visibility = GONE
                }
            } catch (ex: Exception) {
                FirebaseCrashlytics.getInstance().recordException(ex)
                print(ex)
            }
        }
    }

    /**
     * Inflation must come before findComponents, and findComponents before any view access. update
     * runs before the expand state is restored, the user info refreshes after 500 ms, and the
     * balloon is built after 3 seconds.
     */
    private fun setupComponents() {
        val activity = context as MainActivity
        inflate(context, R.layout.main_header, this)
        findComponents()
        localCache = activity.localCache
        jobsCache = localCache!!.entryCache
        // These lines change shared Job objects, so every other user of the default jobs sees the
        // localized name and the brown colour.
        Job.defaultJob.name = context.getString(R.string.description_freelance)
        Job.defaultFreelanceJob.name = context.getString(R.string.description_freelance)
        Job.defaultFreelanceJob.info.color = DialogHelper.getColorInt(context, R.color.brown_200)
        postDelayed({ this.refreshUserInfo() }, 500)
        try {
            img_darkMode!!.setImageResource(R.drawable.ic_brightness_2_black_24dp)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            println(e)
        }
        update()
        img_expandJobsList!!.setOnClickListener {
            // The list counts as expanded only when its cap is exactly Int.MAX_VALUE, the value
            // setJobsListExpanded uses for expanding.
            val expanded = container_jobsList.maxHeight == Int.MAX_VALUE
            setJobsListExpanded(!expanded)
        }
        // Restores the saved state; setJobsListExpanded saves it back unchanged.
        setJobsListExpanded(AppPreferences.jobsHeaderExpanded.load(context))
        lbl_jobsError!!.setOnClickListener { onJobsErrorLabelClick() }
        postDelayed({ createAnonymousReminder() }, 3_000)
        switch_night_mode!!.isChecked = DeviceInfo.isNightMode
        // The handler toggles the stored mode instead of using isChecked, so the switch and
        // DeviceInfo stay in step only because the initial check state was read from DeviceInfo.
        switch_night_mode!!.setOnCheckedChangeListener { buttonView, isChecked ->
            DeviceInfo.toggleNightMode(context)
            activity.onNightModeChanged()
        }
        img_editMenu!!.setOnClickListener { onEditMenuClick(it) }
        container_userImage!!.setOnClickListener { onContainerUserImageTap(it) }
        img_jobSuitcaseIcon!!.setImageResource(R.drawable.ic_card_travel_24dp)
        img_editMenu!!.setImageResource(R.drawable.ic_build_black_24dp)
    }

    /**
     * Closing the drawer hides the reminder so it does not outlive the header it points at.
     */
    fun onNavigationMenuClosed(drawer: MaterialDrawerSliderView) {
        if (::anonymousWarningBalloon.isInitialized) {
            anonymousWarningBalloon.dismiss()
        }
    }

    fun onNavigationMenuOpened(drawer: MaterialDrawerSliderView) {
        provideAnonymousReminder()
    }

    /**
     * Any drawer movement also dismisses the reminder; it is shown again only through
     * onNavigationMenuOpened.
     */
    fun onNavigationMenuSlide(drawer: MaterialDrawerSliderView) {
        if (::anonymousWarningBalloon.isInitialized) {
            anonymousWarningBalloon.dismiss()
        }
    }

    /**
     * Int.MAX_VALUE removes the height cap, and maxJobsListHeight restores it. Each call also
     * saves the state, so it survives until the next setup.
     */
    private fun setJobsListExpanded(expand: Boolean) {
        if (expand) {
            container_jobsList!!.setMaxHeightAnimated(Int.MAX_VALUE)
            img_expandJobsList!!.setImageResource(R.drawable.ic_expand_less_24dp)
        } else {
            container_jobsList.setMaxHeightAnimated(maxJobsListHeight)
            img_expandJobsList!!.setImageResource(R.drawable.ic_expand_more_24dp)
        }
        AppPreferences.jobsHeaderExpanded.save(expand, context)
    }
}
