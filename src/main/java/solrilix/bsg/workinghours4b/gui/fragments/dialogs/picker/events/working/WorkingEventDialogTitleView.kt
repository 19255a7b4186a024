/*
 * Builds the title card of the working event dialog: it inflates its layout into this CardView and
 * wires three image buttons (options, load, save) and a job chooser. The owning dialog attaches
 * click listeners and toggles the load and save buttons' visibility through the public setters.
 * When multiple jobs are unlocked, the chooser is preselected with the last used job from
 * AppPreferences. getSelectedJobKey then returns the chooser's key, and it returns null while jobs
 * are locked.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton

import androidx.cardview.widget.CardView

import app.billing.PremiumManager
import app.preferences2.AppPreferences

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.job.JobChooserView

class WorkingEventDialogTitleView : CardView {

    /**
     * Fixed at construction by setupJobsComponents; it decides both the chooser's visibility and
     * whether getSelectedJobKey reads from it.
     */
    private var jobsActivated : Boolean = false

    private lateinit var imgBtn_workingIntervalOptions_lctdwi : ImageButton
    private lateinit var imgBtn_load_from_profiles_lctdwi : ImageButton
    private lateinit var imgBtn_save_as_profile_lctdwi : ImageButton

    private lateinit var jobChooser : JobChooserView

    private lateinit var space_bottom_lctdwi : View

    constructor(context : Context) : super(context) {
        setupComponents()
    }

    constructor(context : Context, attrs : AttributeSet) : super(context, attrs) {
        setupComponents()
    }

    constructor(context : Context, set : AttributeSet?, defStyleAttr: Int) :
            super(context, set, defStyleAttr) {
        setupComponents()
    }

    protected fun findComponents() {
        imgBtn_workingIntervalOptions_lctdwi = findViewById(R.id.imgBtn_more_options_lctdwi)
        imgBtn_load_from_profiles_lctdwi = findViewById(R.id.imgBtn_load_interval_lctdwi)
        imgBtn_save_as_profile_lctdwi = findViewById(R.id.imgBtn_save_as_profile_lctdwi)
        jobChooser = findViewById(R.id.jobChooserView_lctdwi)

        space_bottom_lctdwi = findViewById(R.id.space_bottom_lctdwi)
    }

    /**
     * setups the components.
     * */
    protected fun setupComponents() {
        // The order matters: inflate attaches the children, findComponents binds the lateinit
        // fields, and setupJobsComponents uses those fields, so reordering would fail on
        // uninitialized properties.
        inflate(context, R.layout.layout_creator_title_dialog_working_interval, this)

        findComponents()
        setupJobsComponents()
    }
    /**
     * set listener for the Options Button
     * */
    fun setOnOptionsButtonClickListener(listener : View.OnClickListener?) {
        // Passing null removes any earlier listener from the options button.
        this.imgBtn_workingIntervalOptions_lctdwi.setOnClickListener(listener)
    }

    /**
     * set listener for the Load Button
     * */
    fun setOnLoadButtonClickListener(listener: View.OnClickListener?) {
        this.imgBtn_load_from_profiles_lctdwi.setOnClickListener(listener)
    }

    /**
     * set listener for the Save Button
     * */
    fun setOnSaveButtonClickListener(listener: View.OnClickListener?) {
        imgBtn_save_as_profile_lctdwi.setOnClickListener(listener)
    }

    /**
     * set the visibility for the Load Button
     * */
    fun setLoadButtonVisibility(visibility : Int) {
        imgBtn_load_from_profiles_lctdwi.visibility = visibility
    }

    /**
     * set the visibility for the save button
     * */
    fun setSaveButtonVisibility(visibility: Int) {
        imgBtn_save_as_profile_lctdwi.visibility = visibility
    }

    /**
     * setup component involved in job workflow
     * */
    private fun setupJobsComponents() {
        jobsActivated = PremiumManager.isMultipleJobsUnlocked
        if (jobsActivated) {
            // The last job is preselected only in the unlocked branch, so a locked chooser keeps
            // whatever selection it starts with.
            jobChooser.selectedJobKey = AppPreferences.getLastJob(context)

            jobChooser.visibility = View.VISIBLE
            space_bottom_lctdwi.visibility = View.VISIBLE
        } else {
            jobChooser.visibility = View.GONE
            space_bottom_lctdwi.visibility = View.GONE
        }
    }

    /**
     * getSelectedJobKey
     * @return the key of the job selected
     * */
    fun getSelectedJobKey() : String? {
        // Returns null while jobs are locked, even though the hidden chooser still exists and may
        // hold a key.
        return if (jobsActivated) jobChooser.selectedJobKey else null
    }

    /**
     * get the JobChooser component
     * @return jobChooser
     * */
    fun getJobChooser() :JobChooserView {
        return jobChooser
    }

}
