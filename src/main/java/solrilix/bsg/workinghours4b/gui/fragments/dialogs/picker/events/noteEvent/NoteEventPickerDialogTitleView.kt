/*
 * Builds the title area of the note event picker dialog. Each constructor inflates a fixed layout
 * into this FrameLayout and looks up its title label, icon, job chooser and bottom space. It then
 * shows or hides the chooser and the space together, depending on whether multiple jobs are
 * unlocked. Callers set the icon and title, and later read the chosen job through
 * getSelectedJobKey.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.noteEvent

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.annotation.StringRes

import app.billing.PremiumManager

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.job.JobChooserView

class NoteEventPickerDialogTitleView : FrameLayout {

    /**
     * Captured once in setupComponents, so a later change to the unlock state leaves the chooser
     * as it was built.
     */
    private var jobsActivated = false

    constructor(context : Context) : super(context) { setupComponents() }

    constructor(context : Context, set : AttributeSet?) :
            super(context, set) { setupComponents() }

    constructor(context : Context, set: AttributeSet?, defStyleAttr : Int) :
            super(context, set, defStyleAttr) { setupComponents() }

    private lateinit var lbl_title : TextView
    private lateinit var imgView_noteEventIcon : ImageView
    private lateinit var jobChooserView :JobChooserView

    private lateinit var space_bottom : Space

    private fun findComponents() {
        jobChooserView = findViewById(R.id.jobChooserView_npedtv)
        imgView_noteEventIcon = findViewById(R.id.imgView_noteEventIcon_npedtv)
        lbl_title = findViewById(R.id.lbl_title_npedtv)

        space_bottom = findViewById(R.id.space_bottom_npedtv)
    }

    /**
     * Each constructor calls this after super returns, when property initializers such as
     * jobsActivated = false have already run, so the values set here are kept.
     */
    private fun setupComponents() {
        // Must run before findComponents, because the lookups search only the children this call
        // attaches.
        inflate(context, R.layout.view_note_event_picker_dialog_title_view, this)

        findComponents()

        jobsActivated = PremiumManager.isMultipleJobsUnlocked
        val visibility: Int = if (jobsActivated) {
            View.VISIBLE
        } else {
            View.GONE
        }

        jobChooserView.visibility = visibility
        space_bottom.visibility = visibility
    }


    fun setIconRes(iconRes : Int) {
        imgView_noteEventIcon.setImageResource(iconRes)
    }

    fun setTitle(value : String) {
        lbl_title.text = value
    }

    fun setTitleRes(@StringRes titleRes : Int) {
        lbl_title.setText(titleRes)
    }

    fun getTitle() : String {
        return lbl_title.text.toString()
    }

    /**
     * A chooser hidden as GONE may still hold a key, so the flag decides: callers get null, not a
     * hidden selection, while jobs are locked.
     */
    fun getSelectedJobKey() : String? {
        return if (jobsActivated) jobChooserView.selectedJobKey else null
    }

    fun getJobChooser() : JobChooserView {
        return this.jobChooserView
    }

}
