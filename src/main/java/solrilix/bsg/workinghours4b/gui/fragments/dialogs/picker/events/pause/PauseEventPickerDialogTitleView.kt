/*
 * Builds the title area of the pause event picker dialog. It inflates its layout into this
 * FrameLayout and finds a title label, a job chooser and a bottom space. The chooser and the space
 * are shown only when multiple jobs are unlocked. The title comes from a string or a string
 * resource, and getSelectedJobKey yields the chooser's key, or null if the chooser was hidden at
 * construction.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.pause

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.Space
import android.widget.TextView

import androidx.annotation.StringRes

import app.billing.PremiumManager

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.job.JobChooserView

class PauseEventPickerDialogTitleView : FrameLayout {

    /**
     * Set once during construction; it drives both the visibility chosen in setupComponents and
     * whether getSelectedJobKey consults the chooser.
     */
    private var jobsActivated = false

    constructor(context : Context) : super(context) {
        setupComponents()
    }

    constructor(context : Context, attrs : AttributeSet) : super(context, attrs) {
        setupComponents()
    }

    constructor(context: Context, attrs : AttributeSet, defStyleAttr : Int) :
            super(context, attrs, defStyleAttr) {
        setupComponents()
    }

    private lateinit var lbl_title : TextView
    private lateinit var jobChooser : JobChooserView
    private lateinit var space_bottom : Space

    private fun findComponents() {
        jobChooser = findViewById(R.id.jobChooserView_npedtv)
        lbl_title = findViewById(R.id.lbl_title_npedtv)

        space_bottom = findViewById(R.id.space_bottom_npedtv)
    }

    private fun setupComponents() {
        // The lookups in findComponents search only the children attached here, so inflation has
        // to come first.
        inflate(context, R.layout.view_pause_event_picker_dialog_title_view, this)
        findComponents()

        jobsActivated = PremiumManager.isMultipleJobsUnlocked
        val visibility: Int = if (jobsActivated) {
            View.VISIBLE
        } else {
            View.GONE
        }
        jobChooser.visibility = visibility
        space_bottom.visibility = visibility
    }
    fun setTitle(title : String) {
        lbl_title.text = title
    }
    /**
     * The overload is picked by argument type: an Int is treated as a string resource id, while a
     * String is shown as given.
     */
    fun setTitle(@StringRes titleRes: Int) {
        lbl_title.setText(titleRes)
    }

    fun getSelectedJobKey() : String? {
        return if (jobsActivated) jobChooser.selectedJobKey else null
    }

    fun getJobChooser() : JobChooserView {
        return jobChooser
    }
}
