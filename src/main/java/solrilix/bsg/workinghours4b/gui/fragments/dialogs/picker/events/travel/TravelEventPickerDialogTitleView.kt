/*
 * Builds the title area of the travel event picker dialog. It inflates its layout into this
 * FrameLayout and finds the title label, job chooser and bottom space. The chooser and the space
 * are made visible only when multiple jobs are unlocked at construction time. getSelectedJobKey
 * returns the chooser's key in that case and null otherwise.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.travel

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

class TravelEventPickerDialogTitleView : FrameLayout {

    /**
     * Read from PremiumManager once in setupComponents and never refreshed, so the view keeps the
     * visibility it was built with.
     */
    private var jobsActivated = false

    constructor(context : Context) : super(context) { setupComponents() }

    constructor(context : Context, attrs : AttributeSet) : super(context, attrs) {
        setupComponents()
    }

    constructor(context : Context, attrs : AttributeSet, defStyleAttr : Int) :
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
        // The view lookups that follow depend on these inflated children existing.
        inflate(context, R.layout.view_travel_event_picker_dialog_title_view, this)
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
     * An Int argument is resolved as a string resource, while a String is shown as given.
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
